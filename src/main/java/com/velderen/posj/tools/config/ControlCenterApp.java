/*
 * Reads a store configuration file into a registry, turns each device entry into a device with its
 * tasks, and hands every device to a manager that runs it on its own thread. main parses the
 * arguments and calls runConfigurationUpdate. That method posts all devices, blocks until they
 * finish or the time allowed runs out, and then ends the process. Status events from the devices
 * come back through the inner listener to statusUpdateEventOccurred, which writes them to standard
 * output and to the tracer when tracing is on.
 */
package com.velderen.posj.tools.config;

import com.ibm.jutil.SleepPolicy;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.PosException;
import com.velderen.net.NetHostManager;
import com.velderen.net.NetServices;
import com.velderen.posj.tools.config.event.DeviceListener;
import com.velderen.posj.tools.config.event.DeviceStatusUpdateEvent;
import com.velderen.posj.tools.config.xml.DeviceConfiguration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/** Control Center - This program allows to specify a Configuration file
*   this configuration file is the Server Configuration, intended to 
*   remotely run the configured tasks on the Store Devices it lists.
*/

public class ControlCenterApp
{

  class ThisDeviceListener implements DeviceListener
  {

    public void statusUpdateEventOccurred(DeviceStatusUpdateEvent event)
    {
      // Forwards each event to the enclosing application, so one handler formats the events of
      // every device.
      ControlCenterApp.this.statusUpdateEventOccurred(event);
    }
  }

  public ControlCenterApp(){
    
  }

  public static void main(String args[])
  {
    // The default time allowed per configuration is 30 minutes, that is 1,800,000 ms.
    long waitUntilComplete = 30 * 60000;

    // showHelp ends the process, so past this point args holds at least two entries; only args[1]
    // is read as the file, and args[0] is not checked.
    if (args.length == 0 || args.length < 2){
      showHelp();
    }
  
    String file = args[1];
    if (args.length >= 3){
      String option = args[2];
      // A third argument other than "-timeout", or "-timeout" with no value after it, prints usage
      // and exits.
      if (!option.equalsIgnoreCase("-timeout") || args.length < 4){
          showHelp();
      }else{
        String wait = args[3];
        long timeout = 0;
        try{
          timeout = Long.parseLong(wait);
          // A zero or negative timeout keeps the default, and a value that does not parse as a
          // long sets it back to the default.
          if (timeout > 0)
            waitUntilComplete = timeout;
        	}
        	catch (Exception e){
          	waitUntilComplete = 30 * 60000;
      	}
      }
    }
    ControlCenterApp app = new ControlCenterApp();
    app.runConfigurationUpdate(file, waitUntilComplete);
  }

  void runConfigurationUpdate(String configFileName, long waitUntilComplete)
  {
    DeviceConfigRegistryImp deviceConfigRegistry = null;
    DateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
    Date date = new Date();
    if (tracer.isOn())
    {
      tracer.println("runConfigurationUpdate(" + configFileName + "," + waitUntilComplete + ")");
      tracer.println(Version.getVersionString());
    }
    try
    {
      // If the file cannot be loaded or parsed, the process ends with status 1 before any device
      // is contacted.
      deviceConfigRegistry = new DeviceConfigRegistryImp(configFileName);
    }catch(Exception e){
      sendToLog("Error running Configuration Update, file " + configFileName + " is invalid or cannot be found!");
      System.exit(1);
    }
    sendToLog("Configuration update '" + configFileName + "' started at " + dateFormat.format(date) +
               " with " + deviceConfigRegistry.getSize() + " configuration[s]");
    Iterator iterator = deviceConfigRegistry.getDeviceConfigurations().iterator();
    do
    {
      if (!iterator.hasNext())
      {
        break;
      }
      DeviceConfiguration deviceConfiguration = (DeviceConfiguration)iterator.next();
      try
      {
        NetServices netServices = NetHostManager.getNetServices();
        String deviceAddress = deviceConfiguration.getDeviceAddress();
        // A network device is registered once per address, with ports from the "udpPort" and
        // "tcpPort" attributes, each 9100 when absent.
        if (!netServices.contains(deviceAddress))
        {
          int udpPort = deviceConfiguration.getAttributeAsInt("udpPort", 9100);
          int tcpPort = deviceConfiguration.getAttributeAsInt("tcpPort", 9100);
          netServices.addNetPOSDevice(deviceAddress, udpPort, tcpPort);
        }
        // The factory attaches one task per configuration profile, and the listener is added
        // before post because post starts the device's thread at once.
        Device device = deviceInstanceFactory.createDevice(deviceConfiguration, netServices.getNetPOSDevice(deviceAddress));
        device.addDeviceListener(deviceListener);
        deviceManager.post(device);
      }
      catch(Exception exception)
      {
        // An error for one device is logged and the loop goes on with the next configuration.
        sendToLog("Error creating device configuration for " + deviceConfiguration.getDeviceAddress() + 
                  ", error : " + exception.getMessage());
        sendToLog(exception);
      }
    } while(true);
    
    // The wait scales with the number of configurations, so with the default and 3 entries the
    // manager waits up to 5,400,000 ms.
    waitUntilComplete *= deviceConfigRegistry.getSize();
    if (tracer.isOn())
    {
      tracer.println("deviceManager.waitUntilCompleted(" + waitUntilComplete + ")");
    }
    deviceManager.waitUntilCompleted(waitUntilComplete);
    SleepPolicy.sleep(300L);
    date = new Date();
    sendToLog("Configuration update '" + configFileName + "' ended at " + dateFormat.format(date));
    // System.exit ends the JVM, including any device threads still running when the wait ran out.
    System.exit(0);
  }

  /** 
    * Function to show usage on system output.
  */
  private static void showHelp(){
    System.out.println("Incorrect Arguments!\nUsage : \n4610NetConfig -file " 
       + "<configurationFile> [-timeout <executionTimeout>]\nor \njava com.velderen.posj.tools.config.ControlCenterApp -file <configurationFile> [-timeout <executionTimeout>]");
     System.exit(0);
  }

  private void sendToLog(String message)
  {
    System.out.println(message);
    if (tracer.isOn())
    {
      tracer.println(message);
    }
  }

  private void sendToLog(Exception exception)
  {
    exception.printStackTrace();
    if (tracer.isOn())
    {
      tracer.print(exception);
    }
    // For a PosException the wrapped original exception is printed as well, so the underlying
    // cause appears in the output.
    if (exception instanceof PosException)
    {
      Exception origException = ((PosException)exception).getOrigException();
      if (origException != null)
      {
        origException.printStackTrace();
        if (tracer.isOn())
        {
          tracer.print(origException);
        }
      }
    }
  }

  void statusUpdateEventOccurred(DeviceStatusUpdateEvent event)
  {
    Device.Task deviceTask = event.getDeviceTask();
    // Events that carry no task are ignored.
    if (deviceTask != null)
    {
      String status = " - ";
      // Codes 0 to 4 map to names, and any other code is shown as its number: code 4 appends " -
      // SUCCESS", while code 7 appends " - 7".
      switch(event.getStatus())
      {
        case 0:
        status = status + "FAILED";
        break;

        case 1:
        status = status + "NOT NEEDED";
        break;

        case 2:
        status = status + "OFFLINE";
        break;

        case 3:
        status = status + "STARTED";
        break;

        case 4:
        status = status + "SUCCESS";
        break;

        default:
        status = status + event.getStatus();
        break;
      }
      sendToLog("Executing '" + deviceTask.getName() + "' for " + deviceTask.getDevice() + " " + 
                 deviceTask.getDetails() + status);
      // Only a FAILED event (code 0) adds the task's error message and, when one is present, its
      // exception with its stack trace.
      if (event.getStatus() == 0)
      {
        sendToLog(deviceTask.getErrorMessage());
        if (deviceTask.getException() != null)
        {
          sendToLog(deviceTask.getException());
        }
      }
    }
  }

  protected DeviceInstanceFactory deviceInstanceFactory = new DeviceInstanceFactory();
  protected DeviceListener deviceListener = new ThisDeviceListener();
  protected DeviceManager deviceManager;
  protected long waitUntilComplete;
  protected Tracer tracer;

  {
     deviceManager = new DeviceManagerImp();
     waitUntilComplete = 0L;
     // The tracer is registered under "4610Utility" with this class's name and is checked with
     // isOn before most output.
     tracer = TracerFactory.getInstance().createTracer("4610Utility", "ControlCenterApp");
  }
}
