package com.velderen.posj.tools.config;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.Iterator;

/** Runs all the tasks of a single device, opening the device before and
* closing it after, then reports completion to the device manager
*/

class ThreadExecutor
  implements Runnable
{

  public ThreadExecutor(Device dev, DeviceManager parent)
  {
    device = null;
    managerParent = null;
    device = dev;
    managerParent = parent;
  }

  public void run()
  {
    if (getTracer().isOn())
    {
      getTracer().println("-->run()" + device);
    }
    // The task list is copied before the device is opened.
    Iterator taskIterator = device.getTaskList().iterator();
    
    
    // A device without a network connection is neither opened nor closed, but its tasks still run.
    if(device.getNetPOSDevice()!=null)
    {
    	device.open();
    }
    
    try
    {
    for (; taskIterator.hasNext(); ){
      Device.Task deviceTask = (Device.Task)taskIterator.next();
      // Tasks run one after another on this thread, even when open has failed.
      deviceTask.execute();
    }
    }
    finally
    {
    // The device is closed before the manager is told this device is done, and that report wakes
    // waitUntilCompleted, also when a task has thrown. managerParent must be a DeviceManagerImp.
    if(device.getNetPOSDevice()!=null)
    {
    	device.close();
    }
    
    
    
    
    ((DeviceManagerImp)managerParent).removeFromDeviceList(device);
    }
    if (getTracer().isOn())
    {
      getTracer().println("<--run()" + device);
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

  private Device device;
  private DeviceManager managerParent;
  protected Tracer tracer;

  {
     device = null;
     managerParent = null;
     tracer = null;
  }
}
