package com.ibm.jutil.tracing;

import com.ibm.jutil.DefaultProperties;
import com.ibm.jutil.DefaultUtilProperties;
import com.ibm.jutil.logging.DefaultLogHelper;
import com.ibm.jutil.patterns.factory.Factory;

import java.io.File;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Factory that creates and keeps track of all the tracers within a JVM.  
 * A tracer that is turned on will send text to an output destination specified
 * by the application developer.  Each tracer within a JVM can be turned on
 * or off but the factory that creates these tracers keeps track and is 
 * responsible for the output destination of all these tracers.  If during runtime,
 * a tracer is turned on or off, the output destination must be maintained.
 * 
 * All properties within the jutil.properties file must be prefaced with
 * com.ibm.jutil.tracing.<property_name>.
 * <pre>   
 * -------- BEGIN jutil.properties file ----------- 
 * 
 * jutil.properties file

   HOW TO ENABLE/DISABLE TRACERS:
   Set the value to "ON" or "TRUE" to enable a particular tracer at JavaPos Startup..
   example: com.ibm.jutil.tracing.Tracer.LineDisplay=ON
   
   STEPS
   To individually turn on or off a tracer named Joe,  set property 
       com.ibm.jutil.tracing.Tracer.Joe=ON | TRUE   to turn on tracer Joe or
	   com.ibm.jutil.tracing.Tracer.Joe=OFF         to turn off tracer Joe.

   To turn on Joe and Jane,
       com.ibm.jutil.tracing.TurnOnNamedTracers=Joe,Jane

   and to turn on all named tracers created,
       com.ibm.jutil.tracing.TurnOnAllNamedTracers=TRUE


   If you want the name of the tracer to be appended 
   to the subname of the tracer that is being turned on as well
   set com.ibm.jutil.tracing.AddAllTraceSubName=TRUE or ON 

   To turn on an AipTraced tracer set com.ibm.jutil.tracing.TracerOutputTo=AipTraced.
   You must also turn on individual tracers using:
   com.ibm.jutil.tracing.Tracer.XYZ=ON.

   Put initialization properties here
   These major properties will define not only what 
   named tracers will be turned on by default but
   the tracerlevel and where the tracer output go.

   MINIMUM|NORMAL|MAXIMUM|CRITICAL
   com.ibm.jutil.tracing.TracerLevel=NORMAL

   To write to a file set property excluding comments and setting to MyTrace.log
   #com.ibm.jutil.tracing.TracerOutputFileName= MyTrace.log
   The default is toshibaTrace.txt under user.home/.toshiba

   #com.ibm.jutil.tracing.TracerOutputTo and set the property to file, logging or AipTraced
   #com.ibm.jutil.tracing.TracerOutputTo=File

   To log to a file set the file Location
   ~ is the user home directory
   com.ibm.jutil.tracing.TracerOutputFileLocation=c:\\toshiba 

   The value of TimeStampFormat, can be DATE or MSECS.
 * com.ibm.jutil.tracing.TimeStampFormat=DATE

 * -------- END jutil.properties file ----------- 
 * </pre>
 * 
 */
public class TracerFactory implements Factory
{
	/**
	 * While this is null, createTracer turns off every tracer that has no entry in
	 * namedTracerState.
	 */
	protected AipTracerConnection aipTracerConnection = null;

	/**
	 * boolean value that will be set to true if the TURN_ON_ALL_NAMED_TRACERS
	 * property has been defined in the jutil.properties file.  If this property
	 * has been set, then every created tracer is switched to the value of
	 * turnOnAllNamedTracers.
	 */
	private boolean turnOnAllNamedTracersDefined = false;
	
	/**
	 * If true, then all Tracers are turned on during startup. If 
	 * turnOnAllNamedTracersDefined is false, then
	 * this property does not apply.
	 */
	private boolean turnOnAllNamedTracers = false;
	
	/**
	 * boolean value that will be set to true if the ADD_ALL_TRACE_SUBNAME
	 * property has been defined in the jutil.properties file.  If this property
	 * has been set, then every created tracer gets the addAllTraceSubName
	 * setting for appending its sub name.
	 */
	private boolean addAllTraceSubNameDefined = false;
	
	/**
	 * If true, then all Tracers append TracerName to SubTracerName during startup.
	 */
	private boolean addAllTraceSubName = false;
			
	/**
	 * Tracing terminal level that governs whether text will be printed to
	 * the terminal.  The following are valid values for the level:
	 * 
	 * Minimum (1)
	 * Normal (2)
	 * Maximum (3)
	 * Critical (859)
	 */
	protected int tracerLevel = Tracer.MAXIMUM;
	/**
	 * The runtime value of each tracer as well as an instance
	 * of the tracer.
	 */
	private HashMap tracerMap = new HashMap();
	
	/**
	 * Maps a tracer name, without subName, to its Boolean on state. It is filled from properties
	 * and from the AipTraced query.
	 */
	protected HashMap namedTracerState = new HashMap();
	
	/**
	 * Places all the common tracers with the TracerFactory onto a single output
	 * and format.
	 */
	private Tracer globalTracer = null;
	/**
	 * PrintStream used to write the messages to standard output 
	 * if this attribute is specified.
	 */
	private PrintStream printStream = null;
	/**
	 * Number of lines to store in core before we flush the writer 
	 * to the disk.  This is configurable through the property 
	 * com.ibm.jutil.tracing.TracerOutputFileThreshold.
	 */
	private int outputFileThreshold = THRESHOLD_DEFAULT_VALUE;
	/**
	 * Flush frequency to the disk.  
	 * This is configurable through the property 
	 * com.ibm.jutil.tracing.TracerOutputFileFlushFrequency.
	 */
	private int flushFrequency = FILE_FLUSH_FREQUENCY;
	/**
	 * long value to determine number of bytes the files 
	 * are allowed to reach before new backups are made.
	 * This is configurable through the property 
	 * com.ibm.jutil.tracing.TracerOutputFileMaxSize.
	 */
	private long fileMaxSize = MAX_FILE_SIZE;
	/**
	 * int value representing the max number of files to use during
	 * file rolling.
	 * This is configurable through the property
	 * com.ibm.jutil.tracing.TracerOutputFileMaxFiles.
	 */
	private int maxFiles = MAX_FILES;
	
	/**
	 * State of the timestamping.  Set to DATE during initialization
	 * unless configured otherwise.
	 */
	private String timeStampingFormat = "";
	/**
	 * DefaultUtilProperties that contain all the properties needed
	 * to appropriately turn on tracing within a JVM.
	 */
	protected DefaultUtilProperties props = null;
	private POSjProperties pjprops = null;
	
	private class POSjProperties extends DefaultUtilProperties
	{
		public static final String POSJ_PROPERTIES_FILENAME = "posj.properties";
		public POSjProperties()
		{
			super(POSJ_PROPERTIES_FILENAME);
		}
	}
	
	/**
	 * The TracerFactory instance for all loaded classes within
	 * a particular JVM.
	 */
	protected static TracerFactory instance = null;
	
		
	protected TracerFactory() {
		//Prevent multiple instances.
	}

	/**
	 * Used to gain access to the TraceFactory instance for all active
	 * traces within the JVM.
	 * @return TracerFactory The TracerFactory that manages all Tracer instances
	 * within the JVM.
	 */
	public static TracerFactory getInstance()
	{
		if ( instance == null )
		{
			// instance is assigned before init runs, so a getInstance call made during init
			// returns this same object instead of creating another.
			instance = new TracerFactory();
			instance.init();	
		}
		return instance;
	}
		
	public String getJutilPropertyPath() {
		return props.getPropertyFilePath();
	}
	/**
	 * Automatically turn on or off all named tracers.
	 * If an error occurs, it is printed using the globalTracer.
	 * 
	 * @param on State of all currently created named tracers.
	 */
    public void enableAllTracing(boolean on){
    	
        // Both flags are set, so tracers created later follow the same state as the ones switched
        // here.
        turnOnAllNamedTracersDefined = true;
        turnOnAllNamedTracers = on;
        Iterator namedTracers = tracerMap.values().iterator();
        while ( namedTracers.hasNext() ) {
            // A failing tracer is reported and the loop goes on with the rest.
            try{
               	Tracer tracer = (Tracer )namedTracers.next();              
              	tracer.setOn( turnOnAllNamedTracers  );
            }catch( Exception e){
            	globalTracer.print( e );
            }              
        }
    }
    
    
	
	/**
	 * Returns a String representation of the current state of the
	 * tracerFactory and its respective properties.
	 * 
	 * @return java.lang.String
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();	
		
		sb.append("<TracerFactory>\n");
		sb.append("\t<jutil.property file> = " + getJutilPropertyPath());
		sb.append("\n\t<globalTracer state=\"" 
				+ globalTracer.isOn() + "\"/>\n" );
		Iterator namedTracers = tracerMap.values().iterator();
		while ( namedTracers.hasNext() ) {
			Tracer tracer = (Tracer)namedTracers.next();
			sb.append("\t<namedTracer name=\"" + tracer.getName() + 
				"\" state=\"" + tracer.isOn() +"\"/>\n");
		}
		sb.append("\t<properties>\n");
		appendPropToStringBuffer(TRACER_PROP_NAME, sb );
			
		//append all tracer properties 
		appendNamedTracersToStringBuffer(sb);
		
		appendPropToStringBuffer( TURN_ON_NAMED_TRACERS_PROP_NAME, sb );
		appendPropToStringBuffer( TURN_ON_ALL_NAMED_TRACERS_PROP_NAME, sb );
		appendPropToStringBuffer( ADD_ALL_TRACE_SUBNAME_PROP_NAME, sb );
		// The level is written as its effective number, not as the raw property text.
		appendToStringBuffer( TRACER_LEVEL_PROP_NAME, sb, getAllTracersLevel() );
		appendPropToStringBuffer( TRACER_OUTPUT_TO_PROP_NAME, sb );
		appendPropToStringBuffer( TRACER_OUTPUT_FILE_LOCATION_PROP_NAME, sb );
		appendPropToStringBuffer( TRACER_OUTPUT_FILE_NAME_PROP_NAME, sb );
		appendPropToStringBuffer( TRACER_OUTPUT_FILE_THRESHOLD_PROP_NAME, sb );
		appendPropToStringBuffer( TRACER_OUTPUT_FILE_FLUSH_FREQUENCY_PROP_NAME, sb );
		appendPropToStringBuffer( TRACER_OUTPUT_FILE_MAX_SIZE_PROP_NAME, sb );
		appendPropToStringBuffer( TRACER_OUTPUT_FILE_MAX_FILES_PROP_NAME, sb );
		
		appendPropToStringBuffer( TIMESTAMPING_PROP_NAME, sb );
		sb.append("\t</properties>");	
		sb.append("\n<TracerFactory>");
		return sb.toString();
	}
	/**
	 * Appends all the named tracer properties to the StringBuffer object.
	 * These are determined by the prefix "com.ibm.jutil.tracing.Tracer."
	 */
	private void appendNamedTracersToStringBuffer(StringBuffer sb){
		Enumeration propNames = props.getPropertyNames();
		while ( propNames.hasMoreElements() ) {
			String propName = (String)propNames.nextElement();
			if ( propName.startsWith(TRACER_PROP_NAME + ".") ) {
				appendPropToStringBuffer(propName, sb );			
			}
		}	
	}
	private void appendPropToStringBuffer(String propName, StringBuffer sb)
	{
		// Undefined properties are listed with an empty value.
		String value = "";
		
		if ( props.isPropertyDefined(propName) ) {

			value = props.getPropertyString(propName);
		}
		sb.append("\t\t<prop name=\"" + propName + "\" value=\"" + value + "\"/>\n");
	} 
	
	private void appendToStringBuffer(String propName, StringBuffer sb, int value)	{
		sb.append("\t\t<prop name=\"" + propName + "\" value=\"" + value + "\"/>\n");
	}
	
	/**
	 * The threshold reaches the file output only when initFileTracerOutput creates it; setting it
	 * later does not change an existing output.
	 */
	public void setOutputFileThreshold(int threshold) throws IllegalArgumentException {
		if ( threshold <= 0 )
			throw new IllegalArgumentException("OutputFileThreshold must be > 0");
		outputFileThreshold = threshold;
	}
	
	/**
	 * Returns a shared tracer instance that all traces within the 
	 * application should use.  The globalTracer instance is placed within
	 * the TracerFactory so that the output can be turned on/off at runtime
	 * if needed.
	 * 
	 */
	public Tracer createGlobalTracer() {
		// The global tracer is stored under "GlobalTracer" in the tracer map, so
		// createTracer("GlobalTracer") returns this same object.
		if ( globalTracer == null ) {
			globalTracer = createTracer("GlobalTracer");
		}
		
		return globalTracer;
	}
	
	/**
	 * This relies on globalTracer having been created, which init does when the factory is
	 * obtained through getInstance.
	 */
	public Tracer createGlobalTracer(boolean on) {
		globalTracer.setOn(on);
		
		return globalTracer;
	}
		
	/**
	 * Factory method to create the <code>Tracer</code> for each component.
	 * Note: It should be instantiated one tracer per registered component.
	 * @param name the name of the <code>Tracer</code> instance.
	 * @return <code>Tracer</code> a Tracer instance .
	 */
	public Tracer createTracer(String name) {
		return createTracer(name, "");
	}
	
	public Tracer createTracer(String name, String subName){
		// The map key is name and subName joined with nothing between, so ("AB", "") and ("A",
		// "B") share one entry. An existing tracer is returned as is: its level, timestamp format
		// and on state are not applied again.
		String tracerMapName = name + subName;
		if (tracerMap.containsKey(tracerMapName))
			return (Tracer) tracerMap.get(tracerMapName);
		
		
		Tracer tracer = new Tracer(name, subName);

		// New Tracer instances are tracing up until the granularity level defined
		// within the jutil.properties file.
		tracer.setTraceLevel(getAllTracersLevel() );
		// New Tracer instances are timestamped either w/ a date or not
		tracer.setTimeStampFormat(getStamps() );
		
		// State is looked up by name only, never by subName. An exact entry wins. Otherwise, once
		// an AipTracerConnection exists, the tracer is on if any named tracer is on, unless a
		// named key that is a prefix of the name says otherwise. With several prefix keys, the
		// last one met in HashMap order decides, and that order is unspecified. Without a
		// connection, a tracer with no entry starts off.
		if (namedTracerState.containsKey(name)) {
			tracer.setOn  (((Boolean) namedTracerState.get(name)).booleanValue());
	
		} else if (aipTracerConnection != null) {

			boolean value = false;

			// On if any named tracer is on
			Iterator iterator = namedTracerState.values().iterator();
			while (iterator.hasNext()) {
				boolean someTraceisOn = ((Boolean) iterator.next()).booleanValue();
				if (someTraceisOn) {
					value = true;
				}
			}
			String key = "";

			// A named tracer whose name prefixes this one decides the state
			iterator = namedTracerState.keySet().iterator();

			while (iterator.hasNext()) {
				key = iterator.next().toString();
				if (name.startsWith(key)) {
					value = ((Boolean) namedTracerState.get(key)).booleanValue();
				}
			}
			
			tracer.setOn(value);
		} else {
			tracer.setOn(false);
		}
		tracerMap.put(tracerMapName, tracer);
		// This runs after the per-name state, so a defined TurnOnAllNamedTracers overrides both
		// Tracer.X settings and the AipTraced state.
		if(turnOnAllNamedTracersDefined){
			tracer.setOn( turnOnAllNamedTracers );
		}
		
		// If the addAllTraceSubName value has been set in jutil.properties, add it to tracer
		if( addAllTraceSubNameDefined ){
			tracer.setAppendSubName( addAllTraceSubName );
		}
		
		return tracer;
	}

	public Tracer createTracer(String name, boolean on)	{
		Tracer tracer = createTracer(name);
		tracer.setOn(on);
		// When TurnOnAllNamedTracers is defined, the on argument is overridden. The on state is
		// also applied to a tracer that already existed.
		if (turnOnAllNamedTracersDefined){
			tracer.setOn( turnOnAllNamedTracers );
		}
		
		return tracer;
	}
	
	/**
	 * Closes the print stream and the output of the global tracer.
	 */
	@Override
	protected void finalize() {
		// Close print stream if used
		if (printStream != null) {
			printStream.close();
		}
		// Close output writer
		if ((globalTracer != null) && (globalTracer.getTracerOutput() != null)) {
			globalTracer.getTracerOutput().close();
		}
	}
	
	protected void init()
	{
		props = getJutilProperties();
		
		// The global tracer is created before the level and timestamp are read, so it keeps the
		// field defaults: level 3 and an empty timestamp format. At this point namedTracerState is
		// empty and no connection exists, so it also starts off.
		createGlobalTracer();
		initTracerLevel(props);
		initTimeStamp(props);		
		// The TurnOnNamedTracers list is loaded before the Tracer.X properties, so Tracer.Joe=OFF
		// wins over Joe being in the list.
		initTurnedOnTracers(props);
		initNamedTracers(props);
		// Output is set up last. The AipTraced path depends on turnOnAllNamedTracers having been
		// read already, and it overwrites any property-set state for the sixteen device names it
		// queries.
		initTracerOutput(props);
		if ( globalTracer.isOn() ) {
			globalTracer.println("jutil.properties file = " + props.getPropertyFilePath());
		}
	}
	
	private void initTurnedOnTracers(DefaultUtilProperties props) {
		
		if (props.isPropertyDefined(TURN_ON_NAMED_TRACERS_PROP_NAME)) {
			
			List turnOnNamedTracersList = props.getStringListProperty(TURN_ON_NAMED_TRACERS_PROP_NAME);
			/**
			 * With this routine, each tracer to be turned on is manually
			 * turned on.
			 */
			for (int i = 0; i < turnOnNamedTracersList.size(); i++) {
				String tracerName = turnOnNamedTracersList.get(i).toString();

				namedTracerState.put(tracerName, Boolean.TRUE);
			}
		}
	}
	
	private void initNamedTracers(DefaultUtilProperties props)
	{	
		String propName;
		
		Enumeration propNames = props.getPropertyNames();
		while ( propNames.hasMoreElements() ) {
			propName = (String)propNames.nextElement();
			// The trailing dot keeps TracerLevel, TracerOutputTo and the other Tracer-prefixed
			// settings from being read as tracer names. For example,
			// com.ibm.jutil.tracing.Tracer.Joe yields the name "Joe".
			if ( propName.startsWith(TRACER_PROP_NAME + ".") ) {
				String name = propName.substring(TRACER_PROP_NAME.length()+1, propName.length());
				if ( props.isPropertyDefined(propName) ) {
					String propValue = props.getPropertyString(propName);
					
					// Any value other than ON or TRUE, in any case, records the tracer as off.
					if ( propValue.equalsIgnoreCase("ON") || 
							propValue.equalsIgnoreCase("TRUE") ) {
						namedTracerState.put(name, Boolean.TRUE);
					}
					else {
						namedTracerState.put(name, Boolean.FALSE);
					}
				}
			}
		}
		initAllNamedTracers(props);
	}
	/**
	 * Reads the TurnOnAllNamedTracers and AddAllTraceSubName properties,
	 * if defined, and records their settings.
	 */
	private void initAllNamedTracers(DefaultUtilProperties props)
	{
	    if ( props.isPropertyDefined(TURN_ON_ALL_NAMED_TRACERS_PROP_NAME) ) {
            //Set this value to true
	        turnOnAllNamedTracersDefined = true;
	        // global default is false
			// extract setting
            if (props.getBooleanProperty(TURN_ON_ALL_NAMED_TRACERS_PROP_NAME)) {
                turnOnAllNamedTracers = true;
            }	
			else
                turnOnAllNamedTracers = false;
       } 
	   
	   // Initialize additional traceSubName
	    if ( props.isPropertyDefined(ADD_ALL_TRACE_SUBNAME_PROP_NAME) ) {
            //set this value to true
	        addAllTraceSubNameDefined = true;
	        // global default is false
			// extract setting
            if (props.getBooleanProperty(ADD_ALL_TRACE_SUBNAME_PROP_NAME)) {
                addAllTraceSubName = true;
            }	
			else
                addAllTraceSubName = false;
       } 

    }

	private void initTracerOutput(DefaultUtilProperties props)
	{
		// Determine if output is file or log file
		if( props.isPropertyDefined(TRACER_OUTPUT_TO_PROP_NAME) )
		{
			String tracerOutputProp = props.getPropertyString(TRACER_OUTPUT_TO_PROP_NAME);
			
			// A value other than File, Logging or AipTraced, in any case, matches no branch and
			// leaves the common output unchanged. When TracerOutputTo is missing, output falls
			// back to AipTraced only if the properties file was not loaded.
			if(tracerOutputProp.equalsIgnoreCase("File"))
				
				initFileTracerOutput(props);
			
			else if(tracerOutputProp.equalsIgnoreCase("Logging")) 
				
				initLoggingTracerOutput(props);
			
			else if(tracerOutputProp.equalsIgnoreCase("AipTraced")) 
				
				initAipTracedTracerOutput();
		}
		else if (!props.isLoaded()){
			//Properties was not loaded need to fall 
			//back on AipTracer within this environment
			initAipTracedTracerOutput();
		}
	}
	
	protected void initAipTracedTracerOutput() {
		try {

			namedTracerState.put("CashDrawer", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAPOS_CD)));
			namedTracerState.put("CheckScanner", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAPOS_CHECK_SCANNER)));
			namedTracerState.put("FiscalPrinter", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAPOS_FISCAL_PRINTER)));
			namedTracerState.put("HardTotals", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAPOS_HARD_TOTALS)));
			namedTracerState.put("Keylock", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAPOS_KEYLOCK)));
			namedTracerState.put("LineDisplay", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAPOS_LINE_DISPLAY)));
			namedTracerState.put("MICR", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAPOS_MICR)));
			namedTracerState.put("MSR", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAPOS_MSR)));
			namedTracerState.put("POSKeyboard", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAPOS_POS_KEYBOARD)));
			namedTracerState.put("POSPrinter", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAPOS_POS_PRINTER)));
			namedTracerState.put("MotionSensor", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAPOS_PRESENCE_SENSOR)));
			namedTracerState.put("Scale", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAPOS_SCALE)));
			namedTracerState.put("Scanner", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAPOS_SCANNER)));
			namedTracerState.put("ToneIndicator", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAPOS_TONE)));
			namedTracerState.put("SystemMgmt", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_UPOS_SYS_MGMT)));
			namedTracerState.put("JavaxUsb", new Boolean(AipTracerUtil
					.isTracerOn(AipTracerUtil.TRC_JAVAXUSB)));

			// Every entry counts here, including those set from properties, not only the ones just
			// queried.
			boolean isSomeTraceOn = false;

			Iterator iterator = namedTracerState.values().iterator();
			while (iterator.hasNext()) {
				boolean someTraceisOn = ((Boolean) iterator.next())
						.booleanValue();
				if (someTraceisOn) {
					isSomeTraceOn = true;
				}
			}

			// The CISP override tracer raises the trace level to critical (859).
			if (AipTracerUtil.isTracerOn(AipTracerUtil.TRC_CISP_OVERRIDE))
				tracerLevel = Tracer.SDI_CRITICAL;

			// Define Aiptraced Output
			if (isSomeTraceOn || turnOnAllNamedTracers) {

				if ( aipTracerConnection == null ){
				// The connection is created once and reused. From now on createTracer applies the
				// any-on and prefix rules to tracers with no entry of their own.
				aipTracerConnection = new AipTracerConnection("127.0.0.1", 42101);
				}

				// Only tracers created after this point get the empty timestamp format; existing
				// tracers keep theirs.
				setStamp("");
				
				// Now set some static configurations using the global tracer
				// so all other tracers within the JVM are automatically 
				// configured the same way.
				Tracer.setCommonTracerOutput(createGlobalTracer()
						.createAipTracedTracerOutput(aipTracerConnection));
			}
		} catch (Exception e) {
			System.err.println("[TracerFactory]Unexpected exception message= "
					+ e.getMessage());
			e.printStackTrace();
		} catch (Error e) {
			System.err.println("[TracerFactory]Unexpected error message= "+ e.getMessage());
			e.printStackTrace();
		}

	} 
	
	private void initLoggingTracerOutput(DefaultUtilProperties props) {
		
		Tracer tracer = createGlobalTracer();
		tracer.setAppendName( false );
		Tracer.setCommonTracerOutput( tracer.createLogTracerOutput( 
				DefaultLogHelper.getInstance() ) );			
	}
	
	private void initFileTracerOutput(DefaultUtilProperties props){
		try {
			// Determine if output is to go to a File and
			// properties are externalized within the property file.
			
			String fileLocation = FILE_LOCATION_DEFAULT_VALUE;
			String fileName     = FILE_NAME_DEFAULT_VALUE;
			int threshold       = THRESHOLD_DEFAULT_VALUE;
			
			// Check for existence of properties
			if (props.isPropertyDefined(TRACER_OUTPUT_FILE_LOCATION_PROP_NAME)){
				
				fileLocation = props.getPropertyString(TRACER_OUTPUT_FILE_LOCATION_PROP_NAME);
				
			}
			// Check for existence of properties
			if (props.isPropertyDefined(TRACER_OUTPUT_FILE_NAME_PROP_NAME)){
				
				fileName = props.getPropertyString(TRACER_OUTPUT_FILE_NAME_PROP_NAME);
				
			}
			// Check for existence of properties
			if (props.isPropertyDefined(TRACER_OUTPUT_FILE_THRESHOLD_PROP_NAME)){
				
				threshold = props.getIntProperty(TRACER_OUTPUT_FILE_THRESHOLD_PROP_NAME);
				
			}
			// Check for existence of properties
			if (props.isPropertyDefined(TRACER_OUTPUT_FILE_FLUSH_FREQUENCY_PROP_NAME)){
				
				flushFrequency = props.getIntProperty(TRACER_OUTPUT_FILE_FLUSH_FREQUENCY_PROP_NAME);
				
			}
			
			// Determines whether or not PosJ Tracer log file size should be modified
			// These are skipped if the values are not there or are invalid
			if (props.isPropertyDefined(TRACER_OUTPUT_FILE_MAX_SIZE_PROP_NAME)){				
				// Negative sizes are skipped and zero is accepted. The value is read as an int, so
				// sizes beyond Integer.MAX_VALUE cannot be configured.
				if(props.getIntProperty(TRACER_OUTPUT_FILE_MAX_SIZE_PROP_NAME) >= 0)
					fileMaxSize = (long)props.getIntProperty(TRACER_OUTPUT_FILE_MAX_SIZE_PROP_NAME);
			}
			
			if (props.isPropertyDefined(TRACER_OUTPUT_FILE_MAX_FILES_PROP_NAME)){ 
				// Values below 2 are skipped. For example, MaxFiles=3 is taken, while MaxFiles=1
				// or 0 leaves the default of 1.
				if (props.getIntProperty(TRACER_OUTPUT_FILE_MAX_FILES_PROP_NAME) >= 2)
					maxFiles = props.getIntProperty(TRACER_OUTPUT_FILE_MAX_FILES_PROP_NAME);
			}			
			
			if( fileLocation.startsWith(USER_HOME_LOCATION_VALUE))
			{
				// Only a leading "~" is expanded. substring(1) keeps the separator, so "~/trace"
				// becomes the user.home value followed by "/trace".
				fileLocation = System.getProperty("user.home")+fileLocation.substring(1); 
			}
			//Windows
			if(fileLocation.indexOf(DEFAULT_LOCATION_KEYWORD) != -1)
			{				
				if( System.getProperty("os.name").indexOf("Windows") != -1)
				{
					
					if(getPOSjProperties().isPropertyDefined(INSTALLATION_DIRECTORY_LOCATION_PROP_NAME))
					{
						// Literal replacement, the directory may contain backslashes
						fileLocation = fileLocation.replace(DEFAULT_LOCATION_KEYWORD, getPOSjProperties().getStringProperty(INSTALLATION_DIRECTORY_LOCATION_PROP_NAME)+DEFAULT_LOCATION_SUFFIX_WINDOWS);
					}
					else{ //Default windows location
					   // When posj.properties has no installation directory, the whole location
					   // falls back to the default, not just the keyword part.
					   fileLocation = FILE_LOCATION_DEFAULT_VALUE;
					}
				}
				else // Assume the environment is Linux
				{
					fileLocation = fileLocation.replaceAll(DEFAULT_LOCATION_KEYWORD, DEFAULT_LOCATION_LINUX );			
				}
			}
			
			// The gateway system properties override every location and name worked out above.
			// Their values are used as given, with no "~" or keyword expansion.
			if(System.getProperty(TRACER_GATEWAY_FILE_LOCATION_PROP_NAME)!=null)
				fileLocation = System.getProperty(TRACER_GATEWAY_FILE_LOCATION_PROP_NAME);

            if(System.getProperty(TRACER_GATEWAY_FILE_NAME_PROP_NAME)!=null)
                fileName = System.getProperty(TRACER_GATEWAY_FILE_NAME_PROP_NAME);				
			
			File directory = new File(fileLocation);
			
			// Create new Directory if needed
			try{
				// mkdirs reports failure by returning false rather than throwing. The canWrite
				// check below is what moves output to the default location, since canWrite is also
				// false for a directory that does not exist.
				if(!directory.exists()){	
					directory.mkdirs();
				}
			}catch(Exception e){
				// Set to default value
				fileLocation = FILE_LOCATION_DEFAULT_VALUE;
				directory = new File(fileLocation);
			}
			// If the Directory is not writable the default location is used
			if(!directory.canWrite()){
				// Set to default value
				fileLocation = FILE_LOCATION_DEFAULT_VALUE;
				directory = new File(fileLocation);
			}// Create new Directory if needed
		
			if(!directory.exists()){	
				directory.mkdirs();
			}
			File tracerOutputFile = new File(fileLocation+File.separator+fileName); 
			// This throws for a threshold of zero or less. The outer catch then prints the trace,
			// and the common output is left as it was.
			setOutputFileThreshold(threshold);
			
			//Now set some static configurations using the global tracer 
            //so all other tracers within the JVM are
            //automatically configured the same way.
			Tracer.setCommonTracerOutput(
					createGlobalTracer().
							createFileTracerOutput(tracerOutputFile, 
													outputFileThreshold, 
													true, 
													flushFrequency,
													fileMaxSize,
													maxFiles));
			
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("[TracerFactory]Unexpected exception message= "+ e.getMessage());
		}
	}
	
	private void initTracerLevel(DefaultUtilProperties props)	{
		
		String tracerLevelProp  = 
		
		props.getPropertyString(TRACER_LEVEL_PROP_NAME);
		
		// Check to see if property exists inside jutil.properties
		if (tracerLevelProp == null)
			return;
			
		tracerLevelProp = tracerLevelProp.trim();
		// An unrecognized value leaves the level unchanged, at 3 (Maximum) by default.
		if (tracerLevelProp.equalsIgnoreCase("Minimum"))
			tracerLevel = Tracer.MINIMUM;
		else if (tracerLevelProp.equalsIgnoreCase("Maximum"))
			tracerLevel = Tracer.MAXIMUM;
		else if (tracerLevelProp.equalsIgnoreCase("Normal"))
			tracerLevel = Tracer.NORMAL;
		else if (tracerLevelProp.equalsIgnoreCase("Critical"))
			tracerLevel = Tracer.SDI_CRITICAL;
	}
	
	private void initTimeStamp(DefaultUtilProperties props)	{
		String timeStamp = props.getPropertyString(TIMESTAMPING_PROP_NAME);

		// A missing value and an unrecognized value both give DATE.
		if (timeStamp == null) {
			setStamp("DATE");			// Default is TIMESTAMP
			return;
		}

		timeStamp = timeStamp.trim();

		if (props.isPropertyDefined(TIMESTAMPING_PROP_NAME)) {
			if (timeStamp.equalsIgnoreCase("MSECS"))
				setStamp("MSECS");
			else if (timeStamp.equalsIgnoreCase("DATE"))
				setStamp("DATE");
			else
				setStamp("DATE"); 			// Default is TIMESTAMP
		}
	}

	private void setStamp(String stampingFormat){
			timeStampingFormat = stampingFormat;
	}
	
	private int getAllTracersLevel(){
		return tracerLevel;
	}
		
	/**
	 * Returns the timeStampingFormat for this instance.
	 * 
	 * @return the current format: DATE, MSECS or an empty string.
	 */
	String getStamps()	{
		return timeStampingFormat;
	}
	private DefaultUtilProperties getPOSjProperties(){
		// posj.properties is loaded lazily, only when a Windows location uses the default keyword.
		if(pjprops == null){
			pjprops = new POSjProperties();
			pjprops.loadProperties();
		}
		return pjprops;
	}
	

	/**
	 * Returns a shared properties instance that all traces within the 
	 * application should use.  The props instance is placed within the TracerFactory so that it
	 * can be overwritten if another properties file is used for
	 * a programs tracing.
	 * 
	 * @return DefaultProperties within
	 */
	protected DefaultUtilProperties getJutilProperties() {
		// The properties are cached after the first load. A subclass can override this method, or
		// set props beforehand, to read another properties file.
		if (props == null){
			props = new DefaultProperties();
			props.loadProperties();
		}
		return props;
	}

	public static final String ADD_ALL_TRACE_SUBNAME_PROP_NAME			= "com.ibm.jutil.tracing.AddAllTraceSubName";
	public static final String TRACER_PROP_NAME 						= "com.ibm.jutil.tracing.Tracer";
	public static final String TURN_ON_NAMED_TRACERS_PROP_NAME 			= "com.ibm.jutil.tracing.TurnOnNamedTracers";
	public static final String TURN_ON_ALL_NAMED_TRACERS_PROP_NAME		= "com.ibm.jutil.tracing.TurnOnAllNamedTracers";
	public static final String TRACER_LEVEL_PROP_NAME 					= "com.ibm.jutil.tracing.TracerLevel";
	
	public static final String TRACER_OUTPUT_TO_PROP_NAME 				= "com.ibm.jutil.tracing.TracerOutputTo";
	public static final String TRACER_OUTPUT_FILE_NAME_PROP_NAME 		= "com.ibm.jutil.tracing.TracerOutputFileName";
	public static final String TRACER_OUTPUT_FILE_LOCATION_PROP_NAME 	= "com.ibm.jutil.tracing.TracerOutputFileLocation";
	public static final String TRACER_OUTPUT_FILE_THRESHOLD_PROP_NAME	= "com.ibm.jutil.tracing.TracerOutputFileThreshold";
	public static final String TRACER_OUTPUT_FILE_FLUSH_FREQUENCY_PROP_NAME	= 
																				"com.ibm.jutil.tracing.TracerOutputFileFlushFrequency";
	public static final String TRACER_OUTPUT_FILE_MAX_SIZE_PROP_NAME 	= "com.ibm.jutil.tracing.TracerOutputFileMaxSize";
	public static final String TRACER_OUTPUT_FILE_MAX_FILES_PROP_NAME 	= "com.ibm.jutil.tracing.TracerOutputFileMaxFiles";
	
	
	public static final String   USER_HOME_LOCATION_VALUE               = "~";
	public static final String   FILE_LOCATION_DEFAULT_VALUE            = System.getProperty("user.home")+File.separator+".toshiba";// Default location of the File
	public static final String   FILE_NAME_DEFAULT_VALUE                = "toshibaTrace.txt";												// Default file name
	public static final String	 DEFAULT_LOCATION_KEYWORD				= "<defaultLocation>";
	public static final String	 DEFAULT_LOCATION_SUFFIX_WINDOWS		= "Log";
	public static final String	 DEFAULT_LOCATION_LINUX					= System.getProperty("user.home")+File.separator+".toshiba";
    public static final int 	 THRESHOLD_DEFAULT_VALUE				= 200;
    public static final int 	 FILE_FLUSH_FREQUENCY					= 500;

    public static final String	 INSTALLATION_DIRECTORY_LOCATION_PROP_NAME	= "com.ibm.posj.install.directory";

    public static final long	 MAX_FILE_SIZE							= 10000000;
    /**
     * initFileTracerOutput accepts an override of this value only when it is 2 or more.
     */
    public static final int		 MAX_FILES								= 1;
    
    public static final String	 TRACER_GATEWAY_FILE_LOCATION_PROP_NAME	= "com.ibm.jutil.tracing.gw.TracerOutputFileLocation";
    public static final String	 TRACER_GATEWAY_FILE_NAME_PROP_NAME	 	= "com.ibm.jutil.tracing.gw.TracerOutputFileName";
	
	
	public static final String   TIMESTAMPING_PROP_NAME                 = "com.ibm.jutil.tracing.TimeStampFormat";
	
}
