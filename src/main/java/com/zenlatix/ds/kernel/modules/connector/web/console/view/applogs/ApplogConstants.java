/*
 * Collects the log4j property keys, appender and layout class names, and default values used to
 * build application log settings. It also holds parallel arrays that pair option values with their
 * display labels. Arrays that belong together share index order, so SCHE_LABELS[i] names
 * SCHE_PATTERN[i] and LOG_LEVELS_LABEL[i] names LOG_LEVELS[i].
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.applogs;

public class ApplogConstants {
	/**
	 * Each date pattern begins with a quoted dot, so under SimpleDateFormat rules it yields a
	 * literal dot followed by the formatted date; W is the week within the month.
	 */
	private static final String PATTERN_MONTHLY = "'.'yyyy-MM"; 
	private static final String PATTERN_WEEKLY = "'.'yyyy-MM-W"; 
	private static final String PATTERN_DAILY = "'.'yyyy-MM-dd";
	
	public static final String KEY_THRESHOLD = "threshold";
	
	public static final String KEY_LAYOUT_CONVERSIONPATTERN = "ConversionPattern";
	
	public static final String KEY_APPENDER_HOST = "SyslogHost";
	public static final String KEY_APPENDER_FACILITY = "Facility";
	public static final String KEY_APPENDER_FACILITYPRINTING = "FacilityPrinting";
	public static final String KEY_APPENDER_FILEPATH = "File";					// file path key
	public static final String KEY_APPENDER_MAXIMUMSIZE = "MaxFileSize"; 		// log size key
	public static final String KEY_APPENDER_BACKUPINDEX = "MaxBackupIndex";		// number of log files key
	public static final String KEY_APPENDER_SOURCE = "Source";
	public static final String KEY_APPENDER_DATE_PATTERN = "DatePattern";
	
	public static final String APPENDER_CLASS_FQN_SYS = "org.apache.log4j.net.SyslogAppender";
	public static final String APPENDER_CLASS_FQN_NT = "org.apache.log4j.nt.NTEventLogAppender";
	public static final String APPENDER_CLASS_FQN_ROTATE = "org.apache.log4j.RollingFileAppender";  
	public static final String APPENDER_CLASS_FQN_SCHE = "org.apache.log4j.DailyRollingFileAppender";  
	
	public static final String LAYOUT_CLASS_FQN = "org.apache.log4j.PatternLayout";
	public static final String LAYOUT_DEFAULT = "[%c] %m [%d{HH:mm:ss}]%n";		// default pattern	
	
	/**
	 * Uses log4j's size-with-suffix form, so 2MB allows two megabytes per file before rolling over
	 * to a backup.
	 */
	public static final String INITVAL_MAXFILESIZE = "2MB"; // log file size
	public static final String INITVAL_BACKUPINDEX = "10";
	public static final String INITVAL_SCHEDULE = PATTERN_DAILY; 
	
	/**
	 * Levels are kept as decimal strings matching the numeric values log4j gives these levels,
	 * ordered from most to least severe.
	 */
	private static final String LOG_LEVEL_FATAL = Integer.toString(50000);
	private static final String LOG_LEVEL_ERROR = Integer.toString(40000);
	private static final String LOG_LEVEL_WARN = Integer.toString(30000);
	private static final String LOG_LEVEL_INFO = Integer.toString(20000);
	private static final String LOG_LEVEL_DEBUG = Integer.toString(10000);
	
	/**
	 * INFO sits at index 3 in both LOG_LEVELS and LOG_LEVELS_LABEL.
	 */
	public static final String LOG_LEVEL_DEFAULT = LOG_LEVEL_INFO;
	
	/**
	 * Syslog facility names in their standard order; only the names are stored, not numeric codes.
	 */
	public static final String[] INITVAL_FACILITY = {
		"KERN",	// SyslogAppender.LOG_KERN
		"USER",
		"MAIL",
		"DAEMON",
		"AUTH",
		"SYSLOG",
		"LPR",
		"NEWS",
		"UUCP",
		"CRON",
		"AUTHPRIV",
		"FTP",
		"LOCAL0",
		"LOCAL1",
		"LOCAL2",
		"LOCAL3",
		"LOCAL4",
		"LOCAL5",
		"LOCAL6",
		"LOCAL7"
	};
	
	/**
	 * Labels are fetched once during class initialisation and kept for the life of the class.
	 */
	public static final String[] SCHE_LABELS = {
		Messages.getString("ApplogConstants.schedule.daily"),
		Messages.getString("ApplogConstants.schedule.weekly"),
		Messages.getString("ApplogConstants.schedule.monthly")
	};
	
	/**
	 * Order must match SCHE_LABELS: index 0 is daily, 1 weekly and 2 monthly, and INITVAL_SCHEDULE
	 * equals index 0.
	 */
	public static final String[] SCHE_PATTERN = {PATTERN_DAILY, PATTERN_WEEKLY,PATTERN_MONTHLY};
	
	public static final String[] LOG_LEVELS = new String[] {
		LOG_LEVEL_FATAL,
		LOG_LEVEL_ERROR, 
		LOG_LEVEL_WARN, 
		LOG_LEVEL_INFO, 
		LOG_LEVEL_DEBUG 
	};
	
	public static final String[] LOG_LEVELS_LABEL = {
		"FATAL",
		"ERROR", 
		"WARN", 
		"INFO", 
		"DEBUG"};
	
}
