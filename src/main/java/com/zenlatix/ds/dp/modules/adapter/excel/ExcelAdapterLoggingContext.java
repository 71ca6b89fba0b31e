package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.LoggingContext;

/**
 * The operation's log, plus how the writers name the sheet in their finest/debug messages: the
 * sheet-data put logs the sheet name once ({@link #isSheetNameEnabled()}), the specific-cell put,
 * whose cells may lie on several sheets, with each written cell
 * ({@link #isSheetNameWithEachRowEnabled()}).
 */
public class ExcelAdapterLoggingContext implements LoggingContext {

	/**
	 * The wrapped log receives every message and level check unchanged; this class only adds the
	 * two sheet-name flags.
	 */
	private final LoggingContext log;
	private final boolean sheetName;
	private final boolean sheetNameWithEachRow;

	/**
	 * Instances come only from the two factories, so exactly one of the flags is true.
	 */
	private ExcelAdapterLoggingContext(LoggingContext log, boolean sheetName, boolean sheetNameWithEachRow) {
		this.log = log;
		this.sheetName = sheetName;
		this.sheetNameWithEachRow = sheetNameWithEachRow;
	}

	/**
	 * Returns the log of the sheet-data put: the sheet name is logged once.
	 */
	public static ExcelAdapterLoggingContext getPutSheetDataLoggingContext(LoggingContext log) {
		return new ExcelAdapterLoggingContext(log, true, false);
	}

	/**
	 * Returns the log of the specific-cell put: the sheet name goes with each cell.
	 */
	public static ExcelAdapterLoggingContext getPutSpecificCellDataLoggingContext(LoggingContext log) {
		return new ExcelAdapterLoggingContext(log, false, true);
	}

	/**
	 * Whether the sheet name is logged once when the sheet is opened.
	 */
	public boolean isSheetNameEnabled() {
		return sheetName;
	}

	/**
	 * Whether each cell's message names its sheet.
	 */
	public boolean isSheetNameWithEachRowEnabled() {
		return sheetNameWithEachRow;
	}

	/**
	 * All LoggingContext methods below forward to the wrapped log without change.
	 */
	public void error(String message) {
		log.error(message);
	}

	public void error(String message, Throwable t) {
		log.error(message, t);
	}

	public void notice(String message) {
		log.notice(message);
	}

	public void notice(String message, Throwable t) {
		log.notice(message, t);
	}

	public void warn(String message) {
		log.warn(message);
	}

	public void warn(String message, Throwable t) {
		log.warn(message, t);
	}

	public void info(String message) {
		log.info(message);
	}

	public void info(String message, Throwable t) {
		log.info(message, t);
	}

	public void fwarn(String message) {
		log.fwarn(message);
	}

	public void fwarn(String message, Throwable t) {
		log.fwarn(message, t);
	}

	public void finfo(String message) {
		log.finfo(message);
	}

	public void finfo(String message, Throwable t) {
		log.finfo(message, t);
	}

	public void finest(String message) {
		log.finest(message);
	}

	public void finest(String message, Throwable t) {
		log.finest(message, t);
	}

	public void debug(String message) {
		log.debug(message);
	}

	public void debug(String message, Throwable t) {
		log.debug(message, t);
	}

	public void dev(String message) {
		log.dev(message);
	}

	public void dev(String message, Throwable t) {
		log.dev(message, t);
	}

	/**
	 * Level checks also come from the wrapped log, so they match what it will actually write.
	 */
	public boolean isErrorEnabled() {
		return log.isErrorEnabled();
	}

	public boolean isNoticeEnabled() {
		return log.isNoticeEnabled();
	}

	public boolean isWarnEnabled() {
		return log.isWarnEnabled();
	}

	public boolean isInfoEnabled() {
		return log.isInfoEnabled();
	}

	public boolean isFwarnEnabled() {
		return log.isFwarnEnabled();
	}

	public boolean isFinfoEnabled() {
		return log.isFinfoEnabled();
	}

	public boolean isFinestEnabled() {
		return log.isFinestEnabled();
	}

	public boolean isDebugEnabled() {
		return log.isDebugEnabled();
	}

	public boolean isDevEnabled() {
		return log.isDevEnabled();
	}
}
