package com.ibm.jutil.tasks;

import com.ibm.jutil.BooleanMonitor;
import com.ibm.jutil.DefaultQueue;
import com.ibm.jutil.Queue;

import java.util.List;

/**
*  Supports execution of SubmitTasks, using FIFO scheduling.
* <br> Supports storage and execution of SubmitTasks.
* <br>Handles returning null information and posting Objects to be handled by SubmitTasks
 *which will then be scheduled, posted and submitted.

 */

public class SubmitTaskScheduler extends FifoScheduler {
	
	//public operations
	
	/**
	*Returns the queue count and the last task exception message, if any.
	 */
	protected String getOtherData()
	{
		// return the number of outstanding SubmitTasks in the queue that have not yet been submitted
		StringBuffer sb = new StringBuffer();
		sb.append("    <queue count = " + taskCount() + "/>\n");
		// The element is written only when a last exception exists.
		if ( null != getLastTaskException() ) {
		sb.append("    <lastTaskException.message = " 
			+ (getLastTaskException() == null ? "none" : getLastTaskException().getMessage())
			+ "/>\n");
		}
		return sb.toString();
	}
	
	/**
	* Returns true if there are no outstanding SubmitTasks and returns False if there are SubmitTasks.
	*/
	public boolean isEmpty() {
		return getQueue().isEmpty();
	}

	/**
	*Returns the number of SubmitTasks in the queue.
	 */
	public int taskCount() {
		return getQueue().size();
	}
	
	/**
	*Sets the submitter
	 */
	public void setSubmitter(Submitter s)
	{
		submitter = s;
	}	
	
	/**
	*Returns the submitter
	 */
	public Submitter getSubmitter()
	{
		return submitter;
	}


	/**
	* Not supported; always throws, only SubmitTasks or data objects may be posted.
	 */
	public void post(Task tsk)
	 throws IllegalArgumentException
	{
		// Overloads are chosen by static type, so only a reference typed as Task, not as
		// SubmitTask, reaches this method.
		throw new IllegalArgumentException();
	}	
	
	/**
	* Posts the upcoming task.
	* @param tsk The upcoming SubmitTask to be handled
	 */
	public void post(SubmitTask tsk) {
		// Points the task at this scheduler, so executeTask uses this scheduler's submitter.
		tsk.setScheduler(this);
		super.post(tsk);
	}
	/**
	* Posts Object o to create a ScheduleTask and then posts that ScheduleTask.
	* @param o The upcoming object to be handled by the SubmitTask that is created within it.
	* @param clearable A <i>boolean</i> used to determine if the SubmitTask can be cleared out
	* of the queue or restored.
	 */
	public void post(Object o, boolean clearAble) {
		SubmitTask st = SubmitTask.createTask(o, this, clearAble);
		super.post(st);
	}
	/**
	*Removes any ScheduledTasks labeled clearable i.e. cleared=true.
	 */
	public void clearOutput()
	{
		// The cast holds only while getQueue returns an ExtendedQueue, as this class's getQueue
		// does.
		((ExtendedQueue) getQueue()).clear();
	}
	
	/*This expects Objects o, which are not SubmitTasks. To develop other post methods
	 * use post(Task tsk) (which bumps up to parent, and throws 
	 * illegal ArgumentException) or SubmitTask post(SubmitTask st) as the sole valid argument.
	 */
	/**
	*For intentional out of order posting the upcoming Object to the front of your SubmitTask group
	*to be handled without waiting.
	* @param o The upcoming Object to be posted (by a generated SubmitTask) to the front of the
	* scheduled queue.
	* @param clearable The <i>boolean</i> designating if any tasks will be cleared or restored
	* i.e. true=clearable (and not from a restored state).
	 */ 
	public void postImmediate(Object o, boolean clearAble)
	{
		SubmitTask st = SubmitTask.createTask(o, this, clearAble);
		// Notifying postLock wakes any thread waiting on it for work, since this bypasses
		// super.post.
		synchronized(postLock) {
			ExtendedQueue eq = (ExtendedQueue) getQueue();
			eq.pushFront(st);
			postLock.notifyAll();
		}
	}

	
	//protected items

	protected Queue getQueue() {
		// Built on first use, so the ExtendedQueue casts in clearOutput and postImmediate hold.
		if ( null == queue ) {
			queue = new ExtendedQueue();
		}
		return queue;
	}

	//inner class ExtendedQueue
	/**
	* The extended queue is created lazily, clearing out on cleanup and existing along with the scheduler,
	*SubmitTaskScheduler.
	*/
	class ExtendedQueue
		extends DefaultQueue
	{
		/**
		*Clears out all the ScheduledTasks labled clearable, i.e. flagged = true.
	 	*/
		public void clear()
		{
			List l = getList();
			int i = 0;
	        // NOTE: must lock the list to prevent concurrent modification while removing
			synchronized (l) {
				// i moves only when nothing is removed, because removal shifts later items down;
				// with [A clearable, B clearable, C], i stays 0 twice and C ends at index 0.
				while ( i < l.size() ) {
					// Every queued item must be a SubmitTask, or this throws ClassCastException.
					SubmitTask sta = (SubmitTask) (l.get(i));
					if ( sta.isClearAble() ) {
						l.remove(sta);
						continue;
					}
					++i;
				}
			}
		}
		/**
		* For intentional out of order posting, pushed the upcoming Object to the front of your queue.
		* @param o The upcoming <i>Object</i> to be pushed to the front of the queue.
		*/
		public void pushFront(Object o)
		{
			// place object at front of the queue
			List l = ExtendedQueue.this.getList();
			// Index 0 puts it ahead of everything already queued.
			l.add(0, o);
		}
	}// inner class ExtendedQueue
	

	/**
	* Supports posting of a SubmitTask to execute the killing of the SubmitTaskScheduler.
	*/		
	class Killer extends AbstractTask
	{
		Killer(SubmitTaskScheduler s)
		{
			parent = s;
		}
		
		public void waitForExecute() {
			executed.waitForTrue(BooleanMonitor.WAIT_FOREVER);
		}
	
		public void executeTask() {
			// The monitor is set only after stop() returns, so waitForExecute does not return
			// before the scheduler has been stopped.
			parent.stop();
			executed.set(true);
		}

		SubmitTaskScheduler parent = null;
		BooleanMonitor executed = new BooleanMonitor(false);

	}
	
	//the Submitter interface 

	public interface Submitter 
	{
    		public void submit(Object object);
	}

	protected Submitter submitter = null;
}
