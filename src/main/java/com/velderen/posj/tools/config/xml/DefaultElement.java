package com.velderen.posj.tools.config.xml;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Named element holding an optional string value, a string attribute table and an ordered list of
 * child elements. The child list is guarded by locking on the list itself, and readers receive
 * copies.
 */
public class DefaultElement implements Element {

	/**
	 * Constructor
	 * @param name 
	 */
	public DefaultElement(String name){
		// A null or empty name is rejected, so getElementName() is never null or empty.
		if (name == null || name.equals("")){
			throw new IllegalArgumentException("Illegal name: " + name + " for Element");	
		} else{
			this.elementName = name;
			
			if(getTracer().isOn())
				getTracer().println("Element " + name + " created");
		}
	}

	/**
	 * Constructor
	 * @param name 
	 * @param attributes 
	 */
	public DefaultElement(String name, Hashtable attributes){
		this(name);
		
		if (attributes == null){
			throw new IllegalArgumentException("Illegal parameter for " +
											   "Element " + name + 
											   " with attributes " + 
											   attributes);	
		}else {
			// The caller's table is adopted as is, so later attribute writes also change the table
			// the caller holds.
			configProperties = attributes;
		}
	}

	public String getElementName(){
		return elementName;
	}

	/**
	 * Get a copy of the child elements of this object
	 * @return List of objects
	 */
	public List getElements(){
		List copy = null;
		synchronized(configElementsList){
			// The copy is taken under the lock so callers can iterate without holding it. The
			// elements inside are still shared.
			copy = new ArrayList(configElementsList);
		}
		return copy;
	}

	/**
	 * Add a ConfigElemnt object to this config element.
	 * @param element 
	 */
	public void addConfigElement(Element element){
		// Null or unnamed elements are skipped with only a trace. Duplicates are accepted.
		if (isValidElement(element)){ 
			synchronized(configElementsList){
				configElementsList.add(element);
			}
			
			if(getTracer().isOn())
				getTracer().println("Added element " + 
									element.getElementName() + " into " + 
									elementName);
		}
	}

	/**
	 * Add a ConfigElemnt object to this config element.
	 * @param elementName 
	 * @param attributes 
	 */
	public void addConfigElement(String elementName, Hashtable attributes){
		// The constructor throws for a null or empty name or for null attributes, so the check
		// below always passes.
		Element element = new DefaultElement(elementName, attributes);
		if (isValidElement(element)){ 
			synchronized(configElementsList){
				configElementsList.add(element);
			}
		}
	}

	/**
	 * Add a ConfigElemnt object to this config element.
	 * @param elementName 
	 * @param elementValue 
	 */
	public void addConfigElement(String elementName, String elementValue){
		Element element = new DefaultElement(elementName);
		element.setValue(elementValue);
		
		if (isValidElement(element)){ 
			synchronized(configElementsList){
				configElementsList.add(element);
			}
			
			if(getTracer().isOn())
				getTracer().println("Added element " + elementName + 
									" whit value " + elementValue +
									" into " + this.elementName);
		}
	}
	
	/**
	 * Remove a ConfigElement object from this config element.
	 * @param element 
	 */
	public void removeElement(Element element){
		if (isValidElement(element)){	
			if(configElementsList.contains(element)){
				synchronized(configElementsList){
					configElementsList.remove(element);
				}
			} 
		}
		
		if(getTracer().isOn())
			getTracer().println("Removed element " +
								element.getElementName() +
								" from " +
								elementName);
	}

	/**
	 * Get a list of element based on element name.
	 * @param name The element name to find.
	 */
	public List getElements(String name){

		List copy = null;
		List matches = new ArrayList();
		
		// Returns a new list and never null. It is empty when no child has the name.
		if(hasElement(name)){
			synchronized(configElementsList){
				copy = new ArrayList(configElementsList);
			}
			 
			Iterator i = copy.iterator();
			while(i.hasNext()){
				 Element e = (Element) i.next();
				 if(isValidElement(e)){
					if(e.getElementName().equals(name)){
						 matches.add(e);
					}
				 }
			 }
		}
		 
		 return matches;
	}
	
	/**
	 * Get a list of attribute values.
	 * @param element The name of the element.
	 * @param attribute thr attribute name.
	 * @return A list of attribute values.
	 */
	public List getValues(String element, String attribute){
		ArrayList values = new ArrayList();
		if(hasElement(element)){
			Iterator i = getElements(element).iterator();
			 while(i.hasNext()){
			 	 Element e = (Element) i.next();

			 	 // getAttribute returns "" for missing attributes, so missing and empty values are
			 	 // both skipped.
			 	 if(!e.getAttribute(attribute).equals(""))
			 		values.add(e.getAttribute(attribute));
			 }
		 }
		return values;
	}

	/**
	 * Set the value for this element.
	 * @param value The value.
	 */
	public void setValue(String value){
		elementValue = value;
	}

	/**
	 * Gets the value for this element.
	 * @return The value.
	 */
	public String getValue(){
		return elementValue;
	}

	public boolean hasElement(String name){
		boolean found = false;
		
		synchronized(configElementsList){
		Iterator i = configElementsList.iterator();
		while(i.hasNext()){
			Element e = (Element) i.next();
			if(isValidElement(e)){
				if(e.getElementName().equals(name))
					found = true;
			}
		}
		}
			
		return found;
	}

	/**
	 * Get the attributes of this element. 
	 * @return The attributes of this element.
	 */
	public Hashtable getElementAttributes(){	 
		Hashtable copy = null;
		synchronized(configProperties){
			// Returns the live table, not a copy.
			copy = configProperties;
		}
		return copy;
	}
	
	/**
	 * Add a attribute for this element.
	 * @param attr The attribute
	 * @param attrValue The attribute value
	 */
	public void addAttribute(String attr,
							 String attrValue){
		// Null or empty names are ignored. A null value is stored as "" because Hashtable rejects
		// null values.
		if (attr != null && !attr.equals("")) {
			if (attrValue == null)
				attrValue = "";
			synchronized(configProperties){
				configProperties.put(attr,attrValue);
			}		
			
			if(getTracer().isOn())
				getTracer().println("Added attribute " + attr + 
									" with value " + attrValue +
									" into " + elementName);
		}			
	}

	/**
	 * Return a attribute value.
	 * @param attr The attribute value.
	 * @return The attribute value.
	 */
	public String getAttribute(String attr){
		// A missing attribute reads as "", never null.
		String attributeValue = (String) configProperties.get(attr);
		if(attributeValue == null){
			if(getTracer().isOn())
				getTracer().println("Attribute " + attr + " doesn't exist." +
									" Returned empy value");
			return "";
		}
		else {
			return attributeValue;
		}		
	}

	public int getAttributeAsInt(String attr, int defaultValue){
		String attributeValue = (String) configProperties.get(attr);

		try {
			// parseInt(null) also throws NumberFormatException, so a missing attribute returns the
			// default. For example, "42" gives 42, and "4x" or "9999999999" give defaultValue.
			return Integer.parseInt(attributeValue);
		} catch(NumberFormatException nfe){
			return defaultValue;
		}
	}

	/**
	 * Return an attribute value as a long AND convert it to a long.
	 * Similar to {#link getAttribute()}, but sends back a long.
	 * @param attr The attribute to look for.
	 * @param defaultValue Send this value back if the attribute is not
	 * found..
	 * @return The long attribute requested OR the default value if the
	 * attribute is not found.
	 */
	public long getAttributeAsLong(String attr, long defaultValue){
		String attributeValue = (String) configProperties.get(attr);

		try {
			// A missing or non-numeric attribute returns defaultValue. "9999999999" fits a long
			// and parses.
			return Long.parseLong(attributeValue);
		} catch(NumberFormatException nfe){
			return defaultValue;
		}
	}

	/**
	 * Sets a attribute value.
	 * @param name The attribute name.
	 * @param value The attribute value.
	 */
	public void setAttribute(String name,
							 String value){ 
		if (name != null && !name.equals(""))
		{
			if (value == null)
				value = "";
			synchronized(configProperties){
				configProperties.put(name,value);
			}
			
			if(getTracer().isOn())
				getTracer().println("Added attribute " + name + 
									" with value " + value +
									" into " + elementName);
		}	
	}

	
	/**
	 * Get the value of an attribute from an element.
	 * @param element The name of the element.
	 * @param attribute The attribute name.
	 * @return The value of an attribute from an element.
	 */
	public String getElementAttribute(String element, String attribute){
		
		// Returns the first non-empty value in child order, or "".
		if(hasElement(element)){
			Iterator i = getElements(element).iterator();
			while(i.hasNext()){
				Element e = (Element) i.next();
				if(!e.getAttribute(attribute).equals(""))
					return e.getAttribute(attribute); 
			}	
		}
		
		return "";
	}

	protected Tracer getTracer(){
		// Created lazily, keyed by the simple class name. For example,
		// "a.b.SimpleDeviceConfiguration" becomes "SimpleDeviceConfiguration", and a name with no
		// package stays whole because lastIndexOf gives -1.
		if (tracer == null){
			String className = getClass().getName();
			className  = className.substring(className.lastIndexOf('.')+1);
			tracer = TracerFactory.getInstance().
				createTracer("4610Utility",className);
		}
		return tracer;
	}

	private boolean isValidElement(Element element){
		if (element == null){
			if(getTracer().isOn())
				getTracer().println("Skipped Config Element since is not valid");
			
			return false;
		} else if(element.getElementName() == null ||
				element.getElementName().equals("")){
			if(getTracer().isOn())
				getTracer().println("Skipped Config Element since is not valid");
			
			return false;			
		}else
			return true;
	}
	
	
	protected ArrayList configElementsList = new ArrayList();
	private String elementName;
	private String elementValue;
	protected Hashtable configProperties = new Hashtable();
	protected Document configDocument = null;
	protected NodeList nodeList = null;
	private Tracer tracer = null;
}
