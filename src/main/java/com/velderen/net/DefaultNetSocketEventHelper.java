/*
 * Delivers socket data and error events to registered listeners. Both fire methods only post a
 * task to the task scheduler, which is a FifoScheduler unless one is supplied. When a task
 * executes, it copies the listener list under the helper's monitor and then calls each copied
 * listener outside the lock. Events are held as the common EventObject type and cast back by the
 * task subclass that matches the fire method.
 */
package com.velderen.net;

import com.ibm.jutil.tasks.FifoScheduler;
import com.ibm.jutil.tasks.Task;
import com.ibm.jutil.tasks.TaskScheduler;
import com.velderen.net.event.NetSocketDataEvent;
import com.velderen.net.event.NetSocketErrorEvent;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

public class DefaultNetSocketEventHelper 
	implements NetSocket.EventHelper {
	
	public DefaultNetSocketEventHelper() {
		// The default constructor creates a private FifoScheduler, so helpers built this way do
		// not share a scheduler.
		this(new FifoScheduler("DefaultNetSocketEventHelper"));
	}
	
	public DefaultNetSocketEventHelper(TaskScheduler taskScheduler) 
	{
		this.taskScheduler	= taskScheduler;
	}
		
	public void fireNetSocketDataEvent(final NetSocketDataEvent dataEvent) {
		taskScheduler.post(new NetSocketDataEventTask(dataEvent));
	}

	public void fireNetSocketErrorEvent(final NetSocketErrorEvent errorEvent) {
		taskScheduler.post(new NetSocketErrorEventTask(errorEvent));
	}

	/**
	 * Null is ignored and a listener already present is not added twice.
	 */
	synchronized public void addNetSocketListener(final NetSocket.Listener listener) {
		if(null != listener && 
			!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	synchronized public void removeNetSocketListener(final NetSocket.Listener listener) {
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

		/**
		 * The event is stored as EventObject; each subclass constructor takes only its own event
		 * type, so the cast in that subclass's fireEvent holds.
		 */
		public AbstractEventTask(EventObject event) {
			this.event	=	event;
		}
		
		protected abstract void fireEvent(EventObject event,
													NetSocket.Listener listener);

		/** 
		 * Executes the specified task.
		 * @see com.ibm.jutil.tasks.Task#execute()
		 */
		public void execute() {
			List listenersCopy = null;
			// The snapshot lets listeners register or unregister during delivery without affecting
			// this loop; such changes apply from the next event.
			synchronized (DefaultNetSocketEventHelper.this) {
				listenersCopy = new ArrayList(listeners);
			}
			
			for (Iterator iterator = listenersCopy.iterator(); iterator.hasNext();) {
				NetSocket.Listener aListener = (NetSocket.Listener) iterator.next();			
				fireEvent(event, aListener);				
			}
		}
		
		
		/**
		 * These return constants: no exception, never marked executed, and an empty name.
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
		private EventObject event = null;
	}

/////////////////////////////////////////////////
//NetSocketDataEvent Task
/////////////////////////////////////////////////
	protected class NetSocketDataEventTask 
		extends AbstractEventTask {

		public NetSocketDataEventTask(NetSocketDataEvent dataEvent) {
			super(dataEvent);
		}
		
		protected void fireEvent(EventObject event,
								NetSocket.Listener aListener) {
			aListener.
			netSocketDataEventOccurred(
				(NetSocketDataEvent)event);
		}
	}	

/////////////////////////////////////////////////
//NetSocketErrorEvent Task
/////////////////////////////////////////////////
	protected class NetSocketErrorEventTask 
		extends AbstractEventTask {

		public NetSocketErrorEventTask(NetSocketErrorEvent errorEvent) {
			super(errorEvent);
		}
		
		protected void fireEvent(EventObject event,
								NetSocket.Listener aListener) {
			aListener.
			netSocketErrorEventOccurred(
			(NetSocketErrorEvent)event);
		}
	}		
}
