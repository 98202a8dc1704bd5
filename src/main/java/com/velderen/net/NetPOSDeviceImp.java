package com.velderen.net;

import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.velderen.net.event.NetDataEvent;
import com.velderen.net.event.NetErrorEvent;
import com.velderen.net.event.NetSocketDataEvent;
import com.velderen.net.event.NetSocketErrorEvent;
import com.velderen.net.http.NetHttpSession;
import com.velderen.net.xml.DefaultNetXMLPOSUtility;
import com.velderen.net.xml.NetXMLPOSUtility;

/**
 * It provides information and support for applications to communicate with a
 * specific HTTP host.
 */
public class NetPOSDeviceImp extends NetDeviceImp implements NetPOSDevice {
	/**
	 * The Constructor of socket type.
	 * 
	 * @param hostAddress -
	 *            Host Address
	 * @param controlSocket -
	 *            the control connection NetSocket object.
	 * @param dataSocket -
	 *            the data connection NetSocket object.
	 */
	public NetPOSDeviceImp(String hostAddress, NetSocket controlSocket, NetSocket dataSocket) {
		super(hostAddress, controlSocket, dataSocket);
	}

	/**
	 * The Constructor for Http type host.
	 * 
	 * @param hostAddress -
	 *            Host address
	 * @param session -
	 *            NetHttpSession object used to send and receive HTTP server and response
	 *            messages to establish an HTTP Session.
	 * @param controlSocket
	 *            the control connection NetSocket object.
	 * @param dataSocket
	 *            the data connection NetSocket object.
	 */
	public NetPOSDeviceImp(String hostAddress, NetHttpSession session, NetSocket controlSocket, NetSocket dataSocket) {
		super(hostAddress, session, controlSocket, dataSocket);
	}

	/**
	 * Registers the specified NetPOSDeviceListener on the current instance.<br>
	 * 
	 * Parameters:<br>
	 * 1. <b><i>listener</i></b>- the NetPOSDeviceListener to be added to the listener.
	 */
	public void addNetPOSDeviceListener(NetPOSDevice.Listener listener) {
		eventHelper.addNetPOSDeviceListener(listener);
	}

	/**
	 * Unregisters the specified NetPOSDeviceListener from the current instance.<br>
	 * 
	 * Parameters:<br>
	 * 1.<b><i>listener</i></b>- the NetPOSDeviceListener to be removed from the listener.
	 */
	public void removeNetPOSDeviceListener(NetPOSDevice.Listener listener) {
		eventHelper.removeNetPOSDeviceListener(listener);
	}

	/**
	 * Gains exclusive access to the device for the caller's use. The claim is polled on
	 * the control socket until it is granted, then the data socket is connected and the
	 * first status message from the device is awaited. If the timeout expires, a release
	 * message is sent to the device.<br>
	 * 
	 * @param timeout
	 *            the timeout in milliseconds; a value of -1 waits indefinitely.
	 * @throws NetException
	 *             <li>If the device id is unknown (the connection was never opened with
	 *             <code>NetDevice.open()</code>).
	 *             <li>If timeout occurred
	 *             <li>If timeout is a zero value
	 */
	public synchronized void claim(int timeout) throws NetException {
		// Synchronized on the instance, so release(), the submit methods and socket error handling
		// wait until claim returns. The data and control handlers are not synchronized and can
		// change position and first meanwhile. A claim already held stays as it is. first is
		// cleared so only a status message received after this claim's data connect counts.
		if (this.getDataSocket().isConnected() && CLAIM_GRANTED.equalsIgnoreCase(this.position))
			return;
		first = false;
		if (this.getTracer().isOn())
			this.getTracer().println(3, "->claim(" + timeout + ")");

		// Null until open() gets a query reply with a usable device id, and again after close().
		if (this.deviceId == null)
			throw new NetException(NetConst.JNET_E_CLOSED);

		// Zero is rejected here. Any negative value other than -1 fails the first time check, so
		// the claim is released and the call fails with 102.
		if (timeout == 0)
			throw new NetException(NetConst.JNET_E_TIMEOUT);

		// Build and send the query message
		sendQueryMessage();
		long remainingTime = timeout;
		long startTime = System.currentTimeMillis();

		// Build and send the claim message
		this.position = "";
		// Retries the whole claim after a failure (no grant, or no status on the data connection)
		// until the data socket is connected or the time is spent.
		while (!this.getDataSocket().isConnected()) {
			try {
				while (!CLAIM_GRANTED.equalsIgnoreCase(this.position)) {
					// Time left of the caller's budget: timeout 5000 with 1200 ms elapsed leaves
					// 3800. It has no meaning when timeout is -1, which every check excludes.
					remainingTime = timeout - (System.currentTimeMillis() - startTime);
					if (this.getTracer().isOn())
						this.getTracer().println(3, " position " + this.position + ",polling time = " + this.claimPollingTime);

					// The release drops any claim the device may have granted meanwhile. The
					// exception is caught below, which sends another release and rethrows.
					if (remainingTime < 1 && timeout != -1) {
						this.getControlSocket().send(this.netUtility.createReleaseMessage());
						throw new NetException(NetConst.JNET_E_TIMEOUT, "Claim not granted");
					}
					// An empty position means no claim reply yet, so the claim is sent again. The
					// wait is the polling time, capped by the remaining time: 400 ms left with a
					// 1000 ms polling time waits 400 ms.
					if (this.position.length() == 0)
						if (remainingTime < this.claimPollingTime && timeout != -1)
							this.sendClaimMessage(remainingTime);
						else
							this.sendClaimMessage(this.claimPollingTime);
					else {
						// The device replied with a position other than granted, so no new claim
						// is sent. The wait ends only when the control handler sees position "00"
						// and notifies claimLock, or when the remaining time runs out. With
						// timeout -1 it waits until granted. Interrupts are ignored and the loop
						// checks again.
						synchronized (this.claimLock) {
							if (timeout != -1)
								try {
									this.claimLock.wait(remainingTime);
								} catch (InterruptedException ie) {
								}
							else {
								try {
									this.claimLock.wait();
								} catch (InterruptedException ie) {
								}
							}
						}
					}
				}
				// got the position=00 now connect to the data socket.
				if (!this.getDataSocket().isConnected()) {
					// The listener is added before connect(), which starts the reader thread, so
					// the first status message is not missed.
					this.getDataSocket().addNetSocketPortListener(this.dataSocketListener);
					this.getDataSocket().connect();
					// wait for the first status message from the device
					synchronized (this.tcpLock) {
						try {
							// The status message may arrive between connect() and this block. Its
							// notify is then lost and the wait runs the full
							// claimTcpStatusTimeout, but the first flag set by the handler still
							// lets the check below pass.
							this.tcpLock.wait(this.claimTcpStatusTimeout);
						} catch (InterruptedException ie) {
						}
					}
					if (!this.first) {
						// Position is "00" here, so release() does not throw. It disconnects the
						// data socket and removes its listener, so the outer loop runs a new claim
						// if time remains.
						this.release();
						throw new NetException(NetConst.JNET_E_TIMEOUT, "No status from device");
					}
				}
			} catch (NetException e) {
				// No reply received
				// release the position (the original message might
				// have been lost, so we should re-send a release,
				// just in case).
				this.getControlSocket().send(this.netUtility.createReleaseMessage());
				remainingTime = timeout - (System.currentTimeMillis() - startTime);
				// An empty position makes the next pass send a fresh claim message instead of only
				// waiting.
				this.position = "";

				// With timeout -1 the exception is never rethrown, so claim retries until it
				// succeeds. The exception from the inner time check always ends here, because its
				// remaining time is already below 1 ms.
				if (remainingTime <= 0 && timeout != -1)
					throw e;
			}
		}
		if (this.getTracer().isOn())
			this.getTracer().println(3, "<-claim()");
	}

	/**
	 * Closes this device's connection.<br>
	 * Note that the release method should be called first by the application.<br>
	 */
	public void close() {
		if (this.getTracer().isOn())
			this.getTracer().println(3, "->close()");
		if (this.getControlSocket().isConnected()) {
			try {
				this.getControlSocket().disconnect();
			} catch (Exception e) {
				if (this.getTracer().isOn())
					this.getTracer().print(e);
			}
		}
		this.getControlSocket().removeNetSocketPortListener(this.controlSocketListener);

		// clear everything
		this.serialNumber = "";
		this.macAddress = "";
		this.firmwareLevel = "";
		// With deviceId null, claim() fails with 101 until open() succeeds again. The data socket
		// is not touched here.
		this.deviceId = null;
		this.position = "";
		if (this.getTracer().isOn())
			this.getTracer().println(3, "<-close()");
	}

	/**
	 * Retrieves the host's device id, as reported in the device information of the
	 * query response.<br>
	 * 
	 * @return the hosts device id.
	 */
	public byte[] getDeviceId() {
		return deviceId;
	}

	/**
	 * Retrieves the host's System Firmware Level as a String. <br>
	 * 
	 * @return the host's firmware level.
	 */
	public String getFirmwareLevel() {
		return firmwareLevel;
	}

	/**
	 * Retrieves the host's system mac address. <br>
	 * 
	 * @return the host's system mac address.
	 */
	public String getMacAddress() {
		return macAddress;
	}

	/**
	 * Retrieves the host's system serial number as an alphanumeric String. <br>
	 * 
	 * @return the host's serial number.
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Opens a connection to the device.<br>
	 * 
	 * @throws NetException -
	 *             An exception containing an error code and message string.
	 */
	public void open() throws NetException {
		if (this.getTracer().isOn())
			this.getTracer().println(3, "->open()");
		this.setClaimPollingTime(NetHostManager.getProperties().getIntProperty(CLAIM_POLLING_TIME));
		// A configured value of 0 is replaced by 1000 ms, here and for the status timeout below.
		if (this.claimPollingTime == 0)
			this.claimPollingTime = 1000;
		this.claimTcpStatusTimeout = NetHostManager.getProperties().getIntProperty(CLAIM_TCP_STATUS_TIMEOUT);
		if (this.claimTcpStatusTimeout == 0)
			this.claimTcpStatusTimeout = 1000;
		if (this.getTracer().isOn()) {
			this.traceNormal(CLAIM_POLLING_TIME + "=" + this.claimPollingTime);
			this.traceNormal(CLAIM_TCP_STATUS_TIMEOUT + "=" + this.claimTcpStatusTimeout);
		}
		// connect
		this.getControlSocket().connect();
		// add the udp listener
		this.getControlSocket().addNetSocketPortListener(this.controlSocketListener);

		// Cleared before querying, so null afterwards means no usable reply came in time. A
		// devinfo value that fails to convert also leaves it null.
		this.deviceId = null;
		// Send a query message to get the device id
		this.sendQueryMessage();
		// evaluate the device id
		if (this.deviceId == null) {
			// Undoes the listener and the connection, so a failed open leaves the control socket
			// disconnected.
			this.getControlSocket().removeNetSocketPortListener(this.controlSocketListener);
			this.getControlSocket().disconnect();
			throw new NetException(NetConst.JNET_E_TIMEOUT, "Query command not responded.");
		}
		// Position starts empty so the first claim() pass sends a claim message.
		this.position = "";
		if (this.getTracer().isOn())
			this.getTracer().println(3, "<-open()");
	}

	/**
	 * Releases exclusive access to the device held by the caller by disconnecting the
	 * data connection.
	 * 
	 * @throws NetException -
	 *             An exception containing an error code and message string.<br>
	 *             If the caller does not have exclusive access to the device.
	 * @see NetPOSDevice#release()
	 */
	public synchronized void release() throws NetException {
		if (this.getTracer().isOn())
			this.getTracer().println(3, "->release()");

		if (!this.position.equalsIgnoreCase(CLAIM_GRANTED))
			throw new NetException(NetConst.JNET_E_ILLEGAL, "The application does not have exclusive access to the device");

		if (this.getDataSocket().isConnected()) {
			try {
				this.getDataSocket().disconnect();
			} catch (Exception e) {
				if (this.getTracer().isOn())
					this.getTracer().print(e);
			}
			this.getDataSocket().removeNetSocketPortListener(this.dataSocketListener);
		}
		if (this.getTracer().isOn())
			this.getTracer().println(3, "<-release()");
	}

	/**
	 * Submits a buffered command message with the given sequence number and data.<br>
	 * 
	 * @param sequence
	 *            the sequence number of the command
	 * @param data
	 *            the command data
	 * @throws NetException
	 *             If the device is not in the "CLAIMED" state.
	 * @see NetPOSDevice#submitBufferedCmdMsg(int, byte[])
	 */
	public synchronized void submitBufferedCmdMsg(int sequence, byte[] data) throws NetException {
		// Requires a granted claim. The error code is 104, unlike release's 103.
		if (!this.position.equalsIgnoreCase(CLAIM_GRANTED))
			throw new NetException(NetConst.JNET_E_NOTCLAIMED, "The application does not have exclusive access to the device");
		this.getDataSocket().send(this.netUtility.createBufferedCommandMessage(sequence, data));
	}

	/**
	 * Submits an immediate command message with the given sequence number and data.
	 * 
	 * @param sequence
	 *            the sequence number of the command
	 * @param data
	 *            the command data
	 * @throws NetException
	 *             If the device is not in the "CLAIMED" state.
	 * @see NetPOSDevice#submitImmediateCmdMsg(int, byte[])
	 */
	public synchronized void submitImmediateCmdMsg(int sequence, byte[] data) throws NetException {
		if (!this.position.equalsIgnoreCase(CLAIM_GRANTED))
			throw new NetException(NetConst.JNET_E_NOTCLAIMED, "The application does not have exclusive access to the device");
		this.getDataSocket().send(this.netUtility.createImmediateCommandMessage(sequence, data));
	}
	
	/**
	 * Gets a Tracer instance for use with this NetDevice
	 * 
	 * @return Tracer a trace object
	 */
	protected Tracer getTracer() {
		// Created on first use. The name is the simple class name, a dash and the host address.
		if (this.tracer == null)
			this.tracer = TracerFactory.getInstance().createTracer("JNET", this.getClassName() + "-" + this.getHostAddress());
		return this.tracer;
	}

	/**
	 * Gets the simple class name.
	 * 
	 * @return String
	 */
	protected String getClassName() {
		String className = this.getClass().getName();
		// lastIndexOf gives -1 for a class without a package, so the whole name is kept.
		// "com.velderen.net.NetPOSDeviceImp" becomes "NetPOSDeviceImp".
		className = className.substring(className.lastIndexOf('.') + 1);
		return className;
	}

	/**
	 * Gets the timeout period, in milliseconds, to wait for control messages. The value is
	 * read from the net properties, defaulting to 300 if it cannot be read.
	 * 
	 * @return int the timeout period in milliseconds
	 */
	protected int getControlMessageTimeout() {
		// -1 means not read yet. The value is read once and cached, and any failure to read or
		// parse falls back to 300 ms. A configured -1 is read again on every call.
		if (this.controlMessageTimeout == -1) {
			try {
				String strVal = NetHostManager.getProperties().getStringProperty(NetHostManager.NETPOSDEVICE_CONTROL_MESSAGE_TIMEOUT_NAME);
				this.controlMessageTimeout = Integer.parseInt(strVal);
			} catch (Exception e) {
				this.getTracer().print(e);
				this.controlMessageTimeout = 300;
			}
			if (this.getTracer().isOn())
				this.traceNormal("getControlMessageTimeout():net.netposdevice.CONTROL_MESSAGE_TIMEOUT=" + this.controlMessageTimeout);
		}
		return this.controlMessageTimeout;
	}

	/**
	 * Traces a message through the tracer.
	 * 
	 * @param message
	 *            message to trace
	 */
	protected void traceNormal(String message) {
		this.getTracer().println(2, message);
	}

	/**
	 * Handles the reception of packet data from the control NetSocket.<br>
	 * 
	 * @param event
	 *            contains the source and the packet data
	 */
	protected void controlSocketDataEventOccurred(NetSocketDataEvent event) {
		// Parse the xml
		this.netUtility.parse(event.getData());
		// Check if this is a query message
		if (this.netUtility.containsElement("query")) {
			this.firmwareLevel = this.netUtility.getElementValue("firmware");
			this.serialNumber = this.netUtility.getElementValue("serial_number");
			this.macAddress = this.netUtility.getElementValue("mac_address");
			try {
				String deviceId = this.netUtility.getElementValue("devinfo");
				this.deviceId = Util.convertHexStringToBytearray(deviceId);
			} catch (Exception e) {
				if (tracer.isOn())
					tracer.print(e);
			}
			// Wakes sendQueryMessage even when the device id could not be converted. open() then
			// finds deviceId still null and fails.
			synchronized (this.queryLock) {
				this.queryLock.notifyAll();
			}
		}
		// Check if this is a claim message
		if (this.netUtility.containsElement("claim")) {
			// Runs on the control socket's thread without the instance lock, so it updates
			// position while claim() holds that lock and waits on claimLock.
			this.position = this.netUtility.getElementValue("position");
			// Only a granted position wakes claim(). Any other position is stored and claim()
			// keeps waiting without resending.
			if (CLAIM_GRANTED.equalsIgnoreCase(this.position)) {
				synchronized (this.claimLock) {
					this.claimLock.notifyAll();
				}
			}
		}
	}

	/**
	 * Handles the reception of packet data from the data NetSocket.<br>
	 * 
	 * @param event
	 *            contains the source and the packet data
	 */
	protected void dataSocketDataEventOccurred(NetSocketDataEvent event) {
		NetDataEvent netDataEvent = this.netUtility.convertToNetDataEvent(this, event.getData());
		if (this.getTracer().isOn())
			this.getTracer().println("dataSocketDataEventOccurred() " + netDataEvent);
		// To get very first status message
		if (!this.first) {
			// The first message after each data connect only signals claim() and is not passed to
			// listeners. Later messages are fired as data events.
			this.first = true;
			synchronized (this.tcpLock) {
				this.tcpLock.notifyAll();
			}
		} else
			eventHelper.fireNetDataEvent(netDataEvent);
	}

	/**
	 * Handles socket error events.<br>
	 * 
	 * @param e
	 *            the NetSocketErrorEvent
	 */
	protected synchronized void socketErrorEventOccurred(NetSocketErrorEvent e) {
		if (this.getTracer().isOn())
			this.getTracer().println("->socketErrorEventOccurred() event.getErrorCode=" + e.getErrorCode());
		this.eventHelper.fireNetErrorEvent(new NetErrorEvent(this, e.getErrorCode(), e.getNetException()));
		// Listeners are told first. The 103 that release() throws when no claim is held is caught
		// and only traced.
		try {
			this.release();
		} catch (Exception ne) {
			if (this.getTracer().isOn())
				this.getTracer().print(ne);
		}
		if (this.getTracer().isOn())
			this.getTracer().println("<-socketErrorEventOccurred() event.getErrorCode=" + e.getErrorCode());
	}

	/**
	 * Sends the claim XML message to the device and waits for the response if any.
	 * 
	 * @param timeout
	 *            the timeout time in ms to wait for a response.
	 * @throws NetException
	 */
	protected void sendClaimMessage(long timeout) throws NetException {
		// The send happens while claimLock is held, so a reply cannot notify before this thread
		// waits. The control handler needs the same lock and gets it only once wait releases it.
		synchronized (this.claimLock) {
			this.getControlSocket().send(this.netUtility.createClaimMessage());
			try {
				this.claimLock.wait(timeout);
			} catch (InterruptedException ie) {
			}
		}
	}

	/**
	 * Sends the query XML message to the device and waits for the response if any.
	 * 
	 * @throws NetException
	 */
	protected void sendQueryMessage() throws NetException {
		// Build and send the query message
		synchronized (this.queryLock) {
			// Sent under queryLock for the same reason as the claim message. Without a reply this
			// returns silently after the control message timeout, so callers must check deviceId.
			this.getControlSocket().send(this.netUtility.createQueryMessage());
			try {
				this.queryLock.wait(this.getControlMessageTimeout());
			} catch (InterruptedException ie) {
			}
		}
	}

	/**
	 * open() overwrites this with the configured value each time.
	 */
	void setClaimPollingTime(int pollingTime) { this.claimPollingTime = pollingTime; }

	/** - Common variables **/
	protected String serialNumber = "";
	protected String macAddress = "";
	protected String firmwareLevel = "";
	protected byte[] deviceId = null;
	/**
	 * Empty means no claim reply yet. CLAIM_GRANTED means the device granted exclusive access, and
	 * other values are positions the device reported.
	 */
	protected String position = "";

	/** - Event Handling variables **/
	protected NetSocket.Listener controlSocketListener = new ControlNetSocketListener();

	protected int controlMessageTimeout = -1;
	protected Tracer tracer = null;
	/**
	 * claimLock wakes claim waits, tcpLock the wait for the first data message, queryLock the wait
	 * for the query reply.
	 */
	protected Object claimLock = new Object();
	protected Object tcpLock = new Object();
	protected Object queryLock = new Object();

	protected NetSocket.Listener dataSocketListener = new DataNetSocketListener();

	/*** - Utility variables used to parse XML or create XML response message **/
	protected NetXMLPOSUtility netUtility = new DefaultNetXMLPOSUtility();
	/**
	 * A helper <code>NetPOSDeviceEventHelper</code> instance. Used to manage the events
	 * associated with this <code>NetPOSDeviceImp<code> instance.
	 */
	protected NetPOSDevice.EventHelper eventHelper = new DefaultNetPOSDeviceEventHelper();

	/** - First message after TCP connection */
	protected boolean first = false;
	
	/** 
	 * polling time for claim in milliseconds.
	 */
	protected int claimPollingTime = 0;
	
	/** 
	 * Timeout value for TCP connection status during claim.
	 */
	protected int claimTcpStatusTimeout = 0;

	/** Constants */
	public static final String CLAIM_GRANTED = "00";
	
	/**
	 * String constant used to store the polling time for claim.
	 */
	public static final String CLAIM_POLLING_TIME = "net.NetPOSDeviceImp.CLAIM_POLLING_TIME";
	
	/**
	 * String constant used to store the Timeout value for TCP connection
	 * status during claim.
	 */
	public static final String CLAIM_TCP_STATUS_TIMEOUT = "net.NetPOSDeviceImp.CLAIM_TCP_STATUS_TIMEOUT";

	/**
	 * Errors from both sockets share socketErrorEventOccurred.
	 */
	class ControlNetSocketListener implements NetSocket.Listener {
		/**
		 * Handles data received via the control connection.
		 * 
		 * @param event
		 *            contains the source and the packet data
		 */
		public void netSocketDataEventOccurred(NetSocketDataEvent event) {
			controlSocketDataEventOccurred(event);
		}

		/**
		 * Handles socket error events from the control connection.
		 * 
		 * @param event
		 *            The NetSocketErrorEvent
		 */
		public void netSocketErrorEventOccurred(NetSocketErrorEvent event) {
			socketErrorEventOccurred(event);
		}
	}

	class DataNetSocketListener implements NetSocket.Listener {
		/**
		 * Handles data received via the data connection.
		 * 
		 * @param event
		 *            contains the source and the packet data
		 */
		public void netSocketDataEventOccurred(NetSocketDataEvent event) {
			dataSocketDataEventOccurred(event);
		}

		/**
		 * Handles socket error events from the data connection.
		 * 
		 * @param event
		 *            The NetSocketErrorEvent
		 */
		public void netSocketErrorEventOccurred(NetSocketErrorEvent event) {
			socketErrorEventOccurred(event);
		}
	}
}
