/*
 * Delivers network device error and data events to registered listeners. Each fire method only
 * wraps the event in a task and posts it to a task scheduler, which is a FifoScheduler unless one
 * is passed in; listeners run when the scheduler executes that task. The task copies the listener
 * list under the helper's lock and calls each listener outside it. The registration methods hold
 * the same monitor, so an add or remove during delivery affects only events delivered later.
 */
package com.velderen.net;

import com.ibm.jutil.tasks.FifoScheduler;
import com.ibm.jutil.tasks.Task;
import com.ibm.jutil.tasks.TaskScheduler;
import com.velderen.net.event.NetDataEvent;
import com.velderen.net.event.NetDeviceEvent;
import com.velderen.net.event.NetErrorEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultNetPOSDeviceEventHelper 
	implements NetPOSDevice.EventHelper {
	
	public DefaultNetPOSDeviceEventHelper() {
		this(new FifoScheduler("DefaultNetPOSDeviceEventHelper"));
	}
	
	public DefaultNetPOSDeviceEventHelper(TaskScheduler taskScheduler) 
	{
		this.taskScheduler	= taskScheduler;
	}
	
	public void fireNetErrorEvent(NetErrorEvent errorEvent) {
		taskScheduler.post(new NetErrorEventTask(errorEvent));
	}

	public void fireNetDataEvent(NetDataEvent dataEvent) {
		taskScheduler.post(new NetDataEventTask(dataEvent));
	}

	synchronized public void addNetPOSDeviceListener(final NetPOSDevice.Listener netDeviceListener) {
		// Null and already-registered listeners are ignored, so a listener is called once per
		// event however often it is added.
		if(null != netDeviceListener && 
			!listeners.contains(netDeviceListener)) {
			listeners.add(netDeviceListener);
		}
	}
	
	synchronized public void removeNetPOSDeviceListener(final NetPOSDevice.Listener netDeviceListener) {
		// Removing a listener that was never added changes nothing; List.remove matches by equals
		// and removes the first match.
		if(null != netDeviceListener) {
			listeners.remove(netDeviceListener);
		}
	}
	
	synchronized public int getListenerCount() {
		return listeners.size();
	}
	
	private List listeners = new ArrayList();
	private TaskScheduler taskScheduler = null;
	
	/*******************************************
	 *                Task definitions  
	 * *****************************************
	 */

	/////////////////////////////////////////////////
	//AbstractEvent Task
	/////////////////////////////////////////////////
	protected abstract class AbstractEventTask 
		implements Task {

		public AbstractEventTask(NetDeviceEvent netDeviceEvent) {
			this.netDeviceEvent	=	netDeviceEvent;
		}

		
		protected abstract void fireEvent(NetDeviceEvent netDeviceEvent,
								NetPOSDevice.Listener listener);

		/** 
		 * Executes the specified task.
		 * @see com.ibm.jutil.tasks.Task#execute()
		 */
		public void execute() {
			List listenersCopy = null;

			// The copy is made under the outer helper's monitor, the same lock the register
			// methods hold. Iterating the unlocked copy lets a listener add or remove listeners
			// without a ConcurrentModificationException and without holding the lock.
			synchronized (DefaultNetPOSDeviceEventHelper.this) {
				listenersCopy = new ArrayList(listeners);
			}

			for (Iterator iterator = listenersCopy.iterator(); iterator.hasNext();) {
				NetPOSDevice.Listener listener = (NetPOSDevice.Listener) iterator.next();
				fireEvent(netDeviceEvent, listener);
			}
		}

		/**
		 * The status methods return constants (no exception, not executed, not in exception, and
		 * an empty name) whatever execute did.
		 */
		public Exception getException() {
			return null;
		}

		public boolean isExecuted() {
			return false;
		}

		public boolean isInException() {
			return false;
		}
		
		
		public String getName() {
			return "";
		}
		
		private NetDeviceEvent netDeviceEvent = null;
	}
	/////////////////////////////////////////////////
	//NetErrorEvent Task
	/////////////////////////////////////////////////	
	protected class NetErrorEventTask 
		extends AbstractEventTask {

		public NetErrorEventTask(NetDeviceEvent errorEvent) {
			super(errorEvent);
		}
		
		protected void fireEvent(NetDeviceEvent netDeviceEvent,
								NetPOSDevice.Listener aListener) {
			// The cast holds because, in this class, only fireNetErrorEvent creates this task,
			// passing a NetErrorEvent, although the constructor accepts any NetDeviceEvent.
			aListener.netErrorEventOccurred((NetErrorEvent)netDeviceEvent);
		}
	}
	/////////////////////////////////////////////////
	//NetDataEvent Task
	/////////////////////////////////////////////////	
	protected class NetDataEventTask 
		extends AbstractEventTask {

		public NetDataEventTask(NetDataEvent dataEvent) {
			super(dataEvent);
		}
		
		protected void fireEvent(NetDeviceEvent netDeviceEvent,
								NetPOSDevice.Listener aListener) {
			// Likewise, only fireNetDataEvent creates this task, so the event is a NetDataEvent.
			aListener.netDataEventOccurred(
				(NetDataEvent)netDeviceEvent);
		}
		
	}	
}
