package com.ibm.jutil;

///////////////////////////////////////
// Class Boolean Monitor
public class BooleanMonitor {
	/**
	 * Use this constant to specify that you want the timeout value to be
	 * ignored and forces wait_forever behaviour
	 */
	public final static int WAIT_FOREVER = -1;

	/**
	 *  Contructor
	 */
	public BooleanMonitor() {
		// The flag is kept in a one-element array so that the array itself can serve as the lock
		// and wait/notify target, apart from this object.
		trueMonitor = new boolean[1];
		trueMonitor[0] = false;
	}
	/**
	 *  Contructor
	 *
	 */
	public BooleanMonitor(boolean bool) {
		trueMonitor = new boolean[1];
		trueMonitor[0] = bool;
	}

	/**
	 * This method forces a timeout on a waiting method such as 
	 * waitForTrue or waitForFalse by effectively twiddling its value. 
	 */
	public void forceTimeout() {
		// The lock is held across all three sets, so woken waiters can reacquire it only after the
		// original value is back. The count of forced timeouts tells each of them to stop waiting
		// and time out unless that value already satisfies it.
		synchronized (trueMonitor) {
			forcedTimeouts++;
			boolean bool = isTrue();
			set(true);
			set(false);
			set(bool);
		}
	}
	/**
	 * This method tells whether the monitor is still neutral, i.e. whether it
	 * has not been set since the last call to setNeutral.
	 */
	public boolean isNeutral() {
		return neutral;
	}
	/**
	 * This method sets the state of the monitor to be neutral so 
	 * that you can tell if its been set since.
	 */
	public void setNeutral() {
		neutral = true;
	}

	/**
	 * Returns the value of this monitor as a boolean
	 * @return boolean                     True if this monitor's boolean value is true.
	 */
	public boolean isTrue() {
		return trueMonitor[0];
	}
	/**
	 * Returns the value of this monitor as a boolean
	 * @return boolean                     True if this monitor's boolean value is false.
	 */
	public boolean isFalse() {
		return !trueMonitor[0];
	}
	/**
	 * Waits until this monitor's boolean value is true.
	 * @param                              Time Out
	 * @exception RuntimeException         if value timed out.
	 */
	public void waitForTrue(int timeout)
		throws RuntimeException,IllegalArgumentException {
		waitForBoolean(true,timeout);
	}
	/**
	 * Waits until this monitor's boolean value is false.
	 * @param                              Time Out
	 * @exception RuntimeException         if value timed out.
	 */
	public void waitForFalse(int timeout)
		throws RuntimeException,IllegalArgumentException {
		waitForBoolean(false,timeout);
	}

	/**
	 * This method blocks until the monitor holds the specified boolean or 
	 * the specified timeout period expires. If the monitor already holds
	 * the value, the method returns without waiting.
	 *
	 * @param                              boolean to wait for
	 * @param                              TimeOut
	 *
	 * @exception RuntimeException         if value timed out.
	 */
	public void waitForBoolean(boolean bool,int timeout)
	throws RuntimeException,IllegalArgumentException 
	{
		boolean [] monitor = trueMonitor;
	
		// A timeout of -1 waits forever, 0 checks once without blocking, and a positive value is
		// in milliseconds. Anything below -1 is rejected.
		if (timeout <  WAIT_FOREVER) 
			throw new IllegalArgumentException ("Illegal Time");

		// timeout set to 0, fail at once if not in the specified state.
		if ((timeout == 0) && 
			(monitor[0] !=bool))
				throw new RuntimeException("TIMEOUT");

        	synchronized (monitor) {
			int forced = forcedTimeouts;
			if (timeout == WAIT_FOREVER) {
				// notifyAll wakes waiters for either value, so the loop rechecks after every wake.
				// Interrupts are swallowed and the wait resumes. Only forceTimeout ends it early.
				while ((monitor[0] != bool) && (forced == forcedTimeouts))
					try {
               				monitor.wait();
                		} catch(InterruptedException ix) {}
				if (monitor[0] != bool)
					throw new RuntimeException("TIMEOUT");
	
			} else {
				// The deadline is fixed once, and each pass waits only for the time left. For
				// example, a 500 ms timeout woken after 200 ms waits 300. The loop guard never
				// calls wait(0), which would block forever.
				long startTime   = System.currentTimeMillis();
				long endTime     = startTime + timeout;
	
				while ((startTime < endTime) && 
					(monitor[0] != bool) && (forced == forcedTimeouts)) {	
                    			try {
                        			 monitor.wait(endTime-startTime);
				        } catch(InterruptedException ix) {}
					 startTime   = System.currentTimeMillis();
				}
							
				// A value that arrives just as the deadline passes still counts as success.
				if (monitor[0] != bool)
					throw new RuntimeException("TIMEOUT");
			}
		}
	}

	/**
	 * Sets the state of this monitor to the passed in boolean
	 *
	 * @param                              Changes the boolean value of this monitor to the value of bool.
	 */	
	public void set(boolean bool) {
		// Every set clears neutral, even when the value does not change.
		neutral = false;
		synchronized (trueMonitor) {
	   		trueMonitor[0] = bool;
			trueMonitor.notifyAll();
		}
	}

	/**
	 * Returns a string describing this.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(
			"Boolean Monitor trueMonitor " + trueMonitor[0] + " "+(super.toString()));
		return sb.toString();
	}

	private boolean [] trueMonitor;	
	/**
	 * Neutral state is set by setNeutral and cleared by every call to set
	 */
	private boolean neutral = false;
	/**
	 * Counts the calls to forceTimeout, guarded by trueMonitor
	 */
	private int forcedTimeouts = 0;
}
