/*
 * Device event that carries an error code, a NetException, or both. The two shorter constructors
 * fill the missing part with 0 or null.
 */
package com.velderen.net.event;

import com.velderen.net.NetDevice;
import com.velderen.net.NetException;

public class NetErrorEvent extends NetDeviceEvent {
	// -----------------------------------------
	public NetErrorEvent(Object source, int errorCode) {
		this(source, errorCode, null);
	}

	// -----------------------------------------
	public NetErrorEvent(Object source, NetException netError) {
		this(source, 0, netError);
	}

	// -----------------------------------------
	public NetErrorEvent(Object source,int errorCode, NetException netError) {
		super(source);
		this.errorCode = errorCode;
		this.netException = netError;
	}

	// -----------------------------------------
	/**
	 * @return int
	 */
	public int getErrorCode() {
		return errorCode;
	}

	// -----------------------------------------
	/**
	 * @return NetException
	 */
	public NetException getNetException() {
		return netException;
	}

	// -----------------------------------------
	/**
	 * @return NetDevice
	 */
	public NetDevice getNetDevice() {
		// Casts the event source, so this throws ClassCastException unless the event was built
		// with a NetDevice as its source.
		return (NetDevice) getSource();
	}
	
	// -----------------------------------------
	// VARIABLE SECTION
	// -----------------------------------------
	private int errorCode = 0;

	private NetException netException = null;
}
