package com.velderen.net;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

/**
 * Runs work() repeatedly on its own thread between start() and stop(). The thread is created on
 * the first start() and leaves run() only after destroy().
 */
public abstract class AbstractWorkerThread implements Runnable {
	
	AbstractWorkerThread(String hostAddress) {
		this.hostAddress	= hostAddress;
	}

	public abstract void work();
	
	
	/**
	 * 
	 * @return boolean
	 */
	public boolean isStarted() {
		return isStarted;
	}	
	
	/**
	 * stop() ends the inner loop. The notify wakes a thread parked on startLock so it sees
	 * isDestroyed and returns; a thread not yet parked sees isDestroyed before it waits.
	 */
	public void destroy() {
		stop();
		isDestroyed = true;
		// Sending notify to startLock (just in case
		// if the WorkerThread is waiting for resume)
		synchronized(startLock) {
			startLock.notifyAll();
		}				
	}
	
	public void run() {
		if(getTracer().isOn())
			getTracer().println(3,"->run()");
		
		// Each pass notifies iniLock until init() sets isInit. This lets init() return before its
		// 1000 ms timeout.
		while(!isDestroyed) {
		
			// Checking initialization.
			if(!isInit()) 
				synchronized(iniLock) {iniLock.notifyAll();}
			
			// After a stop the thread parks here until start() or resume() clears isStop, or
			// destroy() is called; either may come before the wait. On the first pass isStarted is
			// false, so work begins at once.
			if(isStarted) {
				isStarted = false;
				// waiting for start or resume
				synchronized(startLock) {
					try {
						while(isStop && !isDestroyed)
							startLock.wait();
					}
					catch (InterruptedException exx) {}
				}				
			}
			// Cleared after waking, so a stop() made while parked does not end the next run
			// immediately.
			isStop = false;
			
			// Destroy thread 
			if(isDestroyed)
				return;
			
			startWork();
			isStarted = true;
			// Sending notify to isStartedLock
			synchronized(isStartedLock) {
				isStartedLock.notifyAll();
			}

			// stop() is only seen between calls, so work() must return regularly for the thread to
			// stop or be destroyed.
			while(!isStop) {
				work();
			}			
		}		
		
		if(getTracer().isOn())
			getTracer().println(3,"<-run()");		
	}
	
	public void resume() {
		isStop = false;
		synchronized(startLock) {
			startLock.notifyAll();
		}
	}

	public void start() {
		if(getTracer().isOn())
			getTracer().println(3,"->start()");
		
		// Start the worker thread on first use
		if(!isInit())  
			init();
		// Already running and not stopping: no second start and no wait.
		if(isStarted && !isStop)
			return;
		
		isStop = false;
		// restart thread			
		synchronized(startLock) {
			startLock.notifyAll();
		}

		synchronized(isStartedLock) {
			try {
			// Waits at most 200 ms for the worker to signal isStartedLock, then returns whether or
			// not it started.
			isStartedLock.wait(200);
			} catch (InterruptedException ex ) {}
		} 
		
		if(getTracer().isOn())
			getTracer().println(3,"<-start()");
	}
		
	protected void startWork() {
		
	}
	

	
	/**
	 *	 This method allows you stopping the thread.
	 */
	public void stop() {
		if(getTracer().isOn())
			getTracer().println(3,"->stop()");
		
		isStop = true;
		
		if(getTracer().isOn())
			getTracer().println(3,"<-stop()");
	}
		
	protected void init() {
		if(getTracer().isOn())
			getTracer().println(3,"->init()");
		
		Thread myThread =  new Thread(this, getClassName());
		myThread.setPriority(Thread.MAX_PRIORITY);		
		myThread.start();
		synchronized(iniLock) {
			try {
				// Returns after at most 1000 ms even without a notify. isInit is then set
				// regardless.
				iniLock.wait(1000);	
			} //try
			catch (InterruptedException ex ) {}
		} 
		isInit = true;
		
		if(getTracer().isOn())
			getTracer().println(3,"<-init()");		
	}
	
	/**
	 * 
	 * @return boolean
	 */
	protected boolean isInit() {
		return isInit;
	}	

	/**
	 * 
	 * @return Tracer
	 */
	protected Tracer getTracer() {
		if(null == tracer) {
			tracer = TracerFactory.getInstance().createTracer(
				"JNET", getClassName() +"-"+hostAddress					
			);			
		}
		return tracer;
	}
	
		
	/**
	 * 
	 * @return String
	 */
	protected String getClassName() {
		String className = getClass().getName();
		className = className.substring(className.lastIndexOf('.')+1);
		return className;
	}

	private boolean isInit = false;
	private volatile boolean isStarted = false;
	private volatile boolean isStop = false;
	private volatile boolean isDestroyed = false;
	private Object startLock = new Object();
	private Object iniLock = new Object();
	private Object isStartedLock = new Object();
	
	private String hostAddress = "";
	private Tracer tracer = null;
}
