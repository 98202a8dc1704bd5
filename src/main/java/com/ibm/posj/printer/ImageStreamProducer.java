/*
 * Declares a producer that takes image size, padding and pixels, then returns bytes per station
 * until the stream ends.
 */
package com.ibm.posj.printer;

public interface ImageStreamProducer {
	public void freeISP();
	public void setImageValues(long imageWidth, long imageHeight, long pixelsToBePadded, long bytesToBePadded, int[] pixelBuffer);
	public short getNextByteForStation(byte station);
	public boolean streamDone();
}
