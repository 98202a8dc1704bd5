package com.velderen.posj.tools.config.event;

import com.velderen.posj.tools.config.Device;

/**
 * The status of a device task: 0 FAILED, 1 NOT NEEDED, 2 OFFLINE, 3 STARTED, 4 SUCCESS.
 */
public class DeviceStatusUpdateEvent extends DeviceEvent
{
    public DeviceStatusUpdateEvent(Device source, int status, Device.Task task)
    {
        super(source);
        this.status = status;
        this.task = task;
    }

    public int getStatus()
    {
        return status;
    }

    public Device.Task getDeviceTask()
    {
        return task;
    }

    private int status;
    private Device.Task task;
}
