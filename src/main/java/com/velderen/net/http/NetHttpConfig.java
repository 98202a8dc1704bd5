package com.velderen.net.http;

/**
 * The configuration sent to a device: logos, messages, MCT and statistic values, network values.
 */
public interface NetHttpConfig
{
	public void addLogoData(boolean erase, int slot, int width, int height, byte[] data) throws IllegalArgumentException;

	public void addMct(byte address, byte[] value) throws IllegalArgumentException;

	public void addMessage(boolean erase, int slot, byte[] data) throws IllegalArgumentException;

	public void addNetworkConfig(String name, String value) throws IllegalArgumentException;

	public void addStatistics(byte address, byte[] value) throws IllegalArgumentException;

	/**
	 * @return the configuration document
	 */
	public byte[] toBytes();
}
