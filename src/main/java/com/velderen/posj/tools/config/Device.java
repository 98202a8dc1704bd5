package com.velderen.posj.tools.config;

import com.velderen.net.NetException;
import com.velderen.net.NetPOSDevice;
import com.velderen.net.http.NetHttpDeviceConfiguration;
import com.velderen.posj.tools.config.event.DeviceEventHelper;
import com.velderen.posj.tools.config.event.DeviceListener;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;
import com.velderen.posj.tools.config.xml.DeviceConfiguration;

import java.util.List;

/**
 * A printer at one address with the tasks to run on it. Power states: 0 offline, 1 opened or
 * closed, 2 not claimed, 3 claimed, 4 never opened.
 */
public interface Device
{

  /**
   * One configuration step run on a device. execute() returns and fires one of the status codes
   * 0 FAILED, 1 NOT NEEDED, 2 OFFLINE, 3 STARTED, 4 SUCCESS.
   */
  public interface Task
  {
    public int execute();

    public String getName();

    public Device getDevice();

    public String getErrorMessage();

    public Exception getException();

    public ConfigurationProfile getConfigurationProfile();

    public String getDetails();
  }

  public void add(Device.Task task) throws IllegalArgumentException;

  public void remove(Device.Task task);

  public List getTaskList();

  public void addDeviceListener(DeviceListener listener);

  public DeviceEventHelper getDeviceEventHelper();

  public DeviceConfiguration getDeviceConfiguration();

  public NetPOSDevice getNetPOSDevice();

  public NetHttpDeviceConfiguration getNetHttpDeviceConfig();

  public int getPowerState();

  public void open();

  public void close();

  public void updateDeviceConfiguration() throws NetException;
}
