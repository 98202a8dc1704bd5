package com.ibm.jutil.tracing;

import com.ibm.jutil.logging.LogHelper;
import com.ibm.jutil.tasks.AbstractActiveObject;
import com.ibm.jutil.tasks.ActiveObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Simple tracer class 
 */
public class Tracer 
{
  /**
   * Protected constructor
   */
  protected Tracer()
  {
    this("", "");
  }

  /**
   * Package level constructor. Using the TracerFactory class is the preferred way to get a global tracer.
   * 
   * @param name
   * 		The Name of the new tracer, will be prepended to each trace line
   */
  Tracer(String name)
  {
    this(name, "");
  }

  /**
   * Package level constructor. Using the TracerFactory class is the preferred way to get a global tracer.
   * 
   * @param name The Name of the new tracer, will be prepended to each trace line
   * @param subName The sub-name of the new tracer, will be prepended to each trace line, after the first name
   */
  Tracer(String name, String subName)
  {
    // A null or empty name disables the name in the prefix; setAppendName can enable it again,
    // then with an empty name.
    if (name == null || name.equals(""))
    {
      appendName = false;
      tracerName = "";
    }
    else
    {
      appendName = true;
      tracerName = name;
    }

    if (subName == null || subName.equals(""))
    {
      appendSubName = false;
      tracerSubName = "";
    }
    else
    {
      appendSubName = true;
      tracerSubName = subName;
    }

    onTracerOutput = new DefaultTracerOutput();
  }
  
  /**
   * Gives access to the single instance of Tracer object
   * @return The single instance of the Tracer object. 
   */
  public static Tracer getInstance()
  {
    // Created through the factory on first use; later calls return the same object.
    if (instance == null)
      instance = TracerFactory.getInstance().createGlobalTracer();
    return instance;
  }

  /**
   * Change the tracer output for common tracer
   * @param tracerOutput
   */
  public static void setCommonTracerOutput(TracerOutput tracerOutput)
  {
    // Static, so it affects every tracer; it does not switch any tracer on.
    commonTracerOutput = tracerOutput;
  }
  
  /**
   * Return a string describing the Tracer. The returned string is a single XML-like element holding the tracer attributes.
   * 
   * @return A String describing the Tracer object
   */
  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    String tracerOutputString = "null";
	if (commonTracerOutput != null)	{
		if(commonTracerOutput instanceof FileTracerOutput){
			tracerOutputString = "common.FileTracerOutput";
		} else if(commonTracerOutput instanceof LogTracerOutput){
			tracerOutputString = "common.LogTracerOutput";
		}else if(commonTracerOutput instanceof AipTracedTracerOutput){
			tracerOutputString = "AipTracedTracerOutput";
		}else{ 
			tracerOutputString = "common.DefaultTracerOutput";
		}
	}else if(getTracerOutput() instanceof FileTracerOutput){
		tracerOutputString = "FileTracerOutput";
	}else if(commonTracerOutput instanceof LogTracerOutput){
		tracerOutputString = "LogTracerOutput";
	}else if(commonTracerOutput instanceof AipTracedTracerOutput){
		tracerOutputString = "AipTracedTracerOutput";
	}else{ 
		tracerOutputString = "DefaultTracerOutput";
	}
      
    sb.append("<Tracer " + "name=\"" + getName() + "\" isOn=\"" + isOn() + "\" appendName=\"" + isAppendName()
        + "\" appendSubName=\"" + isAppendSubName()
        + "\" tracerOutput =\"" + tracerOutputString + "\"/>");

    return sb.toString();
  }

  /**
   * Prints a String to the tracer output stream.
   * 
   * @param s
   *          The string to print
   */
  public void println(String s)
  {
    getTracerOutput().println(s);
  }

  /**
   * Prints a String to the tracer output stream if the provided trace level param is less or equals than the tracer output trace level.
   * 
   * @param traceLevel
   *          The tracer level under which composed of TRC_MINIMUM and TRC_NORMAL the message is prints
   * @param s
   *          The string to print
   */
  public void println(int traceLevel, String s)
  {
    // Lower numbers are more important: a message passes when its level is at most the tracer's.
    // Example: at NORMAL (2), levels 1 and 2 are printed and 3 is dropped.
    if (traceLevel <= getTraceLevel())
      println(s);
  }

  /**
   * Prints a Object to the tracer output stream. No NullPointerException is thows if the parameter is null, instead either "NULL:" is written or a stack
   * trace of the corresponding NullPointerException is written to the tracer output stream, if TraceLevel >=NORMAL.
   * 
   * @param obj
   *          The Object to print to the tracer output stream. Obviously the method toString will be called on this parameter.
   */
  public void println(Object obj)
  {
    if (null == obj)
    {
      // At MAXIMUM and above the null is reported as a NullPointerException stack trace. At
      // exactly NORMAL, print(Exception) writes nothing because it needs MAXIMUM; at MINIMUM
      // "NULL:" is printed.
      if (Tracer.NORMAL <= getTraceLevel())
      {
        print(new NullPointerException("Caught an error this is for info purposes"));
      }
      else
      {
        println("NULL:");
      }
    }
    else
    {
      println(obj.toString());
    }

  }

  /**
   * Prints a Object to the tracer output stream if the provided trace level param is less or equals than the tracer output trace level.
   * 
   * @param traceLevel
   *          The tracer level under which composed of TRC_MINIMUM and TRC_NORMAL the message is prints
   * @param obj
   *          The Object to print to the tracer output stream. Obviously the method toString will be called on this parameter.
   */
  public void println(int traceLevel, Object obj)
  {
    // toString is called before the level check, so obj must not be null, and it is converted even
    // when the message is then dropped.
    println(traceLevel, obj.toString());
  }

  /**
   * Prints a String to the tracer output stream.
   * 
   * @param s
   *          The string to print
   */
  public void print(String s)
  {
    getTracerOutput().print(s);
  }

  /**
   * Prints a String to the tracer output stream if the provided trace level param is less or equals than the tracer output trace level.
   * 
   * @param traceLevel
   *          The tracer level under which composed of TRC_MINIMUM and TRC_NORMAL the message is prints
   * @param s
   *          The string to print
   */
  public void print(int traceLevel, String s)
  {
    if (traceLevel <= getTraceLevel())
      print(s);
  }

  /**
   * Prints the provided Object by calling its toString method.
   * 
   * @param obj
   *          The Object we want to print
   */
  public void print(Object obj)
  {
    // obj must not be null, since toString is called on it directly.
    print(obj.toString());
  }

  /**
   * Prints a Object to the tracer output stream if the provided trace level param is less or equals than the tracer output trace level.
   * 
   * @param traceLevel
   *          The tracer level under which composed of TRC_MINIMUM and TRC_NORMAL the message is prints
   * @param obj
   *          The Object to print to the tracer output stream. Obviously the method toString will be called on this parameter.
   */
  public void print(int traceLevel, Object obj)
  {
    // As above, toString runs before the level check and obj must not be null.
    print(traceLevel, obj.toString());
  }

  /**
   * Allows the tracer output to print the stacktrace of this Exception object. NOTE: to be able to see the stacktrace, TRC_MAXIMUM must be active for
   * this tracer.
   * 
   * @param e
   *          The Exception to print
   */
  public void print(Exception e)
  {
    // todo Refactor Error and Exception printing -> Error will never appear anywhere in the Tracer's interface if Exceptions are printable it is
    // assumed that subclasses of Error are printable.
    if (Tracer.MAXIMUM <= getTraceLevel())
    {
      getTracerOutput().print(e);
    }
  }

  /**
   * Allows the tracer output to print the stacktrace of this Error object. NOTE: to be able to see the stacktrace, TRC_MAXIMUM must be active for this
   * tracer.
   * 
   * @param e
   *          The Error to print
   */
  public void print(Error e)
  {
    if (Tracer.MAXIMUM <= getTraceLevel())
    {
      getTracerOutput().print(e);
    }
  }

  /**
   * Forces a flush() on the associated tracer output.
   */
  public void flush()
  {
    getTracerOutput().flush();
  }

  /**
   * Tells if the tracer is active
   * 
   * @return true if printing is active
   */
  public boolean isOn()
  {
    return tracerOn;
  }

  /**
   * Activates or deactivates printing.
   * 
   * @param isTracerOn
   *          If true, traces printing is activated.
   */
  public void setOn(boolean isTracerOn)
  {
    tracerOn = isTracerOn;
  }

  /**
   * Determines if the provided tracer's name will be prepend to traces.
   * 
   * @return True if the provided tracer's name will be prepend to traces
   */
  public boolean isAppendName()
  {
    return appendName;
  }

  /**
   * Tells the tracer that the provided tracer's name must be prepend to traces
   * 
   * @param isAppendName
   *          If true tracer's name will be prepend to traces
   */
  public void setAppendName(boolean isAppendName)
  {
    appendName = isAppendName;
  }

  /**
   * @return Returns true if the provided tracer's sub-name will be prepend to traces.
   */
  public boolean isAppendSubName()
  {
    return appendSubName;
  }

  /**
   * Tells the tracer that the provided tracer's sub-name must be prepend to traces
   * 
   * @param isAppendSubName
   *          If true tracer's sub-name will be prepend to traces
   */
  public void setAppendSubName(boolean isAppendSubName)
  {
    appendSubName = isAppendSubName;
  }

  /**
   * Determines the level reached from which the tracer run. The available trace level are TRC_MINIMUM, TRC_NORMAL TRC_MAXIMUM
   * 
   * @return The current trace level
   */
  public int getTraceLevel()
  {
    return tracerLevel;
  }

  /**
   * Sets the trace level for the tracer. The available trace level are TRC_MINIMUM, TRC_NORMAL TRC_MAXIMUM. The lower the level will be tracer output, the
   * lower will be the impact on resources consumed by the tracer. A Tracer whose level is set to MAXIMUM will print a lot of data into its output to allow
   * programmers to detect problem, but its consumption of CPU ending memory will be higher than a Tracer whose level is set to NORMAL or MINIMUM.
   * 
   * @param newLevel
   */
  public void setTraceLevel(int newLevel)
  {
    // Levels are normalised: anything up to MINIMUM becomes MINIMUM, NORMAL and SDI_CRITICAL are
    // kept, and any other value becomes MAXIMUM. Example: 0 gives 1 and 5 gives 3. SDI_CRITICAL
    // (859) is above MAXIMUM, so it passes every level check, stack traces included.
    if (newLevel <= MINIMUM)
    {
      tracerLevel = MINIMUM;
    }
    else if (newLevel == NORMAL)
    {
      tracerLevel = NORMAL;
    }
    else if (newLevel == SDI_CRITICAL)
    {
      tracerLevel = SDI_CRITICAL;
    }
    else
      tracerLevel = MAXIMUM;
  }

  /**
   * Gets the sub-name of this Tracer.
   * 
   * @return The sub-name of this Tracer.
   */
  public String getSubName()
  {
    return tracerSubName;
  }

  /**
   * Gets the name of this Tracer
   * 
   * @return The name of this Tracer
   */
  public String getName()
  {
    return tracerName;
  }


  /**
   * @param timeDateFormat
   */
  public void setTimeStampFormat(String timeDateFormat)
  {
    timeStampFormat = timeDateFormat;
  }

  /**
   * @return the format of timestamp when printing a message
   */
  public String getTimeStampFormat()
  {
    return timeStampFormat;
  }

  /**
   * @return the decorator wrapping the common tracer output
   */
  TracerOutput getTracerOutputDecorator()
  {
    // Built once per tracer around the common output current at that moment; a later change of the
    // common output does not reach an existing decorator.
    if (tracerOutputDecorator == null)
    {
      tracerOutputDecorator = new FileTracerOutputDecorator(commonTracerOutput);
    }
    return tracerOutputDecorator;
  }

  /**
   * @return the current tracer output
   */
  public TracerOutput getTracerOutput()
  {
    // Off is checked first, so a switched-off tracer discards everything, whatever output is set.
    // File, log and Aip common outputs are wrapped so this tracer's prefix is added; any other
    // common output is used as is, and without one the tracer's own default output is used.
    if (isOn())
    {
      if (commonTracerOutput != null)
      {
        if (commonTracerOutput instanceof FileTracerOutput)
          return getTracerOutputDecorator();
        else if (commonTracerOutput instanceof LogTracerOutput)
          return getTracerOutputDecorator();
        else if (commonTracerOutput instanceof AipTracedTracerOutput)
        return getTracerOutputDecorator();
        else
          return commonTracerOutput;
      }
      else
        return onTracerOutput;
    }
    else
      return offTracerOutput;
  }

  /**
   * @param tracerOutput
   *          changes the actual tracer output
   */
  void setTracerOutput(TracerOutput tracerOutput)
  {
    // Unlike setCommonTracerOutput this also switches this tracer on; the output itself is static
    // and shared by all tracers.
    tracerOn = true;
    commonTracerOutput = tracerOutput;
  }
  
  /**
   * Create a TracerOutput which writes messages to a file, without automatically flushing it. This version of the constructor uses a default flushPollTimeout of 5000ms. <br>
   * See {@link FileTracerOutput}
   * @param file the file in which write messages
   * @param threshold the size of the buffer of messages to write
   * @throws {@link IOException}
   */
  TracerOutput createFileTracerOutput(File file, int threshold) throws IOException{
    return createFileTracerOutput(file, threshold, false,FLUSH_FREQUENCY);
  }
  
  /**
   * Create a TracerOutput which writes messages to a file, without automatically flushing it. <br>
   * See {@link FileTracerOutput}
   * 
   * @param file the file in which write messages
   * @param threshold the size of the buffer of messages to write
   * @param appendMode, enables append message at the end
   * @param flushPollTimeout time to poll in ms to make a flush of the buffer to the file
   * @throws {@link IOException}
   */
  
  TracerOutput createFileTracerOutput(File file, int threshold, boolean appendMode, int flushPollTimeout) throws IOException{
    return new FileTracerOutput(file, threshold, appendMode, flushPollTimeout);
  }
  
  /**
   * Create a TracerOutput which writes messages to a file, without automatically flushing it. <br>
   * See {@link FileTracerOutput}
   * 
   * @param file the file in which write messages
   * @param threshold the size of the buffer of messages to write
   * @param appendMode, enables append message at the end
   * @param flushPollTimeout time to poll in ms to make a flush of the buffer to the file
   * @param maxFileSize maximum size of the file until splitTraceFile performs a split 
   * @param maxFiles Amount of files that will be created. All messages are stored spread over the different split files.
   * @throws {@link IOException}
   */
  TracerOutput createFileTracerOutput(File file, int threshold, boolean appendMode, int flushPollTimeout,long maxFileSize, int maxFiles) throws IOException{
    return new FileTracerOutput(file, threshold, appendMode, flushPollTimeout,maxFileSize,maxFiles);
  }
  
  
  
  /**
   * Create a TracerOutput which writes messages to logging facility.
   * See {@link LogTracerOutput}
   * 
   * @param logHelper
   *          the {@link LogHelper} to use...
   * @return the {@link TracerOutput} to configure as the default tracer output...
   */
  TracerOutput createLogTracerOutput(LogHelper logHelper){
    return new LogTracerOutput(logHelper);
  }
  
  /**
   * Create a TracerOutput which sends the messages through an {@link AipTracerConnection}
   * 
   * @param aipTracerConnection
   * @return the {@link TracerOutput} to configure as the default tracer output...
   */
  TracerOutput createAipTracedTracerOutput(AipTracerConnection aipTracerConnection){
    return new AipTracedTracerOutput(aipTracerConnection);
  }

  /**
   * {@link TracerOutput} decorator that prepends the tracer prefix to each trace.
   */
  class FileTracerOutputDecorator implements TracerOutput
  {
    public FileTracerOutputDecorator(TracerOutput output)
    {
      tracerOutput = output;
    }

    /**
     * One buffer is reused and cleared on each call, so the result must be used before the next
     * call. The name is only added when a timestamp format is set: "DATE" gives "[yyyy.MM.dd
     * H:mm:ss:SSS][name]", "MSECS" gives "[milliseconds since epoch][name]", any other value gives
     * "[name]", and null gives no name at all. The sub-name is added independently of appendName.
     */
    public StringBuffer getPrefix()
    {
      prefix.delete(0, prefix.length());
      if (isAppendName())
      {
        if ("DATE".equals(getTimeStampFormat()))
        {
          prefix.append("[" + formatterHour.format(Calendar.getInstance().getTime()) + "]" + "[" + Tracer.this.getName() + "]");
        }
        else if ("MSECS".equals(getTimeStampFormat()))
        {
          prefix.append("[" + System.currentTimeMillis() + "]" + "[" + Tracer.this.getName() + "]");
        }
        else
        {
          if (getTimeStampFormat() != null && !getTimeStampFormat().equals("DATE") && !getTimeStampFormat().equals("MSECS"))
            prefix.append("[" + Tracer.this.getName() + "]");
        }
      }
      if (Tracer.this.isAppendSubName())
      {
        prefix.append("[" + Tracer.this.getSubName() + "]");
      }
      return prefix;
    }

    public void close()
    {
      tracerOutput.close();
    }

    public void println(String s)
    {
      // The newline is added here and the text passed to print, so the wrapped output receives one
      // finished line carrying this tracer's prefix.
      tracerOutput.print(getPrefix() + s + "\n");
    }

    public void print(String s)
    {
      tracerOutput.print(getPrefix() + s);
    }

    public void print(Exception e)
    {
      tracerOutput.print(e);
    }

    public void print(Error e)
    {
      tracerOutput.print(e);
    }

    public void flush()
    {
      tracerOutput.flush();
    }

    private TracerOutput tracerOutput = null;

    String dateHourOut = "";

    SimpleDateFormat formatterHour = new SimpleDateFormat("yyyy.MM.dd H:mm:ss:SSS");

    StringBuffer prefix = new StringBuffer();
  }

  /**
   * Default tracer output, prints on System.err by default. See {@link TracerOutput}
   */
  class DefaultTracerOutput implements TracerOutput
  {

    public DefaultTracerOutput()
    {
      // nothing needed
    }

    public DefaultTracerOutput(String s, PrintStream pStream)
    {
      printStream = pStream;
    }

    public StringBuffer getPrefix()
    {
      prefix.delete(0, prefix.length());
      if (isAppendName())
      {
        if ("DATE".equals(getTimeStampFormat()))
        {
          prefix.append("[" + formatterHour.format(Calendar.getInstance().getTime()) + "]" + "[" + Tracer.this.getName() + "]");
        }
        else if ("MSECS".equals(getTimeStampFormat()))
        {
          prefix.append("[" + System.currentTimeMillis() + "]" + "[" + Tracer.this.getName() + "]");
        }
        else
        {
          if (getTimeStampFormat() != null && !getTimeStampFormat().equals("DATE") && !getTimeStampFormat().equals("MSECS"))
            prefix.append("[" + Tracer.this.getName() + "]");
        }
      }
      if (Tracer.this.isAppendSubName())
      {
        prefix.append("[" + Tracer.this.getSubName() + "]");
      }
      return prefix;
    }

    /**
     * Closes the print stream, which is System.err unless it was replaced.
     */
    public void close()
    {
      getPrintStream().close();
    }

    public void println(String s)
    {
      print(s + "\n");
    }

    public void print(String s)
    {
      // The prefix is only used when appendName is set, so a sub-name alone is never printed by
      // this output.
      getPrintStream().print(isAppendName() ? getPrefix() + s : s);
    }

    public void print(Exception e)
    {
      // The stack trace is framed by "<name>" and "<name/>" lines, each printed with the usual
      // prefix; without appendName only the trace is written.
      if (isAppendName())
        println("<" + Tracer.this.getName() + ">");
      e.printStackTrace(getPrintStream());
      if (isAppendName())
        println("<" + Tracer.this.getName() + "/>");
    }

    public void print(Error e)
    {
      if (isAppendName())
        println("<" + Tracer.this.getName() + ">");
      e.printStackTrace(getPrintStream());
      if (isAppendName())
        println("<" + Tracer.this.getName() + "/>");
    }

    public void flush()
    {
      getPrintStream().flush();
    }

    protected PrintStream getPrintStream()
    {
        return printStream;
    }

      protected void setPrintStream(PrintStream pStream)
    {
      printStream = pStream;
    }

    protected PrintStream printStream = System.err;

    protected boolean appendPrefix = false;

    String dateHourOut = "";

    SimpleDateFormat formatterHour = new SimpleDateFormat("yyyy.MM.dd H:mm:ss:SSS");

    StringBuffer prefix = new StringBuffer();

  }

  /**
   * File tracer output. Buffers the traces and uses an active object to write them to the file once the buffer exceeds the threshold.
   * The trace file is split into several numbered files once it reaches its maximum size.
   */
  class FileTracerOutput extends DefaultTracerOutput
  {
    /**
     * Create a TracerOutput which writes messages to a file, without automatically flushing it. Default flushFrequency is 5000ms. <br>
     * See {@link FileTracerOutput}
     * @param file the file in which write messages
     * @param threshold the size of the buffer of messages to write
     * @throws {@link IOException}
     */
    public FileTracerOutput(File file, int threshold) throws IOException
    {
      this(file, threshold, false, FLUSH_FREQUENCY);
    }

    /**
     * Writes the traces in the File file, splitting them over several files.
     * The trace files can get as large as the number of files times the size one trace file can contain.
     * @param file file to be written
     * @param threshold number of characters after which a flush to file is done
     * @param appendMode, enables append message at the end
     * @param flushPollTimeout time to poll in ms to make a flush of the buffer to the file
     * @param maxSize maximum size of a single trace file
     * @param maxFiles amount of splitted trace files
     * @throws IOException
     */
    public FileTracerOutput(File file, int threshold, boolean appendMode, int flushPollTimeout,long maxSize, int maxFiles) throws IOException
    {
        this.file = file;
        this.threshold = threshold;
        this.flushFrequency = flushPollTimeout;
        this.fileMaxSize = maxSize;
        this.maxFiles = maxFiles;

        // The writer thread runs from construction on; close ends it.
        getActiveObject().start();
    }
    
    /**
     * Create a TracerOutput which writes messages to a file, without automatically flushing it. <br>
     * See {@link FileTracerOutput} 
     * @param file the file in which write messages
     * @param threshold the size of the buffer of messages to write
     * @param appendMode , enables append message at the end
     * @param flushPollTimeout time to poll in ms to make a flush of the buffer to the file
     * 
     * @throws {@link IOException}
     */
    public FileTracerOutput(File file, int threshold, boolean appendMode, int flushPollTimeout) throws IOException
    {
      this(file, threshold, appendMode, flushPollTimeout,0,0);
    }

    /**
     * The stream is opened once and cached; splitIntoFiles replaces it on rotation. Names come
     * from the configured file: "trace.log" gives "trace" and ".log", so writing goes to
     * "trace1.log"; a name without a dot, such as "trace", gives "trace1".
     */
    private FileOutputStream getTracerFile() throws IOException
    {
        if (fosSplitFiles != null)
        {
            return fosSplitFiles;
        }

        // only split if a . (dot) is found in file
        if (file.getName().lastIndexOf('.') >= 0)
        {
            preFileName = file.getName().substring(0, file.getName().lastIndexOf('.'));
            postFileName = file.getName().substring(file.getName().lastIndexOf('.'));
        }
        else
        {
            preFileName = file.getName();
        }

        
        File myFile = new File(file.getParentFile(), preFileName + String.valueOf(1) + postFileName);
        boolean isNew = false;
        if (!myFile.exists()) {
        	myFile.createNewFile();
        	isNew = true;
        }
        
        // Opened in append mode, so an existing first file keeps its content.
        fosSplitFiles = new FileOutputStream(myFile.getAbsolutePath(),true);
        
        // For an existing first file, its length counts toward fileMaxSize and the highest
        // existing numbered file sets cycles. Example: maxFiles 3 with trace1.log and trace2.log
        // present checks 3, then 2, and sets cycles to 2. The search stops above 1 because file 1
        // is known to exist; if nothing is found cycles stays 1.
        if(!isNew) {
        	remainingDataStored = (int)myFile.length();
        	File searchFile;
        	boolean found = false;
        	
        	int keeplooking = maxFiles;
        	do {
        		searchFile = new File(file.getParentFile(), preFileName + String.valueOf(keeplooking) + postFileName);
        		if(searchFile.exists()) {
        			//file found
        			cycles = keeplooking;
        			found = true;
        		}
        		keeplooking--;
				// decrease till found and do at least one loop
        	} while(!found && keeplooking > 1);      	
        }

        return fosSplitFiles;
    }

    

    /**
     * The writer thread is created once. It waits on flushLock up to flushFrequency ms at a time
     * and flushes only once the buffer reaches the threshold; a timeout alone just re-checks the
     * length. Example: with threshold 100, 40 buffered characters stay in memory until more text
     * arrives or flush is called.
     */
    private ActiveObject getActiveObject()
    {
      if (activeObject == null)
      {
        activeObject = new AbstractActiveObject()
        {

          protected void runActiveObject()
          {
            while (isStarted())
            {
              while (isStarted() && sb.length() < getThreshold())
              {
                synchronized (flushLock)
                {
                  try
                  {
                    flushLock.wait(flushFrequency);
                  }
                  catch (InterruptedException ie)
                  {
                    // nothing to do
                  }
                  if (sb.length() > getThreshold())
                  {
                    break;
                  }
                }
              }
              // Reached once the threshold is met or the object is ended; the outer loop then waits
              // again as long as the object is started.
              flush();
            }
          }
        };
      }
      return activeObject;
    }

    /**
     * Rotates the numbered files and writes the buffer into a fresh first file, fileMaxSize
     * characters per round, looping until the rest fits. Example: fileMaxSize 1000 and 2500
     * buffered characters give three rounds writing 1000, 1000 and 500, each round rotating the
     * files once more.
     */
    void splitIntoFiles() throws IOException
    {
		do
		{
			fosSplitFiles.close();

			// Caps the count so that at most maxFiles numbered files exist after the renames
			// below. Example: maxFiles 3 and cycles 3 become 2, so file 3 is deleted, 2 becomes 3
			// and 1 becomes 2.
			if (cycles >= maxFiles)
				cycles = maxFiles - 1;

			tempFile = new File(file.getParentFile(), preFileName + String.valueOf((cycles + 1)) + postFileName);
			if (tempFile.exists())
				tempFile.delete();
			// Deletion is retried every 50 ms until the file is gone, and the thread blocks here
			// meanwhile; the highest rename below needs that name free.
			while (tempFile.exists())
			{
				tempFile.delete();

				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					// ignore
				}
			}
			/*
			 * Start renaming all files to traceFile2 traceFile1 is new trace file
			 */

			for (int i = cycles; i > 0; i--)
			{
				// Renames run from the highest number down so each file moves onto a name already
				// vacated; ascending order would move 1 onto a still existing 2.
				tempFile = null;

				tempFile = new File(file.getParentFile(), preFileName + String.valueOf(i) + postFileName);

				if (tempFile.exists())
				{
					if (!tempFile.renameTo(new File(file.getParentFile(), preFileName + String.valueOf(i + 1) + postFileName)))
					{
						System.err.println("[FileTracerOutput]Fatal Error!!! could not rename File");
					}
				}
			}
			fosSplitFiles = null;
			tempFile = null;
			cycles++; // increment amount of times, e.g. 2 means there are 2 trace
						// files

			/* Create first traceFile */
			File myFile = new File(file.getParentFile(), preFileName + String.valueOf(1) + postFileName);
			// The new first file always starts empty; its old content was moved to number 2 above.
			if (myFile.exists())
				myFile.delete();
			myFile.createNewFile();
			fosSplitFiles = new FileOutputStream(myFile.getAbsolutePath(), true);

			// The rest of the buffer either fits the new file, ending the loop, or exactly
			// fileMaxSize characters are written and the loop rotates again.
			if ((sb.length() - (int) offsetCopyData) <= (int) fileMaxSize)
			{
				keepSplitting = false;
			
				fosSplitFiles.write(sb.substring((int) offsetCopyData).getBytes());
				remainingDataStored = sb.length() - (int) offsetCopyData;
				offsetCopyData = sb.length();
				sb.delete(0, (int)offsetCopyData);
				// now complete contents written again
				offsetCopyData = 0;
			}
			else
			{
				// write too much output
				keepSplitting = true;
				fosSplitFiles.write(sb.substring((int) offsetCopyData, (int) (offsetCopyData + fileMaxSize)).getBytes());
				offsetCopyData += fileMaxSize;
				sb.delete(0, (int)offsetCopyData);
				// again offset is 0
				offsetCopyData = 0;

			}

		}
		while (keepSplitting);
    }

    public void close()
    {
      getActiveObject().end();
      // The text still below the threshold is written before the file is closed.
      flush();
      try
      {
        if (fosSplitFiles != null)
          fosSplitFiles.close();
      }
      catch (IOException ioe)
      {
        System.err.println("[Tracer]Unexpected exception with message = " + ioe.getMessage());
      }
    }

    public int getThreshold()
    {
      return threshold;
    }

    /**
     * Writes the logging info into the file. This method is thread-safe
     */
    public void flush()
    {
      // Holds the same lock as print, so no text is appended to the buffer while it is written and
      // cut.
      synchronized (writeToHardDisk)
      {
        try
        {
          if (sb.length() > 0)  {
        		// The whole buffer goes to the current file when fileMaxSize is 0 (no limit) or while
        		// the total stays strictly below fileMaxSize. Example: fileMaxSize 1000, 900 stored and
        		// 100 buffered take the other branch, write 100 characters and then rotate with an
        		// empty buffer.
        		if (fileMaxSize <= 0 || ((sb.length() + remainingDataStored) < fileMaxSize)) {
	        			getTracerFile().write(sb.substring((int) offsetCopyData).getBytes());
	        			remainingDataStored += (sb.length() - (int)offsetCopyData);
	        			offsetCopyData = sb.length();
	        			sb.delete(0, (int) offsetCopyData);
	        			offsetCopyData = 0;
        		}
	        	else {
	        	// Room left in the current file. Example: fileMaxSize 1000 with 900 stored leaves
	        	// 100; those are written here and the rest of the buffer goes to splitIntoFiles.
	        	long fileSize = fileMaxSize - remainingDataStored;
	        	// The current file is already full, so the rotation takes the whole buffer.
	        	if(fileSize <= 0) {
	        		// current file is full, continue with the split files
	        		splitIntoFiles();
	        		return;
	        	}
	        			
	        		getTracerFile().write(sb.substring((int) offsetCopyData, (int) offsetCopyData + ( (int)fileMaxSize -  remainingDataStored)).getBytes());
		        	offsetCopyData = fileMaxSize - remainingDataStored;
		        	sb.delete(0, (int)offsetCopyData);
		        	offsetCopyData = 0;
		        	if(fileSize > 0) 
						splitIntoFiles();	
	        	}
	        }  
        }       
        catch(IOException ioe) {
		  System.err.println("[Tracer.FileTracerOutput] Error when flusing text to file:"+ioe.getMessage());
		  ioe.printStackTrace();
		  System.err.println("[Tracer.FileTracerOutput] Stop trace facility, a critical error occurred.");
		  // After a write error the text that could not be written is dropped, so the flush in close
		  // does not try it again, and the output is closed, which also ends the writer thread.
		  sb.setLength(0);
		  close(); // todo treat with disabling
		}
          catch(IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
      }
      
      synchronized(writeToHardDisk) {
        writeToHardDisk.notify();
      }
    }

    public void println(String s)
    {
      print(s + "\n");
    }

    /**
     * Appending shares its lock with flush; the writer thread is then woken to re-check the
     * threshold. notify must be called while holding flushLock's monitor.
     */
    public void print(String s)
    {
      synchronized (writeToHardDisk)
      {
        sb.append(s);
      }
      synchronized (flushLock)
      {
        flushLock.notify();
      }

    }

    /**
     * The stack trace is rendered to text so it passes through the same buffer as other traces,
     * and it is flushed before the closing marker is added. The markers wrap the prefix in angle
     * brackets, for example "<[name]>".
     */
    public void print(Exception e)
    {
      if (isAppendName())
        println("<" + getPrefix() + ">");

      StringWriter sW = new StringWriter();
      PrintWriter pW = new PrintWriter(sW, true);
      e.printStackTrace(pW);
      print(sW.toString());

      flush();
      if (isAppendName())
        println("<" + getPrefix() + "/>");
    }

    public void print(Error e)
    {
      if (isAppendName())
        println("<" + getPrefix() + ">");

      StringWriter sW = new StringWriter();
      PrintWriter pW = new PrintWriter(sW, true);
      e.printStackTrace(pW);
      print(sW.toString());

      flush();
      if (isAppendName())
        println("<" + getPrefix() + "/>");
    }

    FileOutputStream fileOutputStream = null;
    
    FileOutputStream fosSplitFiles = null;
    
    private StringBuffer sb = new StringBuffer();

    private File file = null;

    private int threshold = DEFAULT_FILE_TRACER_OUTPUT_THRESHOLD;

    private Object flushLock = new Object();

    private ActiveObject activeObject = null;

    private int flushFrequency = FLUSH_FREQUENCY;

    private long fileMaxSize = 0;

    /**
     * Allowed amount of trace files (e.g. 3 equals traceFile1.log, traceFile2.log, traceFile3.log) 
     */
    private int maxFiles = 0; 

    /**
     * Number of numbered trace files in rotation; it starts at 1 for the first file.
     */
    private int cycles = 1;
    
    private long offsetCopyData = 0; // up to this location data has been written to file !
    
    private String postFileName = ""; // .log
    
    private File tempFile = null;
    
    private String preFileName = "";
    
    private boolean keepSplitting = false;
    
    private int remainingDataStored = 0; // bytes already written to the current trace file

	private Object writeToHardDisk = new Object();

  }

  /**
   * LogTracerOutput implements a TracerOutput which writes to the logging facility. Messages are not buffered, each one is passed directly to the
   * LogHelper. See {@link LogTracerOutput}
   * NOTE: The LogHelper instance is closed after each logged message and when the tracer output is closed.
   */
  class LogTracerOutput extends DefaultTracerOutput
  {

    public LogTracerOutput(LogHelper logHelper)
    {
      super();
      this.logHelper = logHelper;
    }

    public void close()
    {
      logHelper.close();
    }

    public void flush()
    {
      // never buffered, nothing to do...
    }

    /**
     * Only the exception's toString is logged, with no stack trace. print(Error) is not overridden
     * here, so errors go to System.err through DefaultTracerOutput.
     */
    public void print(Exception e)
    {
      log(e.toString());
    }

    public void print(String s)
    {
      log(s);
    }

    public void println(String s)
    {
      log(s);
    }

    /**
     * Each message is logged and the LogHelper is closed again right away.
     */
    protected void log(String msg)
    {
      // LATER: type?
      logHelper.addLogEntry(1015, msg, "AllDevices", 1);
      logHelper.close();
    }

    private LogHelper logHelper = null;

  }

  /**
   * AipTracedTracerOutput implements a TracerOutput which sends the traces through an {@link AipTracerConnection}
   */
  class AipTracedTracerOutput implements TracerOutput
  {

    public AipTracedTracerOutput(AipTracerConnection connection)
    {
      aipTracedConnection = connection;
      // The connection is initialised as soon as the output is created.
      aipTracedConnection.init();
    }

    public void close()
    {
      aipTracedConnection.disconnect();
    }

    public void flush()
    {
      // never buffered, nothing to do...
    }

    public void print(String s)
    {
    	// Each print call becomes a separate message, and this output adds no prefix.
    	println(s);
    }

    public void print(Exception e)
    {
      StringWriter sW = new StringWriter();
      PrintWriter pW = new PrintWriter(sW, true);
      e.printStackTrace(pW);
      println(sW.toString());
    }

    public void print(Error e)
    {
      StringWriter sW = new StringWriter();
      PrintWriter pW = new PrintWriter(sW, true);
      e.printStackTrace(pW);
      println(sW.toString());
    }

    public void println(String s)
    {
      aipTracedConnection.sendMessage(aipTracedConnection.getTraceMessage(s));
    }

    public StringBuffer getPrefix()
    {
      return prefix;
    }

    private StringBuffer prefix = new StringBuffer();

    private AipTracerConnection aipTracedConnection = null;

  }
  
  // ------Tracer Properties----------------------

  private boolean tracerOn = false;

  private String tracerName = "";

  private String tracerSubName = "";

  private boolean appendName = true;

  private boolean appendSubName = true;

  /**
   * Number of buffered characters at which the file writer thread flushes.
   */
  public static final int DEFAULT_FILE_TRACER_OUTPUT_THRESHOLD = 100;

  private int tracerLevel = NORMAL;

  private FileTracerOutputDecorator tracerOutputDecorator = null;

  private TracerOutput onTracerOutput = new DefaultTracerOutput();

  private String timeStampFormat = null;

  // will do nothing
  private TracerOutput offTracerOutput = new TracerOutput()
  {

    public void close()
    {
    }

    public StringBuffer getPrefix()
    {
      return new StringBuffer();
    }

    public void print(Exception e)
    {
    }

    public void print(Error e)
    {
    }

    public void println(String s)
    {
    }

    public void print(String s)
    {
    }

    public void flush()
    {
    }
  };

  // -----------------------------------
  // Static Tracer settings
  // -----------------------------------

  // Common tracer output if set, default if off
  private static TracerOutput commonTracerOutput = null;

  // singleton instance
  private static Tracer instance = null;

  private static final int FLUSH_FREQUENCY = 5000;

  // the lowest level of tracing, always displayed if tracing activated
  public static final int MINIMUM = 1;

  // normal tracing used to tracing the application processing
  public static final int NORMAL = 2;

  // detailled tracing (a lot of details may be displayed, such as <object>.toString())
  public static final int MAXIMUM = 3;
  
  // SDI critical tracing
  public static final int SDI_CRITICAL = 859;

}
