/*
 * Loads a store configuration XML document, whose root must be DeviceConfigurations, into device
 * entries keyed by address. For each device it also opens and parses every profile file the device
 * references, and keeps those profiles keyed by name. The same class writes device lists and
 * single profiles back as indented UTF-8 XML with a save-date comment, and exports devices as a
 * JposEntries document built from fixed text templates. State is shared through one lazily created
 * instance: getParser always returns that instance's parser, so each parse must be followed by
 * getDocument before the next parse. currentFileName is set by load and by the save that takes a
 * file name, and the save without a name writes to it.
 */
package com.velderen.posj.tools.config.xml;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.velderen.posj.tools.config.Version;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Meant to be used through getInstance; load replaces the tables it fills, and the save methods
 * read only the entries passed to them, never those tables.
 */
public class XercesConfigReader
{
	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	protected static XercesConfigReader instance = null;
	/**
	 * Target of save(Enumeration); set by load before parsing starts and by save(Enumeration,
	 * String) after a successful write.
	 */
	private String currentFileName = "";
	/**
	 * Maps device address to DeviceConfiguration; entries with a null or empty address are never
	 * added, and a later device with the same address replaces the earlier one.
	 */
	private Hashtable deviceEnumeration = new Hashtable();
	/**
	 * Holds the store document from the last load; profile files parsed afterwards do not
	 * overwrite it.
	 */
	protected Document document = null;
	/**
	 * Each instance builds its own parser, but getParser reads the singleton's, so this is the one
	 * actually used.
	 */
	protected DOMParser domParser = createParser();
	/**
	 * Maps profile name to ConfigurationProfile across all devices of the loaded file.
	 */
	private Hashtable profileEnumeration = new Hashtable();
	private HashSet profilePaths = new HashSet();
	/**
	 * Created on first use by getTracer.
	 */
	private Tracer tracer = null;

	public static final String CONFIGUTILITY_REG_POPULATOR_NAME_STRING = "ConfigUtility XML Entries Populator";

	/**
	 * Device category used both as the logical-name prefix and as the category argument of
	 * getJposEntry.
	 */
	public static final String POSPRINTER_DEVCAT = "POSPrinter";
	/**
	 * The three template pieces are joined as A + escaped logical name + B + escaped host + C,
	 * giving one complete JposEntry element.
	 */
	public static final String JPOS_ENTRY_A ="<JposEntry logicalName=\"";
	public static final String JPOS_ENTRY_B ="\"><creation factoryClass=\"com.ibm.jpos.services.IBMJposServiceInstanceFactory\" serviceClass=\"com.ibm.jpos.services.SdiIBM4610EPOSPrinter\"/><vendor name=\"Acme\" url=\"http://www.pos-vendor.example\"/><jpos category=\"POSPrinter\" version=\"1.13.5\"/><product description=\"Acme JavaPOS(TM) POSPrinter Network Service for Acme 4610 2xR/1NR Printer\" name=\"Acme JavaPOS for Linux/Windows Version 1.13.5\" url=\"http://www.pos-vendor.example\"/><!--Other non JavaPOS required property (mostly vendor properties and bus specific properties i.e. RS232 )--><prop name=\"deviceBus\" type=\"String\" value=\"Proprietary\"/><prop name=\"com.ibm.posj.bus.network.hostName\" type=\"String\" value=\"";
	public static final String JPOS_ENTRY_C ="\"/><prop name=\"com.ibm.posj.bus.ProprietaryBusSubType\" type=\"String\" value=\"Network\"/><prop name=\"abstractionClass\" type=\"String\" value=\"com.ibm.jpos.services.SdiIBM4610EPOSPrinter\"/><prop name=\"impClass\" type=\"String\" value=\"com.ibm.jpos.services.sdi.IBM4610PrinterServiceImp\"/></JposEntry>";

	/**
	 * Create the configuration parser with external entity resolution switched off
	 */
	private static DOMParser createParser()
	{
		// The catch below lets construction succeed even if either feature call throws, so callers
		// always get a parser.
		DOMParser parser = new DOMParser();
		try
		{
			// Turning off both entity features stops the parser from pulling external general or
			// parameter entity contents into the parsed document.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e)
		{
			// the parser keeps its defaults when a feature is not supported
		}
		return parser;
	}

	/**
	 * Get instance of XercesPopulator
	 */
	public static XercesConfigReader getInstance()
	{
		// Lazy creation: the first call builds the instance, and every later call returns the same
		// object.
		if (instance == null)
		{
			instance = new XercesConfigReader();
		}
		return instance;
	}
	/**
	 * Clear the entry vector/enumeration
	 */
	public void clear()
	{
		// load calls this first, so a newly loaded file replaces the previous entries instead of
		// merging with them.
		deviceEnumeration.clear();
		profileEnumeration.clear();
		profilePaths.clear();
	}

	/**
	 * Returns the table itself, so changes made by a caller change this reader's state.
	 */
	public Hashtable getDeviceEntries()
	{
		return deviceEnumeration;
	}

	public int getDeviceEntriesSize()
	{
		return getDeviceEntries().size();
	}

	public String getName()
	{
		return CONFIGUTILITY_REG_POPULATOR_NAME_STRING;
	}

	public Hashtable getProfileEntries()
	{
		return profileEnumeration;
	}

	public int getProfileEntriesSize()
	{
		return getProfileEntries().size();
	}

	/**
	 * Load new xml into enumeration
	 * @param xmlFileName the new xml file filename to be loaded into enumeration
	 */
	public void load(String xmlFileName) throws Exception
	{
		// Flow: clear tables, open the stream, parse, check the root element, then build devices
		// (which parses each referenced profile file), and close the stream whatever happens.
		if (this.getTracer().isOn())
		{
			this.getTracer().println("Loading configurations from: " + xmlFileName);
		}
		// Clear the old enumeration
		clear();
		// Set before parsing, so the name stays recorded even when the parse below fails.
		currentFileName = xmlFileName;
		// Opened outside the try: if the file cannot be found the exception propagates directly,
		// and the finally block never sees a null stream.
		InputStream is = this.getInputStream(xmlFileName);
		try
		{
		   // Parse the document
		   getParser().parse(new InputSource(is));
		   // Captured immediately, because extractDeviceConfigurations reuses the same parser for
		   // profile files, after which getDocument returns the last profile document.
		   document = getParser().getDocument();
		   // A file whose root element is anything other than DeviceConfigurations is rejected
		   // before any entry is built.
		   if (!document.getDocumentElement().getNodeName().equals("DeviceConfigurations"))
		   {
		   	throw new Exception("The xml file "+xmlFileName+"\nis not a valid store configuration file");
		   }
		   // From the Parser (Document), build a list of elements in an enumeration!
		   this.addDeviceConfigurations(this.extractDeviceConfigurations(document));
		}
		catch (Exception e)
		{
			// Every failure, including the root-name check, is rethrown as a new Exception
			// carrying only the original message.
			if (Tracer.getInstance().isOn())
				this.getTracer().println("Store Configuration File " + xmlFileName + " cannot be found! ");
		    throw new Exception("Error parsing xml file "+e.getMessage());
		}
		finally
		{
			is.close();
		}
	}
	/**
	 * Save a profile configuration into the given xml file
	 * @param entry the Profile Entry to be saved
	 * @param fileName the filename where to save the entry
	 */
	public void save(ConfigurationProfile entry, String fileName)
	    throws Exception
	{
		// Writes to fileName without changing currentFileName.
		convertProfileToXml(entry, new FileOutputStream(fileName));
		if (this.getTracer().isOn())
		{
			this.getTracer().println("Saved ProfileConfiguration entry into:" + fileName);
		}
	}

	/**
	 * Save the loaded configurations into it's xml file
	 * @param entries the Device Entries to be saved
	 */
	public void save(Enumeration entries)
		throws Exception
	{
		// Needs currentFileName to have been set by load or by save(Enumeration, String) first.
		convertEntriesToXml(entries, new FileOutputStream(currentFileName));
		if (this.getTracer().isOn())
		{
			this.getTracer().println("Saved DeviceConfiguration entries into:" + currentFileName);
		}
	}

	/**
	 * Save the Devices catalogue into a JavaPOS compatible xml file
	 * @param entries the Devices Entries to be saved
	 * @param fileName the filename where to save the entry
	 */
	public void saveJpos(Enumeration entries, String fileName)
		throws Exception
	{
		// Each device is turned into a JposEntry text fragment, and the fragments are then merged
		// into one JposEntries document.
		convertJposEntriesToXml(getJposEntries(entries), new FileOutputStream(fileName));
		if (this.getTracer().isOn())
		{
			this.getTracer().println("Saved DeviceConfiguration entries into:" + fileName);
		}
	}
	/**
	 * Create the JposEntries fragment for every device in the enumeration
	 * @param entries the Device Entries to be saved
	 */
	private Enumeration getJposEntries(Enumeration entries)
	{
		Vector jEntries = new Vector();
		String entry = "";
		String host = "";
		while(entries.hasMoreElements())
		{
			DeviceConfiguration device = (DeviceConfiguration)entries.nextElement();
			host = device.getDeviceAddress();
			entry = getJposEntry(POSPRINTER_DEVCAT+" "+host, POSPRINTER_DEVCAT,host);
			if (entry != null)
			jEntries.add(entry);
		}
		return jEntries.elements();
	}
	/**
	 * Create a JposEntry fragment with the ip or hostname of the printer associated with the
	 * logicalDevice name specified and the devCatString (currently only POSPRINTER is supported)
	 * @param logicalName the name of the logicalDevice
	 * @param devCatString the name of the device category i.e. POSPrinter
	 * @param host the ip or hostname to be used by the JposEntry fragment
	 */
	private String getJposEntry(String logicalName, String devCatString, String host)
	{
		// Builds the entry by plain string concatenation; both inserted values are escaped so they
		// cannot end the surrounding double-quoted attributes.
		if (this.getTracer().isOn())
			tracer.println("getJposEntry(logicalName="+logicalName+",devCat="+devCatString+",host="+host);
		String entry = 
			JPOS_ENTRY_A+escapeAttribute(logicalName)+
			JPOS_ENTRY_B+escapeAttribute(host)+
			JPOS_ENTRY_C;
		return entry;
	}
	/**
	 * Escape the characters that would break out of a double quoted xml attribute value
	 */
	private static String escapeAttribute(String value)
	{
		// A null value is returned as null instead of being escaped.
		if (value == null)
			return null;
		// The ampersand must be replaced first. For a"b the result is a&quot;b; if it were
		// replaced last, that entity would become a&amp;quot;b.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
	/**
	 * Save the loaded configurations into a new xml file
	 * @param entries the Device Entries to be saved
	 * @param fileName the new filename to save into!
	 */
	public void save(Enumeration entries, String fileName)
		throws Exception
	{
		// currentFileName changes only after the write returns without an exception, so a failed
		// save keeps the previous target.
		convertEntriesToXml(entries, new FileOutputStream(fileName));
		currentFileName = fileName;
		if (this.getTracer().isOn())
		{
			this.getTracer().println("Saved DeviceConfiguration entries into:" + fileName);
		}
	}
	
	/**
	 * Writes every child element except creation, which is written separately by
	 * appendCreationClassElement; the name test ignores case.
	 */
	protected void appendConfigurationElements(Document doc, org.w3c.dom.Element deviceEntryElement, DefaultElement entry)
	{
		Iterator i = entry.getElements().iterator();
		while (i.hasNext())
		{
			DefaultElement element = (DefaultElement)i.next();
			if (!element.getElementName().equalsIgnoreCase("creation"))
				addElements(doc, deviceEntryElement, element);
		}
		deviceEntryElement.appendChild(doc.createTextNode("\n"));
	}
	
	/**
	 * The real work happens in serializeJposDocument, which builds a fresh document.
	 */
	protected void convertJposEntriesToXml(Enumeration entries, OutputStream os)
		throws Exception
	{
		// Get the document from the XML parser
		Document document = this.getParser().getDocument();
		// Serialize document into output stream
		serializeJposDocument(document, entries, os);
	}

	/**
	 * Builds a new JposEntries document, imports the entries, and puts a comment with the save
	 * date and install steps at the top. It then serializes the result as UTF-8 with four-space
	 * indent and no line wrapping.
	 */
	protected void serializeJposDocument(Document document, Enumeration entries, OutputStream os)
		throws Exception
	{
		DOMImplementationImpl domImpImpl = (DOMImplementationImpl)DOMImplementationImpl.getDOMImplementation();
		Document newDoc = domImpImpl.createDocument(null, "JposEntries", null);
		insertJposEntriesInDoc(newDoc, entries);
		
		// Add a Save Date comment
		String dateString = DateFormat.getInstance().format(new Date(System.currentTimeMillis()));
		// DateFormat.getInstance formats the current date and time in the default locale's short
		// style.
		String commentString = "\n    Autogenerated XML file saved by " +
								com.velderen.posj.tools.config.Version.getVersionString() + " \n" + 
								"    on " + dateString + "\n\n" + 
								"    Installation Instructions\n" +
								"    1) Copy this file to the JavaPOS configuration folder\n" +
								"        Windows:  [INSTALLDIR]\\IBMJPOS\n" +
								"        Linux:    /opt/ibm/javapos\n" +
								"    2) Rename the file from javapos_jpos.xml to jpos.xml\n    ";
		Comment comment = newDoc.createComment(commentString);
		// When no entries were imported the root has no first child, and insertBefore with a null
		// reference simply appends the comment.
		newDoc.getDocumentElement().insertBefore(comment, newDoc.getDocumentElement().getFirstChild());
		// Inserted after the comment is in place, so the root content starts with a newline and
		// then the comment.
		newDoc.getDocumentElement().insertBefore(newDoc.createTextNode("\n"), comment);
		newDoc.getDocumentElement().appendChild(newDoc.createTextNode("\n"));
		
		OutputFormat outFormat = new OutputFormat("xml", "UTF-8", true);
		outFormat.setStandalone(false);
		outFormat.setIndenting(true);
		outFormat.setIndent(4);
		outFormat.setPreserveSpace(false);
		outFormat.setLineWidth(0); // prevents wrapping of long lines

		// If the UTF-8 writer cannot be created, it stays null and nothing is written to os.
		PrintWriter outWriter = null;
		try
		{
			outWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(os, "UTF-8")));
		}
		catch(UnsupportedEncodingException ex)
		{
			tracer.println("Error making PrintWriter: UnsupportedEncodingException.message = " + ex.getMessage());
		}
		if (outWriter != null)
		{
	    	XMLSerializer xmlSerializer = new XMLSerializer(outWriter, outFormat);
			xmlSerializer.serialize(newDoc);
		}
	}

	protected void insertJposEntriesInDoc(Document doc, Enumeration entries)
	{
		// All fragments are joined into a single string wrapped in JposEntries, so one malformed
		// fragment makes the whole parse fail.
		StringBuffer jposEntries = new StringBuffer();
		jposEntries.append("<JposEntries>");
		while (entries.hasMoreElements())
		{
			String jposEntry = (String)entries.nextElement();
			this.getTracer().println("Entry to be added"+jposEntry);
			jposEntries.append(jposEntry);
		}
		jposEntries.append("</JposEntries>");
		// On any exception, doc gets none of the entries if the failure is in parsing, and the
		// error is traced only when tracing is on.
		try
		{
			// A default JAXP builder parses the joined text; it is separate from the shared Xerces
			// parser, so the shared parser's current document is left untouched.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = factory.newDocumentBuilder();
			InputSource is = new InputSource ();
			is.setCharacterStream (new StringReader (jposEntries.toString()));
			Document newDoc = db.parse (is);
			NodeList list = newDoc.getElementsByTagName("JposEntry");
			int i = list.getLength();
			
			// Walks the list from last to first, so the output order is reversed: entries A, B, C
			// with length 3 are visited at i = 2, 1, 0 and appear as C, B, A.
			while (--i >= 0)
			{
				Node element = list.item(i);
				// importNode makes a deep copy that belongs to doc, which is required before the
				// node can be appended there.
				Node copiedNode = doc.importNode(element, true);
				doc.getDocumentElement().appendChild(copiedNode);
			}
		}
		catch (Exception e)
		{
			if (this.getTracer().isOn())
				this.getTracer().println("Error exporting devices " + e.getMessage());
		}
	}
	
	/**
	 * Class.toString has the form "class a.b.Name", so cutting after the last dot gives "Name"; a
	 * nested class keeps its "Outer$Inner" form.
	 */
	public static String shortClassName(Class classObject)
	{
		return classObject.toString().substring(classObject.toString().lastIndexOf(".")+1);
	}
	
	/**
	 * Writes the indent, a creation element whose configurationClass attribute holds the
	 * implementation class name, and a newline.
	 */
	protected void appendCreationClassElement(Document doc, org.w3c.dom.Element deviceEntryElement, SimpleConfigurationProfile entry)
	{
		deviceEntryElement.appendChild(doc.createTextNode("        "));
		org.w3c.dom.Element creationElement = doc.createElement("creation");
		Attr classAttr = doc.createAttribute("configurationClass");
		classAttr.setValue(entry.getImpClassName());
		creationElement.setAttributeNode(classAttr);
		deviceEntryElement.appendChild(creationElement);
		deviceEntryElement.appendChild(doc.createTextNode("\n"));
	}
	
	/**
	 * Nothing is written when the description is the empty string.
	 */
	protected void appendDescriptionElement(Document doc, org.w3c.dom.Element deviceEntryElement, SimpleDeviceConfiguration entry)
	{
		if (entry.getDescription().equals(""))
			return;
		deviceEntryElement.appendChild(doc.createTextNode("        "));
		org.w3c.dom.Element descriptionElement = doc.createElement("Description");
		descriptionElement.setTextContent(entry.getDescription());
		deviceEntryElement.appendChild(descriptionElement);
		deviceEntryElement.appendChild(doc.createTextNode("\n"));
	}
	
	/**
	 * Writes only a reference element with filePath for each profile; the profile contents
	 * themselves are saved by save(ConfigurationProfile, String).
	 */
	protected void appendProfilesElements(Document doc, org.w3c.dom.Element deviceEntryElement, SimpleDeviceConfiguration entry)
	{
		if (!entry.getConfigurationProfiles().isEmpty())
		{
			Iterator i = entry.getConfigurationProfiles().iterator();
			while (i.hasNext())
			{
				String filePath = ((ConfigurationProfile)i.next()).getFilePath();
				deviceEntryElement.appendChild(doc.createTextNode("        "));
				org.w3c.dom.Element configElement = doc.createElement("ConfigurationProfile");
				Attr filePathAttr = doc.createAttribute("filePath");
				filePathAttr.setValue(filePath);
				configElement.setAttributeNode(filePathAttr);
				deviceEntryElement.appendChild(configElement);
				deviceEntryElement.appendChild(doc.createTextNode("\n"));
			}
		}
	}
	
	protected void convertEntriesToXml(Enumeration entries, OutputStream os)
		throws Exception
	{
		// Serialize document into output stream
		serializeDocument(entries, os);
	}

	/**
	 * The document gets a ConfigurationProfiles root; when the profile has no implementation class
	 * name, insertProfileInDoc adds nothing and only the date comment is written.
	 */
	protected void convertProfileToXml(ConfigurationProfile entry, OutputStream os)
		throws Exception
	{
		DOMImplementationImpl domImpImpl = (DOMImplementationImpl)DOMImplementationImpl.getDOMImplementation();
		Document newDoc = domImpImpl.createDocument(null, "ConfigurationProfiles", null);
		insertProfileInDoc(newDoc, entry);
		insertDateSavedComment(newDoc);

		OutputFormat outFormat = new OutputFormat("xml", "UTF-8", true);
		outFormat.setStandalone(false);
		outFormat.setIndenting(true);
		outFormat.setIndent(4);
		outFormat.setPreserveSpace(false);
		outFormat.setLineWidth(0); // prevents wrapping of long lines

		PrintWriter outWriter = null;
		try
		{
			outWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(os, "UTF-8")));
		}
		catch(UnsupportedEncodingException ex)
		{
			if (getTracer().isOn())
			    getTracer().println("Error saving xml storeProfile: UnsupportedEncodingException.message = " + ex.getMessage());
		}
	    if (outWriter != null)
	    {
	    	XMLSerializer xmlSerializer = new XMLSerializer(outWriter, outFormat);
			xmlSerializer.serialize(newDoc);
	    }
	}

	/**
	 * Extract the default retail configurations contained into the
	 * xml file given
	 * @param document where to extract the Configurations from
	 * @return Enumeration the extracted default retail Configurations
	 */
	protected Enumeration extractDefaultConfigurations(Document document, String Name)
	{
		// Each matching element yields a DefaultElement carrying only the tag name; the node's
		// attributes and text are not copied. Any exception empties the result instead of
		// throwing.
		Vector entries = new Vector();
		NodeList nodeList = document.getElementsByTagName(Name);

		try
		{
			for (int i=0; i<nodeList.getLength(); i++)
			{
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
					Element defaultElement= new DefaultElement(Name);
					entries.addElement(defaultElement);
                }
            }
        }
        catch(Exception dce)
        {
		    if (this.getTracer().isOn())
		    	this.getTracer().println("ConfigElements: " + Name + " Parse failed!"+ dce.getMessage());
		    entries.clear();
        }
        return entries.elements();
	}

	/**
	 * Extract the device configurations contained into this xml file
	 * @param document where to extract the Configurations from
	 * @return Enumeration the extracted device Configurations
	 */
	protected Enumeration extractDeviceConfigurations(Document document)
		throws Exception
	{
		// getElementsByTagName finds DeviceConfiguration elements at any depth, in document order.
		Vector entries = new Vector();
		NodeList nodeList = document.getElementsByTagName("DeviceConfiguration");

		try
		{
			for (int i=0; i<nodeList.getLength(); i++)
			{
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    org.w3c.dom.Element configEntryElement = (org.w3c.dom.Element) node;
					//  Get the device parameters
					String address = configEntryElement.getAttribute("deviceAddress");
					// DOM getAttribute returns an empty string for an absent attribute, so devices
					// without these attributes get empty strings rather than null.
					String userName = configEntryElement.getAttribute("userName");
					String pass = configEntryElement.getAttribute("password");

					SimpleDeviceConfiguration deviceElement = new SimpleDeviceConfiguration(address, userName, pass);
					
					// The four optional settings are always stored, even when empty, and
					// insertEntriesInDoc writes them back out as attributes.
					deviceElement.addAttribute("udpPort",configEntryElement.getAttribute("udpPort"));
					deviceElement.addAttribute("tcpPort",configEntryElement.getAttribute("tcpPort"));
					deviceElement.addAttribute("httpTimeout",configEntryElement.getAttribute("httpTimeout"));
					deviceElement.addAttribute("claimTimeout",configEntryElement.getAttribute("claimTimeout"));
					if (getTracer().isOn())
					{
						getTracer().println("Building DeviceEntry address: " + deviceElement.getDeviceAddress()+" User: "+deviceElement.getUserName());
					}
					// parse Profile Configurations
					NodeList childList = configEntryElement.getChildNodes();
					for (int j = 0;j<childList.getLength();j++)
	                {
						Node configuration = childList.item(j);
						// Only direct children named ConfigurationProfile count; each one names a
						// separate file that must be opened and parsed.
						if (configuration.getNodeName().equals("ConfigurationProfile"))
						{
							if (configuration.getNodeType() == Node.ELEMENT_NODE)
							{
								org.w3c.dom.Element pathElement = (org.w3c.dom.Element) configuration;
								String path = pathElement.getAttribute("filePath");
		
								// The profile path is resolved like any other file: disk first,
								// then classpath directories, then class loader resources.
								InputStream is = getInputStream(path);
								try
								{
									getParser().parse(new InputSource(is));
								}
								finally
								{
									is.close();
								}
								// Reassigns the parameter to the profile document; the outer loop
								// keeps using nodeList, which was taken from the store document
								// beforehand.
								document = getParser().getDocument();

								Enumeration e = extractProfileConfigurations(document, path);
								while (e.hasMoreElements())
								{
									// add the path of the file and the name to the profile configuration
									ConfigurationProfile profile = (ConfigurationProfile)e.nextElement();
									// Overwrites any filePath set during extraction with the path
									// the device actually referenced.
									profile.setAttribute("filePath", path);
									// Registered in the shared profile table before the device is
									// finished, so profiles added before a later failure stay in
									// that table.
									addProfileConf(profile);
									deviceElement.addConfigurationProfile(profile);
								}
							}
	                    }
	                }
					entries.addElement(deviceElement);
                }
            }
        }
        catch(Exception dce)
        {
		    // Any failure, such as one missing profile file, empties the result and is rethrown,
		    // so the whole load fails.
		    if (this.getTracer().isOn())
		    	this.getTracer().println("Devices Configurations cannot be parsed or Invalid XML file "+ dce.getMessage());
		    entries.clear();
	        throw new Exception("Devices Configurations cannot be parsed or Invalid XML file "+ dce.getMessage());
        }
        return entries.elements();
	}

	/**
	 * Extract a profile configuration contained into the
	 * xml file given
	 * @param document where to extract the Configurations from
	 * @return Enumeration the extracted profile Configuration
	 */
	protected Enumeration extractProfileConfigurations(Document document, String path)
	{
		// Each ConfigurationProfile element becomes a SimpleConfigurationProfile: all of its
		// attributes are copied, then name and filePath are set, a creation child supplies the
		// implementation class, and every other element child is converted recursively.
		Vector entries = new Vector();
		NodeList nodeList = document.getElementsByTagName("ConfigurationProfile");

		try
		{
			for (int i=0; i<nodeList.getLength(); i++)
			{
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
					org.w3c.dom.Element configEntryElement = (org.w3c.dom.Element) node;
					// Create a profileConfiguration
					SimpleConfigurationProfile profileElement = new SimpleConfigurationProfile(configEntryElement.getAttribute("name"), "configurationClass");
					NodeList childList = configEntryElement.getChildNodes();
					NamedNodeMap nmap = configEntryElement.getAttributes();
					addNodeAttributes(nmap, profileElement);
					profileElement.setName(configEntryElement.getAttribute("name"));
					profileElement.addAttribute("filePath", path);
					if (getTracer().isOn())
					{
						getTracer().println("Building ProfileEntry name: " + profileElement.getName());
					}
					for (int j = 0; j<childList.getLength(); j++)
	                {
						Node child = childList.item(j);
						// Text and comment nodes have names such as #text, so only a real creation
						// element reaches the cast below.
						if (child.getNodeName().equals("creation"))
						{
	                    	org.w3c.dom.Element element = (org.w3c.dom.Element) child;
							profileElement.setImpClassName(element.getAttribute("configurationClass"));
						}
						else
							addConfigElementNode(child, profileElement);
                    }
                    entries.addElement(profileElement);
                }
            }
        }
        catch(Exception pce)
        {
		    // Unlike device extraction, a failure here is swallowed and yields an empty
		    // enumeration.
		    if (this.getTracer().isOn())
		    	this.getTracer().println("Profile Configuration cannot be parsed or Invalid XML file "+ pce.getMessage());
		    entries.clear();
        }
        return entries.elements();
	}

	/**
	 * Find the inputstream of file in the classpath directories
	 * @param fileName name of the file to look for
	 * @return the opened inputstream of the filename or null if inputstream cannot
	 * be obtained.
	 */
	protected InputStream findFileInClasspath(String fileName)
	{
		// Returns the first stream that opens, or null when no candidate can be opened.
		String classpath = System.getProperty("java.class.path");
		String pathSeparator = System.getProperty("path.separator");
		String fileSeparator = System.getProperty("file.separator");
		InputStream is = null;

		// if file starts with (.|\|/)
		if (fileName.startsWith(".") || fileName.startsWith(fileSeparator))
		{
			// Names beginning with "." or the file separator are opened as given, relative to the
			// working directory, without searching the classpath.
			try
			{
				is = new BufferedInputStream(new FileInputStream(fileName));
			}
			catch (IOException ioe)
			{
				is = null;
			}
		}
		else
		{
			String absoluteFileName = "";
			String path = "";
			Vector jarZipFilesVector = new Vector();
			// Directory entries are tried in classpath order. With classpath "lib/a.jar:conf" and
			// name "store.xml" on Linux, the jar is skipped and "conf/store.xml" is tried.
			StringTokenizer st = new StringTokenizer(classpath, pathSeparator, false);
			while (st.hasMoreTokens())
			{
				try
				{
					path = st.nextToken().trim();

					// trim can turn a whitespace-only entry into an empty string, which must not
					// be joined into a path.
					if (path.equals("")) continue;

					// skip making inputstreams from jars at this point.
					if ((path.length()>4) && (path.endsWith(".zip")|| path.endsWith(".jar")))
					{
						// Archive entries are set aside and never searched for the file.
						jarZipFilesVector.addElement(path);
						continue;
					}
					// The stream needs to point to the actual file.  Add the fileName
					// to the path name and don't forget to add a fileSeparator
					// after the directory name.
					absoluteFileName = path +
					                   (fileName.startsWith(fileSeparator) ||
					                    path.endsWith(fileSeparator)?"":fileSeparator) +
					                   fileName;

					is = new BufferedInputStream(new FileInputStream(absoluteFileName));
					// Stops at the first directory where the file opens, so an earlier classpath
					// entry wins over a later one.
					break;
				}
				catch (Exception e)
				{
					is = null;
				}
			}
		}
		return is;
	}

	/**
	 * Get an input stream for xmlFileName from disk, the classpath directories
	 * or the class loader resources
	 * @param xmlFileName the xml file filename to be opened
	 * @return the opened input stream
	 * @exception FileNotFoundException thrown when the file cannot be found
	 */
	protected InputStream getInputStream(String xmlFileName)
		throws Exception
	{
		// A null or empty name throws FileNotFoundException at once.
		if (xmlFileName != null && !xmlFileName.equals(""))
		{
			InputStream is = null;
			
			//Look for xml file in disk first and if we can't find it look in the classpath directories.
			File xmlFile = new File(xmlFileName);

			// Lookup order is an existing file on disk, then classpath directories, then the class
			// loader's resources; only when all three give nothing is FileNotFoundException
			// thrown.
			try
			{
				// Look for config file in disk
				if (xmlFile.exists())
					is = new FileInputStream(xmlFile);
			    else
				{
					is = findFileInClasspath(xmlFileName);
				}
				// config file not in disk nor in any of the classpath entries
				// Check if it is found in default directory
				if (is == null)
					is = this.getClass().getClassLoader().getResourceAsStream(xmlFileName);
				if (is == null)
				    throw new FileNotFoundException("File not found");
			} catch (Exception e)
			{
				// The failure is traced and then rethrown unchanged, so callers see the original
				// exception type.
				if (this.getTracer().isOn())
					this.getTracer().println("Store Configuration File " + xmlFileName + " cannot be found! ");
				throw e;
			}
	      return is;
		}
		else
		{
			throw new FileNotFoundException("File not found with name "+xmlFileName);
		}
	}

	/**
	 * Always returns the singleton's parser, even when called on another instance.
	 */
	protected DOMParser getParser()
	{
		return getInstance().domParser;
	}

	/**
	 * Puts the save-date comment as the root's first child, preceded by a newline, and appends a
	 * closing newline.
	 */
	protected void insertDateSavedComment(Document document)
	    throws Exception
	{
		// Add a Save Date comment
		String dateString = DateFormat.getInstance().format(new Date(System.currentTimeMillis()));
		String commentString = "\n    Autogenerated XML file saved by " +
		                       Version.getVersionString() + " \n" +
		                       "    on " +
		                       dateString;
		Comment comment = document.createComment(commentString);
		document.getDocumentElement().insertBefore(comment,document.getDocumentElement().getFirstChild());
		document.getDocumentElement().insertBefore(document.createTextNode("\n"), comment);
		// Because this newline is appended, calling the method after the entries are inserted, as
		// serializeDocument does, places it after the last entry.
		document.getDocumentElement().appendChild(document.createTextNode("\n"));
	}

	/**
	 * Entries must be SimpleDeviceConfiguration instances; those with a null address are skipped.
	 */
	protected void insertEntriesInDoc(Document doc, Enumeration entries)
	{
		while (entries.hasMoreElements())
		{
			org.w3c.dom.Element deviceEntry;
			SimpleDeviceConfiguration entry = (SimpleDeviceConfiguration)entries.nextElement();
			if (entry.getDeviceAddress() != null)
			{
				deviceEntry = doc.createElement("DeviceConfiguration");
				if (this.getTracer().isOn())
				{
					this.getTracer().println("Building ProfileEntry deviceAddress: " + deviceEntry.getAttribute("deviceAddress"));
				}
				// The address, user name and password are always written first as the mandatory
				// attributes.
				Attr deviceAttr = doc.createAttribute("deviceAddress");
				deviceAttr.setValue(entry.getDeviceAddress());
				deviceEntry.setAttributeNode(deviceAttr);
				// Set user name and password mendatory settings
				deviceAttr = doc.createAttribute("userName");
				deviceAttr.setValue(entry.getUserName());
				deviceEntry.setAttributeNode(deviceAttr);
				deviceAttr = doc.createAttribute("password");
				deviceAttr.setValue(entry.getPassword());
				deviceEntry.setAttributeNode(deviceAttr);
				
				// Keys and values come from two separate enumerations of the same table that are
				// advanced together, which relies on both walking the table in the same order.
				Hashtable attributes = entry.getElementAttributes();
			    Enumeration values = attributes.elements();
			    Enumeration keys = attributes.keys();
			    String key;
			    String value;
			    while(keys.hasMoreElements()) 
			    {
			        key = (String)keys.nextElement();
			        value = (String)values.nextElement();
			        // skip appending address, userName and password attributes again
			        if (!key.equals("deviceAddress") && 
			        		!key.equals("userName") &&
			        		!key.equals("password"))
			        	this.appendExtraAtributes(doc,deviceEntry,key,value);
			    }
			    deviceEntry.appendChild(doc.createTextNode("\n"));
				// Description and profile references are added as children before the element is
				// attached to the root.
				this.insertEntryInDoc(doc, deviceEntry, entry);				
		    }
		}
        
	}
	/**
	 * setAttributeNode replaces any existing attribute of the same name.
	 */
	private void appendExtraAtributes(Document doc,org.w3c.dom.Element deviceEntry,String attrName,String attrValue){
    	Attr deviceAttr = doc.createAttribute(attrName);
		deviceAttr.setValue(attrValue);
		deviceEntry.setAttributeNode(deviceAttr);    	
	}
	/**
	 * Each entry is placed between two text nodes holding a newline and four spaces, so adjacent
	 * entries are separated by two whitespace nodes.
	 */
	protected void insertEntryInDoc(Document doc, org.w3c.dom.Element deviceEntryElement, SimpleDeviceConfiguration entry)
	{
		appendDescriptionElement(doc, deviceEntryElement, entry);
		appendProfilesElements(doc, deviceEntryElement, entry);
		doc.getDocumentElement().appendChild(doc.createTextNode("\n    "));
		doc.getDocumentElement().appendChild(deviceEntryElement);
		doc.getDocumentElement().appendChild(doc.createTextNode("\n    "));
	}

	/**
	 * The creation element is written before the other configuration elements, and
	 * appendConfigurationElements skips creation, so it appears only once.
	 */
	protected void insertProfileEntryInDoc(Document doc, org.w3c.dom.Element profileEntryElement, SimpleConfigurationProfile entry)
	{
		appendCreationClassElement(doc, profileEntryElement, entry);
		appendConfigurationElements(doc, profileEntryElement, entry);
		doc.getDocumentElement().appendChild(doc.createTextNode("\n    "));
		doc.getDocumentElement().appendChild(profileEntryElement);
		doc.getDocumentElement().appendChild(doc.createTextNode("\n    "));
	}


	protected void insertProfileInDoc(Document doc, ConfigurationProfile confEntry)
	{
		// A profile without an implementation class name produces no element; otherwise it is cast
		// to SimpleConfigurationProfile.
		if (confEntry.getImpClassName() != null && !confEntry.getImpClassName().equals(""))
		{
			SimpleConfigurationProfile entry = (SimpleConfigurationProfile)confEntry;
			org.w3c.dom.Element profileEntry = doc.createElement("ConfigurationProfile");
			// Updates the entry itself: a profile named "Receipt" with no path gets the filePath
			// "Receipt".
			if (entry.getFilePath() == null || entry.getFilePath().equals(""))
			{
				entry.setAttribute("filePath", entry.getName());
			}
				if (this.getTracer().isOn())
			{
				this.getTracer().println("Building ProfileEntry name: " + entry.getName());
			}
			Attr deviceAttr = doc.createAttribute("name");
			deviceAttr.setValue(entry.getName());
			profileEntry.setAttributeNode(deviceAttr);

			deviceAttr = doc.createAttribute("filePath");
			deviceAttr.setValue(entry.getFilePath());
			profileEntry.setAttributeNode(deviceAttr);

			Hashtable attributes = entry.getElementAttributes();
		    Enumeration values = attributes.elements();
		    Enumeration keys = attributes.keys();
		    String key;
		    String value;
		    // Attributes already written, and configurationClass, which lives in the creation
		    // element, are skipped; every other attribute is copied.
		    while(keys.hasMoreElements()) 
		    {
		        key = (String)keys.nextElement();
		        value = (String)values.nextElement();
		        // skip attributes that are already written or stored in the creation element
		        if (!key.equals("name") && 
		        		!key.equals("filePath") &&
		        		!key.equals("configurationClass"))
		        	this.appendExtraAtributes(doc,profileEntry,key,value);
		    }
		    profileEntry.appendChild(doc.createTextNode("\n"));
			insertProfileEntryInDoc(doc, profileEntry, entry);
		}
	}
	
	/**
	 * Builds a fresh DeviceConfigurations document from the given entries, adds the date comment
	 * after them, and serializes it with the same UTF-8 format as the other writers.
	 */
	protected void serializeDocument(Enumeration entries, OutputStream os)
		throws Exception
	{
		Document newDoc = createEmptyDocument();
		insertEntriesInDoc(newDoc,entries);
		insertDateSavedComment(newDoc);

		OutputFormat outFormat = new OutputFormat("xml", "UTF-8", true);
		outFormat.setStandalone(false);
		outFormat.setIndenting(true);
		outFormat.setIndent(4);
		outFormat.setPreserveSpace(false);
		outFormat.setLineWidth(0); // prevents wrapping of long lines

		PrintWriter outWriter = null;
		try
		{
			outWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(os, "UTF-8")));
		}
		catch(UnsupportedEncodingException ex)
		{
			if (this.getTracer().isOn())
			    this.getTracer().println("Error saving xml storeProfile: UnsupportedEncodingException.message = " + ex.getMessage());
		}
	    if (outWriter != null)
	    {
	    	XMLSerializer xmlSerializer = new XMLSerializer(outWriter, outFormat);
			xmlSerializer.serialize(newDoc);
	    }
    }

	/**
	 * Keyed by address; a null or empty address is skipped, and a duplicate address replaces the
	 * earlier device.
	 */
	private void addDeviceConfigurations(Enumeration devices)
	{
		DeviceConfiguration device;
		while (devices.hasMoreElements())
		{
			device = (DeviceConfiguration)devices.nextElement();
			if (device.getDeviceAddress() != null && !device.getDeviceAddress().equals(""))
			   this.deviceEnumeration.put(device.getDeviceAddress(),device);
		}
    }

	/**
	 * Keyed by name, so profiles with the same name from different devices share one slot, which
	 * holds the last one parsed.
	 */
	private void addProfileConf(ConfigurationProfile profile)
	{
    	if (profile.getName() != null && !profile.getName().equals(""))
			profileEnumeration.put(profile.getName(),profile);
    }
	
	/**
	 * Text, comment and other non-element nodes are dropped.
	 */
	private void addConfigElementNode(Node child, Element profileElement)
	{
		if (child.getNodeType() != Node.ELEMENT_NODE)
			return;
		Element element = new DefaultElement(child.getNodeName());
		
		if (this.getTracer().isOn())
			this.getTracer().println("Added = <"+child.getNodeName()+"> to <"+profileElement.getElementName()+">");
		
		// getTextContent joins the text of all descendants, so for a x text followed by a child b
		// holding y the value is "xy".
		element.setValue(child.getTextContent());
		NamedNodeMap nmap = child.getAttributes();
		addNodeAttributes(nmap, element);
		NodeList nodeChilds = child.getChildNodes();
		// append elements
		for (int i = 0;i < nodeChilds.getLength();i++)
	    {
			// Children are converted before the parent is added, so the parent is attached with
			// its whole subtree already built.
			addConfigElementNode(nodeChilds.item(i), element);
	    }

		profileElement.addConfigElement(element);
  }
	/**
	 * Mirrors addConfigElementNode: recurses into child elements, writes text only on leaves,
	 * copies every attribute, and adds the indent and a newline as text nodes.
	 */
	private void addElements(Document doc, org.w3c.dom.Element deviceEntryElement, DefaultElement element)
	{
		deviceEntryElement.appendChild(doc.createTextNode("        "));
		org.w3c.dom.Element configElement = doc.createElement(element.getElementName());
		// Text is written only on leaves; writing the parent's joined value as well would
		// duplicate its children's text in the output.
		if (element.getElements().size() > 0)
		{
			Iterator children = element.getElements().iterator();
			while (children.hasNext())
			{
				configElement.appendChild(doc.createTextNode("        "));
				DefaultElement e =(DefaultElement)children.next();
				addElements(doc, configElement, e);
			}
		}
		// A leaf keeps its text; a parent's value joins its children's text, which they write.
		else if (element.getValue() != null)
			configElement.setTextContent(element.getValue());
		Iterator i = element.getElementAttributes().keySet().iterator();
		while (i.hasNext())
		{
			String attributeName = (String)i.next();
			Attr configAttr = doc.createAttribute(attributeName);
			configAttr.setValue(element.getAttribute(attributeName));
			configElement.setAttributeNode(configAttr);
		}
		// The newline text node goes in before the element itself, so the element follows the
		// indent and the newline.
		deviceEntryElement.appendChild(doc.createTextNode("\n"));
		deviceEntryElement.appendChild(configElement);
	}

	/**
	 * Copies every attribute name and value of the node, in the map's order.
	 */
	private void addNodeAttributes(NamedNodeMap nmap, Element element)
	{
		for (int i = 0; i < nmap.getLength(); i++)
		{
			Node n = nmap.item(i);
			if (this.getTracer().isOn())
			this.getTracer().println("Element = <"+element.getElementName()+"> AtributeName= "+n.getNodeName()+" Value= "+n.getNodeValue());
			element.addAttribute(n.getNodeName(), n.getNodeValue());
		}
	}

	/**
	 * The root name matches the one load checks, so a saved file can be loaded again.
	 */
	private Document createEmptyDocument()
	{
		DOMImplementationImpl domImpImpl = (DOMImplementationImpl)DOMImplementationImpl.getDOMImplementation();
		return domImpImpl.createDocument(null, "DeviceConfigurations", null);
	}

	/**
	 * Created once and cached for this instance; later calls return the same tracer.
	 */
	private Tracer getTracer()
	{
		if (tracer == null)
		{
			String className = getClass().getName();
			className = className.substring(className.lastIndexOf('.') + 1);
			tracer = TracerFactory.getInstance().createTracer("4610Utility", "XercesPopulator");
		}
		return tracer;
	}
}
