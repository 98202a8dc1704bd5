package com.ibm.jutil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Properties read from a file that FileUtil finds (class loader, working directory, class path,
 * jar). It uses no tracer, because the tracer factory builds it.
 */
public class DefaultUtilProperties implements UtilProperties {

	public DefaultUtilProperties(String fileName) {
		this.fileName = fileName;
	}

	public void loadProperties() {
		try {
			InputStream is = FileUtil.loadFile(fileName, true, true, new FileUtil.FindFilePath() {
				public void setFoundPath(String path) {
					propertyFilePath = path;
				}
			});
			try {
				properties.load(is);
			} finally {
				is.close();
			}
			if (propertyFilePath == null) {
				propertyFilePath = FileUtil.findURL(fileName).getFile();
			}
			loaded = true;
		} catch (IOException e) {
			// not found: the properties stay as they are and isLoaded tells
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public Properties getProperties() {
		return properties;
	}

	public void addProperty(String name, String value) {
		properties.setProperty(name, value);
	}

	/**
	 * Writes the properties to the file fileName.
	 */
	public void storeProperties(String header, String fileName) throws IOException {
		OutputStream os = new FileOutputStream(fileName);
		try {
			properties.store(os, header);
		} finally {
			os.close();
		}
	}

	/** @return where the file was found, or null when it was not */
	public String getPropertyFilePath() {
		return propertyFilePath;
	}

	public Enumeration getPropertyNames() {
		return properties.propertyNames();
	}

	public boolean isPropertyDefined(String name) {
		return properties.getProperty(name) != null;
	}

	public String getStringProperty(String name) {
		String value = properties.getProperty(name);
		return value == null ? null : value.trim();
	}

	public String getPropertyString(String name) {
		return properties.getProperty(name);
	}

	public int getIntProperty(String name) {
		String value = getStringProperty(name);
		return value == null ? 0 : Integer.parseInt(value);
	}

	/**
	 * @return the trimmed items of a comma separated value; empty when the property is not defined
	 */
	public List getStringListProperty(String name) {
		List list = new ArrayList();
		String value = properties.getProperty(name);
		if (value != null) {
			StringTokenizer st = new StringTokenizer(value, ",");
			while (st.hasMoreTokens()) {
				String item = st.nextToken().trim();
				if (item.length() > 0)
					list.add(item);
			}
		}
		return list;
	}

	/** @return true when the value is TRUE or ON, in any case */
	public boolean getBooleanProperty(String name) {
		String value = getStringProperty(name);
		return "TRUE".equalsIgnoreCase(value) || "ON".equalsIgnoreCase(value);
	}

	public MultiProperty getMultiProperty(String prefix) {
		final TreeSet names = new TreeSet();
		Enumeration e = properties.propertyNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			if (name.startsWith(prefix + "."))
				names.add(name);
		}
		return new MultiProperty() {
			public Iterator getPropertyNames() {
				return names.iterator();
			}
		};
	}

	protected String fileName;
	protected String propertyFilePath = null;
	protected boolean loaded = false;
	protected Properties properties = new Properties();
}
