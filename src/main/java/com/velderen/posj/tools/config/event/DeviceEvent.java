package com.velderen.posj.tools.config.event;

import com.velderen.posj.tools.config.Device;

import java.util.EventObject;

/**
 * An event of a device; the device is the source.
 */
public class DeviceEvent extends EventObject
{
    public DeviceEvent(Device source)
    {
        super(source);
    }
}
