package com.velderen.net;

import com.ibm.jutil.UtilProperties;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.velderen.net.event.NetServicesEvent;
import com.velderen.net.http.NetHttpSessionImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/*-
 * The <code>NetServices</code> provides access to all of the <code>NetPOSDevices</code> the system knows about. 
 * Using discovery approaches provided with Jnet, this is a dynamic list that may change while it is being accessed.
 *
 */
public class NetServicesImp implements NetServices {
	
	protected UtilProperties prop;
	   /**
	    * Constructor.<br>
	    * Loads the net properties and runs the configured discovery services.
	    */
	   public NetServicesImp() throws NetException{
	      // create the hashtable
	      devices = new Hashtable();
	      // prop must be loaded before init() reads the discovery entries, and devices must exist
	      // first because discovery adds to it.
	      this.getNetProperties();
	      init();
	   }
	
   /**
    * Creates a <code>NetPOSDevice</code> for the given host with a UDP control socket and
    * a TCP data socket, registers it and fires an attached event, unless a device for
    * the host is already registered.
    */
	public void addNetPOSDevice(String host, int udpPort, int tcpPort) {
	   if (tracer.isOn()) {
		      tracer.println("addNetPOSDevice(" +host+","+udpPort+","+tcpPort+") : " + "inList=" + devices.containsKey(host));
		   }
	   // Devices are keyed by host, so a second call for a known host creates nothing and fires no
	   // event. The UDP socket is the control connection and the TCP socket the data connection.
	   if(!(devices.containsKey(host))){
	       NetPOSDeviceImp device = new NetPOSDeviceImp(host,
	        		new NetHttpSessionImp(host), new NetSocketUdpImp(host,udpPort,NetConst.SERVICE_TYPE_CONTROL), new NetSocketTcpImp(host,tcpPort,NetConst.SERVICE_TYPE_PDL_DATA_STREAM) );
	         addJnetDevice(device);
	         this.eventHelper.fireNetDeviceAttached(new NetServicesEvent(this,device));
	   }
	}
	
   /**
    * Simply registers the specified device as a valid device.  
    * Parameters:
    * 1. <b><i>device</i></b>- the device to be added to the list of devices.
    */
	public final void addJnetDevice(NetDevice device) {
		// Replaces any device already registered under the same host address. No attached event is
		// fired.
		devices.put(device.getHostAddress(), device);
	}   

   /**
    * Registers the specified listener on the current instance.<br>
    * @param  listener<br>
    * the <code>NetServiceListener</code> to be added to the listener registry.
    */
   public void addNetServicesListener(NetServices.Listener listener){
      this.eventHelper.addNetServicesListener(listener);
   }
   /**
    * Tests the possible existence of the <code>NetPOSDevice</code> specified.<br>
    * @param host The unique name of host for the NetPOSDevice that is being searched for.
    * @return returns <code>true</code> if the device matching the argument has been previously added.
    */
   public boolean contains(String host){
	   // Hashtable rejects null keys with NullPointerException, so null is answered here.
	   if(host == null)
		   return false;
	   else
      return devices.containsKey(host);
   }

   /**
    * Fires a NetDeviceAttached event.
    */
   public void fireAttachedEvent(NetPOSDevice device){
      this.eventHelper.fireNetDeviceAttached(new NetServicesEvent(this,device));
   }
   /**
    * Returns a handle to a <code>NetPOSDevice</code> instance based on the identity passed.<br>
    * The method will return null if the device as described cannot be found in the service.
    * @param host - Identity of the device to be retrieved.
    *
    */
   public NetPOSDevice getNetPOSDevice(String host) {
	   if (this.contains(host)) {
		   return (NetPOSDevice) devices.get(host);
	   } 
	   return null;
   }
   /**
    * Returns a List of <code>NetPOSDevices</code> representing all the POS devices known to the host.<br>
    * This result is a snapshot of the environment only. Each iteration through this API will
    * rebuild the list to reflect the environment at that moment.
    */
   public List getNetPOSDevices(){
		// A copy, so later additions or removals do not change the returned list. The order is
		// unspecified.
		ArrayList list = new ArrayList();
		for(Iterator it = devices.values().iterator();it.hasNext();){
			list.add(it.next());
		}
		return list;
   }

   public void init() throws NetException{
      if (tracer.isOn()) {
         tracer.println("-->init");
      }
	   // Discovery runs once. If one discovery fails, init stays false and a later call runs them
	   // all again, re-adding devices by host.
	   if(init == false)
	   {
		   prop.loadProperties();
		   
		   	Iterator it = prop.getMultiProperty(NET_DISCOVERY_PROPERTY).getPropertyNames();
		    while (it.hasNext()) {
		   	    String key = (String)it.next();
		    	String val = prop.getPropertyString(key);
				try {
					// Each value under net.discovery is a class name that needs a public
					// no-argument constructor and must implement NetServices.Discovery. Any
					// failure stops the remaining discoveries, but devices already added stay.
					Class classDisc = Class.forName(val);
					NetServices.Discovery discovery = (NetServices.Discovery)classDisc.newInstance();
					discovery.init();
					addNetDevices(discovery.getNetDevices());
				} catch(Exception e) {
					throw new NetException(e);
				}
		    }
	   }
	      init=true;
	      if (tracer.isOn()) {
	         tracer.println("<--init");
	      }
   }
   /**
    * Removes the specified device as a valid NetPOSDevice.  
    * Parameters:
    * 1. <b><i>device</i></b>- the NetDevice to be removed .
    */
	public final void removeJnetDevice(NetDevice device) {
		devices.remove(device.getHostAddress());
	}   
	
   /**
    * Unregisters the specified listener on the current <code>NetServices</code> instance.<br>
    * @param listener - the <code>NetServiceListener</code> to be removed
    * from the listener registry.
    */
   public void removeNetServicesListener(NetServices.Listener listener){
      this.eventHelper.removeNetServicesListener(listener);
   }

	   protected void getNetProperties() throws NetException{
          prop = NetHostManager.getProperties();
	   }

	   private void addNetDevices(List p_devices) {
		    for (int i = 0; i < p_devices.size(); i++) {
		    	// Devices from discovery are registered without attached events.
		    	this.addJnetDevice((NetDevice)p_devices.get(i));
			}
			
		}

	   /** EventHelper Instance */
	   private NetServices.EventHelper eventHelper = new DefaultNetServicesEventHelper();
	   /** Devices hashtable */
	   private Hashtable devices;  

	   private boolean init = false;
	   /** Tracer instance. */
       protected Tracer tracer = TracerFactory.getInstance().createTracer("JNET", "NetServiceImp");

       private String NET_DISCOVERY_PROPERTY ="net.discovery";
	
}
