package com.zenlatix.ds.common.fw.log;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * log API
 *
 */
public class LogAPI implements LoggingContext {

	/**
	 * Fully Qualified Class Name
	 */
	private static final String FQCN = LogAPI.class.getName() + ".";

	/**
	 * category's logger
	 */
	private final Logger logger;

	/**
	 * LogAPI constructor
	 * <p>
	 * @param category category of logger
	 */
	public LogAPI(final String category) {
		// Null, empty or blank categories are rejected here, before any Logger is fetched, so a
		// bad category never reaches log4j.
		Assert.notNullNorBlank(category, "Category");

		// log4j returns the same Logger for the same category name, so every LogAPI built with one
		// category shares a single logger, along with its level and appenders.
		logger = Logger.getLogger(category);
		// Guards the rest of the class: every method below dereferences this field without a
		// further null check.
		Assert.notNull(logger, "Logger");
	}

	/**
	 * return logger
	 * <p>
	 * @return logger
	 */
	protected Logger logger() {
		// Exposes the shared log4j Logger to subclasses; a level or appender set through it
		// affects every user of this category.
		return logger;
	}

	/**
	 * Get log level
	 * <p>
	 * @return log level as int
	 */
	public int getLevel() {
		// getLevel() on a log4j Logger is null when no level was set on this category itself and
		// it inherits one, so the effective level, inherited from parent categories, is returned
		// instead.
		return logger.getEffectiveLevel().toInt();
	}

	/**
	 * Set log level
	 * <p>
	 * @param level log level
	 */
	public void setLevel(final Level level) {
		// Sets the level on the shared category logger, so it changes output for every LogAPI
		// holding this category, not just this instance.
		logger.setLevel(level);
	}

	/**
	 * Set log level
	 * <p>
	 * @param level log level
	 */
	public void setLevel(final int level) {
		// The int is mapped through LogLevel.toLevel, so it must be a value that mapping
		// understands, such as one returned by getLevel().
		logger.setLevel(LogLevel.toLevel(level));
	}

	/**
	 * Log message for level FATAL
	 * <p>
	 * @param message message
	 */
	public void fatal(final Object message) {
		// FQCN is passed so log4j skips frames of this wrapper when it finds the caller; location
		// output then names the code that called fatal(), not LogAPI. It ends with a dot so the
		// match covers only this class and not others whose names start the same way.
		logger.log(FQCN, LogLevel.FATAL, message, null);
	}

	/**
	 * Log message for level FATAL
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void fatal(final Object message, final Throwable t) {
		// A null Throwable logs the message alone; a non-null one is written with its stack trace.
		logger.log(FQCN, LogLevel.FATAL, message, t);
	}

	/**
	 * Log message for level FATAL
	 * <p>
	 * @param message message
	 */
	public void fatal(final String message) {
		// The String overloads exist so a string argument matches without a cast; they log the
		// same way as the Object forms.
		logger.log(FQCN, LogLevel.FATAL, message, null);
	}

	/**
	 * Log message for level FATAL
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void fatal(final String message, final Throwable t) {
		logger.log(FQCN, LogLevel.FATAL, message, t);
	}

	/**
	 * Log message for level ERROR
	 * <p>
	 * @param message message
	 */
	public void error(final Object message) {
		logger.log(FQCN, LogLevel.ERROR, message, null);
	}

	/**
	 * Log message for level ERROR
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void error(final Object message, final Throwable t) {
		logger.log(FQCN, LogLevel.ERROR, message, t);
	}

	/**
	 * Log message for level ERROR
	 * <p>
	 * @param message message
	 */
	public void error(final String message) {
		logger.log(FQCN, LogLevel.ERROR, message, null);
	}

	/**
	 * Log message for level ERROR
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void error(final String message, final Throwable t) {
		logger.log(FQCN, LogLevel.ERROR, message, t);
	}

	/**
	 * Log message for level NOTICE
	 * <p>
	 * @param message message
	 */
	public void notice(final Object message) {
		// NOTICE, FWARN, FINFO, FINEST and DEV are custom levels from LogLevel; their order
		// against log4j's built-in levels decides which of these calls is filtered out.
		logger.log(FQCN, LogLevel.NOTICE, message, null);
	}

	/**
	 * Log message for level NOTICE
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void notice(final Object message, final Throwable t) {
		logger.log(FQCN, LogLevel.NOTICE, message, t);
	}

	/**
	 * Log message for level NOTICE
	 * <p>
	 * @param message message
	 */
	public void notice(final String message) {
		logger.log(FQCN, LogLevel.NOTICE, message, null);
	}

	/**
	 * Log message for level NOTICE
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void notice(final String message, final Throwable t) {
		logger.log(FQCN, LogLevel.NOTICE, message, t);
	}

	/**
	 * Log message for level WARN
	 * <p>
	 * @param message message
	 */
	public void warn(final Object message) {
		logger.log(FQCN, LogLevel.WARN, message, null);
	}

	/**
	 * Log message for level WARN
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void warn(final Object message, final Throwable t) {
		logger.log(FQCN, LogLevel.WARN, message, t);
	}

	/**
	 * Log message for level WARN
	 * <p>
	 * @param message message
	 */
	public void warn(final String message) {
		logger.log(FQCN, LogLevel.WARN, message, null);
	}

	/**
	 * Log message for level WARN
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void warn(final String message, final Throwable t) {
		logger.log(FQCN, LogLevel.WARN, message, t);
	}

	/**
	 * Log message for level INFO
	 * <p>
	 * @param message message
	 */
	public void info(final Object message) {
		logger.log(FQCN, LogLevel.INFO, message, null);
	}

	/**
	 * Log message for level INFO
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void info(final Object message, final Throwable t) {
		logger.log(FQCN, LogLevel.INFO, message, t);
	}

	/**
	 * Log message for level INFO
	 * <p>
	 * @param message message
	 */
	public void info(final String message) {
		logger.log(FQCN, LogLevel.INFO, message, null);
	}

	/**
	 * Log message for level INFO
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void info(final String message, final Throwable t) {
		logger.log(FQCN, LogLevel.INFO, message, t);
	}

	/**
	 * Log message for level FWARN
	 * <p>
	 * @param message message
	 */
	public void fwarn(final Object message) {
		logger.log(FQCN, LogLevel.FWARN, message, null);
	}

	/**
	 * Log message for level FWARN
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void fwarn(final Object message, final Throwable t) {
		logger.log(FQCN, LogLevel.FWARN, message, t);
	}

	/**
	 * Log message for level FWARN
	 * <p>
	 * @param message message
	 */
	public void fwarn(final String message) {
		logger.log(FQCN, LogLevel.FWARN, message, null);
	}

	/**
	 * Log message for level FWARN
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void fwarn(final String message, final Throwable t) {
		logger.log(FQCN, LogLevel.FWARN, message, t);
	}

	/**
	 * Log message for level FINFO
	 * <p>
	 * @param message message
	 */
	public void finfo(final Object message) {
		logger.log(FQCN, LogLevel.FINFO, message, null);
	}

	/**
	 * Log message for level FINFO
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void finfo(final Object message, final Throwable t) {
		logger.log(FQCN, LogLevel.FINFO, message, t);
	}

	/**
	 * Log message for level FINFO
	 * <p>
	 * @param message message
	 */
	public void finfo(final String message) {
		logger.log(FQCN, LogLevel.FINFO, message, null);
	}

	/**
	 * Log message for level FINFO
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void finfo(final String message, final Throwable t) {
		logger.log(FQCN, LogLevel.FINFO, message, t);
	}

	/**
	 * Log message for level FINEST
	 * <p>
	 * @param message message
	 */
	public void finest(final Object message) {
		logger.log(FQCN, LogLevel.FINEST, message, null);
	}

	/**
	 * Log message for level FINEST
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void finest(final Object message, final Throwable t) {
		logger.log(FQCN, LogLevel.FINEST, message, t);
	}

	/**
	 * Log message for level FINEST
	 * <p>
	 * @param message message
	 */
	public void finest(final String message) {
		logger.log(FQCN, LogLevel.FINEST, message, null);
	}

	/**
	 * Log message for level FINEST
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void finest(final String message, final Throwable t) {
		logger.log(FQCN, LogLevel.FINEST, message, t);
	}

	/**
	 * Log message for level DEBUG
	 * <p>
	 * @param message message
	 */
	public void debug(final Object message) {
		logger.log(FQCN, LogLevel.DEBUG, message, null);
	}

	/**
	 * Log message for level DEBUG
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void debug(final Object message, final Throwable t) {
		logger.log(FQCN, LogLevel.DEBUG, message, t);
	}

	/**
	 * Log message for level DEBUG
	 * <p>
	 * @param message message
	 */
	public void debug(final String message) {
		logger.log(FQCN, LogLevel.DEBUG, message, null);
	}

	/**
	 * Log message for level DEBUG
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void debug(final String message, final Throwable t) {
		logger.log(FQCN, LogLevel.DEBUG, message, t);
	}

	/**
	 * Log message for level DEV
	 * <p>
	 * @param message message
	 */
	public void dev(final Object message) {
		logger.log(FQCN, LogLevel.DEV, message, null);
	}

	/**
	 * Log message for level DEV
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void dev(final Object message, final Throwable t) {
		logger.log(FQCN, LogLevel.DEV, message, t);
	}

	/**
	 * Log message for level DEV
	 * <p>
	 * @param message message
	 */
	public void dev(final String message) {
		logger.log(FQCN, LogLevel.DEV, message, null);
	}

	/**
	 * Log message for level DEV
	 * <p>
	 * @param message message
	 * @param t Throwable
	 */
	public void dev(final String message, final Throwable t) {
		logger.log(FQCN, LogLevel.DEV, message, t);
	}

	/**
	 * Log message for level {@code level}
	 * <p>
	 * @param level level for message
	 * @param message log message
	 */
	public void log(final Level level, final Object message) {
		// The caller's level goes straight to log4j, so any Level is accepted, including custom
		// LogLevel constants; FQCN still hides this wrapper from location output.
		logger.log(FQCN, level, message, null);
	}

	/**
	 * Log message for level {@code level}
	 * <p>
	 * @param level level for message
	 * @param message log message
	 * @param t Throwable
	 */
	public void log(final Level level, final Object message, final Throwable t) {
		logger.log(FQCN, level, message, t);
	}

	/**
	 * Log for level {@code level}
	 * <p>
	 * @param level level for message
	 * @param message log message
	 */
	public void log(final Level level, final String message) {
		logger.log(FQCN, level, message, null);
	}

	/**
	 * Log for level {@code level}
	 * <p>
	 * @param level level for message
	 * @param message log message
	 * @param t Throwable
	 */
	public void log(final Level level, final String message, final Throwable t) {
		logger.log(FQCN, level, message, t);
	}

	/**
	 * Check enable FATAL
	 * <p>
	 * @return enable or disable
	 */
	public boolean isFatalEnabled() {
		// Lets callers skip building an expensive message when the level is off; every is*Enabled
		// method reduces to isEnabledFor.
		return isEnabledFor(LogLevel.FATAL);
	}

	/**
	 * Check enable ERROR
	 * <p>
	 * @return enable or disable
	 */
	public boolean isErrorEnabled() {
		return isEnabledFor(LogLevel.ERROR);
	}

	/**
	 * Check enable NOTICE
	 * <p>
	 * @return enable or disable
	 */
	public boolean isNoticeEnabled() {
		return isEnabledFor(LogLevel.NOTICE);
	}

	/**
	 * Check enable WARN
	 * <p>
	 * @return enable or disable
	 */
	public boolean isWarnEnabled() {
		return isEnabledFor(LogLevel.WARN);
	}

	/**
	 * Check enable INFO
	 * <p>
	 * @return enable or disable
	 */
	public boolean isInfoEnabled() {
		return isEnabledFor(LogLevel.INFO);
	}

	/**
	 * Check enable FWARN
	 * <p>
	 * @return enable or disable
	 */
	public boolean isFwarnEnabled() {
		return isEnabledFor(LogLevel.FWARN);
	}

	/**
	 * Check enable FINFO
	 * <p>
	 * @return enable or disable
	 */
	public boolean isFinfoEnabled() {
		return isEnabledFor(LogLevel.FINFO);
	}

	/**
	 * Check enable FINEST
	 * <p>
	 * @return enable or disable
	 */
	public boolean isFinestEnabled() {
		return isEnabledFor(LogLevel.FINEST);
	}

	/**
	 * Check enable DEBUG
	 * <p>
	 * @return enable or disable
	 */
	public boolean isDebugEnabled() {
		return isEnabledFor(LogLevel.DEBUG);
	}

	/**
	 * Check enable DEV
	 * <p>
	 * @return enable or disable
	 */
	public boolean isDevEnabled() {
		return isEnabledFor(LogLevel.DEV);
	}

	/**
	 * Check enable level
	 * <p>
	 * @param level {@code Level}
	 * @return enable or disable
	 */
	public boolean isEnabledFor(final Level level) {
		// Checks against the effective level, inherited from parent categories when this one sets
		// none, and also against the repository-wide threshold.
		return logger.isEnabledFor(level);
	}
}
