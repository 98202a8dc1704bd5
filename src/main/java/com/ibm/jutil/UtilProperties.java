package com.ibm.jutil;

import java.util.Iterator;

/**
 * Read access to a properties file.
 */
public interface UtilProperties {

	/** Loads the properties file; a file that cannot be found leaves the properties empty. */
	public void loadProperties();

	public boolean isPropertyDefined(String name);

	/** @return the trimmed value, or null when the property is not defined */
	public String getStringProperty(String name);

	/** @return the value as written, or null when the property is not defined */
	public String getPropertyString(String name);

	/** @return the value as an int, or 0 when the property is not defined */
	public int getIntProperty(String name);

	/** @return the properties whose names start with prefix followed by a dot */
	public MultiProperty getMultiProperty(String prefix);

	/**
	 * A group of properties sharing one name prefix, e.g. net.discovery.*.
	 */
	public interface MultiProperty {
		/** @return the full names of the properties of the group, in sorted order */
		public Iterator getPropertyNames();
	}
}
