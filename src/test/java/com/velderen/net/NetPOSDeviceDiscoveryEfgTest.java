/*
 * Writes a temporary .efg file into NetHostManager's install folder, builds a NetServicesImp and
 * checks the ports that each printer section gives. The file and any folders the test created are
 * deleted afterwards.
 */
package com.velderen.net;

import java.io.File;
import java.io.FileWriter;

import org.junit.Assume;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * A printers file (.efg) in the config folder registers its printers with their ports.
 */
public class NetPOSDeviceDiscoveryEfgTest {

	@Test
	public void efgFileRegistersPrintersWithTheirPorts() throws Exception {
		File dir = new File(NetHostManager.getInstallDir());
		File top = dir;
		// top ends as the highest missing ancestor of dir, so cleanup removes only folders that
		// mkdirs creates.
		while (top.getParentFile() != null && !top.getParentFile().exists())
			top = top.getParentFile();
		// Taken before mkdirs, so it records whether the test creates the folder.
		boolean made = !dir.exists();
		Assume.assumeTrue("config folder not writable", (dir.isDirectory() || dir.mkdirs()) && dir.canWrite());
		// The process id keeps the name apart from other runs sharing the folder.
		File file = new File(dir, "NetPOSDeviceDiscoveryEfgTest-" + ProcessHandle.current().pid() + ".efg");
		try {
			FileWriter out = new FileWriter(file);
			// Printer2 has a non-numeric TCP port and a UDP key with no value; both of its sockets
			// end up on 9100.
			out.write("# printers\n[Printer1]\nDeviceAddress: 127.0.0.31\nDeviceUdpPort: 9101\nDeviceTcpPort: 9102\n"
					+ "[Printer2]\nDeviceAddress: 127.0.0.32\nDeviceTcpPort: none\nDeviceUdpPort\n");
			out.close();
			NetServices services = new NetServicesImp();
			NetPOSDevice device = services.getNetPOSDevice("127.0.0.31");
			assertEquals(9101, device.getControlSocket().getPort());
			assertEquals(9102, device.getDataSocket().getPort());
			assertEquals(9100, services.getNetPOSDevice("127.0.0.32").getControlSocket().getPort());
			assertEquals(9100, services.getNetPOSDevice("127.0.0.32").getDataSocket().getPort());
		} finally {
			file.delete();
			// Walks up from dir deleting each created folder and stops after deleting top.
			for (File f = dir; made; f = f.getParentFile()) {
				f.delete();
				made = !f.equals(top);
			}
		}
	}
}
