package com.velderen.net.xml;

import com.velderen.net.event.NetDataEvent;

/**
 * Writes the messages sent to a POS device and reads its replies.
 */
public interface NetXMLPOSUtility
{
	/**
	 * Reads a reply; containsElement and getElementValue then answer about it.
	 */
	public void parse(byte[] data);

	public boolean containsElement(String name);

	/**
	 * @return the text of the named element of the last parsed reply, null if absent
	 */
	public String getElementValue(String name);

	public byte[] createQueryMessage();

	public byte[] createClaimMessage();

	public byte[] createReleaseMessage();

	public byte[] createBufferedCommandMessage(int sequence, byte[] data);

	public byte[] createImmediateCommandMessage(int sequence, byte[] data);

	/**
	 * @return the status message in data as an event; never throws
	 */
	public NetDataEvent convertToNetDataEvent(Object source, byte[] data);
}
