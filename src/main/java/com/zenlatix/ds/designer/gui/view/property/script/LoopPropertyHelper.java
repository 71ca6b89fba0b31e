/*
 * Appends a loop start's log settings to a list of document properties as a nested chain: the
 * change-log-config flag always, the output-XML-log flag only when that flag is true, and the log
 * level only when both are true.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.designer.model.LoopStartModel;
import com.jidesoft.grid.Property;

import java.util.List;

/**
 * Helper class for the log properties of a loop start.
 *
 */
class LoopPropertyHelper {

	/**
	 * Looked up once, when the class is initialised, and shared by every instance.
	 */
	private static final String CATEGORY_LOG = Messages.getString("LoopPropertyHelper.Log.Category");

	private final BooleanField changeLogConfigField;
	private final BooleanField outputLogField;
	private final String logLevel;

	LoopPropertyHelper(LoopStartModel model) {
		changeLogConfigField = (BooleanField) model.getField("changeLogConfig");
		outputLogField = (BooleanField) model.getField("outputXmlLog");
		// The level string is captured at construction, while both flags are read from their
		// fields on each configureDocumentProperties call.
		logLevel = model.getLogLevel();
	}

	void configureDocumentProperties(List<Property> documentProperties, Services services) {

		boolean changeLogConfig = changeLogConfigField.getValue();
		documentProperties.add(DocumentPropertyUtil.createBooleanProperty(
				CATEGORY_LOG, Messages.getString("LoopPropertyHelper.ChangeLogConfig.Label"), changeLogConfig, services)
				);
		// For example, changeLogConfig true with outputLog false adds two properties, and
		// changeLogConfig false adds only one.
		if (changeLogConfig) {
			boolean outputLog = outputLogField.getValue();
			documentProperties.add(DocumentPropertyUtil.createBooleanProperty(
					CATEGORY_LOG, Messages.getString("LoopPropertyHelper.OutputLog.Label"), outputLog, services)
					);
			if (outputLog) {
				// Log level of the XML log output
				documentProperties.add(DocumentPropertyUtil.createStringProperty(
						CATEGORY_LOG, Messages.getString("LoopPropertyHelper.LogLevel.Label"), logLevel, services)
						);
			}
		}
	}
}
