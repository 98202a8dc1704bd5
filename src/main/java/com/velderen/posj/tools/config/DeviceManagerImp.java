/*
 * Runs each posted device on its own thread and tracks the running devices by hash-code string.
 * The thread calls removeFromDeviceList when it is done, and that call wakes waitUntilCompleted.
 */
package com.velderen.posj.tools.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceManagerImp
  implements DeviceManager
{

  public DeviceManagerImp()
  {
    deviceList = Collections.synchronizedList(new ArrayList());
  }

  public int getExecutingDevices()
  {
    return deviceList.size();
  }

  public void post(Device device)
  {
    if (device == null)
    {
      return;
    } else
    {
      Thread newThread = new Thread(new ThreadExecutor(device, this), "" + device.hashCode());
      // The entry is recorded before start so a fast thread cannot try to remove it before it
      // exists.
      deviceList.add("" + device.hashCode());
      newThread.start();
      return;
    }
  }

  public void waitUntilCompleted(long timeout)
  {
    synchronized(lock)
    {
      long now = System.currentTimeMillis();
      long start = now;
      for (; !isCompleted() && timeout > 0L; )
      {
	try
	{
	  lock.wait(timeout);
	}
	catch(InterruptedException iE)
	{
	}
        now = System.currentTimeMillis();
        // Elapsed time is taken off the remaining wait, so with 1000 ms and a wake after 400 ms,
        // 600 ms remain; an interrupt only repeats the loop.
        timeout -= now - start;
        start = now;
      }

    }
  }

  protected boolean isCompleted()
  {
    return deviceList.size() == 0;
  }

  protected void removeFromDeviceList(Device device)
  {
    deviceList.remove("" + device.hashCode());
    synchronized(lock)
    {
      lock.notify();
    }
  }

  private List deviceList;
  private Object lock;

  {
     lock = new Object();
     deviceList = Collections.synchronizedList(new ArrayList());
  }
}
