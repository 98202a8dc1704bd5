package com.ibm.jutil.tasks;

import com.ibm.jutil.patterns.factory.AbstractPoolFactory;
import com.ibm.jutil.patterns.factory.RecyclableObject;
import com.ibm.jutil.patterns.factory.RecycleFactory;
import com.ibm.jutil.patterns.factory.RecycleFactoryException;

import java.util.ConcurrentModificationException;

/**
*  A SubmitTask that can be created, cleaned, recycled and recreated once the job is complete.
*/
public class SubmitTask extends AbstractTask	
	implements RecyclableObject
{
	//constructor

	/**
	* Main constructor for SubmitTask
	* @param x The Object to be set as the key Object contained in the task.
	* @param s The SubmitTaskScheduler to be set as the Scheduler to handle the task.
	* @param clearable The <i>boolean</i> used to determine if the SubmitTask can be cleared or restored.
	 */
	public SubmitTask(Object x, SubmitTaskScheduler s, boolean clearable)
	{
		// Direct construction skips the factory pool; createTask takes a pooled instance instead.
		setDataObject(x);
		setScheduler(s);
		clearAble = clearable;
	}
	/**
	 * Used by Creator to fill the pool; the fields are set later by TaskFactory.createTask.
	 */
	protected SubmitTask()
	{
	}
	
	//public operations
	
	/**
	* Returns the <i>boolean</i> value for clearable.
	*/
	public boolean isClearAble()
	{
		return clearAble;
	}

	
	/**
	* Sets the data object for the upcoming submit task.
	*/
	public	void setDataObject(Object x)
	{
		object = x;
	}
	
	/**
	* Sets the SubmitTaskScheduler for use by the upcoming submit task.
	*/	
	public	void setScheduler (SubmitTaskScheduler scheduler)
	{
		submit = scheduler;
	}		

	/**
	*  Return the SubmitTask to the factory pool.
	*/
	public void recycle() 
	{
		getRecycleFactory().recycle(this);
		// Set after the factory call, so it stays false if recycle throws.
		recycled = true;
	}
	
	/**
	*  Returns true if the SubmitTask has been recycled (returned to the factory).
	*/
	public boolean isRecycled() 
	{
		return recycled;
	}

	/**
	*  Reset all relevant fields to their defaults.
	*/
	public void clean()
	{
		// Drops the hooks; with clearAble false, clearOutput keeps this task if it is still
		// queued.
		submit = null;
		object = null;
		clearAble = false;
 		cleaned = true;	
	}

	/**
	*  Returns true is the SubmitTask has been cleaned.
	*/
	public boolean isCleaned()
	{
		return cleaned;
	}// end method isCleaned
	
	/**
	*  Accessor for the factory that creates the SubmitTasks.
	*/
	public RecycleFactory getRecycleFactory() 
	{
		return factory;
	}
	
	/**
    *  Creator for creating SubmitTasks.
	* @param x The <i>Object</i> to be contained as the key Object within the task.
	* @param s The SubmitTaskScheduler, used to determine the Submitter for posting.
	* @param clearable The <i>boolean</i> used to determine if the data object can be cleared.
	*/
	public static SubmitTask createTask(Object x, SubmitTaskScheduler s, boolean clearable)
	{
		return (SubmitTask) (factory.createTask(x, s, clearable));
	}
	
	/**
	*Creates a singular property with its name and value.
	 * @param  name The persistent name of the property.
	 * @param  value The persistent value the property is set to contain.
	 * @return CtorArg The persistent argument object used for loading.
	 * @throws IllegalArgumentException Thrown if an improper value is passed in.
	*/
	public CtorArg createCtorArg(String name, Object value)
		throws IllegalArgumentException
	{
		// Always null; this class takes no constructor arguments, matching Creator, which rejects
		// them.
		return null;
	}
	
	
	//protected operations

	/**
	*Submits the upcoming Object with the assigned Submitter declared within the SubmitTaskScheduler 
	*and subsequently recycles the task upon completion.
	 */
	protected void executeTask() throws Exception
	{
		// Needs a scheduler with a submitter; if either is null the NullPointerException becomes
		// the task's exception and recycle is skipped.
		SubmitTaskScheduler.Submitter submitter = submit.getSubmitter();
		submitter.submit(object);
		// The task goes back to the pool only after a submit that did not throw.
		recycle();
	}	
	
	
	//private items

	//singleton factory instance

	public static TaskFactory factory = new TaskFactory(new Creator());
	
	//Hooks
	private SubmitTaskScheduler submit = null;
	protected Object object = null;

	//flags
	private boolean clearAble = false;
	private boolean cleaned = false;
	private boolean recycled = false;


	/**
	*  Factory to support pooling (of the first 9) after creation and then 
	*increasing in by 3.
	*<br> Also supports storage and execution of SubmitTasks.
	*<br> Supports pooling to provide ease of use through recycling--
	*ultimately, after execution.
	*/	
	public static class TaskFactory
			extends AbstractPoolFactory
	{

		//constants

		public static final int INIT_FACTORY_SIZE = 9;
		public static final int INCREMENTAL_SIZE = 3;

		// protected items

		protected TaskFactory(RecycleFactory.CreateMethod creator)
		{
			// The pool starts with 9 tasks and is refilled to 27 (9 times 3) when it holds 4 or fewer.
			super(creator, INIT_FACTORY_SIZE, INCREMENTAL_SIZE,
					0.5F);
		}
			
		/**
		* Takes a SubmitTask from the pool and sets its data object, scheduler and clearable flag.
 		* @param  x The upcoming Object to be handled by the SubmitTask.
 		* @param  s The SubmitTaskScheduler to be declared with the scheduler for the SubmitTask.
 		* @param  clearable The <i>boolean</i> used to determine if the SubmitTask can be cleared or restored.
		*/
		public synchronized SubmitTask createTask(Object x, SubmitTaskScheduler s, boolean clearable)
		{
			SubmitTask ret = null;

			// A null result or a ConcurrentModificationException both cause another try, so the
			// call holds the factory lock until it gets a task.
			while ( ret == null ) {
				try {
					ret = (SubmitTask) (super.takeFromPool());
				} catch (ConcurrentModificationException cme) {
					// ignore this thread...
				}
			}
			// Overwrites hooks and flag left from an earlier use; cleaned and recycled are not
			// reset here.
			ret.setDataObject(x);
			ret.setScheduler(s);
			ret.clearAble = clearable;
			return ret;
		}
	}
	
	//inner creator class

	/**
	*  Inner creator class for SubmitTask.
	*/

	public static class Creator
			implements RecycleFactory.CreateMethod
	{
	
		public RecyclableObject newRecyclableObject(RecycleFactory recycleFactory)
		{
			return new SubmitTask();
		}
		
		public RecyclableObject newRecyclableObject(CtorArg[] ctorArgs, RecycleFactory recycleFactory)
				throws RecycleFactoryException
		{
			// Only the no-argument creation path is supported.
			throw new RecycleFactoryException("Parameters not supported");
		}	

		public Object getSrc()
		{
			return src;
		}// end method getSrc
		
		/**
		 * Never assigned in this class, so getSrc returns null unless package code sets it.
		 */
		Object src = null;
	
	}// end inner class Creator

}// end class SubmitTask
