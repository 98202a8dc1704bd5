package com.velderen.net.event;

import java.util.EventObject;

/**
 * Base of the events a device sends to its listeners.
 */
public class NetDeviceEvent extends EventObject {

	public NetDeviceEvent(Object source) {
		super(source);
	}
}
