package com.velderen.net.http;

/**
 * The configuration a device reports (its /get_config answer).
 */
public interface NetHttpDeviceConfiguration
{
	/**
	 * @return the text of the named element, e.g. "serial_number" or "firmware"; null if absent
	 */
	public String getElement(String name);
}
