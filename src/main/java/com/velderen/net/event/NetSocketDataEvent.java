/*
 * Event for bytes received on a socket; the socket is the event source, which getNetSocket casts
 * back to NetSocket.
 */
package com.velderen.net.event;

import com.velderen.net.NetSocket;

import java.util.EventObject;

/**
 * Bytes received on a socket.
 */
public class NetSocketDataEvent extends EventObject {

	public NetSocketDataEvent(NetSocket source, byte[] data) {
		super(source);
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public NetSocket getNetSocket() {
		return (NetSocket) getSource();
	}

	private byte[] data = null;
}
