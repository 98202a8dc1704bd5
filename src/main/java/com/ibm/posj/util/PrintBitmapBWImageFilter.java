package com.ibm.posj.util;

import java.awt.image.RGBImageFilter;

/**
 * Reduces an image to the two colours a printer can print: a pixel that is mostly opaque and
 * darker than middle grey becomes opaque black, every other pixel (transparent ones included)
 * opaque white.
 */
public class PrintBitmapBWImageFilter extends RGBImageFilter {

	public static final int BLACK = 0xFF000000;
	public static final int WHITE = 0xFFFFFFFF;

	public PrintBitmapBWImageFilter() {
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb) {
		int alpha = (rgb >>> 24) & 0xFF;
		int grey = (299 * ((rgb >> 16) & 0xFF) + 587 * ((rgb >> 8) & 0xFF) + 114 * (rgb & 0xFF)) / 1000;
		return (alpha >= 128 && grey < 128) ? BLACK : WHITE;
	}
}
