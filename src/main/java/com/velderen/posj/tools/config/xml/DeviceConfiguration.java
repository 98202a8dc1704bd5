package com.velderen.posj.tools.config.xml;

import java.util.List;

/**
 * The configuration of one device: its address, credentials and profiles.
 */
public interface DeviceConfiguration extends Element {

	public String getDeviceAddress();

	public String getUserName();

	public String getPassword();

	public List getConfigurationProfiles();

	public void addConfigurationProfile(ConfigurationProfile configProfile);

	public void removeConfigurationProfile(ConfigurationProfile configProfile);
}
