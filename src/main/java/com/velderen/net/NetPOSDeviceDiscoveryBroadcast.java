package com.velderen.net;

import com.ibm.jutil.DefaultUtilProperties;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.velderen.net.event.NetSocketDataEvent;
import com.velderen.net.event.NetSocketErrorEvent;
import com.velderen.net.xml.DefaultNetXMLPOSUtility;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class NetPOSDeviceDiscoveryBroadcast implements NetServices.Discovery { 
    
    public NetPOSDeviceDiscoveryBroadcast(){

	// Broadcast addresses are gathered once here, so interfaces that appear later are never
	// queried.
	initBroadcastAddresses();
    }

     public void  init(){
	// One query goes out at once. Periodic polling starts only if the pollingEnable property
	// parses as true, ignoring case; an absent value means false.
	broadCast();    
	try{
	    if(prop ==null) getNetProperties();
	    boolean pollingPropEnable = Boolean.parseBoolean(prop.getPropertyString(POLLING_ENABLE_PROPERTY));
	    if(pollingPropEnable ){		
		startPolling();
	    }
	}catch(NetException e){
	    if(tracer.isOn()){
		tracer.println(e.getMessage() + " polling feature is not activated");  
	    }
	}
    }
    	
    
    public List getNetDevices(){
	return devices;
    }
    protected boolean isPolling(){
	return pollingOn;
    }
    protected void startPolling() throws NetException{
	tracer.println("Polling started");
	pollingOn = true;
	// Only one poller thread is created. stopPolling drops the reference, so a later start creates
	// a new one.
	if(broadcastPoller == null){
	    broadcastPoller = new Thread(new BroadcastThread());
	    broadcastPoller.start();
	}
    }
    protected void stopPolling(){
	// The poller leaves its loop on the next check, which can be up to one pollingTime later
	// because the sleep is not interrupted.
	pollingOn = false;
	if(broadcastPoller !=null){
	    broadcastPoller = null;
	}
    }
    
    protected  NetSocket.Listener getListener(){
	if(udpListener == null){
	    udpListener = new Listener();
	}
	return udpListener;
    }
    protected void addNetDevice(NetDevice dev){
	devices.add(dev);
    }
    protected void getNetProperties(){
	try{
	    this.prop = (DefaultUtilProperties) NetHostManager.getProperties();
	}catch(Exception e){
	    if(tracer.isOn()){
	    	tracer.println(e.getMessage());
	    }
	}
    }
    
    private void broadCast(){
	for(int i=0; i < broadcastAddress.size(); i = i+1){
	    InetAddress ad = (InetAddress)broadcastAddress.get(i);
	    sendBroadcastTo(ad.getHostAddress());
	}
    }
    
    private void initBroadcastAddresses(){

		try{
   	    	// This method returns an Enumeration of NetworkInterfaces:
    	    	// usually, one for each of your interfaces (including a loopback interface), 
   	    	// enabled or not.
			Enumeration interfaces = 
			NetworkInterface.getNetworkInterfaces(); 
		
			while (interfaces.hasMoreElements()) {
				// For each interface, obtain a NetworkInterface instance
	    			NetworkInterface ni = (NetworkInterface) interfaces.nextElement();

				// Loopback is skipped, and addresses without a broadcast address, such as IPv6
				// ones, are dropped below.
				if(ni.isLoopback()){
		    			continue;
				}
		
				Iterator it = ni.getInterfaceAddresses().iterator();
				while(it.hasNext())
				{
		    			InterfaceAddress ia = (InterfaceAddress)it.next();
		    			InetAddress brd = ia.getBroadcast();
		    			if(brd == null){
			    			continue;
		    			}
		
		    			broadcastAddress.add(brd);
				}
			}
    	    
		}catch(SocketException e){
	    		tracer.println(e); 
		}
    		
    }
    

    /**
     * construct and send broadcast directed to ip address
    */
    private synchronized void sendBroadcastTo(String address){
	// One UDP socket to port 9100 is made per address and kept for the later polls; all of them
	// share one listener.
	NetSocketUdpImp udpBroadcast = (NetSocketUdpImp)broadcastSockets.get(address);
	if(udpBroadcast == null){
	    udpBroadcast = new NetSocketUdpImp (address, 9100, NetConst.SERVICE_TYPE_CONTROL);
	    broadcastSockets.put(address, udpBroadcast);
	}
	NetSocket.Listener listener = getListener();
	udpBroadcast.addNetSocketPortListener(listener);
	try {
	    udpBroadcast.connect();
	    udpBroadcast.send(xmlUtility.createQueryMessage());
	} catch (NetException e) {
	    tracer.print(e);
	} 
    }

    private void addDevice(String hostAddress, int udpPort,int tcpPort){
	// A host already in the list is not added again.
	for(int i=0; i < devices.size(); i = i+1){
	    if(((NetDevice)devices.get(i)).getHostAddress().equals(hostAddress)) return;
	}
	NetPOSDeviceImp d  = new NetPOSDeviceImp( hostAddress, 
						  new NetSocketUdpImp(hostAddress,udpPort, NetConst.SERVICE_TYPE_CONTROL),
						  new NetSocketTcpImp(hostAddress, tcpPort, NetConst.SERVICE_TYPE_PDL_DATA_STREAM));
	addNetDevice(d);
	
    }    
    
    //list containing the broadcast addres for all interfaces
    private ArrayList broadcastAddress = new ArrayList();
    //the socket kept for each broadcast address
    private Hashtable broadcastSockets = new Hashtable();
    //xml utility to parse the xml responses
    private DefaultNetXMLPOSUtility xmlUtility = new DefaultNetXMLPOSUtility();
    //polling flag
    private volatile boolean pollingOn = false;
    //polling time, this value can be overwritten via the
    //property file
    private int pollingTime = 15000;
    //the thread that the device broadcast will run on
    private Thread broadcastPoller;
    //the discovered devices
    private List devices = Collections.synchronizedList(new ArrayList());
    
    //listener object
    protected NetSocket.Listener udpListener;
    //default tracer
    protected Tracer tracer = TracerFactory.getInstance().createTracer("JNET", "NetPOSDeviceDiscoveryBroadcast");
    //properties file
    protected DefaultUtilProperties prop;
    
    private String POLLING_TIME_PROPERTY = "com.velderen.net.NetPOSDeviceDiscoveryBroadcast.pollingTime";
    private String POLLING_ENABLE_PROPERTY ="com.velderen.net.NetPOSDeviceDiscoveryBroadcast.pollingEnable";
    
    protected class Listener implements NetSocket.Listener{
		
	public Listener() {
	}
	synchronized public void netSocketDataEventOccurred(NetSocketDataEvent event){
	    xmlUtility.parse(event.getData());
	    // Only replies carrying a query element register a device. Its ip4 value is used with port
	    // 9100 for both UDP and TCP, both in NetServicesImp and in this list. Both skip a host they
	    // already hold, so a device that answers each poll is added once.
	    if(xmlUtility.containsElement("query")){
		try{
		    NetServicesImp service = (NetServicesImp)NetHostManager.getNetServices();
		    service.addNetPOSDevice(xmlUtility.getElementValue("ip4"), 9100, 9100);
		    addDevice(xmlUtility.getElementValue("ip4"), 9100, 9100);
		    if(tracer.isOn()){
			tracer.println("Added broadcast reply from " + xmlUtility.getElementValue("ip4"));
		    }		
		}catch(NetException e){
		    if(tracer.isOn()){
			tracer.println(e);
		    }
		}
	    }    
	}
	public void netSocketErrorEventOccurred(NetSocketErrorEvent event){
	    
	}
    }
    
    private class BroadcastThread implements Runnable{
		
	public BroadcastThread() throws NetException{
	    	try{
		    if(prop ==null) getNetProperties();
		    String pollingTimeValue=prop.getPropertyString(POLLING_TIME_PROPERTY);
		    if(pollingTimeValue!= null){
			// A value that fails to parse falls back to 15000 ms.
			pollingTime = Integer.parseInt(pollingTimeValue);
		    }
	    }catch(Exception e){
			pollingTime=15000;
			if(tracer.isOn()){
		    		tracer.println(e.getMessage() + " Using default value for polling time " + pollingTime);  
			}
	    }
	}
	public void run(){
	    while(pollingOn){
		try{
		    
		    if(tracer.isOn()){
			tracer.println("Polling for " + pollingTime + " milliseconds");
		    } 
		    Thread.sleep(pollingTime);
		    broadCast();
		}catch(InterruptedException e){
		    if(tracer.isOn()){
			tracer.println(e);  
		    }
		}
	    }
	}	
    }
}
