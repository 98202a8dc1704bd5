package com.velderen.posj.tools.config.event;

/**
 * Keeps the listeners of a device and delivers its events to them.
 */
public interface DeviceEventHelper
{
    public void addDeviceListener(DeviceListener dl);

    public void removeDeviceListener(DeviceListener dl);

    public void fireStatusEvent(DeviceStatusUpdateEvent e);
}
