package com.ibm.jutil.tasks;

import com.ibm.jutil.DefaultQueue;
import com.ibm.jutil.Queue;
import com.ibm.jutil.tracing.Tracer;

/**
 * Runs the posted tasks one after the other, in the order they were posted, on one worker
 * thread of its own. The worker is a daemon thread started at construction; stop() ends it.
 */
public class FifoScheduler extends AbstractActiveObject
	implements TaskScheduler
{
	// constructors

	public FifoScheduler()
	{
		this("FifoScheduler");
	}

	public FifoScheduler(String name)
	{
		this.name = name;
		thread.setName(name);
		start();
	}

	// public operations

	/**
	 * Queues the task; the worker runs it after the tasks posted before it.
	 */
	public void post(Task task)
	{
		synchronized (postLock) {
			getQueue().enqueue(task);
			postLock.notifyAll();
		}
	}

	/**
	 * Ends the worker after the task it is running; tasks still queued are not run. May be
	 * called from a task, i.e. from the worker itself.
	 */
	public void stop()
	{
		synchronized (postLock) {
			end();
			postLock.notifyAll();
		}
	}

	/**
	 * @return the exception of the last task that ended in one, or null
	 */
	public Exception getLastTaskException()
	{
		return lastTaskException;
	}

	public String toString()
	{
		return "<FifoScheduler name = " + name + " started = " + isStarted() + ">\n"
			+ getOtherData() + "</FifoScheduler>";
	}

	// protected items

	/**
	 * Extra lines for toString; subclasses add their own data.
	 */
	protected String getOtherData()
	{
		return "";
	}

	protected Queue getQueue()
	{
		if ( null == queue ) {
			queue = new DefaultQueue();
		}
		return queue;
	}

	protected void initThread()
	{
		super.initThread();
		thread.setDaemon(true);
		if ( null != name ) {
			thread.setName(name);
		}
	}

	/**
	 * The worker: waits for a task, runs it, and goes on until stop() drops its thread.
	 */
	protected void runActiveObject()
	{
		Thread me = Thread.currentThread();
		while ( true ) {
			Task task = null;
			synchronized (postLock) {
				while ( thread == me && getQueue().isEmpty() ) {
					try {
						postLock.wait();
					}
					catch (InterruptedException e) {
						return;
					}
				}
				if ( thread != me ) {
					return;
				}
				task = (Task) getQueue().dequeue();
			}
			try {
				task.execute();
				if ( task.isInException() ) {
					lastTaskException = task.getException();
				}
			}
			catch (RuntimeException e) {
				// a failing task must not end the worker
				lastTaskException = e;
				Tracer.getInstance().print(e);
			}
		}
	}

	protected Queue queue = null;

	protected Object postLock = new Object();

	protected String name = null;

	protected Exception lastTaskException = null;

}
