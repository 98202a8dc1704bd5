package com.ibm.jutil.logging;

/**
 * One entry of the log: a code, a category, a message and a priority.
 * Instances are created through a LogEntryFactory.
 * @see LogEntryFactory
 */
public interface LogEntry {

   public void setCode(int code);

   public void setCategory(String category);

   public void setMessage(String message);

   public void setPriority(int priority);

   /**
    * Returns a copy of this entry, so the helper can keep reusing this one.
    */
   public LogEntry makeClone();
}
