package com.ibm.jutil.logging;

import java.util.Vector;

/**
 * This is an abstract class used in creating the Singleton model for the logging API.
 * The class is to be used as a superclass within the implementation of various
 * loggers.
 * The standard public methods such as add, save, isLogSaved, etc. are defined within
 * this class, thus making it necessary that any inheriting classes have such methods.
 */

public abstract class AbstractLogger implements Runnable {

   /**
    * The default contructor for the abstract class.
    * It is kept protected to prevent instantiation since this is only
    * an abstract class used to define a common set of methods
    * for the loggers that inherit from this class.
    * Upon creation, a new thread is spawned and started,
    * This thread begins normal operation by looping on the the wakeup object.
    * @see Runnable
    */

   protected AbstractLogger() {
      running = true;
      // The store and factory must exist before the thread starts, because run() hands entries to
      // logStore and closes it on exit. Subclass instance fields are not yet initialised when this
      // hook runs, because it is called from the superclass constructor.
      initFromProperties();
      logStoreThread.start();
      logStoreThread.setName("AbstractLogger");
   }

   /**
    * This method is meant to up to
    * allow the abstract class to provide default behavior
    * for the read-in of properties from a property file,
    * but allows the extending classes to hook in additional
    * properties.
    */

   protected abstract void initFromProperties();

   /**
    * Used to assign a terminal identification String object to the class.
    * @param id String identification of the terminal the code in running.
    */

   public static void setTerminalID(String id) {
      terminalID = id;
   }

   /**
    * Retrieves the identification string of the terminal the code is running on.
    * @return The identification String.
    */

   public static String getTerminalID() {
      return terminalID;
   }

    /**
    * Adds an entry and passes it on to the log store. If the maximum allowed entries
    * have been reached as defined by threshold, the log store flushes its buffer to
    * persistent storage.
    */

   public synchronized void add(LogEntry entry) {
      entries.addElement(entry);
      // Only the change from empty to one entry wakes the save thread.
      if (entries.size() == 1)
         synchronized(wakeup) {
            wakeup.notifyAll();
         }
      // Entries are passed to the store at once on the caller's thread, so the list is normally
      // empty again when this method returns. The store's threshold, not the save thread, decides
      // when a flush happens on add.
      if (!entries.isEmpty()) {
         for (int i = 0; i < entries.size(); i++) {
            logStore.add((LogEntry)entries.elementAt(i));
         }
         entries.removeAllElements();
      }
      // Any add marks the log unsaved until the next successful flush in run().
      logSaved = false;
   }

   /**
    * Notifies the log save thread to take the current entries and flush
    * them to persistent storage, thus ceasing the accumulation of additional
    * entries to the log buffer.
    */

   public synchronized void save() {
      // The flag is set before notifying, so the woken thread sees a pending save.
      saveLog = true;
      synchronized(wakeup) {
         wakeup.notifyAll();
      }
   }

    /**
     * The default run method for the thread begins normal operations of a wait/notify
     * nature, idling until called upon to save the log entries accumulated within the
     * Vector.  Here the status of the various flags defined for log save state is also
     * set.  Upon the entire save call made by the developer on the Logger instance,
     * the thread waits on a notify signal before re-activating.
     */

   @Override
   public void run() {
      while (running) {
	  // The thread sleeps while nothing is queued and no save is pending. An interrupted wait just
	  // loops and checks again. The check runs under the wakeup lock, so a notify cannot slip in
	  // between the check and the wait.
	  synchronized(wakeup) {
	  while(running && (entries.isEmpty() && !saveLog))
            try {
               wakeup.wait();
            } catch (InterruptedException e) {
            }
         }
	  // This is checked after waking, so stop() ends the loop without draining or flushing.
	  if(!running)
         break;
      // Under the same lock as add(), so entries that add() is handing over are not passed twice.
      synchronized (this) {
      if (!entries.isEmpty()) {
         for (int i = 0; i < entries.size(); i++) {
            logStore.add((LogEntry)entries.elementAt(i));
         }
         entries.removeAllElements();
      }
      }
      // A failed flush is recorded rather than thrown. saveLog is cleared either way, so a failed
      // save is not tried again until save() is called.
      if (saveLog) {
         try {
            logStore.flush();
            errorSaving = false;
            errorException = null;
         } catch (Exception e) {
            errorSaving = true;
            errorException = e;
         }
         saveLog = false;
	 logSaved = !errorSaving;
      }
   }
 // The store is closed once, on this thread, after the loop ends.
 logStore.close();
   }

   /**
    * Must be called by the derived class to shut off this Logging instance/Thread.
    */

   protected void stop() {
      // The flag is set first and then notify runs, so the waiting thread leaves its wait and sees
      // running as false.
      running = false;
      synchronized(wakeup) {
         wakeup.notifyAll();
      }
   }

   /**
    * Check to see if the log has been saved or not.
    * @return true if the log has been saved or false otherwise.
    */

   public boolean isLogSaved() {
      return logSaved;
   }

   /**
    * Returns the value of errorSaving to indicate if an error
    * has occurred when attempting to save the log.
    * @return The value of errorSaving, true or false.
    */

   public boolean isErrorSaving() {
      return errorSaving;
   }

   /**
    * Retrieves any exception generated during a save operation.
    * @return The exception if any.
    */

   public Exception getErrorException() {
      return errorException;
   }

   /**
    * Checks whether this instance of the class is still running.
    * @return boolean indicating the state of the instance.
    */

   public boolean isRunning() {
      return running;
   }

   /**
    * Returns the implementation of the LogEntryFactory used by this AbstractLogger.
    */

   public LogEntryFactory getLogEntryFactory() {
      return logFactory;
   }

   /**
    * Returns the implementation handed over to the AbstractLogger to store logs.
    * This method is provided so that subclasses can access the underlying
    * implementation from the point of view of the LogStore if necessary.
    */

   protected LogStore getLogStore() {
      return logStore;
   }

   /**
    * Gets the internal AbstractLogStore used by this AbstractLogger.
    */
    protected AbstractLogStore getAbstractLogStore() {
        // Throws ClassCastException when the configured store does not extend AbstractLogStore.
        return (AbstractLogStore) logStore;
    }

    /**
     * Get the size of the log queue for this logger.
     */

    protected int getQueueSize() {
	return entries.size();
    }

   protected LogStore logStore = null;
   protected LogEntryFactory logFactory = null;
   private Vector entries = new Vector();
   private Thread logStoreThread = new Thread(this);
   private Object wakeup = new Object();

   private boolean saveLog = false;
   private boolean logSaved = false;
   private boolean errorSaving = false;
   private Exception errorException = null;
   private boolean running = true;
   private static String terminalID = "Terminal X";
}
