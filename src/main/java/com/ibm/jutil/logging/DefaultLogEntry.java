package com.ibm.jutil.logging;

/**
 * Default implementation of the LogEntry, named by the property
 * <code>com.ibm.jutil.logging.LogEntryName</code>.
 * Its text form is the line the DefaultLogStore writes.
 */
public class DefaultLogEntry implements LogEntry, Cloneable {

   @Override
   public void setCode(int code) {
      this.code = code;
   }

   @Override
   public void setCategory(String category) {
      this.category = category;
   }

   @Override
   public void setMessage(String message) {
      this.message = message;
   }

   @Override
   public void setPriority(int priority) {
      this.priority = priority;
   }

   @Override
   public LogEntry makeClone() {
      try {
         return (LogEntry) clone();
      } catch (CloneNotSupportedException e) {
         return null;
      }
   }

   /**
    * @return the entry as one log line: code, category, priority and message.
    */
   @Override
   public String toString() {
      return code + " " + category + " " + priority + " " + message;
   }

   private int code;
   private String category;
   private String message;
   private int priority = DefaultLogHelper.NO_PRIORITY_ASSIGNED;
}
