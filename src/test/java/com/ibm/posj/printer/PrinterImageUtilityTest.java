package com.ibm.posj.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.posj.POSPrinterCmdConst;

import java.awt.Container;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImagingOpException;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Test;

public class PrinterImageUtilityTest {

	private final PrinterImageUtility util = new PrinterImageUtility();
	private final Container container = new Container();

	/** Each bit of the stream, row after row with the leftmost dot in the high bit, is set exactly for a black pixel. */
	private void assertBits(boolean[][] black, int cols, int rows, byte[] data) {
		int rowBytes = (cols + 7) / 8;
		assertEquals(rowBytes * ((rows + 7) / 8) * 8, data.length);
		for (int y = 0; y < data.length / rowBytes; y++) {
			for (int x = 0; x < rowBytes * 8; x++) {
				boolean set = (data[y * rowBytes + x / 8] & (0x80 >> (x % 8))) != 0;
				assertEquals("dot " + x + "," + y, x < cols && y < rows && black[y][x], set);
			}
		}
	}

	private byte[] stream(Image image, byte station) {
		return util.getImageStream(image, container, station, new DefaultImageStreamProducer());
	}

	@Test
	public void imageFileBecomesBitsOfItsBlackPixels() throws Exception {
		// 16x8, left half black: whole bytes, no padding.
		BufferedImage half = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
		boolean[][] halfBlack = new boolean[8][16];
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 16; x++) {
				halfBlack[y][x] = x < 8;
				half.setRGB(x, y, x < 8 ? 0x000000 : 0xFFFFFF);
			}
		}
		File file = File.createTempFile("logo", ".png");
		try {
			ImageIO.write(half, "png", file);
			Image loaded = util.loadFileImage(file.getPath(), true, container);
			byte[] data = stream(loaded, POSPrinterCmdConst.PTR_S_RECEIPT);
			assertBits(halfBlack, 16, 8, data);
			assertEquals((byte) 0xFF, data[0]);

			// 10x3 with dark and light greys and a transparent black: padded to 16x8 with blank dots.
			BufferedImage odd = new BufferedImage(10, 3, BufferedImage.TYPE_INT_ARGB);
			boolean[][] oddBlack = new boolean[3][10];
			int[] colours = {0xFF323232, 0xFFC8C8C8, 0x00000000, 0xFF000000};
			for (int y = 0; y < 3; y++) {
				for (int x = 0; x < 10; x++) {
					int c = colours[(x + 2 * y) % 4];
					odd.setRGB(x, y, c);
					oddBlack[y][x] = c == 0xFF323232 || c == 0xFF000000;
				}
			}
			ImageIO.write(odd, "png", file);
			assertBits(oddBlack, 10, 3, stream(util.loadFileImage(file.getPath(), true, container), POSPrinterCmdConst.PTR_S_SLIP));

			Files.write(file.toPath(), "not an image".getBytes());
			try {
				util.loadFileImage(file.getPath(), true, container);
				fail("a text file was read as an image");
			} catch (ImagingOpException expected) {
			}
		} finally {
			file.delete();
		}
	}

	@Test
	public void scalingAndStationLimits() {
		BufferedImage image = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
		Image scaled = util.scaleImage(image, container, 200, 576, 2040, 64000);
		assertEquals(200, scaled.getWidth(null));
		assertEquals(100, scaled.getHeight(null));
		// 200 dots give 25 bytes a row, 100 rows padded to 104.
		assertEquals(25 * 104, stream(scaled, POSPrinterCmdConst.PTR_S_RECEIPT).length);

		int[][] cases = {{500, 472, 2040, 64000}, {2100, 2200, 2040, 64000}, {576, 576, 2040, 10000}};
		for (int[] c : cases) {
			try {
				util.scaleImage(image, container, c[0], c[1], c[2], c[3]);
				fail("width " + c[0] + " accepted");
			} catch (IllegalArgumentException expected) {
			}
		}

		// An image wider than the station is cut to its dots: 600 dots give 72 bytes on receipt, 59 on slip.
		BufferedImage wide = new BufferedImage(600, 8, BufferedImage.TYPE_INT_RGB);
		assertEquals(72 * 8, stream(wide, POSPrinterCmdConst.PTR_S_RECEIPT).length);
		assertEquals(59 * 8, stream(wide, POSPrinterCmdConst.PTR_S_SLIP).length);
	}
}
