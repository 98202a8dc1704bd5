package com.velderen.posj.tools.config;

/**
 * Runs the tasks of each posted device on a thread of its own.
 */
public interface DeviceManager
{
  public void post(Device device);

  public void waitUntilCompleted(long timeout);
}
