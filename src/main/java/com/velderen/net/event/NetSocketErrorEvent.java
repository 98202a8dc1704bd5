/*
 * Event that reports a socket failure to listeners: it carries the failing socket as its source,
 * an int error code and the NetException, each stored as passed and read back by getters.
 */
package com.velderen.net.event;

import com.velderen.net.NetException;
import com.velderen.net.NetSocket;

import java.util.EventObject;

/**
 * A failure on a socket, with its error code and exception.
 */
public class NetSocketErrorEvent extends EventObject {

	public NetSocketErrorEvent(NetSocket source, int errorCode, NetException netException) {
		super(source);
		this.errorCode = errorCode;
		this.netException = netException;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public NetException getNetException() {
		return netException;
	}

	private int errorCode = 0;
	private NetException netException = null;
}
