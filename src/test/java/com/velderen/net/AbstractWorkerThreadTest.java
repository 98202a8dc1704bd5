/*
 * Checks that an AbstractWorkerThread started again right after stop keeps calling work(). The
 * number of calls, counted under the runs array's lock, must grow by more than two in 300 ms.
 */
package com.velderen.net;

import org.junit.Test;

import static org.junit.Assert.*;

public class AbstractWorkerThreadTest {

	@Test
	public void startRightAfterStopKeepsWorking() throws Exception {
		final int[] runs = {0};
		AbstractWorkerThread worker = new AbstractWorkerThread("test") {
			public void work() {
				synchronized (runs) {
					runs[0]++;
				}
				try {
					// At 20 ms a pass, 300 ms allows about fifteen calls.
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
			}
		};
		worker.start();
		try {
			worker.stop();
			worker.start();
			int before;
			synchronized (runs) {
				before = runs[0];
			}
			Thread.sleep(300);
			synchronized (runs) {
				assertTrue(runs[0] + " runs", runs[0] > before + 2);
			}
		} finally {
			worker.destroy();
		}
	}
}
