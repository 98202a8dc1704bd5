/*
 * Lazily builds and caches three process-wide values in static fields: the properties loaded from
 * jnet.properties, the install directory, and a NetServices object whose class is named by the
 * net.services property. getInstallDir and getNetServices both read their settings through
 * getProperties, so the properties file is loaded by the first such call and reused after that.
 * Each value is computed once, and later calls return the cached field.
 */
package com.velderen.net;

import com.ibm.jutil.DefaultUtilProperties;
import com.ibm.jutil.FileUtil;
import com.ibm.jutil.UtilProperties;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

public class NetHostManager
{
	
    private NetHostManager(){
    	//not intended to be instanciated 
    }
    
    public static String getInstallDir()
    {
        // Once installDir is set, even to the empty string, the lookup is skipped on later calls.
        if (installDir == null)
        {

            if (tracer.isOn())
            {
                tracer.println("-->getInstallDir()");
                tracer.println("using CLASSPATH = " + System.getProperty("java.class.path"));
            }
           
        	
            if ( FileUtil.isWindows())
            {
                if(getProperties().isPropertyDefined(INSTALL_DIRECTORY_PROP_NAME))
					installDir = getProperties().getStringProperty(INSTALL_DIRECTORY_PROP_NAME);
            }
            else
            {
               // On non-Windows hosts the directory is fixed and the install directory property is
               // not read.
               installDir = "/usr/share/pos/config/";
            }

            // If the property is absent on Windows, an empty string is cached so callers can
            // concatenate the result without a null check.
            if (installDir == null)
            {
                installDir = "";
                
            }

            if (tracer.isOn())
            tracer.println("<--getInstallDir() : install dir = " + (installDir == null ? "null" : installDir));
        }
        return installDir;
    }

    public static synchronized NetServices getNetServices() throws NetException {
	if (null == netServices) {
	    // The property must name a class with an accessible no-argument constructor. A missing
	    // property, or any failure to load or instantiate the class, ends as NetException and
	    // leaves the field null, so the next call tries again.
	    String className = getProperties().getStringProperty(NET_NETSERVICES_PROPERTY);
	    if (null == className)
	    	 throw new NetException("net.services property not found.");
	    else
		try {
		    netServices = (NetServices) Class.forName(className).newInstance();
		} catch (Exception e) {
		    throw new NetException("Error when creating the '" + className + " 'instance :" + e.getMessage());
		}

	}
	return netServices;
    }

 public static synchronized UtilProperties getProperties() {
		
		 if(prop==null)	
			{
			 // Loaded on first use; the other two getters reach their settings only through this
			 // method.
			 prop = new DefaultUtilProperties(NET_PROPERTIES_FILE);
			 prop.loadProperties();
			}
		    
			
			return prop;
			
		}

 	private static UtilProperties prop = null; 
    private static String  installDir = null;
    private static NetServices netServices = null; 
    private static Tracer tracer = TracerFactory.getInstance().createTracer("JNET", "NetHostManager"); 
    
    public static final String NET_PROPERTIES_FILE = "jnet.properties";
    public static final String NET_NETSERVICES_PROPERTY = "net.services";
    
    public static final String NETPOSDEVICE_CONTROL_MESSAGE_TIMEOUT_NAME = "net.netposdevice.CONTROL_MESSAGE_TIMEOUT";
    
    public static final String PROPERTIES_FILE_NOT_FOUND = "Properties file " + NET_PROPERTIES_FILE + " not found.";
    
    public static final String INSTALL_DIRECTORY_PROP_NAME = "com.ibm.posj.install.directory";
    
}
