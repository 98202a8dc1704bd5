/*
 * Drives one anonymous task against a device whose power state comes from a field, and checks both
 * the status execute returns and the status event the device listener receives. The listener fills
 * a blocking queue, so each run's event is polled in order with a five-second wait. Errors from
 * the step come from the failure field and must show up as the task's error message and exception.
 */
package com.velderen.posj.tools.config.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velderen.posj.tools.config.DeviceImp;
import com.velderen.posj.tools.config.event.DeviceListener;
import com.velderen.posj.tools.config.event.DeviceStatusUpdateEvent;
import com.velderen.posj.tools.config.xml.SimpleConfigurationProfile;
import com.velderen.posj.tools.config.xml.SimpleDeviceConfiguration;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The status a task reports from the device's power state and its own step. */
public class AbstractUpdateConfigurationTest
{
	private int powerState;
	private RuntimeException failure;
	private int runs;
	private BlockingQueue events = new LinkedBlockingQueue();

	@Test
	public void statusFollowsPowerStateAndStep() throws Exception
	{
		// The override lets each loop pass set the power state before execute reads it.
		DeviceImp device = new DeviceImp(new SimpleDeviceConfiguration("127.0.0.5", "Admin", "Admin"), null)
		{
			public int getPowerState()
			{
				return powerState;
			}
		};
		device.addDeviceListener(new DeviceListener()
		{
			public void statusUpdateEventOccurred(DeviceStatusUpdateEvent event)
			{
				events.add(event);
			}
		});
		AbstractUpdateConfiguration task = new AbstractUpdateConfiguration(device, new SimpleConfigurationProfile("p", "x.Y"))
		{
			void specificExecution()
			{
				// Counts step runs: the loop expects exactly one, for claimed state 3.
				runs++;
				if (failure != null)
					throw failure;
			}

			public String getDetails()
			{
				return "";
			}
		};
		// power state 0 (open failed): OFFLINE (2); not claimed (1, 2, 4): FAILED (0); claimed: SUCCESS (4)
		int[] states = {0, 1, 2, 4, 3};
		int[] results = {2, 0, 0, 0, 4};
		for (int i = 0; i < states.length; i++)
		{
			powerState = states[i];
			assertEquals(results[i], task.execute());
			// If no event arrives in time, poll returns null and getStatus fails the test with a
			// NullPointerException.
			DeviceStatusUpdateEvent event = (DeviceStatusUpdateEvent)events.poll(5, TimeUnit.SECONDS);
			assertEquals(results[i], event.getStatus());
			assertEquals(task, event.getDeviceTask());
		}
		assertEquals("", task.getErrorMessage());
		assertEquals(1, runs);
		// After the loop the message is still empty from the claimed run, so state 1 must now set
		// the claim error text.
		powerState = 1;
		task.execute();
		assertEquals("The device can not be claimed!", task.getErrorMessage());

		powerState = 3;
		// With the device claimed, the step runs and throws: the status is 0 and the exception is
		// kept. Once it is cleared, the next run returns 4 and getException is null, so a run does
		// not keep the error of the one before.
		failure = new IllegalStateException("broken");
		assertEquals(0, task.execute());
		assertEquals("broken", task.getErrorMessage());
		assertEquals(failure, task.getException());
		failure = null;
		assertEquals(4, task.execute());
		assertNull(task.getException());
	}
}
