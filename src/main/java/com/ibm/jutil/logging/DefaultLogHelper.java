package com.ibm.jutil.logging;

import com.ibm.jutil.DefaultProperties;
import com.ibm.jutil.JUtilProperties;

/**
 * Default implementation of the LogHelper, a helper class used for setting the instance variables within the LogEntry class.
 */
public class DefaultLogHelper implements LogHelper {

	/**
	 * Protected contructor which sets up the helper class including the Singleton instance of the Logger.
	 */
	protected DefaultLogHelper() {
		// logger must be set before any entry is built, because getLogEntryFactory() reads the
		// field directly rather than through getLogger().
		logger = getLogger();
		initFromProperties();
	}

	/**
	 * Returns the singleton instance of the LogHelper so that logging may occur.
	 * 
	 * @return The current instance of LogHelper
	 * @see LogHelper
	 */

	public static LogHelper getInstance() {
		if (instance == null)
			instance = new DefaultLogHelper();
		return instance;
	}

	/**
	 * Adds a new LogEntry to the log.
	 * 
	 * @param errorCode
	 *            The unique integer error code assigned by the logging class.
	 * @param deviceCategory
	 *            The String descriptor assiged by the logging class for
	 *            categorization.
	 * @see LogEntry
	 */

	@Override
	public void addLogEntry(int errorCode, String deviceCategory) {
		if (passesThroughFilter(errorCode, NO_PRIORITY_ASSIGNED)) {
			// One LogEntry is reused for every call and a clone is queued, so later changes do not
			// alter entries already handed to the Logger. Message and priority are reset, so they
			// do not keep whatever an earlier call left in the shared entry.
			getLogEntry().setCode(errorCode);
			getLogEntry().setCategory(deviceCategory);
			getLogEntry().setMessage(null);
			getLogEntry().setPriority(NO_PRIORITY_ASSIGNED);
			getLogger().add(logEntry.makeClone());
		}
	}

	/**
	 * Adds a new LogEntry to the log.
	 * 
	 * @param errorCode
	 *            The unique integer error code assigned by the logging class.
	 * @param description
	 *            Optional message or description pertinent to the logged event.
	 * @param deviceCategory
	 *            The String descriptor assiged by the logging class for
	 *            categorization.
	 * @see LogEntry
	 */

	@Override
	public void addLogEntry(int errorCode, String description,
			String deviceCategory) {
		if (passesThroughFilter(errorCode, NO_PRIORITY_ASSIGNED)) {
			getLogEntry().setCode(errorCode);
			getLogEntry().setCategory(deviceCategory);
			getLogEntry().setMessage(description);
			getLogEntry().setPriority(NO_PRIORITY_ASSIGNED);
			getLogger().add(logEntry.makeClone());
		}
	}

	/**
	 * This version adds additional logging state to the logging entry, so
	 * that entries can be filtered on priority levels.
	 * 
	 * @param errorCode
	 *            The unique integer error code assigned by the logging class.
	 * @param description
	 *            Optional message or description pertinent to the logged event.
	 * @param deviceCategory
	 *            The String descriptor assiged by the logging class for
	 *            categorization.
	 * @param priority
	 *            The priority assigned to the entry by the logging class.
	 * @see LogEntry
	 */

	@Override
	public void addLogEntry(int errorCode, String description,
			String deviceCategory, int priority) {
		if (passesThroughFilter(errorCode, priority)) {
			getLogEntry().setCode(errorCode);
			getLogEntry().setCategory(deviceCategory);
			getLogEntry().setPriority(priority);
			getLogEntry().setMessage(description);
			getLogger().add(logEntry.makeClone());
		}
	}

	/**
	 * Flags the Logger to save all pending log entries to the disk.
	 */

	@Override
	public void close() {
		getLogger().save();
	}

	/**
	 * Returns the instance of the Logger class to the caller used for logging.
	 * 
	 * @return Logger An instance of the Logger.
	 * @see Logger
	 */

	public Logger getLogger() {
		if (null == logger)
			logger = Logger.getInstance();
		return logger;
	}

	//
	// --- private methods ---
	//

	/**
	 * Retrieves the LogEntryFactory used for creating instances of the LogEntry
	 * class from the Logger.
	 */
	private LogEntryFactory getLogEntryFactory() {
		if (null == logEntryFactory)
			logEntryFactory = logger.getLogEntryFactory();
		return logEntryFactory;
	}

	/**
	 * Returns the previously instantiated instance of LogEntry. If none exists,
	 * it will create a new one through the LogEntryFactory.
	 * 
	 * @return LogEntry An instance of the LogEntry class.
	 */
	private LogEntry getLogEntry() {
		if (null == logEntry)
			logEntry = getLogEntryFactory().createLogEntry();
		return logEntry;
	}

	/**
	 * Evaluates the logging state of the application, as defined by the
	 * instance variables set from the property file, to determine if in fact,
	 * this LogEntry is to be logged.
	 * 
	 * @param errorCode
	 *            The integer code for the log entry
	 * @param priority
	 *            The priority of the LogEntry
	 */
	private boolean passesThroughFilter(int errorCode, int priority) {
		// An entry with no priority is filtered as priority 4, which the per-level switch maps to
		// ERROR.
		if (NO_PRIORITY_ASSIGNED == priority) {
			priority = 4;
		}
		if (allLoggingOff != true) {
			// Integer division picks the device group from the thousands. For example, 3017 / 1000
			// = 3 selects the printer flag, and 1011 selects AllDevices. Codes below 1000,
			// negative codes and codes of 12000 or more fall into default.
			int divideCodeForSwitch = errorCode / CODE_FILTER;
			switch (divideCodeForSwitch) {
			case 1: {
				if (loggingAllDevices != true) {
					return false;
				} else
					break;
			}
			case 2: {
				if (loggingUniversalSerialBus != true) {
					return false;
				} else
					break;
			}
			case 3: {
				if (loggingPrinter != true) {
					return false;
				} else
					break;
			}
			case 4: {
				if (loggingScanner != true) {
					return false;
				} else
					break;
			}
			case 5: {
				if (loggingLineDisplay != true) {
					return false;
				} else
					break;
			}
			case 6: {
				if (loggingMSR != true) {
					return false;
				} else
					break;
			}
			case 7: {
				if (loggingPOSKeyboard != true) {
					return false;
				} else
					break;
			}
			case 8: {
				if (loggingKeylock != true) {
					return false;
				} else
					break;
			}
			case 9: {
				if (loggingToneIndicator != true) {
					return false;
				} else
					break;
			}
			case 10: {
				if (loggingCashDrawer != true) {
					return false;
				} else
					break;
			}
			case 11: {
				if (loggingMICR != true) {
					return false;
				} else
					break;
			}
			//codes outside the known device ranges
			default: {
				// Code 1011 lies in group 1, so this nested call cannot come back into this
				// default branch. Whether it is logged depends on the AllDevices flag and the
				// priority settings.
				addLogEntry(
					1011,
					"Invalid LogEntry number submitted",
					"AllDevices",
					5);
				return false;
			}
			}
		} else
			return false;
		//with the default priority range, filter on the individual priority flags
		if (logAllPriorityBelow == LOGGING_MAX
			&& logAllPriorityAbove == NO_PRIORITY_ASSIGNED) {
			// Levels 1 to 5 map to DEBUG, INFO, WARN, ERROR and FATAL in that order. Any other
			// value is rejected.
			switch (priority) {
				case 1 :
					{
						return loggingDEBUGPriority;
					}
				case 2 :
					{
						return loggingINFOPriority;
					}
				case 3 :
					{
						return loggingWARNPriority;
					}
				case 4 :
					{
						return loggingERRORPriority;
					}
				case 5 :
					{
						return loggingFATALPriority;
					}
				default :
					{
						// Priority 5 is a valid level, so the nested call cannot come back into
						// this default branch.
						addLogEntry(
							1011,
							"Invalid LogEntry priority submitted",
							"AllDevices",
							5);
						return false;
					}
			}
		}
		//log the entry only if its priority lies within the configured range
		if (priority >= logAllPriorityBelow
			|| priority <= logAllPriorityAbove) {
			// Both bounds are exclusive. With above = 2 and below = 5, only priorities 3 and 4 are
			// logged.
			return false;
		}
		return true;
	}

	public void initFromProperties() {
		// If a priority bound is missing or not numeric, parseInt throws. The bounds are read last,
		// so the catch then leaves only that bound and the next at their defaults (-1 and 6).
		try {
			//Initialize logging state from properties
			allLoggingOff = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.AllLoggingOff"));
			// A missing key yields null, which equalsIgnoreCase treats as not equal. Each device
			// is therefore off unless its value is "true" in any letter case.
			loggingPrinter = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingPrinter"));
			loggingScanner = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingScanner"));
			loggingLineDisplay = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingLineDisplay"));
			loggingMSR = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingMSR"));
			loggingPOSKeyboard = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingPOSKeyboard"));
			loggingKeylock = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingKeylock"));
			loggingToneIndicator = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingToneIndicator"));
			loggingCashDrawer = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingCashDrawer"));
			loggingAllDevices = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingAllDevices"));
			loggingUniversalSerialBus = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingUniversalSerialBus"));
			loggingMICR = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingMICR"));
			loggingDEBUGPriority = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingDEBUGPriority"));
			loggingINFOPriority = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingINFOPriority"));
			loggingWARNPriority = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingWARNPriority"));
			loggingERRORPriority = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingERRORPriority"));
			loggingFATALPriority = TRUE_STRING.equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingFATALPriority"));
			logAllPriorityAbove = Integer.parseInt(LoggerProperties.getProperty("com.ibm.jutil.logging.LogAllPriorityAbove"));
			logAllPriorityBelow = Integer.parseInt(LoggerProperties.getProperty("com.ibm.jutil.logging.LogAllPriorityBelow"));


            JUtilProperties props = new DefaultProperties();
            props.loadProperties();
		} catch (Exception e) {
			System.err.println("ERROR reading properties in DefaultLogHelper");
		}
	}

	private static LogHelper instance = null;
	private Logger logger = null;
	private LogEntryFactory logEntryFactory = null;
	private LogEntry logEntry = null;

	//Entry filter state
    boolean allLoggingOff;
    boolean loggingPrinter;
    boolean loggingScanner;
    boolean loggingLineDisplay;
    boolean loggingMSR;
    boolean loggingPOSKeyboard;
    boolean loggingKeylock;
    boolean loggingToneIndicator;
    boolean loggingCashDrawer;
    boolean loggingAllDevices;
    boolean loggingUniversalSerialBus;
    boolean loggingMICR;
    int logAllPriorityAbove = NO_PRIORITY_ASSIGNED;
    int logAllPriorityBelow = LOGGING_MAX;
    boolean loggingDEBUGPriority;
    boolean loggingINFOPriority;
    boolean loggingWARNPriority;
    boolean loggingERRORPriority;
    boolean loggingFATALPriority;

    public static final int CODE_FILTER = 1000;
	public static final String TRUE_STRING = "true";
	/**
	 * This matches the generated default for LogAllPriorityAbove, and LOGGING_MAX matches
	 * LogAllPriorityBelow. That exact pair switches the filter to the per-level flags.
	 */
	public static final int NO_PRIORITY_ASSIGNED = -1;
	public static final int LOGGING_MAX = 6;
}
