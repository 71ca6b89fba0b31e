/*
 * Form for script logging options: a box to change the logging setup, a box to turn log output on,
 * and a log level choice. Each toggle recomputes which controls are enabled, and callers read the
 * three values through the getters.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class LogConfigPanel extends FormPanel {

	private final JCheckBox changeLogConfigButton;
	private final JCheckBox outputLogCheckBox;
	private final ComboBoxFieldEditor logLevelComboBox;
	
	public LogConfigPanel()  throws Exception {
		// Defaults: logging setup unchanged, log output on, level INFO.
		this(false, true, ScriptRunnerExtensionalOption.LOG_INFO);
	}
	
	public LogConfigPanel(boolean changeLogConfig, boolean outputLog, String logLevel)  throws Exception {
		
		ListField logLevels = new ListField("logLevels");
		logLevels.setItems(new String[]{
				ScriptRunnerExtensionalOption.LOG_NOTICE,
				ScriptRunnerExtensionalOption.LOG_INFO,
				ScriptRunnerExtensionalOption.LOG_FINFO,
				ScriptRunnerExtensionalOption.LOG_FINEST,
				ScriptRunnerExtensionalOption.LOG_DEBUG
		});
		// The requested level becomes the starting selection in the combo box.
		logLevels.setValue(logLevel);
		
		changeLogConfigButton = new JCheckBox();   
		changeLogConfigButton.addActionListener(new ActionListener() {				
			public void actionPerformed(ActionEvent e) {
				updateGUI();
			}
		});
		
		outputLogCheckBox = new JCheckBox();   
		outputLogCheckBox.addActionListener(new ActionListener() {				
			public void actionPerformed(ActionEvent e) {
				updateGUI();
			}
		});
		
		logLevelComboBox = new ComboBoxFieldEditor(logLevels, false);
		logLevelComboBox.setPreferredSize(null);
		
		FormUtil.setTextWithMnemonic(changeLogConfigButton, Messages.getString("LogConfigPanel.ChangeLogConfig") );
		FormUtil.setTextWithMnemonic(outputLogCheckBox, Messages.getString("LogConfigPanel.OutputLog"));
		setDefaultDialogBorder();
		
		append(changeLogConfigButton);
		append(outputLogCheckBox, 2);
		append(logLevelComboBox, 4);
		
		// setSelected does not fire action events, so updateGUI is called by hand to set the
		// starting enabled states.
		changeLogConfigButton.setSelected(changeLogConfig);
		outputLogCheckBox.setSelected(outputLog);
		updateGUI();
	}

	/**
	 * Output logging can only be changed when the change-logging box is checked, and the level
	 * only when both boxes are checked. For example, checked and unchecked leaves the output box
	 * enabled and the level disabled.
	 */
	private void updateGUI() {
		if (changeLogConfigButton.isSelected()) {
			outputLogCheckBox.setEnabled(true);
			if (outputLogCheckBox.isSelected()) {
				logLevelComboBox.setEnabled(true);
			}
			else {
				logLevelComboBox.setEnabled(false);
			}
		}
		else {
			outputLogCheckBox.setEnabled(false);
			logLevelComboBox.setEnabled(false);
		}
	}

	public boolean isChangeLogConfig() {
		return changeLogConfigButton.isSelected();
	}
	
	public boolean isOutputLog() {
		return outputLogCheckBox.isSelected();
	}
	
	/**
	 * Returns the selected level even when the combo is disabled, so callers should check the two
	 * flags first.
	 */
	public String getLogLevel() {
		return (String)logLevelComboBox.getSelectedItem();
	}

}
