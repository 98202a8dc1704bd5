/*
 * Base for a network socket that stores host address, port and service type from its constructor.
 * Listener registration is handed to a DefaultNetSocketEventHelper that each instance creates for
 * itself. Subclasses reach that helper through getEventHelper and get a tracer that is built on
 * first use and named from the short class name and the host.
 */
package com.velderen.net;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

public abstract class AbstractNetSocket implements NetSocket {
	
	public AbstractNetSocket(String hostAddress, int port, int serviceType) {
		this.hostAddress = hostAddress;
		this.port = port;
		this.serviceType	= serviceType;
	}
		
	public void addNetSocketPortListener(Listener listener) {		
		eventHelper.addNetSocketListener(listener);
	}	
	
	public String getHostAddress() {
		return hostAddress;
	}
	
	public int getPort() {
		return port;
	}
	
	public int getServiceType() {
		return serviceType;
	}
	
	public void removeNetSocketPortListener(Listener listener) {
		eventHelper.removeNetSocketListener(listener);
	}
	
	public String toString() 
	{
		return " port="+port+" serviceType="+serviceType;
	}

	/**
	 * 
	 * @return EventHelper
	 */
	protected EventHelper getEventHelper() {
		return eventHelper;
	}
	
	/**
	 * 
	 * @return Tracer
	 */
	protected Tracer getTracer() {
		if(null == tracer) {
			tracer = TracerFactory.getInstance().createTracer(
				"JNET", getClassName() +"-"+hostAddress					
			);			
		}
		return tracer;
	}
	
		
	/**
	 * 
	 * @return String
	 */
	protected String getClassName() {
		String className = getClass().getName();
		// lastIndexOf returns -1 when the name has no dot, so +1 gives 0 and the full name is
		// kept; for a.b.Foo the result is Foo.
		className = className.substring(className.lastIndexOf('.')+1);
		return className;
	}

	protected String hostAddress = null;
	protected int port = 0;
	protected int serviceType = 0;
	protected EventHelper eventHelper = new DefaultNetSocketEventHelper();	
	private Tracer tracer = null;
	
} // end of abstract class AbstractNetSocket
