package com.ibm.jutil;

/**
 * The properties of the utility library, read from jutil.properties.
 */
public class DefaultProperties extends DefaultUtilProperties implements JUtilProperties {

	public DefaultProperties() {
		super(JUTIL_PROPERTIES_FILENAME);
	}

	public static final String JUTIL_PROPERTIES_FILENAME = "jutil.properties";
}
