package com.velderen.net;

import com.velderen.net.http.NetHttpSession;

/**
 * A device is one host with a control socket, a data socket and an HTTP session.
 */
public interface NetDevice {
	/**
	 * 
	 * @return NetSocket object for Control connections. 
	 * @see NetSocket
	 */
	public NetSocket getControlSocket();
	
	/**
	 * 
	 * @return NetSocket object for Data transfer
	 * @see NetSocket
	 */
	public NetSocket getDataSocket();
	
	public String getHostAddress();
	
	public NetHttpSession getHttpSession();
}
