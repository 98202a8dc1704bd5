package com.ibm.jutil.logging;

/**
 * A helper used for filling in LogEntry instances and handing them to the Logger.
 * @see DefaultLogHelper
 */
public interface LogHelper {

   /**
    * Adds a new LogEntry to the log.
    * @param errorCode The unique integer error code assigned by the logging class.
    * @param deviceCategory The String descriptor assiged by the logging class for categorization.
    */
   public void addLogEntry(int errorCode, String deviceCategory);

   /**
    * Adds a new LogEntry to the log.
    * @param errorCode The unique integer error code assigned by the logging class.
    * @param description Optional message or description pertinent to the logged event.
    * @param deviceCategory The String descriptor assiged by the logging class for categorization.
    */
   public void addLogEntry(int errorCode, String description, String deviceCategory);

   /**
    * Adds a new LogEntry to the log with a priority.
    * @param errorCode The unique integer error code assigned by the logging class.
    * @param description Optional message or description pertinent to the logged event.
    * @param deviceCategory The String descriptor assiged by the logging class for categorization.
    * @param priority The priority assigned to the entry by the logging class.
    */
   public void addLogEntry(int errorCode, String description, String deviceCategory, int priority);

   /**
    * Flags the Logger to save all pending log entries.
    */
   public void close();
}
