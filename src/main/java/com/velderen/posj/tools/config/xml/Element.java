/*
 * Declares a configuration tree node with a name, a text value, string attributes in a raw
 * Hashtable and child elements in a raw List, whose entries callers must cast. Children can be
 * added as built elements, as a name with attributes, or as a name with a value.
 */
package com.velderen.posj.tools.config.xml;

import java.util.Hashtable;
import java.util.List;

/**
 * A named configuration element with a value, string attributes and child elements.
 */
public interface Element {

	public String getElementName();

	public List getElements();

	public List getElements(String name);

	public boolean hasElement(String name);

	public void addConfigElement(Element element);

	public void addConfigElement(String elementName, Hashtable attributes);

	public void addConfigElement(String elementName, String elementValue);

	public void setValue(String value);

	public String getValue();

	public Hashtable getElementAttributes();

	public void addAttribute(String attr, String attrValue);

	public void setAttribute(String name, String value);

	public String getAttribute(String attr);

	public int getAttributeAsInt(String attr, int defaultValue);

	public String getElementAttribute(String element, String attribute);
}
