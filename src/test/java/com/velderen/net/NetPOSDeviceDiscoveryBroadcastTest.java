package com.velderen.net;

import com.velderen.net.event.NetServicesEvent;

import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Assume;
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
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			Assume.assumeTrue("not a private network namespace", ni.isLoopback());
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
		Assume.assumeTrue("cannot add a veth pair", ip("link add v0 type veth peer name v1"));
		StubPrinter stub = null;
		try {
			assertTrue(ip("addr add 10.77.0.1/24 brd + dev v0") && ip("link set v0 up") && ip("link set v1 up"));
			stub = StubPrinter.start("127.0.0.21", "127.0.0.22");
			new NetPOSDeviceDiscoveryBroadcast().init();
			List printers = Arrays.asList("127.0.0.21", "127.0.0.22");
			long end = System.currentTimeMillis() + 5000;
			synchronized (attached) {
				while (!attached.containsAll(printers) && System.currentTimeMillis() < end)
					attached.wait(200);
				assertTrue(attached.toString(), attached.containsAll(printers));
			}
			assertTrue(services.contains("127.0.0.21") && services.contains("127.0.0.22"));
		} finally {
			if (stub != null)
				stub.close();
			ip("link del v0");
		}
	}

	private static boolean ip(String args) throws Exception {
		return new ProcessBuilder(("ip " + args).split(" ")).inheritIO().start().waitFor() == 0;
	}
}
