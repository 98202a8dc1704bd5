/*
 * Builds a DeviceImp for a configuration and gives it one task per configuration profile, each
 * created by reflection from the class name the profile holds. A profile whose task cannot be
 * built or added is traced and skipped, so the device may end with fewer tasks than profiles, or
 * with none.
 */
package com.velderen.posj.tools.config;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.PosException;
import com.velderen.net.NetPOSDevice;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;
import com.velderen.posj.tools.config.xml.DeviceConfiguration;

import java.lang.reflect.Constructor;
import java.util.Iterator;

public class DeviceInstanceFactory
{

  public DeviceInstanceFactory()
  {
  }

  public Device createDevice(DeviceConfiguration devConfig, NetPOSDevice netDevice)
    throws PosException
  {
    Device device = new DeviceImp(devConfig, netDevice);
    for (Iterator iterConfigProfile = devConfig.getConfigurationProfiles().iterator(); iterConfigProfile.hasNext();)
    {
      try
      {
        ConfigurationProfile configProfile = (ConfigurationProfile)iterConfigProfile.next();
        device.add(createDeviceTask(configProfile, device));
      }
      catch(Exception exception)
      {
        getTracer().print(exception);
      }
    }

    return device;
  }

  public Device.Task createDeviceTask(ConfigurationProfile configProfile, Device device)
    throws PosException
  {
    try
    {
      // The named class must have a public constructor taking (Device, ConfigurationProfile); a
      // missing class, a missing constructor or a failing constructor is wrapped in a PosException
      // with the cause attached.
      Class taskClass = Class.forName(configProfile.getImpClassName());
      Constructor constructor = taskClass.getConstructor(new Class[] {
        Device.class, ConfigurationProfile.class
      });
      return (Device.Task)constructor.newInstance(new Object[] {
        device, configProfile
      });
    }
    catch(Exception e)
    {
      throw new PosException("Unable to create task for impClassName : " + configProfile.getImpClassName(), e);
    }
  }

  protected Tracer getTracer()
  {
    if (tracer == null)
    {
      String className = getClass().getName();
      className = className.substring(className.lastIndexOf('.') + 1);
      tracer = TracerFactory.getInstance().createTracer("4610Utility", className);
    }
    return tracer;
  }

  protected Tracer tracer;

  {
     tracer = null;
  }
}
