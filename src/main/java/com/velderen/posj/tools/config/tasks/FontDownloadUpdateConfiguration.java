/*
 * Downloads a .fon font file to a device. specificExecution checks the file name from the
 * profile's Font element and fires a started event with status 3. It then posts the file to
 * /upload_font, closes the device, sleeps for a configured time and reopens it. Any exception sets
 * result 0; otherwise result stays as execute set it, which counts as success.
 */
package com.velderen.posj.tools.config.tasks;

import com.ibm.jutil.FileUtil;
import com.ibm.jutil.SleepPolicy;
import com.velderen.net.http.NetHttpPOSUtilityImp;
import com.velderen.net.http.NetHttpSession;
import com.velderen.posj.tools.config.Device;
import com.velderen.posj.tools.config.DeviceImp;
import com.velderen.posj.tools.config.event.DeviceStatusUpdateEvent;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;

import java.io.File;

public class FontDownloadUpdateConfiguration extends AbstractUpdateConfiguration
{
    public FontDownloadUpdateConfiguration(Device d, ConfigurationProfile cp)
	{
		super(d,cp);
	}
    
	public void specificExecution()
	{
     try
     {
          serialNumber += device.getNetHttpDeviceConfig().getElement("serial_number");
 	    
          setFileName(configProfile.getElementAttribute("Font", "fileName"));
 
          // The check is case-sensitive, so a name ending in ".FON" is rejected.
          if(!getFileName().endsWith(".fon") )
          {
	          result = 0;
	          errorMessage="Unsupported file format! : '"+fileName+"'";
	          return;
          }
 	    
          if(getFileName().equalsIgnoreCase(""))
          {
	          result = 0;
	          errorMessage="The file is not found! : '"+fileName+"'";
	          return;
          }
 
          File file = FileUtil.findFile(fileName, true);
          
          if(file == null)
          {
	          result = 0;
	          errorMessage="The file is not found! : '"+fileName+"'";    	
	          return;
          }
	         
 
	      ((DeviceImp)getDevice()).getDeviceEventHelper().fireStatusEvent(new DeviceStatusUpdateEvent(
																	getDevice(),
	                                                                3,
	                                                                this));
 	    
	      NetHttpSession session = device.getNetPOSDevice().getHttpSession();
 	    
	      NetHttpPOSUtilityImp utility = new NetHttpPOSUtilityImp();
 	    
 	      // The post uses the device's own HTTP session; a failure here is caught below and gives
 	      // result 0.
 	      session.doPost("/upload_font", utility.createPostFontRequest(file.getAbsolutePath()));
 	    
 	      //close the device here
 	      device.close();
           
 	      // The default pause is 30000 ms. A numeric sleep attribute is in seconds, e.g. "45"
 	      // gives 45000 ms, and a non-numeric one keeps the default.
 	      long sleep = 1000 * 30;
 
  	      try
	      {
	         String time =   configProfile.getElementAttribute("Font", "sleep");
	         sleep = Long.parseLong(time) * 1000;
	      }
	      catch(NumberFormatException nfe){};
	      
	      if(getTracer().isOn())
	 	    getTracer().println("Font.sleep="+sleep);
	      
	      sleep(sleep);
	 	    
	      //open
	      device.open();
     }
     catch(Exception e)
     {
    	errorMessage = e.getMessage();
    	exception = e;
    	result = 0;
     }
	}
	
	
	public  String getDetails()
	{
		return serialNumber  + " ("+ fileName +")";
	}
	
	
	String getFileName()
	{
		return fileName;
	}
	
	
	void setFileName(String f)
	{
		fileName = f;
	}
 
	
	void sleep(long sleep)
	{
		SleepPolicy.sleep(sleep);
	}
	
	
	/**
	 * Each run appends the device's serial number to this text.
	 */
	private String  serialNumber 	= "S/N ";
	protected String fileName = "";
}
