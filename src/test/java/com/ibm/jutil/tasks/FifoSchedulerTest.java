/*
 * Tests two schedulers. FifoScheduler runs posted AbstractTask objects on its own thread in the
 * order they were posted. SubmitTaskScheduler passes a posted object to the Submitter set on it.
 * CountDownLatches let the test thread wait for the worker, and each scheduler is stopped in
 * finally.
 */
package com.ibm.jutil.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FifoSchedulerTest {

	@Test
	public void runsPostedTasksInOrderAndGoesOnAfterAFailingOne() throws Exception {
		// Synchronized because tasks add from the scheduler's thread while the test thread reads.
		final List done = Collections.synchronizedList(new ArrayList());
		final CountDownLatch last = new CountDownLatch(1);
		FifoScheduler scheduler = new FifoScheduler("test");
		try {
			for (int i = 0; i < 5; i++) {
				// A final copy of i, so each anonymous task records its own index.
				final int n = i;
				scheduler.post(new AbstractTask() {
					protected void executeTask() throws Exception {
						done.add(Integer.valueOf(n));
						// Task 2 throws; the asserts below need tasks 3 and 4 still to run and the
						// exception to be kept by the scheduler.
						if (n == 2)
							throw new IllegalStateException("task 2");
						if (n == 4)
							last.countDown();
					}
				});
			}
			// Only the last task counts the latch down, so the wait, up to five seconds, covers
			// all five tasks.
			assertTrue(last.await(5, TimeUnit.SECONDS));
			assertEquals(Arrays.asList(0, 1, 2, 3, 4), done);
			assertEquals("task 2", scheduler.getLastTaskException().getMessage());
		} finally {
			scheduler.stop();
		}
	}

	@Test
	public void submitTaskSchedulerHandsAPostedObjectToItsSubmitter() throws Exception {
		final List submitted = Collections.synchronizedList(new ArrayList());
		final CountDownLatch latch = new CountDownLatch(1);
		SubmitTaskScheduler scheduler = new SubmitTaskScheduler();
		try {
			scheduler.setSubmitter(new SubmitTaskScheduler.Submitter() {
				public void submit(Object object) {
					submitted.add(object);
					latch.countDown();
				}
			});
			scheduler.post("data", false);
			assertTrue(latch.await(5, TimeUnit.SECONDS));
			assertEquals(Arrays.asList("data"), submitted);
		} finally {
			scheduler.stop();
		}
	}
}
