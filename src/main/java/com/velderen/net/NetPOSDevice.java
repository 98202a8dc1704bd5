package com.velderen.net;

import com.velderen.net.event.NetDataEvent;
import com.velderen.net.event.NetErrorEvent;

public interface NetPOSDevice extends NetDevice
{
  /**
   * Receives data and error events from a device once registered with addNetPOSDeviceListener.
   */
  public interface Listener
  {
    public abstract void netDataEventOccurred(NetDataEvent e);
    public abstract void netErrorEventOccurred(NetErrorEvent e);
  }

  /**
   * Listener bookkeeping and event dispatch that a device implementation can delegate to.
   */
  public interface EventHelper
  {
    public abstract void addNetPOSDeviceListener(Listener listener);
    public abstract void removeNetPOSDeviceListener(Listener listener);
    public abstract void fireNetDataEvent(NetDataEvent event);
    public abstract void fireNetErrorEvent(NetErrorEvent event);
    public abstract int getListenerCount();
  }

  public void addNetPOSDeviceListener( Listener listener );
  public void removeNetPOSDeviceListener( Listener listener );
  /**
   * Claims this device.
   * @throws NetException
   */
  public void claim( int timeOut ) throws NetException;
  /**
   * Reset this device to not claimed for this device
   * @throws NetException
   */
  public void release()throws NetException;
  /**
   * Closes this device.
   */
  public void close();

  public String getSerialNumber();
  /**
   * Returns the MAC address of the device.
   */
  public String getMacAddress();

  /**
   * Returns the firmware level of the device.
   */
  public String getFirmwareLevel();
  
  public byte[] getDeviceId();
  /**
   * Opens this device.
   */
  public void open() throws NetException;
  
  /**
   * Both submit methods take a sequence number plus the command data and report failures as
   * NetException.
   */
  public void submitBufferedCmdMsg(int sequence, byte[] data) throws NetException;

  public void submitImmediateCmdMsg(int sequence, byte[] data) throws NetException;
  
}
