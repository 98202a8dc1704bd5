/*
 * Device event that carries a sequence number and a byte payload. The array is stored as given,
 * and toString renders it as formatted hex through Util.
 */
package com.velderen.net.event;

import com.ibm.jutil.Util;

public class NetDataEvent extends NetDeviceEvent {
	// ---------------------------------------
	/**
	 * @param source java.lang.Object
	 * @param sequence int
	 * @param sourceData byte[]
	 */
	public NetDataEvent(Object source, int sequence, byte[] sourceData) {
		super(source);
		this.sequence = sequence;
		this.data = sourceData;
	}
	
	// ---------------------------------------
	/**
	 * @return byte[]
	 */
	public byte[] getData() {
		return data;
	}

	public int getSequence() {
		return sequence;
	}
	
	// ---------------------------------------
	/**
	 * @return java.lang.String
	 */
	public String toString() {
		return "Sequence=" + sequence + ",data=" + Util.toFormatedHexString(data);
	}
	
	// ---------------------------------------
	// VARIABLE SECTION
	// ---------------------------------------
	private byte[] data = null;
	private int sequence = -1;
}
