package com.ibm.jutil.logging;

/**
 * Creates the LogEntry instances used by the logging framework.
 * The implementation is named in the logging properties.
 */
public interface LogEntryFactory {

   /**
    * Creates a new, empty LogEntry.
    */
   public LogEntry createLogEntry();
}
