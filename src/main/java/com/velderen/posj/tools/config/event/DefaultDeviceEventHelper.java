/*
 * Hands device status update events to registered listeners through a task scheduler instead of
 * calling them directly. fireStatusEvent wraps the event in a task and posts it to the scheduler
 * created in the constructor. When the scheduler runs the task, execute copies the listener list
 * and calls each listener's status callback in turn. The add, remove and count methods share the
 * one listener list with these tasks.
 */
package com.velderen.posj.tools.config.event;

import com.ibm.jutil.tasks.FifoScheduler;
import com.ibm.jutil.tasks.Task;
import com.ibm.jutil.tasks.TaskScheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultDeviceEventHelper implements DeviceEventHelper
{
    
    /**
     * Task bound to one status update event. The cast in fireEvent holds because the constructor
     * accepts only DeviceStatusUpdateEvent.
     */
    private class DeviceStatusEventTask
      extends AbstractEventTask
    {
        DeviceStatusEventTask(DeviceStatusUpdateEvent statusEvt)
        {
            super(statusEvt);
        }

        protected void fireEvent(DeviceEvent e, DeviceListener listener)
        {
            DeviceStatusUpdateEvent statusEvt = (DeviceStatusUpdateEvent)e;
            listener.statusUpdateEventOccurred(statusEvt);
        }
    }
    
    private abstract class AbstractEventTask
      implements Task
    {
        AbstractEventTask(DeviceEvent e)
        {
            m_deviceEvent = e;
        }

        protected abstract void fireEvent(DeviceEvent deviceevent, DeviceListener devicelistener);

        /**
         * Iterates a copy taken under the list's lock. Listeners added or removed during delivery
         * don't change this pass, and listener code runs without holding the lock. Calls follow
         * the order in which listeners were added.
         */
        public void execute()
        {
            List copy = null;
            synchronized(m_listeners)
            {
                copy = new ArrayList(m_listeners);
            }
            
            for(Iterator it = copy.iterator(); it.hasNext();)
            {
                DeviceListener listener = (DeviceListener)it.next();
                fireEvent(m_deviceEvent, listener);
            }

        }

        public Exception getException()
        {
            return null;
        }

        public boolean isExecuted()
        {
            return false;
        }

        public boolean isInException()
        {
            return false;
        }

        public String getName()
        {
            return "";
        }

        private DeviceEvent m_deviceEvent;
    }
        
    public DefaultDeviceEventHelper()
    {
        m_listeners = new ArrayList();
        m_taskScheduler = null;
        m_taskScheduler = new FifoScheduler("DefaultDeviceEventHelper");
    }

    /**
     * Null and already-present listeners (by equals) are ignored, so a listener gets each event
     * once.
     */
    public synchronized void addDeviceListener(DeviceListener dl)
    {
        if(null != dl && !m_listeners.contains(dl))
            m_listeners.add(dl);
    }

    /**
     * Returns after posting. Listeners are chosen when the task executes, not when it is posted.
     */
    public void fireStatusEvent(DeviceStatusUpdateEvent e)
    {
        m_taskScheduler.post(new DeviceStatusEventTask(e));
    }

    public synchronized int getListenerCount()
    {
        return m_listeners.size();
    }

    public synchronized void removeDeviceListener(DeviceListener dl)
    {
        // Removing a listener that isn't registered leaves the list unchanged.
        if(null != dl)
            m_listeners.remove(dl);
    }

    private List m_listeners;
    private TaskScheduler m_taskScheduler;
}
