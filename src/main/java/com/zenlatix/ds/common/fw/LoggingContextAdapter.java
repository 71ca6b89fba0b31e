/*
 * Base LoggingContext that sends every severity method to a single log(Level, message, throwable)
 * hook, which does nothing here, so a subclass overrides log to produce output. It holds one
 * configured level, which falls back to FINFO when null is given. Each is...Enabled method
 * compares its fixed level against that configured level with log4j's isGreaterOrEqual. The string
 * methods call log at any level, so log must do its own filtering if needed; only the interface's
 * Supplier overloads check enablement first.
 */
package com.zenlatix.ds.common.fw;

import com.zenlatix.ds.common.fw.log.LogLevel;

import org.apache.log4j.Level;

/**
 * ロギングコンテキストアダプター。
 *
 */
public class LoggingContextAdapter implements LoggingContext {
	/**
	 * Level constants taken from LogLevel, so subclasses and callers can name levels through this
	 * class.
	 */
	public final static Level ERROR = LogLevel.ERROR;
	public final static Level NOTICE = LogLevel.NOTICE;
	public final static Level WARN = LogLevel.WARN;
	public final static Level INFO = LogLevel.INFO;
	public final static Level FWARN = LogLevel.FWARN;
	public final static Level FINFO = LogLevel.FINFO;
	public final static Level FINEST = LogLevel.FINEST;
	public final static Level DEBUG = LogLevel.DEBUG;
	public final static Level DEV = LogLevel.DEV;

	/**
	 * Never null once construction finishes, because setLogLevel replaces null with FINFO; the
	 * is...Enabled comparisons rely on that.
	 */
	private Level logLevel;

	public LoggingContextAdapter() {
		// Passing null selects the FINFO default through setLogLevel.
		this((Level) null);
	}

	public LoggingContextAdapter(Level level) {
		setLogLevel(level);
	}

	/**
	 * ロギング処理を行います。このメソッドは機能拡張のためのinterfaceです。
	 */
	public void log(Level level, String msg, Throwable t) {
	}

	/**
	 * ロギングコンテキストの設定されたログレベルを返します。
	 *
	 * @return ログレベル
	 */
	public Level getLogLevel() {
		return logLevel;
	}

	/**
	 * ロギングコンテキストのログレベルを設定します。
	 *
	 * @param logLevel
	 *            ログレベル
	 */
	public void setLogLevel(Level logLevel) {
		// Null falls back to FINFO, so the default context enables FINFO and every level that
		// log4j orders at or above it.
		if (logLevel == null) {
			this.logLevel = FINFO;
		} else {
			this.logLevel = logLevel;
		}
	}

	@Override
	public void error(String msg) {
		// No level check here: every call reaches log, whatever the configured level.
		log(ERROR, msg, null);
	}

	@Override
	public void error(String msg, Throwable t) {
		log(ERROR, msg, t);
	}

	@Override
	public void notice(String msg) {
		log(NOTICE, msg, null);
	}

	@Override
	public void notice(String msg, Throwable t) {
		log(NOTICE, msg, t);
	}

	@Override
	public void warn(String msg) {
		log(WARN, msg, null);
	}

	@Override
	public void warn(String msg, Throwable t) {
		log(WARN, msg, t);
	}

	@Override
	public void info(String msg) {
		log(INFO, msg, null);
	}

	@Override
	public void info(String msg, Throwable t) {
		log(INFO, msg, t);
	}

	@Override
	public void fwarn(String msg) {
		log(FWARN, msg, null);
	}

	@Override
	public void fwarn(String msg, Throwable t) {
		log(FWARN, msg, t);
	}

	@Override
	public void finfo(String msg) {
		log(FINFO, msg, null);
	}

	@Override
	public void finfo(String msg, Throwable t) {
		log(FINFO, msg, t);
	}

	@Override
	public void finest(String msg) {
		log(FINEST, msg, null);
	}

	@Override
	public void finest(String msg, Throwable t) {
		log(FINEST, msg, t);
	}

	@Override
	public void debug(String msg) {
		log(DEBUG, msg, null);
	}

	@Override
	public void debug(String msg, Throwable t) {
		log(DEBUG, msg, t);
	}

	@Override
	public void dev(String msg) {
		log(DEV, msg, null);
	}

	@Override
	public void dev(String msg, Throwable t) {
		log(DEV, msg, t);
	}

	@Override
	public boolean isErrorEnabled() {
		// A level is enabled when it is greater than or equal to the configured level in log4j
		// ordering, so a more restrictive configured level disables the finer levels.
		return ERROR.isGreaterOrEqual(logLevel);
	}

	@Override
	public boolean isNoticeEnabled() {
		// Like ERROR, true only when NOTICE ranks at or above the configured level in log4j
		// ordering.
		return NOTICE.isGreaterOrEqual(logLevel);
	}

	@Override
	public boolean isWarnEnabled() {
		return WARN.isGreaterOrEqual(logLevel);
	}

	@Override
	public boolean isInfoEnabled() {
		return INFO.isGreaterOrEqual(logLevel);
	}

	@Override
	public boolean isFwarnEnabled() {
		return FWARN.isGreaterOrEqual(logLevel);
	}

	@Override
	public boolean isFinfoEnabled() {
		// With the default configured level of FINFO this returns true, because isGreaterOrEqual
		// holds for equal levels.
		return FINFO.isGreaterOrEqual(logLevel);
	}

	@Override
	public boolean isFinestEnabled() {
		return FINEST.isGreaterOrEqual(logLevel);
	}

	@Override
	public boolean isDebugEnabled() {
		return DEBUG.isGreaterOrEqual(logLevel);
	}

	@Override
	public boolean isDevEnabled() {
		// Returns true only when the configured level ranks no higher than DEV.
		return DEV.isGreaterOrEqual(logLevel);
	}
}
