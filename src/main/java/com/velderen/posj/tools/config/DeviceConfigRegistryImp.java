package com.velderen.posj.tools.config;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;
import com.velderen.posj.tools.config.xml.DeviceConfiguration;
import com.velderen.posj.tools.config.xml.SimpleXmlConfigPopulator;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Holds device configurations keyed by device address, plus a second table of profiles.
 */
public class DeviceConfigRegistryImp implements DeviceConfigRegistry {

	/**
		Default store configuration file to be searched, if not provided
	*/
	public static final String DEFAULT_STORECONFIG_FILE="storeConfig.xml";

  
  /**
    Constructor Initializes registry of devices
  */
  public DeviceConfigRegistryImp() throws Exception{
    if(getTracer().isOn()){
      getTracer().println("Empty Registry initialized");
    }
  }

  /**
    Initializes registry of devices with a configuration "fileName"
  */
  
  public DeviceConfigRegistryImp(String fileName) throws Exception{
     // A null name is rejected before init runs, so the default file name is never used from this
     // constructor.
     if(fileName==null){
       throw new FileNotFoundException(fileName + " is not a valid file");
     }
     
     storeConfigFile = fileName;
     init();
  }

  /**
    Adds a device configuration to the list

    @see DeviceConfiguration
  */	
  public void addDeviceConfiguration(DeviceConfiguration devConfig){
    // Null is ignored. For an address that is already registered, the new profiles are appended to
    // the stored entry, so each address keeps a single configuration holding all its profiles.
    if (devConfig != null){
		if(deviceList.containsKey(devConfig.getDeviceAddress())){
			devConfig = appendConfigurations((DeviceConfiguration) deviceList.get(devConfig.getDeviceAddress()), devConfig);
		}
       	synchronized(deviceList){			
			deviceList.put(devConfig.getDeviceAddress(), devConfig);
		}
		if(getTracer().isOn()){
		  getTracer().println("Added new DeviceConfiguration of device with address "+devConfig.getDeviceAddress());
		}
    }
  }

  /**
    Checks if a device configuration already exists in the list

    @see DeviceConfiguration
  */	
  public boolean contains(DeviceConfiguration devConfig){
    return deviceList.containsKey(devConfig.getDeviceAddress());
  }

  /**
    Removes a device configuration from the list

    @see DeviceConfiguration
  */	
 public void removeDeviceConfiguration(DeviceConfiguration devConfig){
   if (devConfig != null && deviceList.containsKey(devConfig.getDeviceAddress())){
     synchronized(deviceList){
       deviceList.remove(devConfig.getDeviceAddress());
     }
	 if(getTracer().isOn()){
	   getTracer().println("Removed DeviceConfiguration of device with address "+devConfig.getDeviceAddress());
	 }
   }
  }

  /**
    Gets the complete list of device configuration

    @see DeviceConfiguration
  */	
  public List getDeviceConfigurations(){
	// Returns a copy made under the table lock, so callers can iterate while entries are added or
	// removed.
	List configurationsCopy = null;
    synchronized(deviceList){
      configurationsCopy = new ArrayList(deviceList.values());
    } 	
	return configurationsCopy;
  } 
 
  public List getProfileConfigurations(){
	List profilesCopy = null;
    synchronized(profileList){
      profilesCopy = new ArrayList(profileList.values());
    } 	
	return profilesCopy;
  } 	
  
  /**
    Gets the number of devices registered in this repository
  */	
  public int getSize(){
    	  // Counts addresses, not profiles, because entries sharing an address are merged.
    	  return deviceList.size();
  }

  /**
    Retrieves the configuration file to be read and initializes the devices initially registered.
    If for any reason the initial configuration fails, it rethrows the
    exception and empties both device and profile maintenance lists.
  */	
  protected void init() throws Exception{
    // On any failure both tables are cleared before rethrowing, so a failed load leaves the
    // registry empty.
    try{
       if (getTracer().isOn()){
         getTracer().println("Registry Population started for File: " + getStoreConfigFile());
       }
       populateDeviceConfigs();
       populateConfigProfiles();

    }catch(Exception e){
      if (getTracer().isOn()){
        getTracer().println("Device configuration population failed: " + getStoreConfigFile());
      }
      deviceList.clear();
      profileList.clear();
      throw e;
    }
  	if (getTracer().isOn()){
      getTracer().println("Total DeviceConfigurations: " + getDeviceConfigurations().size());
      getTracer().println("Total ProfileConfigurations: " + getProfileConfigurations().size());
    }
  }

  /**
  	Appends new Configuration profile to the existing Configuration Profile list
  */
  private DeviceConfiguration appendConfigurations(DeviceConfiguration device, DeviceConfiguration devConfig){

  	// Profiles are added to the stored object in place, and that same object is returned.
  	for(Iterator profileIterator=devConfig.getConfigurationProfiles().iterator();profileIterator.hasNext();){
  		device.addConfigurationProfile((ConfigurationProfile)profileIterator.next());
  	} 	  
		return device;
  }
  
  private String getStoreConfigFile(){
    return storeConfigFile;
  }
  
  /**
    Gets Tracer Instance
  */          
  private Tracer getTracer(){
    if (tracer == null){
      String className = getClass().getName();
      // Uses the simple class name as the tracer component, for example "DeviceConfigRegistryImp".
      className = className.substring(className.lastIndexOf('.') + 1);
      tracer = TracerFactory.getInstance().createTracer("4610Utility",className);
    }	
    return tracer;
  }

  /** 
    Fills the profile list from the entries of the loaded configuration
  */
  private void populateConfigProfiles() throws Exception{
		  // Replaces the whole table rather than merging into it.
		  synchronized(profileList){
			profileList = SimpleXmlConfigPopulator.getInstance().getProfileEntries();
		  }
  }


  /** 
    *Gets device configurations. 
    *If not built successfully the exception is handled in init()
  */
  private void populateDeviceConfigs() throws Exception{ 
  		// load must run first, because both populate methods read from the same populator instance
  		// that it fills. init calls this method before populateConfigProfiles.
  		SimpleXmlConfigPopulator.getInstance().load(getStoreConfigFile());
		synchronized (deviceList) 
		{
			deviceList = SimpleXmlConfigPopulator.getInstance().getDeviceEntries();
		}
  }
  
  private Hashtable deviceList = new Hashtable();
  private Hashtable profileList = new Hashtable();
  private String storeConfigFile = DEFAULT_STORECONFIG_FILE;
  private Tracer tracer = null;
  
}
