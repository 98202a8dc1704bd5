package com.velderen.posj.tools.config.xml;

/**
 * Element always named "ConfigurationProfile". Its name, implementation class and file path are
 * kept as attributes.
 */
public class SimpleConfigurationProfile extends DefaultElement 
	implements ConfigurationProfile{

	/**
	 * Constructor
	 * @param nameId Name
	 * @param impClassName The implementaion class name
	 */
	public SimpleConfigurationProfile(String nameId,
									  String impClassName){
		super("ConfigurationProfile");

		// Both values are required. super() has already run, so getElementName() is available for
		// the message.
		if((impClassName == null || impClassName.equals("")) ||  
		   (nameId == null || nameId.equals(""))){
			
			throw new IllegalArgumentException("Illegal name/impClass " +
											   nameId + "/" + impClassName +
											   " for ConfigElement " +	
											   getElementName());
		} else{
			setImpClassName(impClassName);
			setName(nameId);
			// The file path starts out equal to the name id.
			setAttribute("filePath",nameId);
			
			if(getTracer().isOn())
				getTracer().println("Configuration Profile " + nameId + 
								    " created for " + impClassName); 	
		}
	} 	

	/**
	 * Returns the Configuration Profile implementation class name.
	 * @return The implementation class name.
	 */
	public String getImpClassName(){
		return getAttribute("configurationClass");
	}	

	/**
	 * Sets the Configuration Profile implementation class name.
	 * @param impClassName The implementation class name.
	 */
	public void setImpClassName(String impClassName){
		if(impClassName != null && !impClassName.equals(""))
			addAttribute("configurationClass",impClassName);	
	}
	
	/**
	 * Sets the profile name.
	 * @param name The profile name.
	 */
	public void setName(String name){
		addAttribute("name",name);
	}

	/**
	 * Gets the profile name.
	 * @return The profile name.
	 */
	public String getName(){
		return getAttribute("name");
	}

	/**
	 * Gets the  profile file Path.
	 * @return The profile file path.
	 */
	public String getFilePath(){
		return getAttribute("filePath");
	}	

	/**
	 * Returns the String representaion of this profile
	 * @return String name
	 */
	public String toString(){
		// getName() never returns null, because missing attributes read as "".
		return getName().trim();	
	}
}
