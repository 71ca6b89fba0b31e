/*
 * Base form model for one kind of log4j appender configuration, holding validated fields for the
 * logger name, layout pattern and threshold level. Subclasses supply the appender and layout class
 * names and build the parameter groups (tabs). Both shown subclasses build them by calling
 * createTextAreaLayoutGroup and createThresholdGroup, which create the layout and threshold fields
 * on demand. setLoggerConf loads an existing configuration into the fields when its appender type
 * matches the subclass. It then passes the configuration to fireLoggerConfChanged to fill the
 * subclass-specific fields.
 */
package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.script.model.LoggingComponent;

import java.util.ArrayList;
import java.util.List;

abstract class LoggerModel extends ClientModel {

	static final String FIELD_NAME = "name";

	static final String FIELD_LAYOUT = "layout";

	static final String FIELD_THRESHOLD = "threshold";

	static final String KEY_THRESHOLD = "threshold";

	static final String KEY_LAYOUT_CONVERSIONPATTERN = "ConversionPattern";

	/**
	 * Computed once at class load from LoggingComponent.LOG_LEVEL_LIST and used as the threshold
	 * combo box items.
	 */
	private static final String[] INITVAL_THERSHOLD = createLogLevelValues();

	/**
	 * PatternLayout default: the logger name in brackets, the message, then the time as
	 * hours:minutes:seconds in brackets, and a line separator.
	 */
	private static final String INITVAL_LAYOUT = "[%c] %m [%d{HH:mm:ss}]%n";

	private final StringField name;

	private LayoutField layout;

	private ListField threshold;

	/**
	 * Built lazily by getParameterGroups and then reused, so through that path the layout and
	 * threshold fields are added to the model only once.
	 */
	private List<LoggerParamGroup> paramGroupsList;

	private LoggerConf loggerConf = null;

	/**
	 * Create an instance of model with the name field. The layout and
	 * threshold fields are added when their parameter groups are created.
	 */
	LoggerModel() {
		super(false);

		this.name = (StringField) this.addField(new NameField());
	}

	List<LoggerParamGroup> getParameterGroups() {
		if (paramGroupsList == null) {
			this.paramGroupsList = createParameterGroups();
		}
		return paramGroupsList;
	}

	void setLoggerConf(LoggerConf conf) {
		this.loggerConf = conf;
		// A null configuration, or one for another appender type, is still stored but leaves all
		// fields unchanged. For a match, getParameterGroups is called first so the layout and
		// threshold fields exist; otherwise the null checks below would skip them.
		if (this.loggerConf != null
				&& getAppenderClassFQN().equals(conf.getAppenderType())) {
			getParameterGroups();

			this.name.setValue(loggerConf.getName());
			if (layout != null) {
				String pattern = (String) loggerConf.getLayoutProps().get(
						KEY_LAYOUT_CONVERSIONPATTERN);
				this.layout.setValue(pattern);
			}
			if (threshold != null) {
				// The stored threshold is converted through LogLevel to its level name, so it can
				// be selected among the name items built by createLogLevelValues.
				this.threshold.setSelectedItem(LogLevel.toLevel(
						loggerConf.getThreshold()).toString());
			}

			this.fireLoggerConfChanged(loggerConf);
		}
	}

	protected LoggerParamGroup createTextAreaLayoutGroup() {
		layout = this.addField(new LayoutField());
		layout.setValue(INITVAL_LAYOUT);

		final LoggerParamGroup group = new LoggerParamGroup(Messages
				.getString("config.page.label.tab.layout"), 2);

		group.append(KEY_LAYOUT_CONVERSIONPATTERN, "", layout,
				TextAreaFieldEditor.class);
		group.setDiscription(Messages.getString("config.page.desc.layout.pattern"));
		return group;
	}

	protected LoggerParamGroup createThresholdGroup() {
		final String INITVAL_THRESHOLDITEM = LogLevel.toString(20000);

		threshold = this.addField(new ListField(FIELD_THRESHOLD));
		threshold.setItems(INITVAL_THERSHOLD);
		threshold.setSelectedItem(INITVAL_THRESHOLDITEM);

		final LoggerParamGroup group = new LoggerParamGroup(Messages
				.getString("config.page.label.tab.level"), 3);
		group.append(FIELD_THRESHOLD, Messages
				.getString("config.page.label.threshold"), threshold,
				ComboBoxFieldEditor.class);
		group.setDiscription(Messages.getString("config.page.desc.threshold"));
		return group;
	}

	/**
	 * Converts <code>LoggingComponent.LOG_LEVEL_LIST</code> to level names.
	 * 
	 * @return LogLevel values.
	 */
	private static String[] createLogLevelValues() {
		List<String> list = new ArrayList<String>(
				LoggingComponent.LOG_LEVEL_LIST.length);
		// Produces one name per entry, in LOG_LEVEL_LIST order.
		for (int logLevelInt : LoggingComponent.LOG_LEVEL_LIST) {
			list.add(LogLevel.toString(logLevelInt));
		}

		return list.toArray(new String[0]);
	}

	/**
	 * Create a group list as a content of parameter tab.
	 * 
	 * @return List
	 */
	protected abstract List<LoggerParamGroup> createParameterGroups();

	protected abstract void fireLoggerConfChanged(final LoggerConf conf);

	// ---------------------------
	// Abstract methods
	// ---------------------------
	abstract String getAppenderClassFQN();

	abstract String getLayoutClassFQN();

	abstract String getTypeName();

	abstract String getDescription();

	abstract String getBaseTitleName();

	/******************** Inner classes *********************/

	private class NameField extends StringField {

		NameField() {
			super(FIELD_NAME);
			this.addFieldValueValidator(new FieldValueValidator() {
				public Status validate(final Object newValue) {
					final String value = (String) newValue;
					// Only null and the empty string are rejected; a whitespace-only name such as
					// " " passes.
					if (value == null || value.equals("")) {
						return new Status(Status.ERROR, Messages
								.getString("config.page.name.empty.error"));
					} else {
						return Status.STATUS_OK;
					}
				}
			});
		}
	}

	private class LayoutField extends StringField {

		LayoutField() {
			super(FIELD_LAYOUT);
			this.addFieldValueValidator(new FieldValueValidator() {
				public Status validate(final Object newValue) {
					final String value = (String) newValue;
					if (value == null || value.equals("")) {
						return new Status(Status.ERROR, Messages
								.getString("config.page.layout.empty.error"));
					} else {
						return Status.STATUS_OK;
					}
				}
			});
		}
	}

	/**
	 * Does nothing here. The edit wizard calls it with the new configuration just before defining
	 * the logger, and subclasses may override it.
	 */
	protected void fireLoggerConfBeforeDefine(final LoggerConf conf) {
	}

}
