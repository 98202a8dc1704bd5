package com.velderen.posj.tools.config.xml;

/**
 * A named profile whose implementation class is the task that runs it.
 */
public interface ConfigurationProfile extends Element {

	public String getName();

	public String getImpClassName();

	public String getFilePath();
}
