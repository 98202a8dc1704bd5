package com.ibm.jutil.tracing;

import com.ibm.jutil.ByteBuffer;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * This class manages the connection with a trace service that runs on the
 * IBM10X. <BR>
 * Trace messages carry a header such as "0600000000000000", where "0600" is the major code
 * that the AIP trace utility uses to recognize JavaPOS traces, followed by the minor code.
 * 
 * Each packet is organized as following: 
 * - byte 0 is the length msb, and byte 1 is the length lsb of the text that follows
 * - the text starts with the string "<tracej>", then 4 hexadecimal length characters,
 *   the message header and the trace data
 * - the last byte is the message suffix, a constant Tracer specific value which equals 0x16
 * 
 * This class uses a single socket connection, which is opened by calling init(). <BR>
 */
public class AipTracerConnection 
{
  /**
   * Default major code + minor code in hex encoded bytes
   */
  public static final String DEFAULT_MSG_HEADER = "0600000000000000";

  
  /**
   * Specific to tracing using tracej on the IBM10X TCP Server. 
   */
  public static final String MSG_ID_JAVAPOS = "0600";   // major code [0x0600 - tracej]
  public static final String MSG_MINOR_CODE_ALL = "0000";   // minor code [0x00000000 - all]
  
  public static final String TRACE_MESSAGE_PREFIX = "<tracej>";
  public static final byte TRACE_MESSAGE_SUFIX = (byte)0x16;
  
  /**
   * This is the socket which connects with the tracer service.
   */
  protected Socket sock = null;
  
  /**
   * Data communication stream for sending data
   */
  protected DataOutputStream out;
  /**
   * This is the socket communication buffer.
   */
  protected ByteBuffer byteBuffer = new ByteBuffer();

  /**
   * The socket connection state.
   */
  protected boolean connected = false;

  /**
   * This string contains the socket IP address or host name where
   * the AIP tracer runs
   */
  protected String hostName;
  
  /**
   * The socket port.
   */
  protected int tcpPort;
    
  /**
   * Creates the needed data members, sets the needed properties.<BR>
   */
  public AipTracerConnection(String host, int port)
  {
    this.tcpPort = port;
    this.hostName = host;
  }

  /**
   * Returns the byte array representing the trace message<BR>
   * This byte array contains the length bytes, the major code and the minor code<BR> 
   * together with the traceData string<BR>
   * @param traceData the formatted trace text. 
   * @return the byte array representing the trace message. 
   */
  byte[] getTraceMessage(String traceData)
  {
    // This always uses the default header, major code 0600 with an all-zero minor code.
    return createPacket(DEFAULT_MSG_HEADER, traceData);
  }


  /**
   * Creates a packet ready to be written on the TCP socket<BR>
   * according of the tracej protocol<BR>
   * The format of the trace text is:<BR>
   * &lt;tracej&gt;XXXX[header][data]                                                    
   * XXXX is the length of header plus data in hexadecimal (String).                    
   * @param msgHeader the message major and minor codes
   * @param traceData trace data
   * @return byte array representing the packet
   */
  synchronized byte[] createPacket(String msgHeader, String traceData)
  {
    // clean the buffer
    byteBuffer.clean();
    
    // append the 2 reserved bytes
    byteBuffer.append(0);
    // These two bytes are placeholders for the length; they are overwritten below once the text is
    // built.
    byteBuffer.append(0);

    // create the message packet
    StringBuffer sb = new StringBuffer();
    sb.append(TRACE_MESSAGE_PREFIX);
    // The hex count covers only header plus data, in the bytes sent. For example, the
    // 16-character default header with data "abc" gives 19, written as "0013".
    String traceLength = 
      Integer.toHexString(traceData.getBytes().length + msgHeader.length());
    while (traceLength.length() < 4) {
      traceLength = "0" + traceLength;
    }
    sb.append(traceLength);
    sb.append(msgHeader);
    sb.append(traceData);
    // The two leading bytes hold the byte length of this whole text, prefix and count
    // included, but not the suffix. In the example above that is 8 + 4 + 16 + 3 = 31, giving bytes
    // 0x00 0x1F and a 34-byte packet.
    byte[] text = sb.toString().getBytes();
    byteBuffer.append(text);
  
    // set length MSB
    byteBuffer.setByte((byte)((text.length & 0xff00) >> 8), 0);
    // set length LSB
    byteBuffer.setByte((byte)(text.length & 0x00ff), 1);

    // The suffix follows the counted text and is not included in either length.
    byteBuffer.append(TRACE_MESSAGE_SUFIX);
        
    // Every call reuses the shared byteBuffer, which is why this method is synchronized.
    return byteBuffer.getBytes();
  }

  /** 
   * Initializes the connection. It opens the socket to the tracer
   * service and the output stream for sending data.<BR>
   */    
  public void init() {
    try {
      // A connect timeout of 0 waits without limit, so init can block until the tracer service
      // accepts or refuses.
      sock = new Socket();
      try {
        // This disables Nagle's algorithm so each small trace packet is sent at once; if it cannot
        // be set, the connect still goes ahead.
        sock.setTcpNoDelay(true);
      } catch (SocketException e) {}

      // Here connect to tracer service
      sock.connect(new InetSocketAddress(hostName, tcpPort), 0);
      this.connected = true;

      this.out = new DataOutputStream(sock.getOutputStream());
    } catch (Exception e) {
      // Errors are only printed. If the connect fails, connected stays false and every later
      // sendMessage returns without sending.
      System.err.println("[AipTracerConnection]"+"Exception when Initializing AipTracerconnection port: "+tcpPort);
      e.printStackTrace();
    }
  }
 

  /**
   * The method which sends a message to the socket.
   * @param message byte array with the data to be sent.
   */
  public synchronized void sendMessage(byte[] message)
  {
    // Messages are dropped silently while disconnected, and also when null or empty.
    if (!isConnected())
      return;
    
    if ((message == null) || (message.length <= 0))
      return;

    try {
      out.write(message);
    } catch (IOException e) {
      System.err.println("Couldn't submit data to protocol stack" + e.toString());
      e.printStackTrace();
      // After one write failure all further messages are dropped until init is called again.
      this.connected = false;
    }
  }
 
  /**
   * Disconnects and closes the socket.<BR>
   */ 
  public void disconnect()
  {
    try
    {
      if (this.connected)
      {
        // The flag is cleared before closing so sends stop even if close throws; a second call
        // does nothing.
        this.connected = false;
        out.close();
        sock.close();
      }
    } catch (IOException e) {
      System.err.println("Could not close socket on port " + tcpPort + " : " + e.toString());
    }
  }

  /**
   * An accessor to the socket connection state.
   */
  public boolean isConnected()
  {
    return this.connected;
  }
 
  /**
   * Finalization: disconnects the socket.<BR>
   */ 
  @Override
  protected void finalize() {disconnect(); }

  //------------------------------------------------------------------------
  // Test program sending sample trace messages
  //------------------------------------------------------------------------
  public static void main(String[] args) throws Exception
  {
    // This expects a tracer service listening on the local host at port 42101.
    AipTracerConnection client = new AipTracerConnection("127.0.0.1", 42101);
    client.init();

    System.out.println("Sending 5 messages ...");
    client.sendMessage(client.getTraceMessage("[DeviceCategory][FileName]Mesage1..."));
    client.sendMessage(client.getTraceMessage("[DeviceCategory][FileName]Mesage2..."));
    client.sendMessage(client.getTraceMessage("[DeviceCategory][FileName]Mesage3..."));
    client.sendMessage(client.getTraceMessage("[DeviceCategory][FileName]Mesage4..."));
    client.sendMessage(client.getTraceMessage("[DeviceCategory][FileName]Mesage5..."));
    
    // echo exception
    Exception e = new Exception("My Exception");
    StringWriter sW = new StringWriter();
    PrintWriter pW = new PrintWriter(sW, true);
    e.printStackTrace(pW);
    // A multi-line stack trace is sent as the data of a single packet.
    client.sendMessage(client.getTraceMessage("[DeviceCategory][FileName]" + sW.toString()));
    
    client.disconnect();
  }

}
