package com.velderen.posj.tools.config.xml;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Populator that forwards every operation to an XercesConfigReader.
 */
public class SimpleXmlConfigPopulator extends AbstractRegPopulator {

	public SimpleXmlConfigPopulator(){
		super(SimpleXmlConfigPopulator.class.getName());
	} 

	/**
	 * Created on first call. The constructor is public, so other instances can still exist.
	 */
	public static SimpleXmlConfigPopulator getInstance(){
		if(instance == null)
			instance = new SimpleXmlConfigPopulator();
		
		return instance;
	}
		
	/**
	 * Returns the class name of this populator.
	 *
	 * @return The class name
	 */
	public String getClassName(){
		return SimpleXmlConfigPopulator.class.getName();
	}

	/**
	 * Saves multiple Device Configurations. 
	 * @param profileEntries All entries.
	 */
	public void save(Enumeration profileEntries) throws Exception{
		regPopulator.save(profileEntries);
	}

	/**
	 * Saves multiple Device Configurations. 
	 * @param DeviceConfigs All entries.
	 * @param fileName The file name.
	 */
	public void save(Enumeration DeviceConfigs,String fileName) 
		throws Exception{
			
		regPopulator.save(DeviceConfigs,fileName);
	}

	/**
	 * Saves a Device Configuration Profile to a file
	 * @param profileEntry The Configuration profile.
	 * @param fileName The file name
	 */
	public void saveProfile(ConfigurationProfile profileEntry,
							String fileName) 
	throws Exception{
		// A single profile goes through the reader's save(profile, fileName).
		regPopulator.save(profileEntry,fileName);
	}

	public void load(String fileName) throws Exception{
		regPopulator.load(fileName);
	}

	/**
	 * Get Profile Entries.
	 * @return An hashtable of Profile Entries
	 */
	public Hashtable getProfileEntries(){
		return regPopulator.getProfileEntries();
	}

	/**
	 * Get Device Configuration Entries.
	 * @return An hashtable of Device Configurations Entries
	 */
	public Hashtable getDeviceEntries(){
		return regPopulator.getDeviceEntries();
	}

	
	/**
	 * Get Entries.
	 * @return Get Entries.
	 */
	public Hashtable getEntries(){
		// Returns only the profile entries, not the device entries.
		return getProfileEntries();
	}

	/**
	 * Get the name of this point.
	 * @return The name of this point.
	 */
	public String getName(){
		return regPopulator.getName();
	}
	

	protected XercesConfigReader regPopulator = XercesConfigReader.getInstance();
	private static SimpleXmlConfigPopulator instance = null;
	
}
