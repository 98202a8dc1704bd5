package com.velderen.posj.tools.config.xml;

import java.util.Enumeration;

/**
 * Persistence contract for configurations and profiles. Every method may throw any Exception, so
 * callers must handle generic failures.
 */
public interface ElementPopulator {

	/**
	 * Saves multiple Device Configurations. 
	 * @param configEntries All entries.
	 */
	public void save(Enumeration configEntries) throws Exception;

	/**
	 * Saves multiple Device Configurations. 
	 * @param DeviceConfigs All entries.
	 * @param fileName The file name.
	 */
	public void save(Enumeration DeviceConfigs,String fileName) throws Exception;
	 
 	
	/**
	 * Saves a Device Configuration Profile to a file
	 * @param profileEntry The Configuration profile 
	 * @param fileName The file name
	 */
	public void saveProfile(ConfigurationProfile profileEntry,
							String fileName) throws Exception;

	
	/**
	 * Loads entries from a file
	 * @param fileName The file name 
	 */
	public void load(String fileName)throws Exception;

}
