/*
 * Reads list-creator settings from a Configuration by key, pairing each key with a display label,
 * and checks some values: the form name, a local form directory, output file paths and the copy
 * number. The static factories pick one of two nested subclasses. RuntimeContext throws at the
 * first invalid value. LoggingRuntimeContext logs each value it reads at debug level and only
 * records the first failure, so its caller must call every getter it needs and then call
 * checkException. The FileManager taken from the OperationContext at construction is used only to
 * test output file paths.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;

abstract class ListCreatorRuntimeContext {

	private final Configuration configuration;

	/**
	 * Proxy obtained once per instance; validateDSFileOutput uses it to probe output paths.
	 */
	private final FileManager fm;

	/**
	 * Private, so only the nested subclasses below can extend this class; a failing getProxy call
	 * propagates out of both factories.
	 */
	private ListCreatorRuntimeContext(Configuration configuration,
			OperationContext context) throws Exception {
		this.configuration = configuration;
		this.fm = context.getProxy(FileManager.class);
	}

	static ListCreatorRuntimeContext getInstance(Configuration configuration,
			OperationContext context) throws Exception {
		return new RuntimeContext(configuration, context);
	}

	/**
	 * Returns the concrete logging type rather than the base type so the caller can reach
	 * checkException.
	 */
	static LoggingRuntimeContext getLoggingInstance(Configuration configuration,
			OperationContext context) throws Exception {
		return new LoggingRuntimeContext(configuration, context);
	}

	Configuration getConfiguration() {
		return this.configuration;
	}

	/**
	 * Subclasses read the raw value for key; displayName is the label used when logging it.
	 */
	abstract String getStringValue(String key, String displayName);

	abstract boolean getBooleanValue(String key, String displayName, boolean defaultFlag);

	/**
	 * The second argument is the already formatted message, not a label; subclasses either throw
	 * it at once or store it.
	 */
	abstract void throwInvalidPropertyConfigurationException(String value,
			String displayName) throws InvalidPropertyConfigurationException;

	boolean useRemoteFormDirectory() {
		return getBooleanValue("USE_REMOTE_FORM_DIRECTORY",
				ListCreatorConstants.LABEL_USE_REMOTE_FORM_DIRECTORY, false);
	}

	String getFormDirectory() throws InvalidPropertyConfigurationException {
		String value = getStringValue("FORM_DIRECTORY",
				ListCreatorConstants.LABEL_FORM_DIRECTORY);
		// A remote directory is returned as given, so neither the empty check nor the
		// absolute-path check applies to it.
		if (this.useRemoteFormDirectory()) {
			return value;
		}
		return validateLocalFormDirectory(value,
				ListCreatorConstants.LABEL_FORM_DIRECTORY);
	}
	
	/**
	 * AddMultiFormData用フォルダチェックをスキップするgetFormDirectory
	 */
	String getAddMultiFormDataFormDirectory() throws InvalidPropertyConfigurationException {
		// Unlike getFormDirectory, this returns the value even when it is empty or relative and
		// the directory is local.
		return getStringValue("FORM_DIRECTORY",
				ListCreatorConstants.LABEL_FORM_DIRECTORY);
	}


	String getForm() throws InvalidPropertyConfigurationException {
		String value = getStringValue("FORM",
				ListCreatorConstants.LABEL_FORM);
		// The form name is required; an empty value is reported through
		// throwInvalidPropertyConfigurationException.
		return validateEmpty(value, ListCreatorConstants.LABEL_FORM);
	}

	String getFieldType() {
		return getStringValue("FIELDTYPE",
				ListCreatorConstants.LABEL_FIELDTYPE);
	}

	String getVariableDelimiter() {
		return getStringValue("DELIMITER_VARIABLE",
				ListCreatorConstants.LABEL_DELIMITER_VARIABLE);
	}

	String getCsvDelimiter() {
		return getStringValue("DELIMITER_CSV",
				ListCreatorConstants.LABEL_DELIMITER_CSV);
	}

	boolean useDefaultOutputType() {
		return getBooleanValue("OUTPUT_TYPE_DEAULT",
				ListCreatorConstants.LABEL_OUTPUT_TYPE_DEFAULT, false);
	}

	String getRemoteFormDirectory() {
		return getStringValue("REMOTE_FORM_DIRECTORY",
				ListCreatorConstants.LABEL_REMOTE_FORM_DIRECTORY);
	}

	boolean usePdfOutputType() {
		return getBooleanValue("OUTPUT_TYPE_PDF",
				ListCreatorConstants.LABEL_OUTPUT_TYPE_PDF, false);
	}

	String getPdfRedirectType() {
		return getStringValue("OUTPUT_PDF_FILE_REDIRECT_TYPE",
				ListCreatorConstants.LABEL_OUTPUT_PDF_FILE_REDIRECT_TYPE);
	}

	String getPdfFilePath() throws InvalidPropertyConfigurationException {
		String value = getStringValue("OUTPUT_PDF_FILEPATH",
				ListCreatorConstants.LABEL_OUTPUT_PDF_FILE_PATH);
		// The local output path must be non-empty and accepted by FileManager; the remote path
		// getter below does no check.
		return validateDSFileOutput(value, ListCreatorConstants.LABEL_OUTPUT_PDF_FILE_PATH);
	}

	boolean isPdfFileOverwtite() {
		return getBooleanValue("OUTPUT_PDF_FILE_OVERWRITE",
				ListCreatorConstants.LABEL_OUTPUT_PDF_FILE_OVERWRITE, false);
	}

	String getPdfRemoteFilePath() throws InvalidPropertyConfigurationException {
		return getStringValue("OUTPUT_PDF_REMOTE_FILEPATH",
				ListCreatorConstants.LABEL_OUTPUT_PDF_REMOTE_FILE_PATH);
	}

	boolean useExcelOutputType() {
		return getBooleanValue("OUTPUT_TYPE_EXCEL",
				ListCreatorConstants.LABEL_OUTPUT_TYPE_EXCEL, false);
	}

	String getExcelRedirectType() {
		return getStringValue("OUTPUT_EXCEL_FILE_REDIRECT_TYPE",
				ListCreatorConstants.LABEL_OUTPUT_EXCEL_FILE_REDIRECT_TYPE);
	}

	String getExcelFilePath() throws InvalidPropertyConfigurationException {
		String value = getStringValue("OUTPUT_EXCEL_FILEPATH",
				ListCreatorConstants.LABEL_OUTPUT_EXCEL_FILE_PATH);
		return validateDSFileOutput(value, ListCreatorConstants.LABEL_OUTPUT_EXCEL_FILE_PATH);
	}

	boolean isExcelFileOverwtite() {
		return getBooleanValue("OUTPUT_EXCEL_FILE_OVERWRITE",
				ListCreatorConstants.LABEL_OUTPUT_EXCEL_FILE_OVERWRITE, false);
	}

	String getExcelRemoteFilePath() throws InvalidPropertyConfigurationException {
		return getStringValue("OUTPUT_EXCEL_REMOTE_FILEPATH",
				ListCreatorConstants.LABEL_OUTPUT_EXCEL_REMOTE_FILE_PATH);
	}

	String getExcelSheetName() {
		return getStringValue("OUTPUT_EXCEL_SHEET_NAME",
				ListCreatorConstants.LABEL_OUTPUT_EXCEL_SHEET_NAME);
	}

	String getExcelSheetBreakType() {
		return getStringValue("OUTPUT_EXCEL_SHEET_BREAK_TYPE",
				ListCreatorConstants.LABEL_OUTPUT_EXCEL_SHEET_BREAK_TYPE);
	}

	boolean useOwfOutputType() {
		return getBooleanValue("OUTPUT_TYPE_OWF",
				ListCreatorConstants.LABEL_OUTPUT_TYPE_OWF, false);
	}

	String getOwfRedirectType() {
		return getStringValue("OUTPUT_OWF_FILE_REDIRECT_TYPE",
				ListCreatorConstants.LABEL_OUTPUT_OWF_FILE_REDIRECT_TYPE);
	}

	String getOwfFilePath() throws InvalidPropertyConfigurationException {
		String value = getStringValue("OUTPUT_OWF_FILEPATH",
				ListCreatorConstants.LABEL_OUTPUT_OWF_FILE_PATH);
		return validateDSFileOutput(value, ListCreatorConstants.LABEL_OUTPUT_OWF_FILE_PATH);
	}

	boolean isOwfFileOverwtite() {
		return getBooleanValue("OUTPUT_OWF_FILE_OVERWRITE",
				ListCreatorConstants.LABEL_OUTPUT_OWF_FILE_OVERWRITE, false);
	}

	String getOwfRemoteFilePath() throws InvalidPropertyConfigurationException {
		return getStringValue("OUTPUT_OWF_REMOTE_FILEPATH",
				ListCreatorConstants.LABEL_OUTPUT_OWF_REMOTE_FILE_PATH);
	}

	boolean usePrintOutputType() {
		return getBooleanValue("OUTPUT_TYPE_PRINT",
				ListCreatorConstants.LABEL_OUTPUT_TYPE_PRINT, false);
	}

	String getPrinter() throws InvalidPropertyConfigurationException {
		return getStringValue("PRINTER", ListCreatorConstants.LABEL_PRINTER);
	}

	String getPrintbin() throws InvalidPropertyConfigurationException {
		return getStringValue("PRINTBIN", ListCreatorConstants.LABEL_PRINTBIN);
	}

	String getPrintbinname() throws InvalidPropertyConfigurationException {
		return getStringValue("PRINTBINNAME",
				ListCreatorConstants.LABEL_PRINTBINNAME);
	}

	String getCopynumber() throws InvalidPropertyConfigurationException {
		String value = getStringValue("COPYNUMBER",
				ListCreatorConstants.LABEL_COPYNUMBER);
		// COPYNUMBER is optional, so an empty value passes through without parsing.
		if (value == null || value.length() == 0) {
			return value;
		}
		try {
			int num = Integer.parseInt(value);
			// Accepts 1 to 999: "1" and "999" pass, while "0" and "1000" fail the bounds and "abc"
			// or "2.5" fail in parseInt.
			if (num < 1 || 1000 <= num) {
				// With LoggingRuntimeContext this does not throw, so execution continues and the
				// invalid value is still returned.
				this.throwInvalidCopyNumberException(value);
			}
		} catch (NumberFormatException e) {
			this.throwInvalidCopyNumberException(value);
		}
		return value;
	}

	private void throwInvalidCopyNumberException(String value)
			throws InvalidPropertyConfigurationException {
		// Builds the invalid-value message from the copy-number label and the rejected text.
		throwInvalidPropertyConfigurationException(value, Messages.getString("ListCreatorRuntimeContext.error.invalidValue", new String[] { //$NON-NLS-1$
						ListCreatorConstants.LABEL_COPYNUMBER, value }));
	}

	String getPrintside() throws InvalidPropertyConfigurationException {
		return getStringValue("PRINTSIDE", ListCreatorConstants.LABEL_PRINTSIDE);
	}

	String getPapercode() throws InvalidPropertyConfigurationException {
		return getStringValue("PAPERCODE", ListCreatorConstants.LABEL_PAPERCODE);
	}

	String getUserId() {
		return this.getStringValue("USER_ID",
				ListCreatorConstants.LABEL_USER_ID);
	}

	/**
	 * Reports an empty path, then asks FileManager whether an output stream could be opened for
	 * it, turning any exception into a configuration error that names the label and the path.
	 */
	private String validateDSFileOutput(String value, String displayName)
			throws InvalidPropertyConfigurationException {
		if (value == null || value.length() == 0) {
			throwInvalidPropertyConfigurationException(value, Messages.getString("ListCreatorRuntimeContext.error.noSpecified", new String[] { //$NON-NLS-1$
							displayName }));
		}
		try {
			// In the logging variant an empty value falls through to this probe; only the first
			// recorded error is kept, so the empty-value message wins.
			this.fm.checkGetOutputStream(value, null);
		} catch (Exception e) {
			throwInvalidPropertyConfigurationException(value,
					Messages
							.getString(
									"ListCreatorRuntimeContext.error.invalidFilepathValue", //$NON-NLS-1$
									new String[] {
											displayName, value }));
		}
		return value;
	}

	/**
	 * Requires a non-empty absolute path, judged by java.io.File for the current platform: on Unix
	 * "/opt/forms" passes and "forms/a" fails.
	 */
	private String validateLocalFormDirectory(String value, String displayName)
			throws InvalidPropertyConfigurationException {
		if (value == null || value.length() == 0) {
			throwInvalidPropertyConfigurationException(value, Messages.getString("ListCreatorRuntimeContext.error.noSpecified", new String[] { //$NON-NLS-1$
							displayName }));
		}
		File file = new File(value);
		if (!file.isAbsolute()) {
			throwInvalidPropertyConfigurationException(value,
					Messages
							.getString(
									"ListCreatorRuntimeContext.error.relativePath", //$NON-NLS-1$
									new String[] {
											displayName, value }));
		}
		return value;
	}

	private String validateEmpty(String value, String displayName)
			throws InvalidPropertyConfigurationException {
		// Shared by getForm; a null or zero-length value is reported with the noSpecified message.
		if (value == null || value.length() == 0) {
			throwInvalidPropertyConfigurationException(value, Messages.getString("ListCreatorRuntimeContext.error.noSpecified", new String[] { //$NON-NLS-1$
							displayName }));
		}
		return value;
	}

	/**
	 * Fail-fast variant: the first invalid value aborts the caller with an exception.
	 */
	private static class RuntimeContext extends ListCreatorRuntimeContext {

		RuntimeContext(Configuration configuration, OperationContext context)
				throws Exception {
			super(configuration, context);
		}

		@Override
		String getStringValue(String key, String displayName) {
			// displayName is not used here; only the logging variant prints it.
			return this.getConfiguration().getValue(key).toString();
		}

		@Override
		boolean getBooleanValue(String key, String displayName,
				boolean defaultFlag) {
			return this.getConfiguration().getValue(key).toBoolean(defaultFlag);
		}

		@Override
		void throwInvalidPropertyConfigurationException(String value,
				String displayName) throws InvalidPropertyConfigurationException {
			// The exception carries the formatted message; the rejected value is not passed on.
			throw new InvalidPropertyConfigurationException(displayName);
		}
	}

	/**
	 * Collecting variant: validation errors do not interrupt the getters, so every setting can be
	 * read and logged before checkException reports a failure.
	 */
	static class LoggingRuntimeContext extends ListCreatorRuntimeContext {

		private final LoggingContext log;

		/**
		 * Cached at construction, so a log level changed later does not affect this instance.
		 */
		private final boolean debugEnabled;

		/**
		 * Holds only the first failure of this instance; later failures are dropped.
		 */
		private InvalidPropertyConfigurationException firstException;

		LoggingRuntimeContext(Configuration configuration,
				OperationContext context) throws Exception {
			super(configuration, context);
			this.log = context.log();
			this.debugEnabled = this.log.isDebugEnabled();
		}

		@Override
		String getStringValue(String key, String displayName) {
			String value = this.getConfiguration().getValue(key).toString();
			if (this.debugEnabled) {
				// Logs the label with the value as read, before any validation in the base
				// getters.
				this.log.debug(Messages.getString("ListCreatorRuntimeContext.log.dump", //$NON-NLS-1$
				                new String[] {displayName, value}));
			}
			return value;
		}

		@Override
		boolean getBooleanValue(String key, String displayName,
				boolean defaultFlag) {
			boolean value = this.getConfiguration().getValue(key).toBoolean(
					defaultFlag);
			if (this.debugEnabled) {
				this.log.debug(Messages.getString("ListCreatorRuntimeContext.log.dump", //$NON-NLS-1$
				                new String[] { displayName, Boolean.toString(value)}));
			}
			return value;
		}

		@Override
		void throwInvalidPropertyConfigurationException(String value,
				String displayName) throws InvalidPropertyConfigurationException {
			// Keeps the earliest message, e.g. a missing form stays reported even if the copy
			// number is bad too.
			if (this.firstException == null) {
				firstException = new InvalidPropertyConfigurationException(displayName);
			}
		}

		/**
		 * Call after reading all needed settings; it throws the stored first failure and returns
		 * normally when none was recorded.
		 */
		void checkException() throws InvalidPropertyConfigurationException {
			if (this.firstException != null) {
				throw this.firstException;
			}
			this.firstException = null;
		}
	}

}
