/*
 * Drives ControlCenterApp end to end in child JVMs against StubPrinter addresses, checking both
 * what it prints and what the printer logs. The store and profile XML come either from the files
 * under examples/ or from files that device, store and profile write into a temporary folder. The
 * cases cover a full run repeated to show the flash is skipped the second time, two printers in
 * one store, printers that cannot be reached or refuse the login, profiles rejected before any
 * upload, firmware named by a file URI, and bad arguments. run puts the exit code in front of the
 * output so both can be asserted together.
 */
package com.velderen.posj.tools.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velderen.net.StubPrinter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The batch program against the stand-in printer. ControlCenterApp ends with System.exit, so each
 * run is a JVM of its own (started inside the test's network namespace).
 */
public class ControlCenterAppTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void exampleStoreRunsEveryTaskAndFlashesOnce() throws Exception
	{
		try (StubPrinter printer = StubPrinter.start("127.0.0.2", "--no-broadcast"))
		{
			String out = run("-file", "examples/store.xml", "-timeout", "60000");
			// The exit code comes first because run puts it there, and the program's started line
			// follows directly.
			assertTrue(out, out.startsWith("exit 0\nConfiguration update 'examples/store.xml' started at "));
			assertTrue(out, out.contains("for 127.0.0.2 SN000002 (Store settings) - SUCCESS"));
			// The line shows the printer's level before the upload and the target level as the
			// program prints it, in lower case.
			assertTrue(out, out.contains("from 1A.05 to 1a.06 (examples/firmware-1A06.dat) - SUCCESS"));
			assertTrue(out, out.contains("(examples/receipt.fon) - SUCCESS"));
			assertTrue(out, out.contains("Configuration update 'examples/store.xml' ended at "));
			String shown = printer.output();
			assertTrue(shown, shown.contains("message(erase=NO slot 1 'Thank you for shopping'); mct(38=0010, 39=0004); "
				+ "network(hostname='store1-prt1', gateway='10.20.0.1')"));
			assertTrue(shown, shown.contains("firmware 1A.05 -> 1A.06"));
			assertTrue(shown, shown.contains("POST /upload_font -> 200"));

			// The second run goes to the same printer, whose firmware is now at the target level,
			// so the flash is reported as not needed.
			out = run("-file", "examples/store.xml", "-timeout", "60000");
			assertTrue(out, out.contains("from 1A.06 to 1a.06 (examples/firmware-1A06.dat) - NOT NEEDED"));
			// The trailing space in 'POST /upload ' counts only firmware uploads, not /upload_font
			// or /upload_config; split gives one more piece than there are matches, hence the
			// minus one, and the result shows a single flash across both runs.
			assertEquals(1, printer.output().split("POST /upload ").length - 1);
		}
	}

	@Test
	public void storeWithTwoPrintersRunsBoth() throws Exception
	{
		try (StubPrinter printer = StubPrinter.start("127.0.0.2", "127.0.0.3", "--no-broadcast"))
		{
			String out = run("-file", store(device("127.0.0.2", "Admin", "examples/general.xml")
				+ device("127.0.0.3", "Admin", "examples/general.xml")));
			// The count is of device entries, two here, and both point at the same general
			// profile.
			assertTrue(out, out.contains("with 2 configuration[s]"));
			assertTrue(out, out.contains("for 127.0.0.2 SN000002 (Store settings) - SUCCESS"));
			assertTrue(out, out.contains("for 127.0.0.3 SN000003 (Store settings) - SUCCESS"));
			assertTrue(printer.output().contains("127.0.0.3 HTTP POST /upload_config -> 200"));
		}
	}

	@Test
	public void unreachablePrinterAndWrongPasswordAreOffline() throws Exception
	{
		// The printer here accepts only the password Secret, while each device entry sends Admin.
		try (StubPrinter printer = StubPrinter.start("127.0.0.2", "--no-broadcast", "--password", "Secret"))
		{
			String out = run("-file", store(device("127.0.0.2", "Admin", "examples/general.xml")
				+ device("127.0.0.9", "Admin", "examples/font.xml")), "-timeout", "20000");
			assertTrue(out, out.startsWith("exit 0\n"));
			// A printer that refuses the login is reported OFFLINE with an empty serial, and the
			// run still exits with 0.
			assertTrue(out, out.contains("for 127.0.0.2  (Store settings) - OFFLINE"));
			assertTrue(out, out.contains("for 127.0.0.9 S/N  () - OFFLINE"));
			assertTrue(printer.output().contains("refused: credentials 'Admin'/'Admin'"));
			assertFalse(printer.output().contains("POST"));
		}
	}

	@Test
	public void invalidProfilesFailAndSendNothing() throws Exception
	{
		// MCT number 42 with this value is refused by the program as not valid.
		String general = profile("general", "GeneralConfiguration",
			"<GeneralConfig><MCT number=\"42\" value=\"0x0001\"/></GeneralConfig>");
		File firmware = dir.newFile("other.dat");
		// DevType 5 makes the program refuse the file as unsupported, while EcLevel 1B and
		// RevisionLevel 00 still show in the output as the target level 1b.00.
		Files.write(firmware.toPath(), "EcLevel 1B\nRevisionLevel 00\nDevType 5\n".getBytes());
		String flash = profile("flash", "FlashUpdateConfiguration",
			"<FirmwareConfig fileName=\"" + firmware + "\" timeout=\"10\" maxUpdates=\"1\"/>");
		try (StubPrinter printer = StubPrinter.start("127.0.0.2", "--no-broadcast"))
		{
			String out = run("-file", store(device("127.0.0.2", "Admin", general, flash)));
			assertTrue(out, out.contains("(general) - FAILED\nThe defined MCT number=42 value=0x0001 is not valid\n"));
			assertTrue(out, out.contains("to 1b.00 (" + firmware + ") - FAILED\n"
				+ "The flash file contains an unsupported devType:5\n"));
			assertFalse(printer.output().contains("POST"));
		}
	}

	@Test
	public void firmwareNamedByUrlIsUploaded() throws Exception
	{
		// timeout 0 ends the wait for the new level at once: the upload is what counts here
		String flash = profile("flash", "FlashUpdateConfiguration", "<FirmwareConfig fileName=\""
			+ new File("examples/firmware-1A06.dat").toURI() + "\" timeout=\"0\"/>");
		try (StubPrinter printer = StubPrinter.start("127.0.0.2", "--no-broadcast"))
		{
			String out = run("-file", store(device("127.0.0.2", "Admin", flash)));
			assertTrue(out, out.contains("from 1A.05 to 1a.06 (file:"));
			assertTrue(printer.output(), printer.output().contains("POST /upload -> 200 firmware 1A.05 -> 1A.06"));
		}
	}

	@Test
	public void missingStoreFileAndBadArguments() throws Exception
	{
		// A store file that does not exist ends with exit code 1 and a single error line.
		assertEquals("exit 1\nError running Configuration Update, file nothing.xml is invalid or cannot be found!\n",
			run("-file", "nothing.xml"));
		// Wrong arguments print the usage text but still exit with 0: no arguments, an unknown
		// option, or -timeout with no value.
		String usage = "exit 0\nIncorrect Arguments!\nUsage : \n";
		assertTrue(run().startsWith(usage));
		assertTrue(run("-file", "examples/store.xml", "-wait", "5").startsWith(usage));
		assertTrue(run("-file", "examples/store.xml", "-timeout").startsWith(usage));
	}

	/** Runs the program; returns "exit <code>" and its output lines. */
	private String run(String... args) throws Exception
	{
		List command = new ArrayList(Arrays.asList(new String[] {System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"), ControlCenterApp.class.getName()}));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// The output is read to the end before waitFor so the child cannot block on a full pipe,
		// and redirectErrorStream merges stderr into it.
		String out = new String(process.getInputStream().readAllBytes());
		return "exit " + process.waitFor() + "\n" + out;
	}

	private String device(String address, String password, String... profiles)
	{
		// userName is always Admin and httpTimeout always 5000; only the password varies between
		// calls.
		String xml = "<DeviceConfiguration deviceAddress=\"" + address + "\" userName=\"Admin\" password=\"" + password
			+ "\" httpTimeout=\"5000\">";
		for (int i = 0; i < profiles.length; i++)
			xml += "<ConfigurationProfile filePath=\"" + profiles[i] + "\"/>";
		return xml + "</DeviceConfiguration>";
	}

	private String store(String devices) throws Exception
	{
		return write("store.xml", "<DeviceConfigurations>" + devices + "</DeviceConfigurations>");
	}

	private String profile(String name, String task, String body) throws Exception
	{
		// task is a simple class name under the tasks package and becomes the profile's
		// configurationClass.
		return write(name + ".xml", "<ConfigurationProfiles><ConfigurationProfile name=\"" + name + "\"><creation "
			+ "configurationClass=\"com.velderen.posj.tools.config.tasks." + task + "\"/>" + body
			+ "</ConfigurationProfile></ConfigurationProfiles>");
	}

	private String write(String name, String xml) throws Exception
	{
		File file = new File(dir.getRoot(), name);
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return file.getPath();
	}
}
