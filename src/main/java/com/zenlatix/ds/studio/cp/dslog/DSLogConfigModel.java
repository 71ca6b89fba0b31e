/*
 * Backs a log settings form with two non-negative integer retention periods, a backup check box
 * and two two-choice radio groups, each held in a field object bound to a Swing editor. The
 * constructor records the starting values, fills the fields and only then attaches change
 * listeners. After that, every field change runs fireChanged, which compares the current values
 * with the recorded ones and reports MODIFIED, EQUALS_INIT or ERROR to the controller. refresh
 * replaces the recorded values and writes them back into the editors and fields, so later
 * comparisons use the new values.
 */
package com.zenlatix.ds.studio.cp.dslog;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.RadioButtonFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

class DSLogConfigModel {
	/**
	 * The three events fireChanged passes to the controller; each is one shared instance, so
	 * receivers can compare by identity.
	 */
	static final ChangeEvent MODIFIED = new ChangeEvent("MODIFIED");
	static final ChangeEvent EQUALS_INIT = new ChangeEvent("EQUALS_INIT");
	static final ChangeEvent ERROR = new ChangeEvent("ERROR");
	
	/**
	 * Localized labels that serve both as the radio items and as the values tested by isLogArchive
	 * and isLogDelete, so a selection maps back to a boolean only by string equality with these.
	 */
	private final String NOARCHIVE = Messages.getString("DSLogConfigModel.NoArchive");
	private final String ARCHIVE = Messages.getString("DSLogConfigModel.Archive");
	private final String NOLOGDELETE = Messages.getString("DSLogConfigModel.NoLogDelete");
	private final String LOGDELETE = Messages.getString("DSLogConfigModel.LogDelete");
	
	private final DSLogConfigManagerController controller;
	/**
	 * Values the form was last loaded with, by the constructor or refresh; isFieldsModified
	 * compares the current field values against them.
	 */
	private int initialLogRetentionPiriodValue;
	private int initialArchiveRetentionPiriodValue;
	private boolean initialExecLogBackupFlg;
	private boolean initialLogArchiveValue;
	private boolean initialLogDeleteValue;
	
	/**
	 * Names given to the field objects at construction.
	 */
	private final String FIELD_LOG_RETENTION_PERIOD = "logRetentionPeriod";
	private final String FIELD_ARCHIVE_RETENTION_PERIOD = "archiveRetentionPeriod";
	private final String FIELD_EXECLOG_BACKUP = "execlogBackup";
	private final String FIELD_LOG_ARCHIVE = "logArchive";
	private final String FIELD_LOG_DELETE = "logDelete";
	private final StringField logRetentionPeriodField;
	private final StringField archiveRetentionPeriodField;
	private final BooleanField execlogBackupField;
	private final ListField logArchiveField;
	private final ListField logDeleteField;
	
	private final TextFieldFieldEditor logRetentionPeriodFieldEditor;
	private final TextFieldFieldEditor archiveRetentionPeriodFieldEditor;
	private final CheckBoxFieldEditor execlogBackupFieldEditor;
	private final RadioButtonFieldEditor logArchiveFieldEditor;
	private final RadioButtonFieldEditor logDeleteFieldEditor;
	
	DSLogConfigModel(DSLogConfigManagerController controller, int logRetentionPeriod, int archiveRetentionPeriod
			, boolean execlogBackupFlg, boolean logArchiveValue, boolean logDeleteValue) {
		this.controller = controller;
		initialLogRetentionPiriodValue = logRetentionPeriod;
		initialArchiveRetentionPiriodValue = archiveRetentionPeriod;
		initialExecLogBackupFlg = execlogBackupFlg;
		initialLogArchiveValue = logArchiveValue;
		initialLogDeleteValue = logDeleteValue;
		
		logRetentionPeriodField = new StringField(FIELD_LOG_RETENTION_PERIOD);
		archiveRetentionPeriodField = new StringField(FIELD_ARCHIVE_RETENTION_PERIOD);
		execlogBackupField = new BooleanField(FIELD_EXECLOG_BACKUP);
		logArchiveField = new ListField(FIELD_LOG_ARCHIVE);
		logArchiveField.addElement(NOARCHIVE);
		logArchiveField.addElement(ARCHIVE);
		logDeleteField = new ListField(FIELD_LOG_DELETE);
		logDeleteField.addElement(NOLOGDELETE);
		logDeleteField.addElement(LOGDELETE);
		
		// Both period fields accept only text that IntValueValidator passes: an integer of zero or
		// more.
		logRetentionPeriodField.addFieldValueValidator(new IntValueValidator());
		archiveRetentionPeriodField.addFieldValueValidator(new IntValueValidator());
		
		// Starting values are set before any listener is attached, so filling the form at
		// construction sends nothing to the controller.
		logRetentionPeriodField.setValue(String.valueOf(initialLogRetentionPiriodValue));
		archiveRetentionPeriodField.setValue(String.valueOf(initialArchiveRetentionPiriodValue));
		execlogBackupField.setValue(initialExecLogBackupFlg);
		// The boolean is turned into its label, e.g. true selects ARCHIVE and false selects
		// NOARCHIVE.
		logArchiveField.setSelectedItem(getLogArchiveValue(initialLogArchiveValue));
		logDeleteField.setSelectedItem(getLogDeleteValue(initialLogDeleteValue));
		
		logRetentionPeriodField.addFieldValueChangeListener(new DSLogConfigFieldValueChangeListener());
		archiveRetentionPeriodField.addFieldValueChangeListener(new DSLogConfigFieldValueChangeListener());
		execlogBackupField.addFieldValueChangeListener(new DSLogConfigFieldValueChangeListener());
		logArchiveField.addFieldValueChangeListener(new DSLogConfigFieldValueChangeListener());
		logDeleteField.addFieldValueChangeListener(new DSLogConfigFieldValueChangeListener());
		
		logRetentionPeriodFieldEditor = new TextFieldFieldEditor(logRetentionPeriodField);
		archiveRetentionPeriodFieldEditor = new TextFieldFieldEditor(archiveRetentionPeriodField);
		execlogBackupFieldEditor = new CheckBoxFieldEditor(execlogBackupField);
		// Each radio item gets its shortcut letter by matching its label; an item matching neither
		// label gets null.
		logArchiveFieldEditor = new RadioButtonFieldEditor(logArchiveField
				, new RadioButtonFieldEditor.ShortcutManager() {
			  	public String getShortcutForItem(String item) {
				  	if(NOARCHIVE.equals(item)) {
				  		return "k";
				  	} else if(ARCHIVE.equals(item)) {
				  		return "z";
				  	} else {
				  		return null;
				  	}
			  	}
	    });
		logDeleteFieldEditor = new RadioButtonFieldEditor(logDeleteField
				, new RadioButtonFieldEditor.ShortcutManager() {
		  	public String getShortcutForItem(String item) {
			  	if(NOLOGDELETE.equals(item)) {
			  		return "s";
			  	} else if(LOGDELETE.equals(item)) {
			  		return "d";
			  	} else {
			  		return null;
			  	}
		  	}
		});
	}

	/**
	 * Uses the current radio selections. The log retention period is editable only when the form
	 * is enabled and archive is selected, and the archive retention period only when the form is
	 * enabled and log delete is selected.
	 */
	void setFieldEnabled(boolean enable) {
		setFieldEnabled(enable, isLogArchive(), isLogDelete());
	}
	
	private void setFieldEnabled(boolean enable, boolean archive, boolean delete) {
		// A radio editor is a panel, and disabling a Swing panel leaves its child buttons as they
		// were, so each child is switched on its own.
		setRadioButtonFieldEnabled(logArchiveFieldEditor, enable); //라디오버튼 설정필요
		setRadioButtonFieldEnabled(logDeleteFieldEditor, enable); //라디오버튼 설정필요
	   	logRetentionPeriodFieldEditor.setEnabled(enable && archive); //로그 보존기간
	   	archiveRetentionPeriodFieldEditor.setEnabled(enable && delete); //아카이브로그 보존기간
	   	execlogBackupFieldEditor.setEnabled(enable); //실행로그 백업
	}
	
	/**
	 * Only the panel's direct children are visited; nested components keep their state.
	 */
	private void setRadioButtonFieldEnabled(JPanel panel, boolean enable) {
		final int count = panel.getComponentCount();
		for(int i = 0; i < count; i++) {
			panel.getComponent(i).setEnabled(enable);
		}
	}
	
	JComponent getLogRetentionPeriodField() {
		return logRetentionPeriodFieldEditor;
	}
	
	JComponent getArchiveRetentionPeriodField() {
		return archiveRetentionPeriodFieldEditor;
	}
	
	JComponent getExeclogBackupField() {
		return execlogBackupFieldEditor;
	}
	
	JComponent getLogArchiveField() {
		return logArchiveFieldEditor;
	}
	
	JComponent getLogDeleteField() {
		return logDeleteFieldEditor;
	}

	/**
	 * Throws NumberFormatException when the text is not an int, e.g. empty text or "12a";
	 * fireChanged reports that case as ERROR.
	 */
	int getLogRetentionPeriod() throws NumberFormatException {
		return Integer.parseInt(logRetentionPeriodField.getValue());
	}
	
	int getArchiveRetentionPeriod() throws NumberFormatException {
		return Integer.parseInt(archiveRetentionPeriodField.getValue());
	}
	
	boolean isExeclogBackup() {
		return execlogBackupField.getValue();
	}
	
	/**
	 * Inverse of isLogArchive: maps a flag to the label that the list field holds.
	 */
	String getLogArchiveValue(boolean archive) {
		return archive?ARCHIVE:NOARCHIVE;
	}
	
	String getLogDeleteValue(boolean delete) {
		return delete?LOGDELETE:NOLOGDELETE;
	}
	
	/**
	 * Relies on an item being selected; the constructor always selects one of the two labels.
	 */
	String getLogArchiveSelectedValue() {
		return logArchiveField.getSelectedItem().toString();
	}
	
	String getLogDeleteSelectedValue() {
		return logDeleteField.getSelectedItem().toString();
	}
	
	boolean isLogArchive() {
		return isLogArchive(getLogArchiveSelectedValue());
	}
	
	/**
	 * Only an exact match with the ARCHIVE label counts; any other string, NOARCHIVE included,
	 * gives false.
	 */
	boolean isLogArchive(String archive) {
		return archive.equals(ARCHIVE);
	}
	
	boolean isLogDelete() {
		return isLogDelete(getLogDeleteSelectedValue());
	}
	
	boolean isLogDelete(String delete) {
		return delete.equals(LOGDELETE);
	}
	
	/**
	 * Any value that differs from its recorded one means modified. Example: recorded periods 30
	 * and 90, log period text changed to 45, so the first comparison fails and the result is true.
	 * Because && stops at the first difference, a later period is not parsed once an earlier value
	 * differs. Period text that is reached and does not parse throws NumberFormatException.
	 */
	boolean isFieldsModified() throws NumberFormatException {
		final boolean isEqualsInitial = initialLogRetentionPiriodValue == getLogRetentionPeriod()
			&& initialArchiveRetentionPiriodValue == getArchiveRetentionPeriod()
			&& initialExecLogBackupFlg == isExeclogBackup()
			&& initialLogArchiveValue == isLogArchive()
			&& initialLogDeleteValue == isLogDelete();
		return !isEqualsInitial;
	}
	
	/**
	 * The recorded values are replaced before the editors are updated, so any change events raised
	 * while updating are compared against the new values.
	 */
	void refresh(int logRetentionPeriod, int archiveRetentionPeriod
			, boolean execlogBackupFlg, boolean logArchiveValue, boolean logDeleteValue) {
		this.initialLogRetentionPiriodValue = logRetentionPeriod;
		this.initialArchiveRetentionPiriodValue = archiveRetentionPeriod;
		this.initialExecLogBackupFlg = execlogBackupFlg;
		this.initialLogArchiveValue = logArchiveValue;
		this.initialLogDeleteValue = logDeleteValue;
		logRetentionPeriodFieldEditor.setText(String.valueOf(initialLogRetentionPiriodValue));
		archiveRetentionPeriodFieldEditor.setText(String.valueOf(initialArchiveRetentionPiriodValue));
		execlogBackupFieldEditor.setSelected(initialExecLogBackupFlg);
		logArchiveField.setSelectedItem(getLogArchiveValue(initialLogArchiveValue));
		logDeleteField.setSelectedItem(getLogDeleteValue(initialLogDeleteValue));
	}
	
	/**
	 * The comparison's result becomes one of three events, and unparsable period text becomes
	 * ERROR instead of an exception.
	 */
	private void fireChanged() {
		try {
			if(isFieldsModified()) {
				controller.fireConfigsValueChanged(MODIFIED);
			} else {
				controller.fireConfigsValueChanged(EQUALS_INIT);
			}
		} catch (NumberFormatException e) {
			controller.fireConfigsValueChanged(ERROR);
		}
	}
	
	/**
	 * "0" and "30" pass. "-1", "abc" and numbers beyond the int range get the invalid message, and
	 * empty text gets the empty message.
	 */
	private class IntValueValidator extends FieldValueValidator {
		public Status validate(Object newValue) {
			String value = String.valueOf(newValue);
			if(value!=null && !value.equals("")) {
				try {
					if(Integer.parseInt(value) >= 0) {
						return Status.STATUS_OK;
					}
				} catch(NumberFormatException e) {
					//DO NOTHING
				}
				return new Status(Status.ERROR
						, Messages.getString("error.field.invalid"));
			} else {
				return new Status(Status.ERROR
						, Messages.getString("error.field.empty"));
			}
		}
	}
	
	/**
	 * One instance is attached to each field. A change in any one field reports the state of the
	 * whole form.
	 */
	private class DSLogConfigFieldValueChangeListener implements FieldValueChangeListener {
		public void fieldValueChanged(FieldValueChangeEvent e) {
			fireChanged();
		}
	}
	
}
