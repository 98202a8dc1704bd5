/*
 * Event that hands one device to the services listeners; the device is fixed at construction and
 * only read afterwards.
 */
package com.velderen.net.event;

import com.velderen.net.NetDevice;

import java.util.EventObject;

/**
 * Tells the services listeners about a device.
 */
public class NetServicesEvent extends EventObject {

	public NetServicesEvent(Object source, NetDevice netDevice) {
		super(source);
		this.netDevice = netDevice;
	}

	public NetDevice getNetDevice() {
		return netDevice;
	}

	private NetDevice netDevice = null;
}
