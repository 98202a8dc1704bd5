/*
 * Wraps one device configuration and its network device, and holds the tasks to run on it, its
 * listeners and a numeric power state. open connects, reads the device's current settings over
 * HTTP with the "/get_config" request and then claims the device, while close releases and closes
 * it. The power state is 4 at creation, 1 after a successful open step or close, 3 once claimed
 * and 2 when the claim fails after opening. It is 0 after a NetException in open or close.
 * getNetHttpSession builds one HTTP session on first use and reuses it.
 */
package com.velderen.posj.tools.config;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.velderen.net.NetException;
import com.velderen.net.NetPOSDevice;
import com.velderen.net.http.NetHttpDeviceConfiguration;
import com.velderen.net.http.NetHttpPOSUtilityImp;
import com.velderen.net.http.NetHttpSession;
import com.velderen.posj.tools.config.event.DefaultDeviceEventHelper;
import com.velderen.posj.tools.config.event.DeviceEventHelper;
import com.velderen.posj.tools.config.event.DeviceListener;
import com.velderen.posj.tools.config.xml.DeviceConfiguration;

import java.util.ArrayList;
import java.util.List;

public class DeviceImp
  implements Device
{

  public DeviceImp(DeviceConfiguration devConfig, NetPOSDevice netDev){
    list = new ArrayList();
    deviceConfiguration = null;
    eventHelper = new DefaultDeviceEventHelper();
    netDevice = null;
    netHttpSession = null;
    httpDevConfig = null;
    // The instance initializer has already set the same defaults before this constructor runs;
    // only the two arguments change them.
    powerState = 4;
    tracer = null;
    deviceConfiguration = devConfig;
    netDevice = netDev;
  }

  public void add(Device.Task task)
    throws IllegalArgumentException
  {
    // A task is accepted only when it names a device whose configuration has the same address as
    // this one; any other task raises IllegalArgumentException.
    if (task != null && task.getDevice() != null)
    {
      if (task.getDevice().getDeviceConfiguration() == null || getDeviceConfiguration() == null)
      {
        throw new IllegalArgumentException("The Device or task has a null DeviceConfiguration");
      }
      if (!getDeviceConfiguration().getDeviceAddress().equals(task.getDevice().getDeviceConfiguration().getDeviceAddress()))
      {
        throw new IllegalArgumentException("The task has different device address :" + task.getDevice().getDeviceConfiguration().getDeviceAddress() + 
                                           " than this one : " + getDeviceConfiguration().getDeviceAddress());
      }
      // Duplicates by equals are skipped, so adding the same task twice still runs it once.
      if (!list.contains(task))
      {
        list.add(task);
      }
    } else
    {
      throw new IllegalArgumentException("The task or task.getDevice() is null");
    }
  }

  public void addDeviceListener(DeviceListener listener)
  {
    eventHelper.addDeviceListener(listener);
  }

  public void close()
  {
    if (getTracer().isOn())
    {
      getTracer().println("->close() PowerState=" + getPowerState());
    }
    try
    {
      // The device is released before it is closed, and closed even when the release fails. Any
      // NetException sets the power state to 0.
      try
      {
      netDevice.release();
      }
      finally
      {
      netDevice.close();
      }
      powerState = 1;
    }
    catch(NetException e)
    {
      getTracer().print(e);
      powerState = 0;
    }
    
    if (getTracer().isOn())
    {
      getTracer().println("<-close() PowerState=" + getPowerState());
    }
  }

  public DeviceConfiguration getDeviceConfiguration()
  {
    return deviceConfiguration;
  }

  public DeviceEventHelper getDeviceEventHelper()
  {
    return eventHelper;
  }

  
	public NetHttpDeviceConfiguration getNetHttpDeviceConfig(){
		return httpDevConfig;
	}
	
	public NetPOSDevice getNetPOSDevice()
  	{
    		return netDevice;
  	}

  public int getPowerState()
  {
    return powerState;
  }

  public List getTaskList()
  {
    // Returns a copy taken under the list lock, so the thread that runs the tasks iterates a
    // snapshot that later add or remove calls do not change.
    List tasksCopy = null;
    synchronized(list)
    {
      tasksCopy = new ArrayList(list);
    }
    return tasksCopy;
  }

  public void open()
  {
    if (getTracer().isOn())
    {
      getTracer().println("->open()");
    }
    try
    {
      	// updateDeviceConfiguration needs the open connection, so it runs after netDevice.open; a
      	// NetException from either leaves state 0 and skips the claim.
      	netDevice.open();
	updateDeviceConfiguration();
	powerState = 1;
    }
    catch(NetException e)
    {
      getTracer().print(e);
      if (e.getOriginalException() != null)
      {
        getTracer().print(e.getOriginalException());
      }
      powerState = 0;
      if (getTracer().isOn())
      {
        getTracer().println("<-open() PowerState=" + getPowerState());
      }
      return;
    }
    try
    {
      	// The claim timeout comes from "claimTimeout" and is 1000 when absent; a failed claim
      	// leaves the device open with state 2.
      	int claim = getDeviceConfiguration().getAttributeAsInt("claimTimeout", 0x3e8);
      	netDevice.claim(claim);
      	powerState = 3;
    }
    catch(NetException e)
    {
      	getTracer().print(e);
      	powerState = 2;
    }
    if (getTracer().isOn())
    {
      getTracer().println("<-open() PowerState=" + getPowerState());
    }
  }

  public void remove(Device.Task task)
  {
    list.remove(task);
  }

  public void removeDeviceListener(DeviceListener listener)
  {
    eventHelper.removeDeviceListener(listener);
  }

  public String toString()
  {
    // Log lines that print a device therefore show its address.
    return deviceConfiguration.getDeviceAddress();
  }

  /** tries to update the Device Configuration, this method requires an open connection
  */

  public void updateDeviceConfiguration() throws NetException{

	NetHttpSession session =  getNetHttpSession();
      	
    try
    {
      	// The reply bytes become a NetHttpDeviceConfiguration kept for getNetHttpDeviceConfig; on
      	// NetException the state goes to 0 and the exception is rethrown so open stops before
      	// claiming.
      	byte data[] = session.doGet("/get_config");

      	NetHttpPOSUtilityImp utility = new NetHttpPOSUtilityImp();
      	httpDevConfig = utility.toHttpDeviceConfiguration(data);
      	powerState = 1;
    }
    catch(NetException e)
    {
	getTracer().print(e);
      	if (e.getOriginalException() != null)
      	{
        	getTracer().print(e.getOriginalException());
      	}
	powerState = 0;
	throw e;
    }
    
  }

  protected NetHttpSession getNetHttpSession(){
   // Credentials and the request timeout are applied only when the session is first fetched from
   // the network device, so later changes to the configuration do not reach it.
   if (netHttpSession == null){	   
     	netHttpSession = getNetPOSDevice().getHttpSession();
     	netHttpSession.setAuthentificationData(getDeviceConfiguration().getUserName(),getDeviceConfiguration().getPassword());
 	int timeout = getDeviceConfiguration().getAttributeAsInt("httpTimeout",600000); //Default timeout 10 minutes
	netHttpSession.setHttpRequestTimeOut(timeout); 
   }

   return netHttpSession;
  }


  protected Tracer getTracer()
  {
    if (tracer == null)
    {
      String className = getClass().getName();
      className = className.substring(className.lastIndexOf('.') + 1);
      // The tracer name joins the simple class name and the device address, so each device traces
      // separately; deviceConfiguration must be set before the first call.
      tracer = TracerFactory.getInstance().createTracer("4610Utility", className + deviceConfiguration.getDeviceAddress());
    }
    
    return tracer;
  }

  private ArrayList list;
  private DeviceConfiguration deviceConfiguration;
  private DeviceEventHelper eventHelper;
  private NetPOSDevice netDevice;
  private NetHttpSession netHttpSession;
  private NetHttpDeviceConfiguration httpDevConfig;
  private int powerState;
  protected Tracer tracer;

  {
     list = new ArrayList();
     deviceConfiguration = null;
     eventHelper = new DefaultDeviceEventHelper();
     netDevice = null;
     netHttpSession = null;
     httpDevConfig = null;
     powerState = 4;
     tracer = null;
  }
}
