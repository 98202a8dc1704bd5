package com.ibm.jutil;

/**
 * Sleeps the current thread without a checked exception.
 */
public class SleepPolicy {

	protected SleepPolicy() {}

	/**
	 * Sleeps for the given milliseconds; an interruption just ends the sleep early.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
