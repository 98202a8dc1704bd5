package com.ibm.posj.printer;

import com.ibm.posj.util.PrintBitmapBWImageFilter;

/**
 * Turns a black and white pixel buffer into printer bitmap bytes: row after row, each byte holds
 * eight dots side by side, the leftmost dot in the highest bit. Each row is padded with
 * pixelsToBePadded white dots to a multiple of eight, then bytesToBePadded zero bytes follow the
 * last row (the blank rows that complete the last 8-dot line). A dot is printed for an opaque
 * black pixel (0xFF000000).
 */
public class DefaultImageStreamProducer implements ImageStreamProducer {

	private int[] pixels;
	private int width;
	private int height;
	private int rowDots;
	private long bytesToBePadded;
	private int x;
	private int y;
	private long paddedBytes;

	public void freeISP() {
		pixels = null;
	}

	public void setImageValues(long imageWidth, long imageHeight, long pixelsToBePadded, long bytesToBePadded, int[] pixelBuffer) {
		this.width = (int) imageWidth;
		this.height = (int) imageHeight;
		this.rowDots = (int) (imageWidth + pixelsToBePadded);
		this.bytesToBePadded = bytesToBePadded;
		this.pixels = pixelBuffer;
		x = 0;
		y = 0;
		paddedBytes = 0;
	}

	public short getNextByteForStation(byte station) {
		if (y >= height) {
			paddedBytes++;
			return 0;
		}
		int value = 0;
		for (int bit = 7; bit >= 0; bit--, x++) {
			if (x < width && pixels[y * width + x] == PrintBitmapBWImageFilter.BLACK) {
				value |= 1 << bit;
			}
		}
		if (x >= rowDots) {
			x = 0;
			y++;
		}
		return (short) value;
	}

	public boolean streamDone() {
		return y >= height && paddedBytes >= bytesToBePadded;
	}
}
