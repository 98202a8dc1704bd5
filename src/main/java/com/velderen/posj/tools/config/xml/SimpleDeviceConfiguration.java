package com.velderen.posj.tools.config.xml;

import java.util.Iterator;
import java.util.List;

/**
 * Device node whose address, user and password are attributes. Its configuration profiles and
 * description are child elements.
 */
public class SimpleDeviceConfiguration extends DefaultElement 
	implements DeviceConfiguration{

	/**
	 * Constructor
	 * @param address The address for the device node
	 * @param user The user for the device node
	 * @param password The password for the device node
	 */
	public SimpleDeviceConfiguration(String address,
									 String user,
									 String password){
		super("DeviceConfiguration");

		// Only the address is required. A null user or password is stored as "".
		if (address == null || address.equals("")){
			throw new IllegalArgumentException("Illegal address " + address + 
											   " for ConfigElement " +	
											   getElementName());
		} else{
			setDeviceAddress(address);
			setUser(user);
			setPassword(password);
			if (getTracer().isOn())
				getTracer().println("Created DeviceConfiguration for address: " +
									address + " UserName: " + user); 		
		}
	}


	/**
	 * Add a Configuration Profile.
	 */
	public void addConfigurationProfile(ConfigurationProfile configProfile)	{
		// DefaultElement does not override equals, so only the same profile instance counts as
		// already present.
		if(getElements("ConfigurationProfile").contains(configProfile)){
			//Do nothing 
		} else {
			addConfigElement(configProfile);
		}
	}

	/**
	 * Remove a Configuration Profile.
	 */
	public void removeConfigurationProfile(ConfigurationProfile configProfile){
		removeElement(configProfile);
	}


	/**
	 * Get a list of configuration Profiles.
	 * @return The profiles
	 */
	public List getConfigurationProfiles(){
		return getElements("ConfigurationProfile");
	}

	/**
	 * Sets the deviceAddress.
	 * @param deviceAddr The device address.
	 */
	public void setDeviceAddress(String deviceAddr){
		// A null or empty address is ignored and the current address is kept.
		if(deviceAddr != null && !deviceAddr.equals(""))
			addAttribute("deviceAddress",deviceAddr);		
	}

	/**
	 * Gets the deviceAddress.
	 * @return The device address.
	 */
	public String getDeviceAddress(){
		return getAttribute("deviceAddress");
	}


	/**
	 * Gets the PW.
	 * @return The pw.
	 */
	public String getPassword(){
		return getAttribute("password");
	}
		

	/**
	 * Sets the PW.
	 * @param pw The pw.
	 */
	public void setPassword(String pw){
		addAttribute("password",pw);
	}

	/**
	 * Get the user name.
	 * The default value is an empty string so that getUserName always
	 * returns a valid string.
	 * @return The user name
	 */
	public String getUserName(){
		return getAttribute("userName");
	}

	/**
	 * Configures the user name.
	 * @param user The user name, any value is accepted
	 */
	public void setUser(String user){
		addAttribute("userName",user);
	}
	
	/**
	 * Return the description of the store.  If there is no description, then
	 * an empty string is returned.
	 * @return The description of the store.
	 */
	public String getDescription(){
		// Only the first Description child is read. Its value is null if it was never set.
		if(hasElement("Description")){
			Iterator i = getElements("Description").iterator();
			Element e = (Element) i.next();
			
			return e.getValue();
		}
		
		if (getTracer().isOn())
			getTracer().println("No Description set for: " + getDeviceAddress()); 
		
		return "";
	}

	/**
	 * Set the description of the store.  If there is no description, then
	 * this function is ignored.
	 * @param description The description of the store.
	 */
	public void setDescription(String description){
		// No Description child is created here. Without one, the call has no effect.
		if(hasElement("Description")){
			Iterator i = getElements("Description").iterator();
			Element e = (Element) i.next();
			
			e.setValue(description);
		}
	}

}
