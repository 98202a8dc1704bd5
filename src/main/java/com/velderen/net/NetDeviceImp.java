/*
 * Holds one device's host address, HTTP session, control socket and data socket as given at
 * construction; the getters return them unchanged.
 */
package com.velderen.net;

import com.velderen.net.http.NetHttpSession;
import com.velderen.net.http.NetHttpSessionImp;

class NetDeviceImp implements NetDevice {
	
	public NetDeviceImp(String hostAddress, 
						NetSocket controlSocket,
						NetSocket dataSocket) {
		// This form builds a new NetHttpSessionImp for the host, so each device made this way gets
		// its own session.
		this(hostAddress, 
				new NetHttpSessionImp(hostAddress),
				controlSocket,
				dataSocket);
	}

	public NetDeviceImp(String hostAddress, 
						NetHttpSession httpSession,
						NetSocket controlSocket,
						NetSocket dataSocket) {
		this.hostAddress		= hostAddress;
		this.httpSession 		= httpSession;
		this.controlNetSocket	= controlSocket;
		this.dataNetSocket		= dataSocket;
	}

	
	public NetSocket getControlSocket() {
		return controlNetSocket;
	}

	public NetSocket getDataSocket() 
	{
		return dataNetSocket;
	}
	
	public String getHostAddress() 
	{
		return hostAddress;
	}
	
	public NetHttpSession getHttpSession() {
		return httpSession;
	}
	
	
	public String toString() 
	{
		// Each socket prints through its own toString; for an AbstractNetSocket that shows only
		// port and service type.
		return "NetDevice(hostAddress="+hostAddress+","+
					controlNetSocket+
					" ,"+
					dataNetSocket +
					")";
	}
	
	private NetHttpSession httpSession 	= null;
	private NetSocket controlNetSocket 	= null;
	private NetSocket dataNetSocket		= null;
	private String hostAddress			= "";
}
