package com.velderen.net;

import com.velderen.net.event.NetServicesEvent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The broadcast discovery finds the stand-in printers. The broadcast needs a non-loopback
 * interface: the test adds a veth pair when it runs as root in a private network namespace that
 * has only loopback (unshare -n), and is skipped otherwise.
 */
public class NetPOSDeviceDiscoveryBroadcastTest {

	@Test
	public void broadcastRegistersPrintersAndListenersHearThem() throws Exception {
		NetServices services = NetHostManager.getNetServices();
		final Set attached = new HashSet();
		services.addNetServicesListener(new NetServices.Listener() {
			public void netDeviceAttached(NetServicesEvent event) {
				synchronized (attached) {
					attached.add(event.getNetDevice().getHostAddress());
					attached.notifyAll();
				}
			}
		});
		StubPrinter.addBroadcastLink("v", "10.77.0");
		StubPrinter stub = null;
		try {
			stub = StubPrinter.start("127.0.0.21", "127.0.0.22");
			NetPOSDeviceDiscoveryBroadcast discovery = new NetPOSDeviceDiscoveryBroadcast();
			discovery.init();
			List printers = Arrays.asList("127.0.0.21", "127.0.0.22");
			long end = System.currentTimeMillis() + 5000;
			synchronized (attached) {
				while (!attached.containsAll(printers) && System.currentTimeMillis() < end)
					attached.wait(200);
				assertTrue(attached.toString(), attached.containsAll(printers));
			}
			assertTrue(services.contains("127.0.0.21") && services.contains("127.0.0.22"));
			// a second broadcast reuses its socket and adds no printer twice
			int sockets = udpWorkers();
			discovery.init();
			Thread.sleep(500);
			assertEquals(sockets, udpWorkers());
			assertEquals(2, discovery.getNetDevices().size());
		} finally {
			if (stub != null)
				stub.close();
			StubPrinter.removeBroadcastLink("v");
		}
	}

	private static int udpWorkers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().endsWith("UdpWorkerThread"))
				n++;
		return n;
	}
}
