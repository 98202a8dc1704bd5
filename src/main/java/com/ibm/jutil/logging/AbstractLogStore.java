package com.ibm.jutil.logging;

import java.util.Vector;

/**
 * This is an abstract class to be used by LogStore implementors.
 * It provides a default constructor which, as a convenience to the
 * implementor, initializes the Logger's threshold from the properties value,
 * or sets it to a hardcoded default value, then calls init() to perform the
 * implementor's intialization.  If the subclass chooses to not use the
 * default contructor, it is the implementors responsibility to perform the
 * necessary work.
 * <p>
 * This abstract implementation maintains the entry queue, the threshold
 * value, and provides methods necessary for implementing the LogStore.add(),
 * LogStore.flush() and LogStore.setThreshold() methods.
 * <p>
 * However, it is up to the implementor to write the LogStore.flush(),
 * LogSTore.init() and LogStore.close() methods.
 * @see LogStore
 */

public abstract class AbstractLogStore implements LogStore {

    /**
    * The default constructor initializes the Logger's threshold
    * from the properties value, or sets it to a hardcoded
    * default value, then calls init() to perform the implementor's
    * intialization.
    */

   public AbstractLogStore() {
      // The threshold is set before init() runs, so an implementation's init() can already read
      // the configured value.
      initThresholdFromProperties();
      init();
   }

    /**
     * Initialize the threshold from properties.
     */
    private void initThresholdFromProperties() {
        try {
            // The Logger.Threshold key wins, and the default key is used only when it is absent. A
            // missing value, or one that is not an integer, makes parseInt throw and falls back to
            // DEFAULT_THRESHOLD. Zero or negative values are accepted here, unlike in
            // setThreshold().
            threshold = Integer.parseInt(LoggerProperties.getProperty("com.ibm.jutil.logging.Logger.Threshold",
                                                                       "com.ibm.jutil.logging.default.Logger.Threshold"));
        }
        catch (Exception e) {
            threshold = DEFAULT_THRESHOLD;
        }
    }

    /**
    * Retrieves the current threshold, i.e., how many log entries
    * are saved to the log before the contents are written out via
    * the flush method.
    * @return The current threshold value.
    */

    @Override
    public int getThreshold() {
        return threshold;
    }

    /**
     * Retrieves the current size of the log queue, i.e. the number
     * of log entries buffered before writting them out.
     */
	
    protected int getQueueSize() {
        return queue.size();
    }


   /**
    * Sets the threshold, i.e., how many log entries are saved
    * to the log before the contents are written out via the flush
    * method. This value cannot be set to 0, only positive values.  If
    * a 0 is passed in, this method is a no-op.
    * @param value The new threshold value. Values not greater than 0
    * are ignored and the current value retained.
    */

    @Override
    public void setThreshold(int value) {
       if ( value > 0 ) {
          threshold = value;
       }
    }

   /**
    * A helper method for the implementor to determine if the
    * add() method was used before the call to flush() was
    * made.  An entry must have been added since the last call
    * to flush() in order to save the internal buffer.
    */

    protected boolean addCalled() {
        return addFlag;
    }

   /**
    * A helper method to determine if the flush method
    * has been called yet.
    */

    protected boolean flushCalled() {
        return flushFlag;
    }

   /**
    * Adds a log entry to the private vector queue.
    * This queue is checked against the threshold and when
    * it has been met, it automatically invokes the saving
    * process.
    */

    @Override
    public void add(LogEntry entry) {
        queue.addElement(entry);
        // A flush fires once the count reaches the threshold. With a threshold of 10, the 10th add
        // flushes; a threshold lowered below the queued count flushes on the next add, and a
        // flush() that does not empty the queue through clear() is called again on each add.
        if ( queue.size() >= threshold ) {
            flush();
        }
        else
            flushFlag = false;
        // addFlag is set even when this add triggered a flush. Nothing in this class resets it.
        addFlag = true;
    }


   /**
    * Saves the private vector queue to the appropriate log file.
    * This method is called when the threshold has been met or
    * when the logger's save method has been invoked. It is up to
    * the implementor to make the call to clear() a close to
    * emptying out the contents of the buffer.  It is not required.
    */

   @Override
   public abstract void flush();

   /**
    * The init method called by the default constructor
    * may be used by the implementor to perform any duties
    * the object needs to carry out before receiving entries
    * to log.  NOTE: This method is called by the default constructor,
    * so if writing your own constructor, it is your responsibility to
    * make the call to this method.
    */

   @Override
   public abstract void init();

   /**
    * This method is expected to flush the contents of the
    * log to disk as well as perform any other activities that
    * are warranted when the application shuts down.
    */

   @Override
   public abstract void close();

   /**
    * After the log is saved, the queue is to be cleared contain no elements.
    * This method empties the private vector queue, thus preparing it for
    * the next log to be saved.
    */

   protected void clear() {
      queue.clear();
   }

   /**
    * Maintains a vector of LogEntry objects to save in the log.
    */

    protected Vector queue = new Vector();

   /**
    * Keeps track of which methods in the class have been called.
    */

   protected boolean addFlag = false;
   protected boolean flushFlag = false;

   /**
    * Default threshold.
    */
    protected static final int DEFAULT_THRESHOLD = 10;

   /**
    * The threshold value.
    */

    protected int threshold;

}
