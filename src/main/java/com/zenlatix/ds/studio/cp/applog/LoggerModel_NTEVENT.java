/*
 * Logger model for the log4j NT event log appender, adding a required Source field to the name,
 * layout and threshold fields of LoggerModel. Its parameter groups are a basic tab holding the
 * source, followed by the shared layout and threshold tabs. The source starts as the product's
 * production title. fireLoggerConfChanged overwrites it from the Source appender property when an
 * existing configuration is loaded.
 */
package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LoggerModel_NTEVENT extends LoggerModel {
	static final String FIELD_SOURCE = "source";
    static final String KEY_APPENDER_SOURCE = "Source";


    private final static String APPENDER_CLASS_FQN = "org.apache.log4j.nt.NTEventLogAppender";
	private static final String LAYOUT_CLASS_FQN = "org.apache.log4j.PatternLayout";

	private final StringField source;

	/**
	 * Instance initializers run after super() returns and before the constructor body, so this
	 * value is ready when initValues uses it.
	 */
	private final String INITVAL_SOURCE = LocalSystem.getProductionTitle();
	private final String INITVAL_BASETITLENAME = Messages.getString("model.ntevent.basetitlename");

	LoggerModel_NTEVENT() {
		super();

		// The base constructor has already added the name field; the source field is added next
		// and then gets its default from initValues.
		this.source = (StringField) this.addField(new SourceField());

		this.initValues();
	}

	protected List<LoggerParamGroup> createParameterGroups() {
		LoggerParamGroup group;

		final List<LoggerParamGroup> list = new ArrayList<LoggerParamGroup>();

		// Tab 1.
		group = new LoggerParamGroup(Messages.getString("config.page.label.tab.basic"), 1);

		group.append(KEY_APPENDER_SOURCE, Messages.getString("config.page.label.source"),
				source, TextFieldFieldEditor.class);
		group.setDiscription(Messages.getString("config.page.desc.ntevent.basic"));

		list.add(group);

		// Tab 2.
		list.add(this.createTextAreaLayoutGroup());

		// Tab 3.
		list.add(this.createThresholdGroup());

		return list;
	}

	protected void fireLoggerConfChanged(final LoggerConf conf) {
		Properties appenderProp = conf.getAppenderProps();

		String newSource = appenderProp.getProperty(KEY_APPENDER_SOURCE);
		// A configuration without a Source property keeps whatever source is currently set, such
		// as the production-title default.
		if (newSource != null) {
			this.source.setValue(newSource);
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
		return Messages.getString("model.ntevent.type.name");
	}

	String getDescription() {
		// The description message is filled with the product abbreviation from LocalSystem.
		return Messages.getString("model.ntevent.description",
				LocalSystem.getProductionAbbreviation());
	}

	String getBaseTitleName() {
		return INITVAL_BASETITLENAME;
	}

	/******************** Private methods *********************/

	private void initValues() {
		this.source.setValue(INITVAL_SOURCE);
	}

	/******************** Inner classes *********************/

	private class SourceField extends StringField {
		/**
		 * Constructor.
		 */
		SourceField() {
			super(FIELD_SOURCE);
			this.addFieldValueValidator(new FieldValueValidator() {

				public Status validate(final Object newValue) {
					final String value = (String) newValue;
					// Null and the empty string are errors; any other text, including spaces only,
					// is accepted.
					if (value == null || value.equals("")) {
						return new Status(Status.ERROR, Messages
								.getString("config.page.source.empty.error"));
					} else {
						return Status.STATUS_OK;
					}
				}
			});
		}
	}
}
