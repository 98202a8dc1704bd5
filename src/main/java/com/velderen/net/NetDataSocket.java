/*
 * Adds a pluggable reader to a socket, turning an input stream into message bytes.
 */
package com.velderen.net;

import java.io.DataInputStream;
import java.io.IOException;

public interface NetDataSocket
	extends NetSocket {

	public static interface DataReader {
		public byte [] messageReceived(DataInputStream dIn) 
			throws IOException;
	}	
	
	void setDataReader(DataReader aDataReader);
	
	
}
