package com.velderen.net;

import com.velderen.net.event.NetServicesEvent;

import java.util.List;

/**
 * Access to the <code>NetPOSDevices</code> the system knows about, keyed by host address.
 */
public interface NetServices {

	/**
	 * Hears each device attached to the services.
	 */
	public static interface Listener {
		public void netDeviceAttached(NetServicesEvent event);
	}

	/**
	 * Listener bookkeeping and event dispatch that a services implementation delegates to.
	 */
	public static interface EventHelper {
		public void addNetServicesListener(Listener listener);
		public void removeNetServicesListener(Listener listener);
		public void fireNetDeviceAttached(NetServicesEvent servicesEvent);
	}

	/**
	 * A way of finding devices, named by class in the net.discovery properties: init() searches,
	 * getNetDevices() gives the <code>NetDevices</code> found.
	 */
	public static interface Discovery {
		public void init();
		public List getNetDevices();
	}

	public void addNetServicesListener(Listener listener);

	public void addNetPOSDevice(String host, int udpPort, int tcpPort);

	public boolean contains(String host);

	public NetPOSDevice getNetPOSDevice(String host);

	public List getNetPOSDevices();
}
