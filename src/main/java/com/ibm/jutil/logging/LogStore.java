package com.ibm.jutil.logging;

/**
 * Keeps the log entries and writes them out, to the place its implementation
 * chooses, once the threshold is met or when flushed.
 * The implementation is named in the logging properties.
 * @see AbstractLogStore
 */
public interface LogStore {

   /**
    * Adds an entry, flushing when the threshold is met.
    */
   public void add(LogEntry entry);

   /**
    * Writes the buffered entries out.
    */
   public void flush();

   /**
    * Prepares the store before it receives entries.
    */
   public void init();

   /**
    * Flushes and releases the store when the application shuts down.
    */
   public void close();

   /**
    * @return how many entries are buffered before they are written out.
    */
   public int getThreshold();

   /**
    * @param value how many entries are buffered before they are written out.
    */
   public void setThreshold(int value);
}
