package com.velderen.posj.tools.config.xml;

import java.util.Enumeration;

/**
 * Base for element populators. It stores an id passed by the subclass and uses the abstract
 * getName() for toString().
 */
public abstract class AbstractRegPopulator 
	implements ElementPopulator{

	public AbstractRegPopulator(String uniqueId){
		setUniqueId(uniqueId);
	}

	/**
	 * Saves a Device Configuration Profile to a file
	 * @param profileEntry The Configuration profile
	 * @param fileName The file name
	 */
	public abstract void saveProfile(ConfigurationProfile profileEntry,
									 String fileName) 
		throws Exception;

	/**
	 * Saves multiple Device Configurations.
	 * @param entries All entries.
	 */
	public abstract void save(Enumeration entries) throws Exception;

	/**
	 * Saves multiple Device Configurations.
	 * @param deviceConfigs The configurations.
	 * @param fileName The name of the file.
	 */
	public abstract void save(Enumeration deviceConfigs,String fileName) 
		throws Exception;

	/**
	 * Loads entries from a file
	 * @param fileName The file name
	 */
	public abstract void load(String fileName) throws Exception;

	/**
	 * Get the name of this point.
	 * @return The name of this point.
	 */
	public abstract String getName();



	/**
	 * Returns the name of this populator.
	 * @return String
	 */
	public String toString(){
		return getName();
	}	

	/**
	 * The id stays "" until the constructor sets it.
	 */
	protected void setUniqueId(String uniquedId){
		this.uniqueId = uniquedId;
	}
	private String uniqueId = ""; 
}
