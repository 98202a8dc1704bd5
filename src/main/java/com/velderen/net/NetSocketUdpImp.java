/*
 * Implements a UDP client socket. connect creates a DatagramSocket and one packet addressed to the
 * configured host and port, then starts a worker thread whose work() calls this object's work().
 * send reuses that addressed packet, swapping in each payload. work blocks on receive into a fixed
 * 1024-byte packet and fires a data event with the received bytes; on failure it fires a
 * communication-lost error event unless a disconnect is under way. The isDisconnecting flag is
 * shared between disconnect and the worker.
 */
package com.velderen.net;

import com.ibm.jutil.ByteBuffer;
import com.velderen.net.event.NetSocketDataEvent;
import com.velderen.net.event.NetSocketErrorEvent;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class NetSocketUdpImp extends AbstractNetSocket implements NetSocket
{

	/**
	 * Forwards each work() call to the enclosing socket, so the receive logic and its state stay
	 * in the outer class.
	 */
	class UdpWorkerThread extends AbstractWorkerThread
	{

		UdpWorkerThread(String hostAddress)
		{
			super(hostAddress);
		}

		public void work()
		{
			NetSocketUdpImp.this.work();
		}
	} // UdpWorkerThread



	public NetSocketUdpImp(String hostAddress, int port, int serviceType)
	{
		super(hostAddress, port, serviceType);

	}




	// -------------------------------------------------
	/**
	 * Connect ClientSocket
	 * 
	 * @throws com.velderen.net.NetException
	 */
	public void connect() throws NetException
	{
		if (getTracer().isOn())
			getTracer().println(3,
					"->connect() HostAddress=" + getHostAddress() + ", Port=" + getPort());

		//--
		isDisconnecting = false;

		//--
		if (!isConnected())
		{
			try
			{

				// The packet starts empty; send replaces its data each time, while the destination
				// fixed here stays the same.
				eventPacket = new DatagramPacket(new byte[0], 0, new InetSocketAddress(
						getHostAddress(), getPort()));
				// The no-argument DatagramSocket binds to a free local port, and this same socket
				// both sends and receives replies in work.
				eventSocket = new DatagramSocket();
				getWorkerThread().start();
				// Set only after the socket is created and the worker is started, so a failure in
				// either leaves isConnected false.
				isConnected = true;
			}
			catch (IOException e)
			{
				// close whatever was opened before the failure
				disconnect();
				if (getTracer().isOn())
					getTracer().println(3,
							"<--init(): Init failed, I/O error: [" + e + "]");

				throw new NetException(getHostAddress() + ":" + getPort() + " Connection failed:"
						+ e.toString(), e);
			}
		}
		else
		{
			if (getTracer().isOn())
				getTracer().println(3, "<--connect(): Connection already connected");
		}

		if (getTracer().isOn())
			getTracer().println(3, "<-connect()");
	}

	// -------------------------------------------------
	/**
	 * Disconnect ClientSocket
	 * 
	 * @throws com.velderen.net.NetException
	 */
	public void disconnect() throws NetException
	{
		if (getTracer().isOn())
			getTracer().println(3, "->disconnect()");

		// Set before the worker is stopped and the socket closed, so an exception from a receive
		// interrupted by the close is swallowed in work instead of raising an error event.
		isDisconnecting = true;
		getWorkerThread().stop();

		if (eventSocket != null)
		{
			eventSocket.close();
			eventSocket.disconnect();
		}
		// Clearing the field lets a second disconnect skip the close, and connect creates a new
		// socket.
		eventSocket = null;
		isConnected = false;

		if (getTracer().isOn())
			getTracer().println(3, "<-disconnect()");
	}

	//------------------------------------------------------------------
	/**
	 * Get protocol
	 * 
	 * @return int
	 */
	public int getProtocol()
	{
		// Always UDP, whatever service type was passed to the constructor.
		return NetConst.PROTOCOL_UDP;
	}

	//------------------------------------------------------------------
	/**
	 * Return true if ClientSocket is opened
	 * 
	 * @return true if ClientSocket is opened
	 */
	public boolean isConnected()
	{
		return isConnected;
	}

	//------------------------------------------------------------------
	/**
	 * Send Data bytes
	 * 
	 * @param data
	 *            byte[]
	 * @throws com.velderen.net.NetException
	 */
	public void send(byte[] data) throws NetException
	{
		if (getTracer().isOn())
		{
			getTracer().println("send(" + (data == null ? null : new String(data)) + ") : isConnected()" + isConnected());
		}
		if (!isConnected())
			throw new NetException("The Socket is not connected!");
		// A null or empty payload sends nothing and raises nothing, although the connection check
		// above still applies to it.
		if (data != null && data.length > 0)
		{
			// setData also sets the packet length to data.length, so exactly this payload is sent
			// to the address fixed in connect.
			eventPacket.setData(data);
			try
			{
				eventSocket.send(eventPacket);
			}
			catch (IOException e)
			{
				if (getTracer().isOn())
				{
					getTracer().print(e);
				}
				throw new NetException(e);
			}
		}
	}

	protected UdpWorkerThread getWorkerThread()
	{
		// Created lazily once and reused afterward, so every connect and disconnect works on the
		// same worker instance.
		if (udpWorkerThread == null)
			udpWorkerThread = new UdpWorkerThread(hostAddress);
		return udpWorkerThread;
	}

	protected void work()
	{

		if (getTracer().isOn())
			getTracer().println(3, "-->work()");
		try
		{
			// Blocks until a datagram arrives; any part of a datagram past 1024 bytes is truncated
			// by DatagramSocket.
			eventSocket.receive(responsePacket);
			// The shared buffer is cleared and refilled with only the received length, so bytes
			// left from a longer earlier datagram are not passed on.
			byteBuffer.clean();
			byteBuffer.append(responsePacket.getData(), 0, responsePacket.getLength());
			SocketAddress address = responsePacket.getSocketAddress();
			if (getTracer().isOn())
			{
				getTracer().println(
						"Response From:" + address + ", data='"
								+ new String(byteBuffer.getBytes()) + "'");
			}
			getEventHelper().fireNetSocketDataEvent(
					new NetSocketDataEvent(this, byteBuffer.getBytes()));
		}
		catch (Exception e)
		{
			// Any exception reaches this handler, including the one a blocked receive throws when
			// disconnect closes the socket.
			if (!isDisconnecting)
				getEventHelper().fireNetSocketErrorEvent(
						new NetSocketErrorEvent(this, NetConst.ERROR_COMMUNICATION_LOST,
								new NetException(e)));
		}
		if (getTracer().isOn())
			getTracer().println(3, "<--work()");

	}

	// -------------------------------------------------
	// VARIABLE SECTION
	// -------------------------------------------------
	protected ByteBuffer byteBuffer = new ByteBuffer();

	/**
	 * Outgoing packet created in connect; its address never changes until connect runs again.
	 */
	protected DatagramPacket eventPacket;

	protected DatagramSocket eventSocket;

	/**
	 * Receive packet reused for every datagram that work reads.
	 */
	protected DatagramPacket responsePacket = new DatagramPacket(new byte[1024], 1024);

	protected boolean isConnected = false;

	/**
	 * Set by disconnect and cleared by connect; work reads it to suppress error events during
	 * shutdown.
	 */
	protected boolean isDisconnecting = false;

	private UdpWorkerThread udpWorkerThread = null;
}
