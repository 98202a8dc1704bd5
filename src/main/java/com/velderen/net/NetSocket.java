package com.velderen.net;

import com.velderen.net.event.NetSocketDataEvent;
import com.velderen.net.event.NetSocketErrorEvent;

/**
 * One connection to a host port. Received data and errors reach the registered listeners as
 * events.
 */
public interface NetSocket {

	/**
	 * Receives the data and error events of a socket.
	 */
	public static interface Listener {
		public void netSocketDataEventOccurred(NetSocketDataEvent event);
		public void netSocketErrorEventOccurred(NetSocketErrorEvent event);
	}

	/**
	 * Listener bookkeeping and event dispatch that a socket implementation delegates to.
	 */
	public static interface EventHelper {
		public void addNetSocketListener(Listener listener);
		public void removeNetSocketListener(Listener listener);
		public void fireNetSocketDataEvent(NetSocketDataEvent dataEvent);
		public void fireNetSocketErrorEvent(NetSocketErrorEvent errorEvent);
	}

	public void addNetSocketPortListener(Listener listener);

	public void removeNetSocketPortListener(Listener listener);

	public void connect() throws NetException;

	public void disconnect() throws NetException;

	public boolean isConnected();

	public void send(byte[] data) throws NetException;

	public String getHostAddress();

	public int getPort();
}
