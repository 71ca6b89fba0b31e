/*
 * Logger model for the log4j rolling file appender, adding file path, maximum file size and backup
 * count fields to the name, layout and threshold fields of LoggerModel. Its first parameter tab
 * holds these three fields, using a file chooser for the path and text fields for the other two,
 * followed by the shared layout and threshold tabs. New models start with an empty path marked as
 * an error, a size of "2MB" and a backup count of "10". fireLoggerConfChanged copies the File,
 * MaxFileSize and MaxBackupIndex appender properties into the fields when an existing
 * configuration is loaded.
 */
package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.log.logger.RollingFileLoggerUtil;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileChooser;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class LoggerModel_ROLLINGFILE extends LoggerModel {

	static final String FIELD_FILEPATH = "file";

	static final String FIELD_MAXFILESIZE = "maxFileSize";

	static final String FIELD_BACKUPINDEX = "maxBackupIndex";

	static final String KEY_APPENDER_FILEPATH = "File";

	static final String KEY_APPENDER_MAXIMUMSIZE = "MaxFileSize";

	static final String KEY_APPENDER_BACKUPINDEX = "MaxBackupIndex";

	private static final String APPENDER_CLASS_FQN = "org.apache.log4j.RollingFileAppender";

	private static final String LAYOUT_CLASS_FQN = "org.apache.log4j.PatternLayout";

	private final StringField filepath;

	private final StringField maxfilesize;

	private final StringField backupindex;

	/**
	 * Kept as a string; MaxFileSizeField checks it with RollingFileLoggerUtil, the same way it
	 * checks user input.
	 */
	private final String INITVAL_MAXFILESIZE = "2MB";

	private final String INITVAL_BACKUPINDEX = "10";
	private final String INITVAL_BASETITLENAME = Messages.getString("model.rollingfile.basetitlename");

	LoggerModel_ROLLINGFILE() {
		super();
		
		this.filepath = (StringField) this.addField(new FilePathField());
		this.maxfilesize = (StringField) this
				.addField(new MaxFileSizeField());
		this.backupindex = (StringField) this
				.addField(new BackupIndexField());

		// Runs after all three fields are added, since initValues sets a value on each of them.
		this.initValues();
	}

	protected List<LoggerParamGroup> createParameterGroups() {
		LoggerParamGroup group;

		final List<LoggerParamGroup> list = new ArrayList<LoggerParamGroup>();

		// Tab 1.
		group = new LoggerParamGroup(Messages.getString("config.page.label.tab.basic"), 1);

		group.append(KEY_APPENDER_FILEPATH, Messages.getString("config.page.label.filepath"),
				filepath, DataSpiderFileChooser.class);
		group.append(KEY_APPENDER_MAXIMUMSIZE, Messages.getString("config.page.label.maxfilesize"),
				maxfilesize, TextFieldFieldEditor.class);
		group.append(KEY_APPENDER_BACKUPINDEX, Messages.getString("config.page.label.backupindex"),
				backupindex, TextFieldFieldEditor.class);
		group.setDiscription(Messages.getString("config.page.desc.rollingfile.basic"));

		list.add(group);

		// Tab 2.
		list.add(this.createTextAreaLayoutGroup());

		// Tab 3.
		list.add(this.createThresholdGroup());

		return list;
	}

	protected void fireLoggerConfChanged(final LoggerConf conf) {
		Properties appenderProp = conf.getAppenderProps();

		// for file 
		String newFilePath = appenderProp.getProperty(KEY_APPENDER_FILEPATH);
		// for maxfilesize
		String newMaxFileSize = appenderProp
				.getProperty(KEY_APPENDER_MAXIMUMSIZE);
		// for backup file count.
		String newBackupIndex = appenderProp
				.getProperty(KEY_APPENDER_BACKUPINDEX);

		// Each property is applied independently. A property missing from the configuration leaves
		// that field's current value, for example the "10" default backup count.
		if (newFilePath != null) {
			this.filepath.setValue(newFilePath);
		}
		if (newMaxFileSize != null) {
			this.maxfilesize.setValue(newMaxFileSize);
		}
		if (newBackupIndex != null) {
			this.backupindex.setValue(newBackupIndex);
		}
	}

	/******************** Override LoggerModel *********************/

	String getAppenderClassFQN() {
		return APPENDER_CLASS_FQN;
	}

	String getLayoutClassFQN() {
		return LAYOUT_CLASS_FQN;
	}

	String getTypeName() {
		return Messages.getString("model.rollingfile.type.name");
	}

	String getDescription() {
		return Messages.getString("model.rollingfile.description");
	}

	String getBaseTitleName() {
		return INITVAL_BASETITLENAME;
	}

	/******************** Private methods *********************/

	private void initValues() {
		this.filepath.setValue("");
		// The empty path is marked as an error from the start, the same status FilePathField's
		// validator gives an empty value.
		this.filepath.setStatus(new Status(Status.ERROR));
		this.maxfilesize.setValue(INITVAL_MAXFILESIZE);
		this.backupindex.setValue(INITVAL_BACKUPINDEX);
	}

	/******************** Inner classes *********************/

	private class FilePathField extends StringField {
		/**
		 * Constructor.
		 */
		FilePathField() {
			super(FIELD_FILEPATH);
			this.addFieldValueValidator(new FieldValueValidator() {
				public Status validate(final Object newValue) {
					final String value = (String) newValue;
					
					if (value == null || value.equals("")) {
						return new Status(Status.ERROR, Messages
								.getString("config.page.filepath.empty.error"));
					} else {
						return Status.STATUS_OK;
					}
				}
			});
		}
	}

	private class MaxFileSizeField extends StringField {
		/**
		 * Constructor.
		 */
		MaxFileSizeField() {
			super(FIELD_MAXFILESIZE);
			this.addFieldValueValidator(new FieldValueValidator() {
				public Status validate(final Object newValue) {
					final String value = (String) newValue;
					if (value == null || value.equals("")) {
						return new Status(Status.ERROR, Messages
								.getString("config.page.maxfilesize.empty.error"));
					} else if (!RollingFileLoggerUtil.isValidFileSizeString(value)) {
						return new Status(Status.ERROR, Messages
								.getString("config.page.maxfilesize.invalid.error"));
					} else {
						return Status.STATUS_OK;
					}
				}
			});
		}
	}

	private class BackupIndexField extends StringField {
		/**
		 * Constructor.
		 */
		BackupIndexField() {
			super(FIELD_BACKUPINDEX);
			this.addFieldValueValidator(new FieldValueValidator() {

				public Status validate(final Object newValue) {
					final String value = (String) newValue;
					if (value == null || value.equals("")) {
						return new Status(Status.ERROR, Messages
								.getString("config.page.backupindex.empty.error"));

					} else {
						try {
							// parseInt does not trim, so " 5" fails. A value beyond int range,
							// such as "99999999999", also throws and is reported as invalid.
							int i = Integer.parseInt(value);

							// Zero and positive counts pass: "0" and "10" are accepted, while "-1"
							// falls through to the invalid error.
							if (i >= 0) {
								return Status.STATUS_OK;
							}

						} catch (NumberFormatException e) {
						}

						// Reached both for negative numbers and for text that parseInt rejects, so
						// one message covers both cases.
						return new Status(Status.ERROR, Messages
								.getString("config.page.backupindex.invalid.error"));
					}
				}
			});
		}
	}
}
