/*
 * Sends a query message, built by the shared XML utility, to a given host over a new UDP socket on
 * port 9100. The shared listener is attached to each socket before it connects and sends.
 */
package com.velderen.posj.tools.config.gui.model;

import com.velderen.net.NetSocket;
import com.velderen.net.NetSocketUdpImp;
import com.velderen.net.event.NetSocketDataEvent;
import com.velderen.net.event.NetSocketErrorEvent;
import com.velderen.net.xml.DefaultNetXMLPOSUtility;

public class NetDeviceDiscovery {

	class QueryListener implements NetSocket.Listener
	{

		@Override
		public void netSocketDataEventOccurred(NetSocketDataEvent event) {

		}

		@Override
		public void netSocketErrorEventOccurred(NetSocketErrorEvent event) {
		}
		
		
		
		
	}

	/**
	 * One listener instance is shared by every socket that sendQueryCommand creates.
	 */
	private QueryListener listener = new QueryListener();
	private DefaultNetXMLPOSUtility utility = new DefaultNetXMLPOSUtility();

	public void sendQueryCommand(String host) {

		NetSocket socket = new NetSocketUdpImp(host, 9100, 3);
		try {
			// The listener is registered before connect and send, so a reply that arrives at once
			// still reaches it.
			socket.addNetSocketPortListener(listener);
			socket.connect();
			// Exceptions from connecting or sending are caught here and are not passed to the
			// caller.
			socket.send(utility.createQueryMessage());
		} catch (Exception ioex) {

		}
	}
}
