/*
 * Drives a NetPOSDevice against the StubPrinter started once for the class on 127.0.0.2. It opens
 * the device, reads its configuration over the HTTP session, claims and releases the data socket,
 * and closes it. Further tests check that a wrong password is refused and that opening an address
 * with no printer fails with a timeout code.
 */
package com.velderen.net;

import com.velderen.net.http.NetHttpDeviceConfigurationImp;
import com.velderen.net.http.NetHttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * A printer added to the services, played by the stand-in on 127.0.0.2.
 */
public class NetServicesTest {

	@BeforeClass
	public static void startPrinter() throws Exception {
		// The argument goes to the printer script; the process is closed once in stopPrinter after
		// all tests.
		stub = StubPrinter.start("127.0.0.2", "--no-broadcast");
	}

	@AfterClass
	public static void stopPrinter() {
		stub.close();
	}

	@Test
	public void printerOpensReadsConfigClaimsReleasesAndCloses() throws Exception {
		NetPOSDevice device = printer("127.0.0.2");
		device.open();
		try {
			NetHttpSession session = device.getHttpSession();
			session.setAuthentificationData("Admin", "Admin");
			NetHttpDeviceConfigurationImp config = new NetHttpDeviceConfigurationImp(session.doGet(NetConst.URL_DOWNLOAD_CONFIG));
			// Serial number and firmware reported by the device must match the downloaded
			// configuration.
			assertEquals(config.getElement("serial_number"), device.getSerialNumber());
			assertEquals(config.getElement("firmware"), device.getFirmwareLevel());
			// Six pairs of hex digits, joined by ':', '-' or nothing.
			assertTrue(device.getMacAddress(), device.getMacAddress().matches("\\p{XDigit}{2}([:-]?\\p{XDigit}{2}){5}"));
			// Claiming twice must not fail; the data socket is connected after it and disconnected
			// after release.
			device.claim(5000);
			device.claim(5000);
			assertTrue(device.getDataSocket().isConnected());
			device.release();
			assertFalse(device.getDataSocket().isConnected());
		} finally {
			device.close();
		}
		// After close the device id is null and the control socket is no longer connected.
		assertNull(device.getDeviceId());
		assertFalse(device.getControlSocket().isConnected());
	}

	@Test(expected = NetException.class)
	public void wrongPasswordIsRefused() throws Exception {
		NetHttpSession session = printer("127.0.0.2").getHttpSession();
		session.setAuthentificationData("Admin", "wrong");
		session.doGet(NetConst.URL_DOWNLOAD_CONFIG);
	}

	@Test
	public void openFailsWithoutPrinter() throws Exception {
		try {
			printer("127.0.0.9").open();
			fail("opened a printer that is not there");
		} catch (NetException e) {
			assertEquals(NetConst.JNET_E_TIMEOUT, e.getErrorCode());
		}
	}

	/**
	 * Adds the host with port 9100 for both sockets on each call, then fetches it; tests call this
	 * again for the same host.
	 */
	private static NetPOSDevice printer(String host) throws NetException {
		NetServices services = NetHostManager.getNetServices();
		services.addNetPOSDevice(host, 9100, 9100);
		return services.getNetPOSDevice(host);
	}

	private static StubPrinter stub;
}
