package com.ibm.jutil.logging;

/**
 * Default implementation of the LogEntryFactory. It creates entries of the class
 * named by the property <code>com.ibm.jutil.logging.LogEntryName</code>, or
 * DefaultLogEntry when that class cannot be created.
 */
public class DefaultLogEntryFactory implements LogEntryFactory {

   @Override
   public LogEntry createLogEntry() {
      try {
         return (LogEntry) Class.forName(LoggerProperties.getProperty("com.ibm.jutil.logging.LogEntryName")).newInstance();
      } catch (Exception e) {
         return new DefaultLogEntry();
      }
   }
}
