/*
 * Notifies registered listeners that a network device was attached. fireNetDeviceAttached only
 * posts a task to this helper's own FifoScheduler. When that task executes, it snapshots the
 * listener list under the helper's lock and calls netDeviceAttached on each listener in the
 * snapshot. Add and remove share that lock and ignore null, and add skips duplicates.
 */
package com.velderen.net;

import com.ibm.jutil.tasks.FifoScheduler;
import com.ibm.jutil.tasks.Task;
import com.ibm.jutil.tasks.TaskScheduler;
import com.velderen.net.event.NetServicesEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultNetServicesEventHelper 
	implements NetServices.EventHelper {
	
	public DefaultNetServicesEventHelper() {
		// Unlike the other two helpers, no constructor here accepts a scheduler; each instance
		// makes its own.
		taskScheduler = new FifoScheduler("DefaultNetServicesEventHelper");
	}
	
	public void fireNetDeviceAttached(final NetServicesEvent servicesEvent) {
		taskScheduler.post(new NetServiceEventTask(servicesEvent));
	}

	synchronized public void addNetServicesListener(final NetServices.Listener listener) {
		if(null != listener && 
			!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	synchronized public void removeNetServicesListener(final NetServices.Listener listener) {
		if(null != listener) {
			listeners.remove(listener);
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

		public AbstractEventTask(NetServicesEvent servicesEvent) {
			this.netServicesEvent	=	servicesEvent;
		}
		
		protected abstract void fireEvent(NetServicesEvent servicesEvent,
								NetServices.Listener listener);

		/** 
		 * Executes the specified task.
		 * @see com.ibm.jutil.tasks.Task#execute()
		 */
		public void execute() {
			List listenersCopy = null;
			// The copy is taken under the lock and the listeners are called outside it, so a
			// listener that changes registration does not disturb this loop.
			synchronized (DefaultNetServicesEventHelper.this) {
				listenersCopy = new ArrayList(listeners);
			}
			
			for (Iterator iterator = listenersCopy.iterator(); iterator.hasNext();) {
				NetServices.Listener listener = (NetServices.Listener) iterator.next();				
				fireEvent(netServicesEvent, listener);				
			}
		}
		
		
		/**
		 * Status methods return fixed values regardless of how execute went.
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
		private NetServicesEvent netServicesEvent = null;
	}
	/////////////////////////////////////////////////
	//NetServiceAttached Task
	/////////////////////////////////////////////////	
	protected class NetServiceEventTask 
		extends AbstractEventTask {

		public NetServiceEventTask(NetServicesEvent servicesEvent) {
			super(servicesEvent);
		}
		
		protected void fireEvent(NetServicesEvent servicesEvent,
								NetServices.Listener listener) {
			// The single task type passes the event to each listener unchanged.
			listener.netDeviceAttached(servicesEvent);
		}
	}	
}
