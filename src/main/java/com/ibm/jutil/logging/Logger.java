package com.ibm.jutil.logging;

/**
 * This class provides the interface for logging functionality.
 * The add method is used to add new entries for storage.
 * The logging implementation is defined through the properties
 * file.
 */

public class Logger extends AbstractLogger implements Runnable{

    /**
     * Default ctor.  The ctor makes calls to the setup methods and
     * initializes the thread that writes the data to disk.
     */
        

    protected Logger() {
       super();
    }

   /**
    * Reads and initializes the logging classes based on the definitions
    * within the properties file. The logStore and logFactory attributes
    * of the AbstractLogger are initialized.
    */

    @Override
    protected void initFromProperties() {
       // The store is created before the factory. Both run from the AbstractLogger constructor
       // before its save thread starts.
       initLogStore();
       initLogEntryFactory();
    }

   /**
    * Configures the LogStore based on the properties file.
    */
    
    private void initLogStore() {
       String className = LoggerProperties.getProperty("com.ibm.jutil.logging.LogStoreName");
       String defaultClassName = LoggerProperties.getProperty("com.ibm.jutil.logging.default.LogStoreName");
       Class logStoreClass = null;
        try {
            // A configured class that cannot be found falls back to the class named by the default
            // key.
            logStoreClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
        try {
            logStoreClass = Class.forName(defaultClassName);
        } catch (ClassNotFoundException f) {
        }
        }
        try {
            // newInstance() runs the store's no-argument constructor, which for an
            // AbstractLogStore subclass also reads the threshold and calls init(). A class that is
            // not a LogStore is replaced by the default class. Instantiation or access failures
            // leave logStore unset.
            logStore = (LogStore) logStoreClass.newInstance();
        } catch (ClassCastException e) {
        try {
            logStoreClass = Class.forName(defaultClassName);
        } catch (ClassNotFoundException f) {
        }
        try {
            logStore = (LogStore) logStoreClass.newInstance();
        } catch (ClassCastException f) {
        } catch (InstantiationException f) {
        } catch (IllegalAccessException f) {
        }
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }

   /**
    * Configures the LogEntryFactory based on the properties file.
    */
    
    private void initLogEntryFactory() {
       String className = LoggerProperties.getProperty("com.ibm.jutil.logging.LogEntryFactoryName");
       String defaultClassName = LoggerProperties.getProperty("com.ibm.jutil.logging.default.LogEntryFactoryName");
       Class logFactoryClass = null;
        try {
            // This uses the same fallback order as initLogStore: first the configured class, then
            // the class named by the default key.
            logFactoryClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
        try {
            logFactoryClass = Class.forName(defaultClassName);
        } catch (ClassNotFoundException f) {
        }
        }
        try {
            logFactory = (LogEntryFactory) logFactoryClass.newInstance();
        } catch (ClassCastException e) {
        try {
            logFactoryClass = Class.forName(defaultClassName);
        } catch (ClassNotFoundException f) {
        }
        try {
            logFactory = (LogEntryFactory) logFactoryClass.newInstance();
        } catch (ClassCastException f) {
        } catch (InstantiationException f) {
        } catch (IllegalAccessException f) {
        }
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }

   /**
    * Retrieves the current threshold, i.e., how many log entries
    * are saved to the log before the contents are written out.
    * @return The current threshold value.
    */

   public int getThreshold() {
      // Delegates to the store, because the Logger keeps no threshold of its own.
      return logStore.getThreshold();
   }

    /**
     * Instantiates the log instance if it has not yet been created.
     * Also loads the properties associated with running the logging class.
     * @return the instance of the logger currently in operation.
     */
    public static synchronized Logger getInstance() {
       if ( !LoggerProperties.isLoaded() ) // Load the props if they're not loaded
          LoggerProperties.load();
       if (instance == null) {
            // Properties must be loaded before construction, because the constructor reads the
            // store and factory class names from them.
            instance = new Logger();
       }
       return instance;
    }

   /**
    * Sets the threshold, i.e., how many log entries are saved
    * to the log before the contents are written out.
    * This value cannot be set to 0, only positive values.  If
    * a 0 is passed in, this method is a no-op.
    * @param value new threshold value.  Values not greater than 0 are ignored and the current
    * value retained.
    */

   public void setThreshold(int value) {
      logStore.setThreshold(value);
   }

   /**
    * Calls the stop method of the parent class so that the thread will stop.
    * This method in turn notifies the thread to run to the wait() method so
    * that the thread will run to completion.
    */

   public synchronized void close() {
      // Under the class lock of getInstance(), so it does not hand out a Logger being closed.
      synchronized (Logger.class) {
      stop();
      // Clearing the singleton lets the next getInstance() build a new Logger with a new save
      // thread. The stopped thread closes its store when its loop ends.
      instance = null;
      }
   }

   /**
    * Checks to see if there is an instance of a Logger being used.
    * @return true if an instance has been created or false if not
    *called within the static getInstance.
    */

   protected static boolean existsInstance() {
      return instance != null;
   }

    //--- Private Data Members ---//
    
    private static Logger instance = null; // Logger implements Singleton pattern.
    
}
