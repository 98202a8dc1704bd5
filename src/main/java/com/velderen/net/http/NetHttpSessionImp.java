/*
 * doGet and doPost both delegate to request, which opens a new HttpURLConnection on every call, so
 * no connection state is kept between requests. The Authorization header and the timeout are
 * fields read at the start of each request, so setAuthentificationData and setHttpRequestTimeOut
 * affect only requests begun after them.
 */
package com.velderen.net.http;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.velderen.net.NetConst;
import com.velderen.net.NetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Base64;

/**
 * HTTP session on port 80 of a host, through java.net.HttpURLConnection. Any answer other than
 * 200 OK, and any I/O failure, becomes a NetException.
 */
public class NetHttpSessionImp implements NetHttpSession
{
	public NetHttpSessionImp(String host)
	{
		this.host = host;
		tracer = TracerFactory.getInstance().createTracer("JNET", "NetHttpSessionImp-" + host);
	}

	public byte[] doGet(String path) throws NetException
	{
		return request("GET", path, null);
	}

	public byte[] doPost(String path, byte[] body) throws NetException
	{
		return request("POST", path, body);
	}

	public void setAuthentificationData(String user, String password)
	{
		// The header value is built once here and reused by each later request; the bytes use the
		// platform default charset, and a null user or password becomes the text "null" by string
		// concatenation.
		authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
	}

	public void setHttpRequestTimeOut(int timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * Sends one request; a null body sends none.
	 */
	protected byte[] request(String method, String path, byte[] body) throws NetException
	{
		if (tracer.isOn())
			tracer.println(3, "->request(" + method + " " + path + ") body=" + (body == null ? 0 : body.length) + " bytes");
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection)new URL("http", host, 80, path).openConnection();
			connection.setRequestMethod(method);
			// The same value bounds both connecting and each read; 0 means wait without limit, and
			// a negative value makes these setters throw IllegalArgumentException.
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if (authorization != null)
				connection.setRequestProperty("Authorization", authorization);
			if (body != null)
			{
				connection.setDoOutput(true);
				// Fixed-length mode streams the body without buffering and sets Content-Length to
				// body.length; the stream is closed before the response code is asked for.
				connection.setFixedLengthStreamingMode(body.length);
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any code but 200, including other 2xx codes, is turned into a refusal.
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new NetException(NetConst.JNETERR, host + ": " + method + " " + path + " refused: " + code + " "
						+ connection.getResponseMessage());
			InputStream in = connection.getInputStream();
			byte[] data = in.readAllBytes();
			in.close();
			if (tracer.isOn())
				tracer.println(3, "<-request() " + data.length + " bytes");
			return data;
		}
		catch (SocketTimeoutException e)
		{
			// Listed before the IOException catch because SocketTimeoutException is a subclass of
			// it, so timeouts keep their own error code.
			throw new NetException(NetConst.JNET_E_TIMEOUT, host + ": " + method + " " + path + " timed out", e);
		}
		catch (IOException e)
		{
			throw new NetException(NetConst.ERROR_COMMUNICATION_LOST, host + ": " + method + " " + path + " failed: " + e, e);
		}
		finally
		{
			// Runs on every path, thrown NetExceptions included, so each call releases its
			// connection.
			if (connection != null)
				connection.disconnect();
		}
	}

	protected String host;
	protected String authorization = null;
	/** Milliseconds; the same default as the device's httpTimeout. */
	protected int timeout = 600000;
	private Tracer tracer;
}
