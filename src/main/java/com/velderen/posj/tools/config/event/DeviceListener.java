package com.velderen.posj.tools.config.event;

import java.util.EventListener;

/**
 * Told of every status change of a device task.
 */
public interface DeviceListener extends EventListener
{
    public void statusUpdateEventOccurred(DeviceStatusUpdateEvent event);
}
