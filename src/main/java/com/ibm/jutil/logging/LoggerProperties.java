package com.ibm.jutil.logging;

import com.ibm.jutil.DefaultUtilProperties;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * This class performs intialization of properties for the logging
 * framework using the Java Util framework.
 */
public class LoggerProperties {

    /**
     * Checks the flag to determine if the properties have been loaded or not.
     * @return <code>true</code> if the properties have been loaded, <code>false</code> otherwise.
     */
    public static boolean isLoaded() {
       return loaded;
    }

    /**
     * Retrieves the property from the property file, replacing the < home>
     * in the filepath with that of the Java runtime
     * environment's home directory as defined by the <code>user.home</code>
     * system property.
     * @param property The String object defining the value to retrieve.
     */
    public static String getProperty(String property) {
        String propValue = props.getProperty(property);
        // Everything up to the last '>' is replaced by user.home, with nothing added between. With
        // user.home /u, "<home>/logs" becomes /u/logs.
        if (propValue != null && propValue.startsWith("<home>")) {
            String home = System.getProperties().getProperty("user.home");
            propValue = home + propValue.substring(propValue.lastIndexOf(">")+1,propValue.length());
        }
        return propValue;
    }

    /**
     * Retrieves the property from the property file, replacing the < home> in the filepath
     * with that of the Java runtime
     * environment's home directory as defined by the <code>user.home</code>
     * system property.
     * @param property The String object defining the value to retrieve.
     * @param defKey the property key to use as default if property
     * is not set
     */
    public static String getProperty(String property, String defKey) {
        // The default key's value is used only when the first key is absent.
        String propValue = props.getProperty(property, props.getProperty(defKey));
        if (propValue != null && propValue.startsWith("<home>")) {
            String home = System.getProperties().getProperty("user.home");
            // Unlike the one-argument form, this inserts a file separator after user.home. With
            // user.home /u, "<home>logs" becomes /u/logs on a system using '/'.
            propValue = home + File.separator + propValue.substring(propValue.lastIndexOf(">")+1,propValue.length());
        }
        return propValue;
    }

	/**
	 * Sets the property value in the property file.
	 * @param property The String object defining the value to set.
     * @param value the value to set
	 */
    public static void setProperty(String property, String value) {
       props.setProperty(property,value);
    }

    /**
     * Obtains the pre-defined property file name and loads it.  The
     * property file name is <code>Log.properties</code>.
     * If these attempts to read the property file fail, writes a copy to the
     * file system.
     */
    public static void load() {
        String resName = "Log.properties";
        // loaded reflects only the most recent attempt, because each load call replaces
        // utilProperties.
        load( resName );
        if ( !loaded ) { 
            // first attempt didn't do it, try Log.properties again
            load("Log.properties");
            if ( !loaded ) {
                // second attempt didn't do it, generate the properties
                generateLogProperties();
            }
            // Store the properties
            saveProperties( "Logging Properties", resName);
        }
        // props comes from whichever utilProperties was used last, so lookups see either the file
        // contents or the generated defaults. Until load() runs, props is an empty Properties and
        // every getProperty returns null.
        props = utilProperties.getProperties();
    }
    
    /**
     * Loads the properties using jutil.
     * @param filename Property file name
     */
    public static void load( String filename ) {
        // Each call discards the previous DefaultUtilProperties.
        utilProperties = new DefaultUtilProperties( filename );
        utilProperties.loadProperties();
        loaded = utilProperties.isLoaded();
    }
    /**
     * Add properties for the logging framework here
     * 
     */
    private static void generateLogProperties() {
        // These defaults are used only when Log.properties could not be loaded. load() then writes
        // them back to that file.
        utilProperties.addProperty( "com.ibm.jutil.logging.LogEntryName",  "com.ibm.jutil.logging.DefaultLogEntry");
        utilProperties.addProperty( "com.ibm.jutil.logging.LogEntryFactoryName",  "com.ibm.jutil.logging.DefaultLogEntryFactory");
        utilProperties.addProperty( "com.ibm.jutil.logging.LogEntryFactory.initialStackSize", "8" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LogStoreName", "com.ibm.jutil.logging.Log4jLogStore");
        // The mask values are distinct powers of two (1 to 32), so they can be combined as bits.
        utilProperties.addProperty( "com.ibm.jutil.logging.LogStoreMethodMask.stdout", "1" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LogStoreMethodMask.stderr", "2" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LogStoreMethodMask.file", "4" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LogStoreMethodMask.serial", "8" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LogStoreMethodMask.socket", "16" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LogStoreMethodMask.multifile", "32" );
        utilProperties.addProperty( "com.ibm.jutil.logging.default.LogEntryFactoryName",  "com.ibm.jutil.logging.DefaultLogEntry");
        utilProperties.addProperty( "com.ibm.jutil.logging.default.LogEntryFactoryName",  "com.ibm.jutil.logging.DefaultLogEntryFactory");
        utilProperties.addProperty( "com.ibm.jutil.logging.default.LogStoreName", "com.ibm.jutil.logging.DefaultLogStore");
        // This is the same value as AbstractLogStore.DEFAULT_THRESHOLD.
        utilProperties.addProperty( "com.ibm.jutil.logging.default.Logger.Threshold",  "10" );
        utilProperties.addProperty( "com.ibm.jutil.logging.JDKLogStore.LogFilePath", 
                                    System.getProperties().getProperty("user.home")+File.separator+".ibmjpos/logging");
        utilProperties.addProperty( "com.ibm.jutil.logging.JDKLogStore.LogFileName", "jTuxLog" );
        utilProperties.addProperty( "com.ibm.jutil.logging.JDKLogStore.LogTextFileNameExt", ".log" );
        utilProperties.addProperty( "com.ibm.jutil.logging.JDKLogStore.LogSerFileNameExt", ".ser" );
        utilProperties.addProperty( "com.ibm.jutil.logging.default.Log4jLogStore.LogFilePath", 
                                    System.getProperties().getProperty("user.home")+"/.ibmjpos/logging");
        utilProperties.addProperty( "com.ibm.jutil.logging.default.Log4jLogStore.LogFileName", "jTuxLog" );
        utilProperties.addProperty( "com.ibm.jutil.logging.default.Log4jLogStore.LogTextFileNameExt", ".log" );
        utilProperties.addProperty( "com.ibm.jutil.logging.default.Log4jLogStore.ConfigureFileName", "log4jConfiguration.properties" ); 
        utilProperties.addProperty( "com.ibm.jutil.logging.LogServerHostName", "noHost" ); 
        utilProperties.addProperty( "com.ibm.jutil.logging.LogServerIP", "127.0.0.1" ); 
        utilProperties.addProperty( "com.ibm.jutil.logging.LogServerPort", "2053");
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingToRemoteServer", "false" );
        //filter properties
        //a string value of true will log the entries otherwise it won't.
        utilProperties.addProperty( "com.ibm.jutil.logging.AllLoggingOff", "false" ); //override everything
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingPrinter", "true" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingScanner", "true" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingLineDisplay", "true" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingMSR", "true" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingPOSKeyboard", "true" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingKeylock", "true" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingToneIndicator", "true" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingCashDrawer", "true" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingAllDevices", "true" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingUniversalSerialBus", "true" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingMICR", "true" );
        // -1 and 6 equal NO_PRIORITY_ASSIGNED and LOGGING_MAX in DefaultLogHelper. That pair
        // selects per-level filtering by the five flags below.
        utilProperties.addProperty( "com.ibm.jutil.logging.LogAllPriorityAbove", "-1" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LogAllPriorityBelow", "6" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingDEBUGPriority", "true" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingINFOPriority", "true" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingWARNPriority", "true" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingERRORPriority", "true" );
        utilProperties.addProperty( "com.ibm.jutil.logging.LoggingFATALPriority", "true" );
        // This marks the properties as loaded even though nothing was read from a file. A failed
        // save afterwards does not change it.
        loaded = true; 
       
    }
    /**
     * Stores the properties to the file specified
     * @param header Header to be used
     * @param fileName Name to save them to
     */
    private static void saveProperties( String header, String fileName ) {
       try {
           // A write failure is ignored, and the properties stay in memory for this run.
           utilProperties.storeProperties( header, fileName );
        } catch ( IOException je ) {
            // Do nothing
        }
    }

    /**
    * Clears the properties object and resets the loaded flag.
    */
    protected static void clear()
    {
        // utilProperties is kept, but with loaded false the next Logger.getInstance() calls load()
        // again.
        props = new Properties();
        loaded = false;
    }

    // -- Private Data Members --/
    private static boolean loaded = false;
    private static Properties props = new Properties();
    private static DefaultUtilProperties utilProperties;

}
