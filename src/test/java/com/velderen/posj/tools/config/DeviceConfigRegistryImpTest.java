/*
 * Checks DeviceConfigRegistryImp in three ways: reading examples/store.xml into one device with
 * its attributes and three profiles, merging profiles when a device with an address already
 * present is added again, and refusing a profile file given in place of a store file. Profiles
 * loaded from the store can also be reached through the registry's profile table.
 */
package com.velderen.posj.tools.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velderen.posj.tools.config.xml.ConfigurationProfile;
import com.velderen.posj.tools.config.xml.DeviceConfiguration;
import com.velderen.posj.tools.config.xml.SimpleConfigurationProfile;
import com.velderen.posj.tools.config.xml.SimpleDeviceConfiguration;

import java.util.List;

import org.junit.Test;

public class DeviceConfigRegistryImpTest
{
	@Test
	public void readsStoreFileWithProfiles() throws Exception
	{
		DeviceConfigRegistryImp registry = new DeviceConfigRegistryImp("examples/store.xml");
		assertEquals(1, registry.getSize());
		DeviceConfiguration device = (DeviceConfiguration)registry.getDeviceConfigurations().get(0);
		assertEquals("127.0.0.2", device.getDeviceAddress());
		assertEquals("Admin", device.getPassword());
		// claimTimeout is read as an int; 0 would come back only if the attribute were missing.
		assertEquals(2000, device.getAttributeAsInt("claimTimeout", 0));
		List profiles = device.getConfigurationProfiles();
		assertEquals(3, profiles.size());
		// Index 2 is the third profile listed, the font task, so profiles keep the order of the
		// store file.
		ConfigurationProfile font = (ConfigurationProfile)profiles.get(2);
		assertEquals("com.velderen.posj.tools.config.tasks.FontDownloadUpdateConfiguration", font.getImpClassName());
		assertEquals("examples/font.xml", font.getFilePath());
		assertEquals("examples/receipt.fon", font.getElementAttribute("Font", "fileName"));
		// the profile table holds the profiles by name, not the devices
		assertEquals(3, registry.getProfileConfigurations().size());
		assertTrue(registry.getProfileConfigurations().contains(font));
	}

	@Test
	public void mergesProfilesOfTheSameAddress() throws Exception
	{
		DeviceConfigRegistryImp registry = new DeviceConfigRegistryImp();
		DeviceConfiguration first = device("10.1.1.1", "a");
		registry.addDeviceConfiguration(first);
		registry.addDeviceConfiguration(device("10.1.1.2", "b"));
		registry.addDeviceConfiguration(device("10.1.1.1", "c"));
		assertEquals(2, registry.getSize());
		assertEquals("[a, c]", first.getConfigurationProfiles().toString());
	}

	@Test
	public void profileFileIsNoStoreFile() throws Exception
	{
		try
		{
			new DeviceConfigRegistryImp("examples/general.xml");
			// fail throws an AssertionError, which is not an Exception, so the catch below cannot
			// swallow it if the constructor accepts the profile file.
			fail();
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("is not a valid store configuration file"));
		}
	}

	private DeviceConfiguration device(String address, String profile)
	{
		DeviceConfiguration device = new SimpleDeviceConfiguration(address, "Admin", "Admin");
		// The task class name is arbitrary because nothing is run in this test.
		device.addConfigurationProfile(new SimpleConfigurationProfile(profile, "some.Task"));
		return device;
	}
}
