/*
 * Gives each subclass its own thread. The constructor builds a Thread that runs this object, start
 * launches it at most once per thread, and run passes control to runActiveObject. end wakes any
 * waiters on endedLock and drops the thread, so a later start builds a new one.
 */
package com.ibm.jutil.tasks;

// This class is abstract.

public abstract class AbstractActiveObject
	implements ActiveObject
{

	// constructors

	public AbstractActiveObject()
	{
		++activeObjectCount;
		initThread();
	}

	// public methods

	protected abstract void runActiveObject();

	protected void initThread() {
		thread = new Thread(this);
		// The name uses the count at the time of creation, so the third object built is named
		// "ActiveObject #3".
		thread.setName("ActiveObject #" + activeObjectCount);
	}

	// ActiveObject implementation...

	public void run() {
		runActiveObject();
	}

	public void start() {
		if ( ! started ) {
			if ( null == thread ) {
				// Needed after end has set thread to null, because a Thread can be started only
				// once.
				initThread();
			}
			started = true;
			thread.start();
			synchronized (startedLock) {
				startedLock.notifyAll();
			}
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void end() {
		synchronized (endedLock) {
			endedLock.notifyAll();
		}
		if ( started ) {
			started = false;
			thread = null;
		}
	}

	// protected items

	protected Thread thread = null;

	protected boolean started = false;
	protected Object startedLock = new Object();
	protected Object endedLock = new Object();

	protected static int activeObjectCount = 0;

}
