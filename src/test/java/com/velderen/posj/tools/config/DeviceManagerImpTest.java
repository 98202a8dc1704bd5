/*
 * Checks that DeviceManagerImp, given a device whose only task throws, still closes the device,
 * finishes the run and leaves no device counted as executing. NetPOSDevice and the task are
 * dynamic proxies, and the device subclass overrides open and close to record each call.
 */
package com.velderen.posj.tools.config;

import static org.junit.Assert.assertEquals;

import com.velderen.net.NetPOSDevice;
import com.velderen.posj.tools.config.xml.SimpleDeviceConfiguration;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DeviceManagerImpTest
{
	@Test
	public void taskThatThrowsStillClosesTheDeviceAndCompletes() throws Exception
	{
		final List calls = Collections.synchronizedList(new ArrayList());
		NetPOSDevice net = (NetPOSDevice)Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {NetPOSDevice.class}, (proxy, method, args) -> null);
		// Every method called on this task throws IllegalStateException.
		final Device.Task failing = (Device.Task)Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {Device.Task.class}, (proxy, method, args) -> {
				throw new IllegalStateException("task broken");
			});
		DeviceImp device = new DeviceImp(new SimpleDeviceConfiguration("127.0.0.5", "Admin", "Admin"), net)
		{
			public List getTaskList()
			{
				return Collections.singletonList(failing);
			}

			public void open()
			{
				calls.add("open");
			}

			public void close()
			{
				calls.add("close");
			}
		};
		DeviceManagerImp manager = new DeviceManagerImp();
		manager.post(device);
		manager.waitUntilCompleted(3000);
		assertEquals(0, manager.getExecutingDevices());
		// There is exactly one open and then one close, so the thrown task skipped neither.
		assertEquals("[open, close]", calls.toString());
	}
}
