/*
 * Checks the validation GeneralConfiguration applies to profile elements: MCT number and value
 * pairs, network settings, allowed element names and message positions. The elements are built in
 * memory with DefaultElement. Each refusal goes through refused, which passes the element to the
 * method for its name and expects an IllegalArgumentException with exact text.
 */
package com.velderen.posj.tools.config.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velderen.posj.tools.config.xml.DefaultElement;
import com.velderen.posj.tools.config.xml.Element;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The checks a general settings profile passes before anything is sent. */
public class GeneralConfigurationTest
{
	/**
	 * The device and the profile are null, so these checks must not touch either.
	 */
	private GeneralConfiguration task = new GeneralConfiguration(null, null);

	@Test
	public void mctNumbersAndValues() throws Exception
	{
		// Values are accepted as hex with or without a 0x prefix. Number 42 is refused even with
		// value 1, and a value one digit longer than FFFF is refused.
		task.appendMCTConfiguration(list(element("MCT", "number", "38", "value", "0x0010"),
			element("MCT", "number", "131", "value", "FFFF")));
		refused("The defined MCT number=42 value=1 is not valid", "MCT", "number", "42", "value", "1");
		refused("The defined MCT number=39 value=10000 is not valid", "MCT", "number", "39", "value", "10000");
	}

	@Test
	public void networkValues() throws Exception
	{
		// twelve-chars has exactly 12 characters and is accepted. In the refusals, thirteen-char
		// has 13 and fails, a 256 octet fails the address check, and fixedipselected accepts 3 but
		// not 4.
		task.appendNetworkConfiguration(list(element("NetworkConfig", "name", "gateway", "value", "10.0.0.1"),
			element("NetworkConfig", "name", "fixedipselected", "value", "3"),
			element("NetworkConfig", "name", "hostname", "value", "twelve-chars")));
		refused("The parameter gateway value indicates an invalid ipv4 address 10.0.0.256",
			"NetworkConfig", "name", "gateway", "value", "10.0.0.256");
		refused("The parameter fixedipselected value 4 is incorrect", "NetworkConfig", "name", "fixedipselected", "value", "4");
		refused("The parameter hostname should be 12 characters maximum", "NetworkConfig", "name", "hostname", "value", "thirteen-char");
		refused("The parameter autoipenable should be YES/NO", "NetworkConfig", "name", "autoipenable", "value", "1");
		refused("The parameter <NetworkConfig> with name=dns is not supported", "NetworkConfig", "name", "dns", "value", "x");
		// A name with neither a value nor a filePath gets the structure message, not a value
		// check.
		refused("Element configuration: subnet does not contain a valid structure <NetworkConfig name= value= OR filePath= />",
			"NetworkConfig", "name", "subnet");
	}

	@Test
	public void elementsAndMessages() throws Exception
	{
		// Only these element names are expected to pass.
		task.checkValidElements(list(element("MCT"), element("Messages"), element("NetworkConfig"), element("Logo")));
		refused("Invalid <GeneralConfig> element Font", "Font");
		// statistics are refused unless the profile says mctRestricted="false"
		refused("Invalid <GeneralConfig> element Statistic", "Statistic");
		Element messages = element("Messages", "erase", "true");
		// The Message is nested inside Messages; position 256 must be refused.
		messages.addConfigElement(element("Message", "number", "256", "message", "Hello"));
		try
		{
			task.appendMessageConfiguration(list(messages));
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertEquals("Message position value 256 is out of range", e.getMessage());
		}
	}

	/**
	 * fail throws an AssertionError, which the IllegalArgumentException catch does not catch, so a
	 * check that accepts the element fails the test.
	 */
	private void refused(String message, String name, String... attributes) throws Exception
	{
		List elements = list(element(name, attributes));
		try
		{
			if (name.equals("MCT"))
				task.appendMCTConfiguration(elements);
			else if (name.equals("NetworkConfig"))
				task.appendNetworkConfiguration(elements);
			else
				task.checkValidElements(elements);
			fail(message);
		}
		catch (IllegalArgumentException e)
		{
			assertEquals(message, e.getMessage());
		}
	}

	private static Element element(String name, String... attributes)
	{
		Element element = new DefaultElement(name);
		// Attributes come as name and value pairs; an odd count would throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < attributes.length; i += 2)
			element.addAttribute(attributes[i], attributes[i + 1]);
		return element;
	}

	private static List list(Element... elements)
	{
		// Arrays.asList gives a fixed-size list backed by the array.
		return Arrays.asList(elements);
	}
}
