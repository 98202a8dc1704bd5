/*
 * Flashes new firmware onto a device, with a class-wide cap on how many flashes run at once.
 * specificExecution reads the cap, waits in checkMaxUpdates until the shared count is below it and
 * registers itself, then reads the firmware file's header lines from a local file or a URL. A file
 * whose DevType is not 4 fails, and one that isFlashNeeded finds no newer than the device yields
 * result 1. Otherwise it fires a started event, posts the image to /upload, polls the device's
 * firmware string until it matches the file version or time runs out, and reopens the device. The
 * finally block releases the registration on every path.
 */
package com.velderen.posj.tools.config.tasks;

import com.ibm.jutil.FileUtil;
import com.ibm.jutil.SleepPolicy;
import com.ibm.jutil.Util;
import com.velderen.net.http.NetHttpPOSUtilityImp;
import com.velderen.net.http.NetHttpSession;
import com.velderen.posj.tools.config.Device;
import com.velderen.posj.tools.config.DeviceImp;
import com.velderen.posj.tools.config.event.DeviceStatusUpdateEvent;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class FlashUpdateConfiguration extends AbstractUpdateConfiguration
{

    public FlashUpdateConfiguration(Device d, ConfigurationProfile cp)
	{
		super(d,cp);
		device = d;
		configProfile=cp;
	}    
 	
	public void specificExecution()
	{
       try
       {
            // A non-numeric, zero or negative maxUpdates falls back to DEFAULT_MAX_UPDATES, which
            // is 10.
            String max = configProfile.getElementAttribute("FirmwareConfig", "maxUpdates");
            setMaxUpdates(Integer.parseInt(max));
            
            if(getMaxUpdates() <=0) setMaxUpdates(DEFAULT_MAX_UPDATES);
       }
       catch(NumberFormatException nfe)
       {
           setMaxUpdates(DEFAULT_MAX_UPDATES);
       }

       // The check and the registration hold the class lock together, so no other flash can
       // take the last free place between them.
       synchronized(FlashUpdateConfiguration.class)
       {
       checkMaxUpdates();
       
       //register this transaction!
       currentUpdates++;
       }
       
       try
       {
          // The device firmware string is expected as two dot-separated hex fields, e.g. "1A.03",
          // which isFlashNeeded parses.
          fromVersion =  device.getNetHttpDeviceConfig().getElement("firmware");
          serialNumber += device.getNetHttpDeviceConfig().getElement("serial_number");
       
          setFileName(configProfile.getElementAttribute("FirmwareConfig", "fileName"));
       
	       // Returning here still runs the finally below, so the registration is released.
	       if(getFileName().equalsIgnoreCase(""))
	       {
	       	   result = 0;
	           errorMessage="The file is not found! : '"+fileName+"'";
	           return;
	       }
       
	       //fileEcLevel stays zero if no header is found
	       readHeader(getFileName());
 	   
	       // The casts keep only the low 8 bits, e.g. level 0x11A becomes 0x1A. For success, the
	       // polled firmware value must equal toVersion, ignoring case.
	       toVersion =	  Util.toHexString((byte)fileEcLevel) + "." + Util.toHexString((byte)fileRevisionLevel);
	       
	       if(getTracer().isOn())
	       {
	    	  getTracer().println(serialNumber + ", DeviceVersion=" + fromVersion + ", FileVersion=" + toVersion );
	       }
 	   
	       //Check device type
	       if(fileDevType != 4)
	       {
	    	  result = 0;
	          errorMessage="The flash file contains an unsupported devType:"+fileDevType;
	          return;
	       }
 	    
           // Result 1 is shown as SUE_TASK_NOT_NEEDED.
           if(!isFlashNeeded(fromVersion, fileEcLevel, fileRevisionLevel))
	       {
	          result = 1;
              return;
	       }
 	   
 	      //Fire startup event
	      ((DeviceImp)getDevice()).getDeviceEventHelper().fireStatusEvent(new DeviceStatusUpdateEvent(
																	getDevice(),
	                                                                3,
	                                                                this));
 	    
	      NetHttpSession session = device.getNetPOSDevice().getHttpSession();
 	    
	      NetHttpPOSUtilityImp utility = new NetHttpPOSUtilityImp();
 	   
	 	  File file = FileUtil.findFile(fileName, true);
 	    
	 	  // A name that is no local file is the URL that readHeader read the header from.
	 	  byte[] firmware = null;
	 	  if(file == null)
	 	     try(InputStream urlIn = new URL(fileName).openStream()){ firmware = urlIn.readAllBytes(); }
	 	  else
	 	     firmware = utility.createPostFirmwareRequest(file.getAbsolutePath());
	 	  // A URL body is posted exactly as read, while a local file goes through
	 	  // createPostFirmwareRequest first.
	 	  session.doPost("/upload", firmware);
  	    
	 	   
	      // The default wait is two minutes, 120000 ms. A numeric timeout attribute is in seconds,
	      // e.g. "300" gives 300000 ms.
	      long timeout = 1000 * 60 * 2;
	 	    
		  try
		  {
		     String time =   configProfile.getElementAttribute("FirmwareConfig", "timeout");
		     timeout = Long.parseLong(time) * 1000;
		  }
		  catch(NumberFormatException nfe){};
	      
		  String newVersion="";
		  
		  //wait for device firmware boot on the new version.
		  while(timeout > 0)
		  {
		  	  // Subtracting before each 5 s sleep gives exactly 24 polls for 120000 ms, and two
		  	  // polls for 7000 ms.
		  	  timeout = timeout - 5000;
 
		      SleepPolicy.sleep(5000);
		      
              // A failed refresh is ignored and newVersion keeps its last value, so the loop
              // simply polls again.
              try
		      {
		          //refresh configurations
		          device.updateDeviceConfiguration();
	              newVersion = device.getNetHttpDeviceConfig().getElement("firmware");
	             
	              if(getTracer().isOn())
	                 getTracer().println("Device Firmware "+newVersion+", expected :"+toVersion+", timeRemaining="+timeout+" msecs");
		      }
	          catch(Exception e){};
		      
		      if(newVersion!=null && newVersion.equalsIgnoreCase(toVersion))
		         	break;
		  }
	     
		  //check if the firmware version is updated post POSting on the device
   
		  if(!toVersion.equalsIgnoreCase(newVersion) )
		  {
		     // Reached when no poll matched, including when every refresh failed and newVersion
		     // stayed empty.
		     errorMessage="Firmware update fail!, the device firmware version did not update!";
		     result = 0;
		  }
	      
	      // The device is reopened after polling whether or not the version matched, but not when
	      // an exception left the try earlier.
	      device.open();
       }
       catch(FileNotFoundException fe)
       {
	       	exception = fe;
	       	errorMessage = fe.getMessage();
	       	result = 0;
	       	return;
  	   }
       catch(Exception e)
	   {
	        errorMessage = e.getMessage();
	        exception = e;
	        result = 0;
        	return;
	   }
	   finally
		{
	  		//unregister this transaction
	  		synchronized(FlashUpdateConfiguration.class)
	  		{
	  		// Runs after every path that got past registration, including the early returns above,
	  		// so the shared count goes back down.
	  		currentUpdates--;
	  		}
		}
	}
 
 
	public  String getDetails()
	{
		return serialNumber + " from " + fromVersion + " to " + toVersion + " ("+ fileName +")";
	}

	
 
	/**
	 * Blocks, rechecking every 10 s, until fewer than this instance's maxUpdates flashes are
	 * counted across all instances. The class lock is held except while waiting.
	 */
	void checkMaxUpdates()
	{
		synchronized(FlashUpdateConfiguration.class)
		{
		if(getTracer().isOn())
			getTracer().println("checkMaxUpdates() maxUpdates="+getMaxUpdates()+", currentUpdates="+currentUpdates);
		
		// Each instance compares the shared count with its own maxUpdates. With 3 flashes running,
		// an instance capped at 2 waits while one capped at 10 goes ahead. Each wait ends after at
		// most 10 s, and then the loop rechecks.
		while(currentUpdates >= maxUpdates )
		{
			try
			{
				FlashUpdateConfiguration.class.wait(10000);
			}
			catch(InterruptedException ie){};
			
			if(getTracer().isOn())
				getTracer().println("checkMaxUpdates() maxUpdates="+getMaxUpdates()+", currentUpdates="+currentUpdates);
		}
		}
	}
	
	int getMaxUpdates()
	{
        return maxUpdates;
	}
	
	void setMaxUpdates(int max)
	{
	  maxUpdates = max; 
	}
	
	
	String getFileName()
	{
		return fileName;
	}
	
	/**
	 * Parses the device version as hex "ec.rev" and returns true only when it is strictly older
	 * than the file. For example, "1A.03" against ec 0x1A and rev 0x05 gives 3 < 5, so true. An
	 * equal or newer version, a null version, or a non-hex token gives false, and a missing
	 * revision token counts as 0.
	 */
	boolean isFlashNeeded(String deviceVersion, int ecLevel, int revLevel)
	{
	    
	    //unknown device version: no flash
		if(deviceVersion == null) return false;
 		
		StringTokenizer st = new StringTokenizer(deviceVersion, ".");
 		
        int devEcLevel=0;
        int devRevLevel=0;
 		
        try
        {
		 	if(st.hasMoreTokens())
		 	{
		 		devEcLevel = Integer.parseInt(st.nextToken(),16);
		 	}
 
		 	if(st.hasMoreTokens())
		 	{
		 		devRevLevel = Integer.parseInt(st.nextToken(),16);
		 	}
 		 
		 	if( devEcLevel < ecLevel ||
		 		(devEcLevel == ecLevel && devRevLevel < revLevel) 	
		 	)
		 	{
		 		return true;
		 	}
        }
        catch(NumberFormatException nfe){};
 		 
		 
	      return false ;  
	}

 
	void setFileName(String f)
	{
		fileName = f;
	}
	
	
	/**
	 * Reads at most the first three lines, expected as "EcLevel <hex>", "RevisionLevel <hex>" and
	 * "DevType <hex>". A line not starting with its keyword leaves that field as it was. A value
	 * that is not hex throws NumberFormatException, which specificExecution turns into result 0. A
	 * name that is neither a findable file nor a valid URL throws FileNotFoundException.
	 */
	void readHeader(String fileName) throws  IOException
	{
		File file = FileUtil.findFile(fileName, true);
		
		URL url=null;
 
		String fileEcLevelLine =  "";
		String fileRevisionLevelLine = "";
		String fileDevTypeLine = "";
 
		BufferedReader in = null;
		
		if(file==null) 
		{ 
			try
			{
				url = new URL(fileName);
			}
			catch(MalformedURLException mue)
			{
				throw new FileNotFoundException("File or URL not found : " + fileName);
			}
			
			in = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()));
		}
		else
			in = new BufferedReader(new FileReader(file.toString()));
		
		try
		{
			//this file may not have a header for older firmware!
			if( (fileEcLevelLine = in.readLine()) != null && 
			    (fileRevisionLevelLine = in.readLine()) != null)
			{
				fileDevTypeLine = in.readLine(); //may not exist on old files
			}
		}
		finally
		{
			// Closing in finally releases the reader even if a readLine throws.
			in.close();
		}
		
		//note: if no header is found then fileEcLevel is automatically zero
 	    
		if(fileEcLevelLine.startsWith("EcLevel" ))
		{
	    	  fileEcLevel =  Integer.parseInt(getValueFromString(fileEcLevelLine),16);
		}
		 	   
	    if(fileRevisionLevelLine.startsWith("RevisionLevel"))
	    {
  	       fileRevisionLevel = Integer.parseInt(getValueFromString(fileRevisionLevelLine),16); 
	    }
  	   
	    if(fileDevTypeLine!=null && fileDevTypeLine.startsWith("DevType"))
	    {
    	   fileDevType = Integer.parseInt(getValueFromString(fileDevTypeLine),16); 
	    }	
	}

	int getFileEcLevel()
	{
		return fileEcLevel;
	}
	
	int getFileRevisionLevel()
	{
		return fileRevisionLevel;
	}

	int getFileDevType()
	{
		return fileDevType;
	}
	   
	/**
	 * Returns the second whitespace-separated token, e.g. "EcLevel 1A" gives "1A"; a line holding
	 * only the keyword gives "0".
	 */
	private String getValueFromString(String s)
	{
 		
	   StringTokenizer st = new StringTokenizer(s);
 
		if(st.hasMoreTokens())
			st.nextToken();
		
		if(st.hasMoreTokens())
		   return st.nextToken();
 		
		//not found!
		return "0"; 
	}
 
	private String 	fromVersion  	= "";
	/**
	 * getDetails shows "??.??" until a run computes the file version.
	 */
	private String	toVersion     	= "??.??";
	private String  serialNumber 	= "S/N ";
 
	protected String fileName = "";
 
	private int 	 maxUpdates 	= DEFAULT_MAX_UPDATES;
	
	/**
	 * Shared by all instances and changed only while holding the class lock.
	 */
	private static int currentUpdates = 0;

	private int 	 fileEcLevel = 0;
	private int 	 fileRevisionLevel = 0;
	private int 	 fileDevType = 0;
	
	
	public static final int DEFAULT_MAX_UPDATES = 10;
	
}
