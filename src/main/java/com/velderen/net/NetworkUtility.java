/*
 * Checks whether a known device is reachable by sending a query message over its control socket
 * and waiting about three seconds for a reply that contains a "query" element. Devices come from
 * the host manager's services and are stored in a table keyed by host address. isConnected looks
 * up the host and resets the shared response flag. waitForResponseFrom then polls that flag and
 * the replying host while a listener sets both and notifies the lock. getInstance returns one
 * lazily created instance, and every check shares its listener and response fields.
 */
package com.velderen.net;

import com.velderen.net.event.NetSocketDataEvent;
import com.velderen.net.event.NetSocketErrorEvent;
import com.velderen.net.xml.DefaultNetXMLPOSUtility;

import java.util.Hashtable;
import java.util.List;

public class NetworkUtility
{

	public NetworkUtility()
	{
		super();
		init();
	}

	public void init()
	{
		populateDevices();
	}

	private void populateDevices()
	{
		try
		{
			List devices = NetHostManager.getNetServices().getNetPOSDevices();

			// If the service list has no more devices than are already loaded, the table is left
			// as it is. Otherwise every device is put again, and entries with the same host
			// address are replaced.
			if (devices.size() <= netDevices.size())
				return;

			for (int i = 0; i < devices.size(); i++)
			{
				NetDevice device = (NetDevice) devices.get(i);
				netDevices.put(device.getHostAddress(), device);
			}
		}
		catch (NetException e)
		{
			// On failure the table keeps its current contents, which is empty when this is called
			// from the constructor.
			e.printStackTrace();
		}
	}

	public boolean isConnected(String host, boolean fireAttachedEvent) throws Exception
	{
		boolean isConnected = isConnected(host);
		// The attached event is fired only for a reachable, known host. The casts throw
		// ClassCastException unless the services and the device are NetServicesImp and
		// NetPOSDevice.
		if (fireAttachedEvent && isConnected && netDevices.containsKey(host))
		{
			try
			{
				((NetServicesImp) NetHostManager.getNetServices())
						.fireAttachedEvent((NetPOSDevice) netDevices.get(host));
			}
			catch (NetException e)
			{
				throw new NetException(e.getMessage());
			}
		}
		return isConnected;
	}

	public static NetworkUtility getInstance()
	{
		if (utility == null)
		{
			utility = new NetworkUtility();
		}
		return utility;
	}

	// ---------------------------------------
	// VARIABLE SECTION
	// ---------------------------------------
	private Hashtable netDevices = new Hashtable();

	private UdpQueryListener queryListener = new UdpQueryListener();

	private boolean responseStatus = false;

	private String responseHost = null;

	private Object lock = new Object();

	private DefaultNetXMLPOSUtility xmlUtility = new DefaultNetXMLPOSUtility();

	private static NetworkUtility utility;


	private boolean isConnected(String host) throws Exception
	{
		if (netDevices.containsKey(host))
		{
			NetDevice device = (NetDevice) netDevices.get(host);
			// Reset so that a reply from an earlier check is not counted for this one.
			responseStatus = false;
			return waitForResponseFrom(device);
		}
		return false;
	}

	private boolean waitForResponseFrom(NetDevice device) throws Exception
	{

		boolean good = false;
		try
		{
			device.getControlSocket().addNetSocketPortListener(queryListener);
			device.getControlSocket().connect();

			// Returns false without sending if connect did not leave the control socket connected.
			if (!device.getControlSocket().isConnected())
				return false;

			device.getControlSocket().send(xmlUtility.createQueryMessage());

			int tries = 0;
			// The flag is checked before each of at most three one-second waits and once after the
			// last, so the call returns within about three seconds.
			while (!good && tries != 3)
			{
				// Both conditions must hold, so a reply from another device sets the flag but does
				// not count for this device.
				good = responseStatus && device.getHostAddress().equals(responseHost);
				synchronized (lock)
				{
					try
					{
						// A notify from the listener ends the wait early. Example: a reply during
						// the first wait is seen at the top of the second pass, which still waits
						// once more before the loop ends.
						lock.wait(1000);
					}
					catch (InterruptedException e)
					{
						throw e;
					}
					tries++;
				}
			}
			// Catches a reply that arrived during the last wait, after the last check inside the
			// loop.
			good = good || (responseStatus && device.getHostAddress().equals(responseHost));
		}
		catch (NetException e)
		{
			// NetException from connect or send is printed, and the device is reported as
			// unreachable.
			e.printStackTrace();
		}
		return good;
	}


	/**
	 * Runs on the socket's event thread. It records the replying host and the flag, then wakes the
	 * waiting check.
	 */
	private class UdpQueryListener implements NetSocket.Listener
	{
		/**
		 * Occurred, when data is received from NetDevice
		 * 
		 * @param e
		 *            NetSocketDataEvent
		 */
		public void netSocketDataEventOccurred(NetSocketDataEvent e)
		{
			xmlUtility.parse(e.getData());
			if (xmlUtility.containsElement("query"))
			{
				// The host is taken from the socket that raised the event, not from the message
				// content.
				responseHost = e.getNetSocket().getHostAddress();
				responseStatus = true;
				synchronized (lock)
				{
					lock.notify();
				}
			}
		}

		// ---------------------------------------
		/**
		 * Occurred, when exception happened
		 * 
		 * @param e
		 *            NetSocketErrorEvent
		 */
		public void netSocketErrorEventOccurred(NetSocketErrorEvent e)
		{}
	}
}
