package com.ibm.posj.printer;

import com.ibm.jutil.FileUtil;
import com.ibm.posj.POSPrinterCmdConst;
import com.ibm.posj.util.PrintBitmapBWImageFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImagingOpException;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Loads, scales and converts images into printer bitmap data. Works without a display: the
 * component is only the observer that images are loaded for.
 */
public class PrinterImageUtility {

	private static final int RECEIPT_DOTS = 576;
	private static final int SLIP_DOTS = 472;

	/**
	 * Reads a GIF, PNG or JPEG file, found like FileUtil finds files.
	 * @throws IllegalArgumentException when the file is not found
	 * @throws ImagingOpException when the file is no readable image
	 */
	public Image loadFileImage(String fileName, boolean blackAndWhite, Component component) {
		File file = FileUtil.findFile(fileName, true);
		if (file == null || !file.isFile()) {
			throw new IllegalArgumentException("File not found: " + fileName);
		}
		Image image;
		try {
			image = ImageIO.read(file);
		} catch (IOException e) {
			image = null;
		}
		if (image == null) {
			throw new ImagingOpException("Not a GIF, PNG or JPEG image: " + fileName);
		}
		if (blackAndWhite) {
			image = Toolkit.getDefaultToolkit().createImage(
					new FilteredImageSource(image.getSource(), new PrintBitmapBWImageFilter()));
			waitForImage(image, component);
		}
		return image;
	}

	/**
	 * Scales the image to the given width in dots, keeping its proportions. The width may not
	 * pass maxWidth, the new height maxHeight, nor the bitmap (8-dot rows and columns) maxBytes.
	 */
	public Image scaleImage(Image image, Component component, int width, int maxWidth, int maxHeight, int maxBytes) {
		waitForImage(image, component);
		int height = Math.max(1, (int) Math.round((double) image.getHeight(component) * width / image.getWidth(component)));
		if (width < 1 || width > maxWidth) {
			throw new IllegalArgumentException("Image width " + width + " is out of range 1.." + maxWidth);
		}
		if (height > maxHeight) {
			throw new IllegalArgumentException("Scaled image height " + height + " is over " + maxHeight);
		}
		if (((width + 7) / 8) * ((height + 7) / 8) * 8 > maxBytes) {
			throw new IllegalArgumentException("Scaled image " + width + "x" + height + " is over " + maxBytes + " bytes");
		}
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, Color.WHITE, component);
		g.dispose();
		return scaled;
	}

	/**
	 * Returns the image's bitmap data for the station: black and white, cut to the station's
	 * dots, padded to whole 8-dot units in both directions, as the producer lays it out.
	 */
	public byte[] getImageStream(Image image, Component component, byte station, ImageStreamProducer producer) {
		waitForImage(image, component);
		int maxDots = (station == POSPrinterCmdConst.PTR_S_RECEIPT) ? RECEIPT_DOTS : SLIP_DOTS;
		int width = Math.min(image.getWidth(component), maxDots);
		int height = image.getHeight(component);
		int[] pixels = new int[width * height];
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
		try {
			grabber.grabPixels();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ImagingOpException("Interrupted while reading the image");
		}
		PrintBitmapBWImageFilter bwFilter = new PrintBitmapBWImageFilter();
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = bwFilter.filterRGB(i % width, i / width, pixels[i]);
		}
		int pixelsToBePadded = (8 - width % 8) % 8;
		int bytesToBePadded = ((8 - height % 8) % 8) * ((width + pixelsToBePadded) / 8);
		producer.setImageValues(width, height, pixelsToBePadded, bytesToBePadded, pixels);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (!producer.streamDone()) {
			out.write(producer.getNextByteForStation(station));
		}
		producer.freeISP();
		return out.toByteArray();
	}

	/**
	 * Waits until the image is loaded, so its size is known.
	 */
	private void waitForImage(Image image, Component component) {
		MediaTracker tracker = new MediaTracker(component);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (tracker.isErrorID(0) || image.getWidth(component) < 1) {
			throw new ImagingOpException("The image could not be loaded");
		}
	}
}
