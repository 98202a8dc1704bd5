package com.velderen.posj.tools.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velderen.net.StubPrinter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The batch program with general profiles holding logos, against the stand-in printer (which
 * takes width x height x 8 bytes of data per slot and refuses any other length).
 */
public class ControlCenterAppLogoTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void receiptLogoScaledAndSlipLogoAsIsAreSent() throws Exception
	{
		File receipt = image(40, 20, "png");
		File slip = image(100, 30, "gif");
		// Slot 1 names its file by a plain path and scales it to width 200, while slot 2 names its
		// file by a file URI and keeps its size, so both ways of naming a file are covered.
		String logos = profile("logos", "<Logo erase=\"YES\">" + slot(1, "RECEIPT", receipt.getPath(), "200")
			+ slot(2, "SLIP", slip.toURI().toString(), "AS_IS") + "</Logo>");
		try (StubPrinter printer = StubPrinter.start("127.0.0.4", "--no-broadcast"))
		{
			String out = run(store(logos));
			assertTrue(out, out.contains("(logos) - SUCCESS"));
			// 200x100 dots: 25 x 13 units; 100x30 dots as is: 13 x 4 units.
			assertTrue(printer.output(), printer.output().contains("logo(erase=YES slot 1 width=25 height=13 data=2600 bytes, "
				+ "slot 2 width=13 height=4 data=416 bytes)"));
		}
	}

	@Test
	public void missingFileAndTooWideLogoFail() throws Exception
	{
		// none.png is never created, so this profile fails when the file is looked up.
		String missing = profile("missing", "<Logo erase=\"NO\">" + slot(1, "RECEIPT", dir.getRoot() + "/none.png", "AS_IS") + "</Logo>");
		// The 40x20 image itself is valid; only the width of 500 on the slip station is refused.
		String wide = profile("wide", "<Logo erase=\"NO\">" + slot(1, "SLIP", image(40, 20, "png").getPath(), "500") + "</Logo>");
		try (StubPrinter printer = StubPrinter.start("127.0.0.4", "--no-broadcast"))
		{
			String out = run(store(missing, wide));
			assertTrue(out, out.contains("(missing) - FAILED\nLogo file not found: " + dir.getRoot() + "/none.png\n"));
			assertTrue(out, out.contains("(wide) - FAILED\nWidth value is too big: 500\n"));
			// No POST at all shows that neither profile was sent to the printer.
			assertFalse(printer.output().contains("POST"));
		}
	}

	/** An image of the size whose top left quarter is black. */
	private File image(int width, int height, String format) throws Exception
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, x < width / 2 && y < height / 2 ? 0 : 0xFFFFFF);
		// createTempFile keeps names unique when image is called more than once in a test, and the
		// suffix gives the file the extension of the format written into it.
		File file = File.createTempFile("logo", "." + format, dir.getRoot());
		ImageIO.write(image, format, file);
		return file;
	}

	private String slot(int number, String station, String fileName, String width)
	{
		return "<slot number=\"" + number + "\" station=\"" + station + "\" fileName=\"" + fileName + "\" width=\"" + width + "\"/>";
	}

	private String profile(String name, String logo) throws Exception
	{
		return write(name + ".xml", "<ConfigurationProfiles><ConfigurationProfile name=\"" + name + "\"><creation configurationClass="
			+ "\"com.velderen.posj.tools.config.tasks.GeneralConfiguration\"/><GeneralConfig>" + logo
			+ "</GeneralConfig></ConfigurationProfile></ConfigurationProfiles>");
	}

	private String store(String... profiles) throws Exception
	{
		String xml = "<DeviceConfigurations><DeviceConfiguration deviceAddress=\"127.0.0.4\" userName=\"Admin\" "
			+ "password=\"Admin\" httpTimeout=\"5000\">";
		for (int i = 0; i < profiles.length; i++)
			xml += "<ConfigurationProfile filePath=\"" + profiles[i] + "\"/>";
		return write("store.xml", xml + "</DeviceConfiguration></DeviceConfigurations>");
	}

	private String write(String name, String xml) throws Exception
	{
		File file = new File(dir.getRoot(), name);
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return file.getPath();
	}

	/** Runs the batch program in a JVM of its own (it ends with System.exit); returns its output. */
	private String run(String store) throws Exception
	{
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			ControlCenterApp.class.getName(), "-file", store, "-timeout", "30000").redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes());
		// The output is read to the end before waitFor, so the child cannot stall on a full pipe;
		// the exit code is not checked here.
		process.waitFor();
		return out;
	}
}
