package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.common.logging.LoggingException;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 *         This interface provides LoggingManager operation.
 */
public interface LoggingManager {

	/**
	 * Gets the value of the root logger level.
	 *
	 * @return a value of the root logger level
	 * @throws IOException
	 */
	public abstract String getRootLoggerLevel() throws IOException;

	/**
	 * Sets the value of the root logger level.
	 *
	 * @param level
	 *            the value of the root logger level.
	 * @throws GeneralSecurityException
	 * @throws IOException
	 */
	public abstract void setRootLoggerLevel(String level) throws GeneralSecurityException, IOException;

	/**
	 * Gets the retention period of the script exection logs in days
	 *
	 * @return the retention period.
	 */
	public abstract int getLogRetentionPeriod();

	/**
	 * Sets the retention period of the script execution logs.
	 *
	 * @param days
	 *            the retention period, in days
	 * @throws GeneralSecurityException
	 */
	public abstract void setLogRetentionPeriod(int days) throws GeneralSecurityException;

	/**
	 * Gets the retention period of the script execution log archives in days.
	 *
	 * @return the retention period.
	 */
	public abstract int getArchiveRetentionPeriod();

	/**
	 * Sets the retention period of the script execution log archives.
	 *
	 * @param days
	 *            the retention period, in days
	 * @throws GeneralSecurityException
	 */
	public abstract void setArchiveRetentionPeriod(int days) throws GeneralSecurityException;

	/**
	 * Sets the log archive option. If it is <code>true</code> all script execution logs are archived periodically.
	 *
	 * @param flag
	 *            <code>true</code> If the log archiving is to be performed, the parameter is <code>true</code>.
	 * @throws GeneralSecurityException
	 */
	public abstract void setLogArchive(boolean flag) throws GeneralSecurityException;

	/**
	 * Obtains the log archive option.
	 *
	 * @return the log archive option. If the logs are archived it is <code>true</code>.
	 */
	public abstract boolean isLogArchive();

	/**
	 * Sets the log deletion option. If <code>true</code> then all script execution logs are deleted periodically.
	 *
	 * @param flag
	 *            <code>true</code>If the log deletion is to be performed, the parameter is <code>true</code>.
	 * @throws GeneralSecurityException
	 */
	public abstract void setLogDelete(boolean flag) throws GeneralSecurityException;

	/**
	 * Obtains the log deletion option.
	 *
	 * @return the log deletion option. If the logs are deleted it is <code>true</code>.
	 */
	public abstract boolean isLogDelete();

	/**
	 * Appends a message on the module's logger.
	 *
	 * @param loggerName
	 *            the name of the logger to be appended.
	 * @param level
	 *            the logger level.
	 * @param index
	 *            the index.
	 * @param message
	 *            the message to be appended.
	 * @throws LoggingException
	 * @throws IOException
	 */
	public abstract void appendMessage(String loggerName, String level, int index, Object message) throws IOException, LoggingException;

	/**
	 * Returns a list of logger information.
	 *
	 * @return the logger's list.
	 * @throws IOException
	 * @throws LoggingException
	 */
	public abstract LoggerInfo[] getLoggerInfo() throws IOException, LoggingException;

	/**
	 * Defines a logger.
	 *
	 * @param info
	 *            the logger's information.
	 * @throws IOException
	 * @throws LoggingException
	 */
	public abstract void defineLogger(LoggerConf info) throws IOException, LoggingException;

	/**
	 * Updates a logger.
	 *
	 * @param info
	 *            the logger's information.
	 * @throws IOException
	 * @throws LoggingException
	 */
	public abstract void updateLogger(LoggerConf info) throws IOException, LoggingException;

	/**
	 * Undefines a logger.
	 *
	 * @param name
	 *            the name of the logger.
	 * @return logger information undefined.
	 * @throws IOException
	 * @throws LoggingException
	 */
	public abstract LoggerInfo undefineLogger(String name) throws IOException, LoggingException;
}
