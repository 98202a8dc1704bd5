/*
 * Checks that forceTimeout ends a waitForTrue with WAIT_FOREVER by a RuntimeException whose
 * message is "TIMEOUT", leaving the monitor false.
 */
package com.ibm.jutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class BooleanMonitorTest {

	@Test
	public void forceTimeoutEndsAWaitForever() throws Exception {
		final BooleanMonitor monitor = new BooleanMonitor(false);
		// A one-slot array lets the anonymous thread report back, since captured locals must be
		// effectively final.
		final String[] outcome = new String[1];
		Thread waiter = new Thread() {
			public void run() {
				try {
					monitor.waitForTrue(BooleanMonitor.WAIT_FOREVER);
					outcome[0] = "returned";
				} catch (RuntimeException e) {
					outcome[0] = e.getMessage();
				}
			}
		};
		waiter.setDaemon(true);
		waiter.start();
		// Forced again until the waiter ends, since it may not be waiting yet.
		for (int i = 0; i < 40 && waiter.isAlive(); i++) {
			monitor.forceTimeout();
			waiter.join(50);
		}
		assertFalse(waiter.isAlive());
		assertEquals("TIMEOUT", outcome[0]);
		assertFalse(monitor.isTrue());
	}
}
