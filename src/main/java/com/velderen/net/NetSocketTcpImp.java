package com.velderen.net;

import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.Util;
import com.velderen.net.event.NetSocketDataEvent;
import com.velderen.net.event.NetSocketErrorEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Implements a NetSocket based on the TCP protocol.<br>
 */
public class NetSocketTcpImp extends AbstractNetSocket implements NetDataSocket {

	/**
	 * Constructor.<br>
	 * Parameters:<br>
	 * 1. <b><i>hostAddress</i></b> - the host address<br>
	 * 2. <b><i>port</i></b> - the host port<br>
	 * 3. <b><i>serviceType</i></b> - the service type of the connection<br>
	 */
	public NetSocketTcpImp(String hostAddress, int port, int serviceType) {
		super(hostAddress,port,serviceType);
	}

	/**
	 * Connects to the specified host and port, waiting until timeout value having been specified.  
	 * A successful connection will result in a connected state in this <code>NetSocket</code>.  
	 * A NetException will be thrown if a connection was unable to be established.
	 * @throws NetException
	 * @see com.velderen.net.NetDataSocket#connect()
	 */
	public void connect() throws NetException {
	      if (this.getTracer().isOn()) {
	          this.getTracer().println(3, "->connect() HostAddress=" + this.getHostAddress() + ", Port=" +this.getPort());
	       }
		// Connecting an already connected socket does nothing.
		if (this.isConnected() == false)
		{
			// Cleared so that read failures on the new connection are reported again.
			this.isDisconnecting = false;
			try
			{
				// Create the tcp socket
				socket = new Socket();
				// connectTimeout, 2000 ms by default, bounds only the connection attempt, not
				// reads.
				socket.connect(new InetSocketAddress(this.getHostAddress(), this.getPort()),connectTimeout);
				try
				{
					// Disables Nagle's algorithm so small messages go out at once. If the option
					// is refused, the connection is used anyway.
					socket.setTcpNoDelay(true);
				}
				catch (SocketException e)
				{
				}
				in = new DataInputStream(socket.getInputStream ());
				out = new DataOutputStream( socket.getOutputStream() );
				// The reader thread starts before isConnected is set, so data can be delivered
				// before isConnected() reports true.
				this.getWorkerThread().start();
				this.isConnected = true;
			}
			catch (Exception IOE)
			{
				// Closes whatever was opened and stops the worker, so a failed connect leaves the
				// socket disconnected.
				this.disconnect();
				if (this.getTracer().isOn()) {
					this.getTracer().println(3, "<--init(): Init failed, I/O error: [" + IOE + "]");
				}
				throw new NetException((getHostAddress()+":" + getPort() + " Connection failed:" + IOE.toString()), IOE);
			}
		}else{
		      if (this.getTracer().isOn()) {
		          this.getTracer().println(3, "connect(): Connection already connected");
		       }
		}
	      if (this.getTracer().isOn()) {
				this.getTracer().println(3, "<-connect()");
	      }
	}

	/**
	 * Stops the worker thread and closes the streams and the socket.
	 * Close failures are not reported.
	 */
	public void disconnect() throws NetException {
	      if (this.getTracer().isOn()) {
	          this.getTracer().println(3, "->disconnect()");
	      }
	      // Set before the socket closes, so the read failure this causes is not reported as an
	      // error event.
	      this.isDisconnecting = true;
	      this.getWorkerThread().stop();

		if(socket != null)
		{
			try
			{

				// Close
				if(in != null) in.close();
				if(out != null) out.close();
				socket.close();
			}
			catch (IOException IOE)
			{
			}
		}
		// Reset even when a close fails.
		socket = null;
		isConnected = false;
	      if (this.getTracer().isOn()) {
	          this.getTracer().println(3, "<-disconnect()");
	       }
	}

	/**
	 * Gets the protocol of this socket.
	 * @return the protocol id
	 */
	public int getProtocol() {
		return NetConst.PROTOCOL_TCP;
	}

	/**
	 * Indicate whether this socket is in a connected state.
	 * @return if isConnected
	 */
	public boolean isConnected() {
		return this.isConnected;
	}
	/**
	 * Sets the DataReader for the TCP process which handles the data from the TCP connection.  
	 * @param dataReader
	 */
	public void setDataReader(NetDataSocket.DataReader dataReader){
		// Replaces how incoming bytes are grouped into messages. By default messageReceived below
		// is used.
		this.tcpDataReader = dataReader;
	}
	/**
	 * Sends data to the host as specified as an array of bytes. Null or empty data is
	 * ignored.
	 * @param packet
	 * @throws NetException if the socket is not connected or the write fails
	 */
	public void send(byte[] packet) throws NetException {
		if (this.getTracer().isOn()) {
			this.getTracer().println("send(" + Util.toFormatedHexString(packet) + ") : isConnected()"
					+ this.isConnected());
		}

		// The connection check comes first, so even empty data throws when disconnected.
		if (!this.isConnected()) {
			throw new NetException("The Socket is not connected!");
		}
		if (packet == null || packet.length == 0)
			return;
		// try to send it
		try {
			out.write(packet);
		} catch (Exception e) {
			throw new NetException(e);
		}
	}

	protected TcpWorkerThread getWorkerThread() {
		if (tcpWorkerThread == null) {
			tcpWorkerThread = new TcpWorkerThread(hostAddress);
		}
		return tcpWorkerThread;
	}

	class TcpWorkerThread extends AbstractWorkerThread{
		TcpWorkerThread(String hostAddress){
			super(hostAddress);
		}
		public void work(){
			NetSocketTcpImp.this.work();
		}
	}
	
	class TcpDataReader implements NetDataSocket.DataReader{
		
		public byte[] messageReceived(DataInputStream inputStream) throws IOException {
			return NetSocketTcpImp.this.messageReceived(inputStream);
		}
	}
	/** The socket TCP connect timeout */
	protected int connectTimeout = 2000;
	/** Accumulation byte buffer. */
	protected ByteBuffer byteBuffer = new ByteBuffer();
	/** TCP/IP data stream and socket */
	private DataInputStream in;
	private DataOutputStream out;
	protected DatagramPacket eventPacket; 
	protected Socket socket;
	protected DatagramPacket responsePacket = new DatagramPacket(new byte[1024], 1024);
	protected boolean isConnected = false;
	protected boolean isDisconnecting = false;
	private TcpWorkerThread tcpWorkerThread = null;
	protected NetDataSocket.DataReader tcpDataReader = new TcpDataReader();
	
	
	/**
	 * Blocks for the first byte, then reads whatever else is already available.
	 */
	protected byte[] messageReceived(DataInputStream inputStream)throws IOException{
		this.byteBuffer.clean();
		byte[] start = new byte[1];
		// Blocks until one byte arrives. End of stream throws EOFException, which work() reports
		// as error 105 unless disconnecting.
		inputStream.readFully(start);
		this.byteBuffer.append(start);
		// Takes only bytes already buffered, so message boundaries follow network arrival. 40
		// bytes arriving together give one array, while split as 25 and 15 they may give two. The
		// buffer is shared and cleared on each call.
		while (inputStream.available() > 0) {
			byte b = inputStream.readByte();
			this.byteBuffer.append(b);
		}
		return this.byteBuffer.getBytes();
	}	
	protected void work(){
		if (this.getTracer().isOn()){
			this.getTracer().println(3, "-->work()");
		}
		DataInputStream stream = in;
		try {
			byte[] message = tcpDataReader.messageReceived(stream);
			if (this.getTracer().isOn()){
				this.getTracer().println(".work() data='"+new String(message)+"'");
			}
			this.getEventHelper().fireNetSocketDataEvent(new NetSocketDataEvent(this, message));
		} catch (Exception e) {
			// Read failures caused by disconnect() stay silent, also when a reconnect has already
			// replaced the stream. Any other failure fires error 105 to the socket listeners once:
			// the stream is then at its end, so reading stops.
			if (this.isDisconnecting == false && stream == in){
				this.getWorkerThread().stop();
				this.getEventHelper().fireNetSocketErrorEvent(new NetSocketErrorEvent(this,NetConst.ERROR_COMMUNICATION_LOST,new NetException(e)));
			}
		}
		
		if (this.getTracer().isOn()){
		this.getTracer().println(3, "<--work()");
		}
	}
	
}
