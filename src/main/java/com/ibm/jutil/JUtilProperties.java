package com.ibm.jutil;

/**
 * The properties of the utility library (jutil.properties).
 */
public interface JUtilProperties {

	public void loadProperties();

	public boolean isPropertyDefined(String name);

	/** @return the value as an int, or 0 when the property is not defined */
	public int getIntProperty(String name);
}
