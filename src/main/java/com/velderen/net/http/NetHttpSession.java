package com.velderen.net.http;

import com.velderen.net.NetException;

/**
 * An HTTP session with the configuration server of one host.
 */
public interface NetHttpSession
{
	/**
	 * @return the response body of a GET of the path
	 * @throws NetException when the request fails or the host refuses it
	 */
	public byte[] doGet(String path) throws NetException;

	/**
	 * @return the response body of a POST of body to the path
	 * @throws NetException when the request fails or the host refuses it
	 */
	public byte[] doPost(String path, byte[] body) throws NetException;

	/**
	 * Sets the user and password sent (Basic authentication) with every later request.
	 */
	public void setAuthentificationData(String user, String password);

	/**
	 * Sets the connect and read timeout of every later request, in milliseconds.
	 */
	public void setHttpRequestTimeOut(int timeout);
}
