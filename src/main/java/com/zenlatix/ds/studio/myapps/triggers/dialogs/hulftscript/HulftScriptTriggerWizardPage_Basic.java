/*
 * Builds the first page of the wizard for a HULFT script trigger. It collects a trigger name, a
 * HULFT resource, a watch target, an AND/OR check type and a table of conditions. The combo boxes,
 * radio buttons and table cells all hold display labels. The package-private getters turn those
 * labels back into the codes the trigger uses, and initContentPane does the reverse when an
 * existing task is edited. statusChanged and validateConditionTable decide whether the page may go
 * on, and any edit to the table runs them again through a model listener.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulftscript;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.gui.comp.TablePaneEvent;
import com.zenlatix.ds.gui.comp.TablePaneListener;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.RadioButtonFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCommonComponents;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerComponentsUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.hulftscript.common.Comparator;
import com.zenlatix.ds.trigger.hulftscript.common.ConditionCheckType;
import com.zenlatix.ds.trigger.hulftscript.common.HulftScriptTrigger;
import com.zenlatix.ds.trigger.hulftscript.common.TransferHistoryItemNames;
import com.zenlatix.ds.trigger.hulftscript.common.Type;
import com.zenlatix.ds.trigger.hulftscript.common.WatchTarget;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class HulftScriptTriggerWizardPage_Basic extends BasicWizardPage {

	private final Services services;

	private Field triggerNameField;

	private TextFieldFieldEditor triggerNameEditor;

	/**
	 * Filled from the global resources in createBasicComponents. If no names are found, it is
	 * given an ERROR status there, which statusChanged then reads.
	 */
	private final ListField hulftResourceField = new ListField("hulftResourceField");

	private final ListField targetLogTypeField = new ListField("targetLogTypeField");

	private final ListField conditionCheckTypeField = new ListField("conditionCheckTypeField");

	private TablePane tablePane;

	/**
	 * Three columns: item label, comparator label and raw value text. Every row holds labels, not
	 * codes, until getConditions converts them.
	 */
	private DefaultTableModel tableModel;

	// triggerCommon
	private TriggerCommonComponents triggerCommon;

	private final Task task;

	private final TriggerManager triggerManager;

	private final String loginUser;

	private final DataProcessingConnectionManager dpcMgr;

	/**
	 * Reads the login user ID and the TriggerManager and DataProcessingConnectionManager proxies
	 * from the StudioService. The name validators and the resource lookup need these later.
	 */
	public HulftScriptTriggerWizardPage_Basic(Services services, Task task, Icon icon) throws Exception {
		super(Messages.getString("page.title.label"), Messages.getString("page.title.description"), icon);

		this.services = services;
		this.task = task;

		StudioService studioService = services.find(StudioService.class);
		this.loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
		this.triggerManager = studioService.getShell().getProxy(TriggerManager.class);
		this.dpcMgr = studioService.getShell().getProxy(
				DataProcessingConnectionManager.class);

		setPreferredSize(new Dimension(700, 400));
	}

	/**
	 * statusChanged reads triggerNameField and tableModel, so the content pane must already be
	 * built before this runs.
	 */
	protected void initButtons() {
		setButtonsEnabled(false, true, false);

		statusChanged();
	}

	public JComponent getDefaultFocusComponent() {
		// Selecting the whole name lets typing replace the suggested default at once.
		this.triggerNameEditor.selectAll();

		return this.triggerNameEditor;
	}

	protected void initContentPane() {
		addComponent(createContent());

		// Only the name field is registered here. Table edits reach statusChanged through the
		// model listener added in createBasicComponents.
		monitorStatusChangeEvent(this.triggerNameField);

		// Editing an existing task: the stored codes are turned into labels so they match the
		// elements listed in the fields. Each stored condition is [item code, comparator code,
		// value].
		if (this.task != null) {
			HulftScriptTrigger hulftScriptTrigger = (HulftScriptTrigger) this.task.getTrigger();
			this.hulftResourceField.setValue(hulftScriptTrigger.getHulftResource());
			this.targetLogTypeField.setValue(WatchTarget.getLabel(hulftScriptTrigger.getTargetLogType()));
			this.conditionCheckTypeField.setValue(ConditionCheckType.getLabel(hulftScriptTrigger.getConditionCheckType()));

			String[][] conditions = hulftScriptTrigger.getConditions();

			for (String[] condition : conditions) {
				String[] newRow = new String[3];
				newRow[0] = TransferHistoryItemNames.getLabel(condition[0]);
				newRow[1] = Comparator.getLabel(condition[1]);
				newRow[2] = condition[2];
				// Each addRow fires tableChanged, which validates the table again.
				tableModel.addRow(newRow);
			}
		}
	}

	private JPanel createContent() {
		triggerCommon = new TriggerCommonComponents();

		FormPanel panel = new FormPanel();

		String triggerName = "";
		if (task != null) {
			triggerName = task.getTrigger().getTriggerName();
		} else {
			// A new trigger gets a name that NamingManager derives from the launcher label and the
			// existing task names. If that fails, the exception is swallowed and the name stays
			// "".
			try {
				String[] existingNames = TriggerComponentsUtil.getTaskNames(triggerManager.getAllTasks());
				triggerName = new NamingManager(existingNames).newName(Messages.getString("launcher.name"));
			} catch (Exception ignore) {
			}
		}
		panel.append(triggerCommon.createTriggerNamePanel(triggerName));

		this.triggerNameEditor = triggerCommon.getTriggerNameEditor();
		this.triggerNameField = triggerCommon.getTriggerNameField();

		// These validators use triggerManager and loginUser and decide the name field's status,
		// which statusChanged checks.
		for (FieldValueValidator validator : TriggerComponentsUtil.getTriggerNameValidators(triggerManager, loginUser)) {
			triggerNameField.addFieldValueValidator(validator);
		}

		panel.append(new JSeparator());
		panel.append(createBasicComponents());
		return panel;
	}

	/**
	 * Reads the editor's current text rather than the field value.
	 */
	String getTriggerName() {
		return this.triggerNameEditor.getText();
	}

	String getHulftResource() {
		return this.hulftResourceField.getValue();
	}

	/**
	 * Turns the selected label back into a code by comparing it with each code's label. For
	 * example, if the label of "SEND" is selected, it returns "SEND". It returns null when the
	 * value matches none of them.
	 */
	String getTargetLogType() {
		String value = this.targetLogTypeField.getValue();

		if (WatchTarget.getLabel("SEND_RECEIVE").equals(value)) {
			return "SEND_RECEIVE";
		}

		if (WatchTarget.getLabel("SEND").equals(value)) {
			return "SEND";
		}

		if (WatchTarget.getLabel("RECEIVE").equals(value)) {
			return "RECEIVE";
		}

		return null;
	}

	/**
	 * Same label-to-code lookup as getTargetLogType, for "AND" and "OR"; returns null on no match.
	 */
	String getConditionCheckType() {
		String value = this.conditionCheckTypeField.getValue();

		if (ConditionCheckType.getLabel("AND").equals(value)) {
			return "AND";
		}

		if (ConditionCheckType.getLabel("OR").equals(value)) {
			return "OR";
		}

		return null;
	}

	/**
	 * Turns each row into codes. Columns 0 and 1 must be non-null, because the lookups call equals
	 * on them. Column 2 is passed through and may be null.
	 */
	String[][] getConditions() {
		int rowCount = tableModel.getRowCount();

		String[][] conditions = new String[rowCount][3];

		for (int i = 0; i < rowCount; i++) {
			conditions[i][0] = getSelectedName((String) tableModel.getValueAt(i, 0));
			conditions[i][1] = getSelectedComparator((String) tableModel.getValueAt(i, 1));
			conditions[i][2] = (String) tableModel.getValueAt(i, 2);
		}

		return conditions;
	}

	/**
	 * Searches COMPARE_SUPPORT_NAMES in order and returns the first code whose label equals the
	 * cell text, or null.
	 */
	private String getSelectedName(String displayName) {
		for (String name : TransferHistoryItemNames.COMPARE_SUPPORT_NAMES) {
			if (displayName.equals(TransferHistoryItemNames.getLabel(name))) {
				return name;
			}
		}

		return null;
	}

	/**
	 * Returns null for a label that matches none of the eight comparators.
	 */
	private String getSelectedComparator(String displayName) {
		if (displayName.equals(Comparator.getLabel("EQUALS"))) {
			return "EQUALS";
		} else if (displayName.equals(Comparator.getLabel("NOT_EQUALS"))) {
			return "NOT_EQUALS";
		} else if (displayName.equals(Comparator.getLabel("CONTAINS"))) {
			return "CONTAINS";
		} else if (displayName.equals(Comparator.getLabel("NOT_CONTAINS"))) {
			return "NOT_CONTAINS";
		} else if (displayName.equals(Comparator.getLabel("STARTS_WITH"))) {
			return "STARTS_WITH";
		} else if (displayName.equals(Comparator.getLabel("ENDS_WITH"))) {
			return "ENDS_WITH";
		} else if (displayName.equals(Comparator.getLabel("GREATER_EQUAL"))) {
			return "GREATER_EQUAL";
		} else if (displayName.equals(Comparator.getLabel("LESS_THAN"))) {
			return "LESS_THAN";
		}

		return null;
	}

	/**
	 * Only the middle flag is set, and only when the name, the resource and the condition table
	 * are all STATUS_OK.
	 */
	protected void statusChanged() {
		boolean judge = true;
		judge &= this.triggerNameField.getStatus() == Status.STATUS_OK;
		judge &= this.hulftResourceField.getStatus() == Status.STATUS_OK;
		judge &= validateConditionTable() == Status.STATUS_OK;

		setButtonsEnabled(false, judge, false);
	}

	private JPanel createBasicComponents() {
		// hulftResourceField
		String[] hulftResourceNames = getHulftResourceNames();

		for (String hulftResourceName : hulftResourceNames) {
			hulftResourceField.addElement(hulftResourceName);
		}

		// An empty list, which also happens when loading failed, blocks the page through this
		// ERROR status.
		if (hulftResourceField.getSize() == 0) {
			hulftResourceField.setStatus(new Status(Status.ERROR, Messages
					.getString("HulftScriptTriggerWizardPage_Basic.Error.HulftResource.Required")));
		}

		ComboBoxFieldEditor hulftResource = new ComboBoxFieldEditor(hulftResourceField);
		hulftResource.setTitle(Messages.getString("HulftScriptTriggerWizardPage_Basic.HulftResource.Label"));

		// targetLogTypeField
		this.targetLogTypeField.addElement(WatchTarget.getLabel("SEND_RECEIVE"));
		this.targetLogTypeField.addElement(WatchTarget.getLabel("SEND"));
		this.targetLogTypeField.addElement(WatchTarget.getLabel("RECEIVE"));
		RadioButtonFieldEditor targetLogType = new RadioButtonFieldEditor(this.targetLogTypeField);
		targetLogType.setTitle(Messages.getString("HulftScriptTriggerWizardPage_Basic.TargetLogType.Label"));

		// conditionCheckTypeField
		this.conditionCheckTypeField.addElement(ConditionCheckType.getLabel("AND"));
		this.conditionCheckTypeField.addElement(ConditionCheckType.getLabel("OR"));
		RadioButtonFieldEditor conditionCheckType = new RadioButtonFieldEditor(this.conditionCheckTypeField);
		conditionCheckType
				.setTitle(Messages.getString("HulftScriptTriggerWizardPage_Basic.ConditionCheckType.Label"));

		// varNames
		final ListField varNamesField = new ListField("varNamesField");

		for (String name : TransferHistoryItemNames.COMPARE_SUPPORT_NAMES) {
			varNamesField.addElement(TransferHistoryItemNames.getLabel(name));
		}

		// comparators
		final ListField comparatorsField = new ListField("comparatorsField");

		comparatorsField.addElement(Comparator.getLabel("EQUALS"));
		comparatorsField.addElement(Comparator.getLabel("NOT_EQUALS"));
		comparatorsField.addElement(Comparator.getLabel("CONTAINS"));
		comparatorsField.addElement(Comparator.getLabel("NOT_CONTAINS"));
		comparatorsField.addElement(Comparator.getLabel("STARTS_WITH"));
		comparatorsField.addElement(Comparator.getLabel("ENDS_WITH"));
		comparatorsField.addElement(Comparator.getLabel("GREATER_EQUAL"));
		comparatorsField.addElement(Comparator.getLabel("LESS_THAN"));

		// value
		final StringField valueField = new StringField("valueField");

		// tablePane
		this.tablePane = new TablePane(Messages.getString("HulftScriptTriggerWizardPage_Basic.Table.Label"), true) {

			@Override
			public TableCellEditor getCellEditor(int rowIndex, int columnIndex) {
				switch (columnIndex) {
				case 0:
					ComboBoxFieldEditor varNamesFieldEditor = new ComboBoxFieldEditor(varNamesField);
					return new DefaultCellEditor(varNamesFieldEditor);
				case 1:
					ComboBoxFieldEditor comparatorsFieldEditor = new ComboBoxFieldEditor(comparatorsField);
					return new DefaultCellEditor(comparatorsFieldEditor);
				case 2:
					TextFieldFieldEditor valueFieldEditor = new TextFieldFieldEditor(valueField);
					return new DefaultCellEditor(valueFieldEditor);
				default:
					return super.getCellEditor(rowIndex, columnIndex);
				}
			}
		};
		tablePane.addTablePaneListener(new TablePaneListener() {

			@Override
			public void upButtonPushed(TablePaneEvent event) {
			}

			@Override
			public void downButtonPushed(TablePaneEvent event) {
			}

			@Override
			public void deleteButtonPushed(TablePaneEvent event) {
			}

			@Override
			public void addButtonPushed(TablePaneEvent event) {
				// The new row is taken to be the last one; for example, with one existing row, row
				// is 1. It is filled with the first item and comparator so getConditions never
				// meets null there. The value is left empty, so validation reports it as required
				// until the user types one.
				int row = tableModel.getRowCount() - 1;
				tableModel.setValueAt(varNamesField.getElementAt(0), row, 0);
				tableModel.setValueAt(comparatorsField.getElementAt(0), row, 1);
			}
		});

		// Created after the add listener but before setModel. The listener reads the tableModel
		// field only when clicked, so this order works.
		tableModel = new DefaultTableModel(new String[][] {}, new String[] {
				Messages.getString("HulftScriptTriggerWizardPage_Basic.Colmun.Var.Label"),
				Messages.getString("HulftScriptTriggerWizardPage_Basic.Column.Cond.Label"),
				Messages.getString("HulftScriptTriggerWizardPage_Basic.Column.Value.Label") });

		this.tablePane.setModel(tableModel);

		this.tableModel.addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				// valueField gets the same status so the value editor reflects the table error.
				valueField.setStatus(validateConditionTable());
				statusChanged();
			}
		});

		FormPanel panel = new FormPanel();
		panel.append(hulftResource);
		panel.append(targetLogType);
		panel.append(conditionCheckType);
		panel.append(tablePane);

		return panel;
	}

	/**
	 * Checks rows in order and returns the first error. The message is prefixed with the 1-based
	 * row number, so an empty value in the second row gives "2" plus the required-value text. If a
	 * row's item has no type, it returns OK straight away and later rows are not checked.
	 */
	private Status validateConditionTable() {
		for (int i = 0; i < getConditions().length; i++) {
			String[] record = getConditions()[i];

			String name = record[0];
			Type type = TransferHistoryItemNames.getType(name);

			if (type == null) {
				return Status.STATUS_OK;
			}

			String comparator = record[1];

			// The comparator must be in the allowed list for the item's type; other types skip
			// this check.
			switch (type) {
			case STRING:
				if (!Comparator.STRING_SUPPORT_COMPARATOR_LIST.contains(comparator)) {
					return new Status(Status.ERROR, (i + 1)
							+ Messages.getString("HulftScriptTriggerWizardPage_Basic.Error.Condition.For.String"));
				}

				break;
			case NUMERIC:
				if (!Comparator.NUMERIC_SUPPORT_COMPARATOR_LIST.contains(comparator)) {
					return new Status(Status.ERROR, (i + 1)
							+ Messages.getString("HulftScriptTriggerWizardPage_Basic.Error.Condition.For.Numeric"));
				}

				break;
			default:
				break;
			}

			String value = record[2];

			if (value == null || value.length() == 0) {
				return new Status(Status.ERROR, (i + 1)
						+ Messages.getString("HulftScriptTriggerWizardPage_Basic.Error.Value.Required"));
			}

			// Numeric items need a value that BigDecimal can parse: "1.5" passes, "abc" fails.
			if (Type.NUMERIC == type) {
				try {
					new BigDecimal(value);
				} catch (Exception e) {
					return new Status(Status.ERROR, (i + 1)
							+ Messages.getString("HulftScriptTriggerWizardPage_Basic.Error.Value.Not.Numeric"));
				}
			}
		}

		return Status.STATUS_OK;
	}

	/**
	 * Collects the names of the global resources whose module is "hulft_adapter" and returns them
	 * sorted.
	 */
	private String[] getHulftResourceNames() {
		List<String> nameList = new ArrayList<String>();

		try {
			DataProcessingConnection conn = null;

			try {
				// A connection is opened around the lookup and is closed in the finally block even
				// if the lookup throws.
				conn = dpcMgr.getConnection(null);

				GlobalResource[] globalResources = dpcMgr.getGlobalResources();

				for (GlobalResource globalResource : globalResources) {
					if ("hulft_adapter".equals(globalResource.getModuleName())) {
						nameList.add(globalResource.getName());
					}
				}
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
		} catch (Exception e) {
			// Any failure shows an error dialog and returns no names, which leaves the resource
			// field in its required-error state.
			StudioService studioService = this.services.find(StudioService.class);

			ErrorDialogUtil.showDialog(studioService.getCurrentInternalFrame(),
					Messages.getString("dialog.title.resource.error"),
					Messages.getString("dialog.msg.resource.error"), e);

			return new String[] {};
		}

		Collections.sort(nameList, new java.util.Comparator<String>() {

			@Override
			public int compare(String o1, String o2) {
				// Plain String.compareTo ordering, so for example "B" sorts before "a".
				return o1.compareTo(o2);
			}
		});

		return nameList.toArray(new String[nameList.size()]);
	}
}
