package com.ibm.jutil.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * Default implementation of the LogStore: appends the entries, one line each, to the text
 * log file named by the logging properties
 * (<code>com.ibm.jutil.logging.JDKLogStore.LogFilePath</code>, <code>.LogFileName</code> and
 * <code>.LogTextFileNameExt</code>), by default <code>jTuxLog.log</code> under the user home.
 */
public class DefaultLogStore extends AbstractLogStore {

   /**
    * Works out the log file and creates its directory. Called by the AbstractLogStore
    * constructor, so the fields here carry no initializers.
    */
   @Override
   public void init() {
      String path = LoggerProperties.getProperty("com.ibm.jutil.logging.JDKLogStore.LogFilePath");
      File dir = new File(path == null ? System.getProperty("user.home") : path);
      dir.mkdirs();
      logFile = new File(dir, LoggerProperties.getProperty("com.ibm.jutil.logging.JDKLogStore.LogFileName")
                              + LoggerProperties.getProperty("com.ibm.jutil.logging.JDKLogStore.LogTextFileNameExt"));
   }

   /**
    * Appends the queued entries to the log file and empties the queue.
    * A write failure is only printed: flush also runs on the tracing thread (threshold met).
    */
   @Override
   public synchronized void flush() {
      Vector entries;
      synchronized (queue) {
         entries = new Vector(queue);
         clear();
      }
      flushFlag = true;
      if (entries.isEmpty())
         return;
      try (Writer out = new FileWriter(logFile, true)) {
         for (int i = 0; i < entries.size(); i++) {
            String line = entries.elementAt(i).toString();
            out.write(line.endsWith("\n") ? line : line + System.lineSeparator());
         }
      } catch (IOException e) {
         System.err.println("[DefaultLogStore]Cannot write " + logFile + ": " + e);
      }
   }

   @Override
   public void close() {
      flush();
   }

   private File logFile;
}
