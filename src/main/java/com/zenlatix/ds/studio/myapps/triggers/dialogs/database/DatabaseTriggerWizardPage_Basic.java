/*
 * Builds a wizard page that collects the settings of a database-watching trigger: a connection
 * resource, the watched table, a status column, the insert/update/delete events, a polling
 * interval, an end option, an in-memory flag and a table of five status values. The three combo
 * boxes cascade through their field validators: picking a resource reloads the table list, and
 * picking a table reloads the column list, each read over a short-lived connection from the
 * connection manager. Every input change, whether a field status, an event checkbox or a
 * status-table edit, ends in checkNextButton, which enables Next only when all of them are valid.
 * The constructor resolves the services and proxies, and initContentPane builds the widgets and
 * then, when editing an existing task, loads that trigger's values into them. Package-private
 * getters expose the entered values to the rest of the wizard.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.database;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.util.DatabaseUtilAdapterConnector;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerProxyFactory;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCommonComponents;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerComponentsUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.database.common.DatabaseTrigger;
import com.zenlatix.ds.trigger.database.common.DatabaseTriggerOperation;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Listens to the three event checkboxes so that each toggle re-runs the Next-button check.
 */
public class DatabaseTriggerWizardPage_Basic extends BasicWizardPage implements
		ItemListener {

	/**
	 * Taken from TriggerCommonComponents in createContent, so it is null until the content has
	 * been built.
	 */
	private Field triggerNameField;
	private ComboBoxFieldEditor connectionResourceComboBox;
	private ComboBoxFieldEditor watchTableComboBox;
	private ComboBoxFieldEditor statusColumnComboBox;
	private JCheckBox insert;
	private JCheckBox update;
	private JCheckBox delete;
	private JSpinner intervalSpinner;
	/**
	 * List models behind the combo boxes; their validators set each field's status and refill the
	 * lists further down the cascade.
	 */
	private ListField connectionResourceComboBoxList;
	private ListField watchTableComboBoxList;
	private ListField statusColumnComboBoxList;
	private JRadioButton only_at_success;
	private JRadioButton ignore;
	private CheckBoxFieldEditor storedInMemoryFieldEditor;
	/**
	 * Set to true when its checkbox is built; isStoredInMemory reads this field rather than the
	 * editor.
	 */
	private final BooleanField storedInMemoryField = new BooleanField("StoredInMemory"); //$NON-NLS-1$
	private EditStatusTable table;
	private TextFieldFieldEditor triggerNameEditor;

	private TriggerCommonComponents triggerCommon;

	final private Services services;
	/**
	 * A null task means a new trigger is being created, and trigger is then null too.
	 */
	final private Task task;
	final private DatabaseTrigger trigger;
	final private TriggerManager triggerManager;
	/**
	 * Proxy for the "database_trigger" operations; the status table takes its reserved ID range
	 * from it.
	 */
	final private DatabaseTriggerOperation dbTriggerManager;
	final private String loginUser;
	/**
	 * Supplies both the connections and the global resources used to fill the combo boxes.
	 */
	final private DataProcessingConnectionManager dpcMgr;

	private static final String connectionResourceComboBoxID = "CONNECTION_RESOURCE"; //$NON-NLS-1$
	private static final String watchTableComboBoxID = "WATCH_TABLE"; //$NON-NLS-1$
	private static final String statusColumnComboBoxID = "STATUS_COLUMN"; //$NON-NLS-1$

	/**
	 * Column positions shared by the STATUS_COLUMN_TABLE rows and by the status table model.
	 */
	private static final int INDEX_VALUE_KEY = 0;
	private static final int INDEX_STATUS_KEY = 1;

	/**
	 * Five rows, each pairing a default value with a localized description; its length fixes the
	 * row count of the status table and the size of getStatusColumnValue's result.
	 */
	private static final String[][] STATUS_COLUMN_TABLE = {
	// value / status
			{ "0", Messages.getString("DatabaseTriggerWizardPage_Basic.0") },//$NON-NLS-1$ //$NON-NLS-2$
			{ "1", Messages.getString("DatabaseTriggerWizardPage_Basic.1") },//$NON-NLS-1$ //$NON-NLS-2$
			{ "2", Messages.getString("DatabaseTriggerWizardPage_Basic.2") },//$NON-NLS-1$ //$NON-NLS-2$
			{ "3", Messages.getString("DatabaseTriggerWizardPage_Basic.3") },//$NON-NLS-1$ //$NON-NLS-2$
			{ "4", Messages.getString("DatabaseTriggerWizardPage_Basic.4") }//$NON-NLS-1$ //$NON-NLS-2$
	};

	/**
	 * services must be non-null, as the Assert enforces, while task may be null; a task whose
	 * trigger is not a DatabaseTrigger fails the cast with ClassCastException.
	 */
	public DatabaseTriggerWizardPage_Basic(Services services, Task task,
			Icon icon) throws Exception {

		super(Messages.getString("page.title.label"), //$NON-NLS-1$
				Messages.getString("page.title.description"), //$NON-NLS-1$
				icon);

		Assert.notNull(services, "Services");//$NON-NLS-1$
		this.services = services;
		this.task = task;
		this.trigger = (task == null) ? null : (DatabaseTrigger) task
				.getTrigger();

		StudioService studioService = services
				.find(StudioService.class);
		// The login user is handed to the trigger-name validators in createContent.
		loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
		DataSpiderShell shell = studioService.getStudioContext().getShell();
		dpcMgr = shell
				.getProxy(DataProcessingConnectionManager.class);

		triggerManager = studioService.getShell().getProxy(
				TriggerManager.class);
		dbTriggerManager = (DatabaseTriggerOperation) TriggerProxyFactory
				.createProxy(triggerManager,
						"database_trigger", //$NON-NLS-1$
						DatabaseTriggerOperation.class);
	}

	/**
	 * checkNextButton dereferences fields created in createContent, so the content must already be
	 * built when this runs.
	 */
	protected void initButtons() {
		checkNextButton();
	}

	public JComponent getDefaultFocusComponent() {
		// Selecting the text lets typing replace the generated default name.
		triggerNameEditor.selectAll();
		return triggerNameEditor;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void initContentPane() {
		// The content is built first because the fields being monitored only exist after
		// createContent.
		addComponent(createContent());
		monitorStatusChangeEvent(triggerNameField);
		monitorStatusChangeEvent(connectionResourceComboBoxList);
		monitorStatusChangeEvent(watchTableComboBoxList);
		monitorStatusChangeEvent(statusColumnComboBoxList);

		if (task != null) {
			connectionResourceComboBox.setSelectedItem(trigger
					.getConnectionResource());
			watchTableComboBox.setSelectedItem(trigger.getWatchTable());
			statusColumnComboBox.setSelectedItem(trigger.getStatusColumn());
			// Insert starts selected, so clearing it and then applying the stored value makes at
			// least one ItemEvent reach itemStateChanged, which re-runs the Next check.
			insert.setSelected(false);// for refresh
			insert.setSelected(trigger.isInsertChecked());
			update.setSelected(trigger.isUpdateChecked());
			delete.setSelected(trigger.isDeleteChecked());
			intervalSpinner.setValue(trigger.getWatchInterval());
			// 0 selects "only at success" and any other value selects "ignore", matching what
			// getEndOption returns.
			int endOption = trigger.getEndOption();
			if (endOption == 0) {
				only_at_success.setSelected(true);
			} else {
				ignore.setSelected(true);
			}
			storedInMemoryFieldEditor.setSelected(trigger.isStoredInMemory());

			int length = STATUS_COLUMN_TABLE.length;
			// Must hold at least five entries, or the loop throws ArrayIndexOutOfBoundsException;
			// initFlag is still true at this point, so these values are stored without validation.
			String[] values = trigger.getWatchEvents();

			for (int i = 0; i < length; i++) {
				table.setValueAt(values[i], i, INDEX_VALUE_KEY);

			}
		} else {
			// A new trigger gets the default values from STATUS_COLUMN_TABLE's first column.
			table.initStatusColumnValue();
		}

		// From here on, every edit to the status table goes through the numeric, range and
		// duplicate checks.
		table.setInitFlag(false);
	}

	@Override
	protected void statusChanged() {
		checkNextButton();
	}

	private void checkNextButton() {
		// Next is enabled only when all four field statuses are OK, at least one event is checked
		// and the status table passes its checks; the other two button flags are always false
		// here.
		boolean judge = true;
		judge &= triggerNameField.getStatus() == Status.STATUS_OK;
		judge &= connectionResourceComboBoxList.getStatus() == Status.STATUS_OK;
		judge &= watchTableComboBoxList.getStatus() == Status.STATUS_OK;
		judge &= statusColumnComboBoxList.getStatus() == Status.STATUS_OK;
		judge &= insert.isSelected() || update.isSelected()
				|| delete.isSelected();
		judge &= table.isStatusColumnEnabled();

		setButtonsEnabled(false, judge, false);
	}

	private JPanel createContent() {
		triggerCommon = new TriggerCommonComponents();
		// For a new trigger, a unique default name is derived from all existing task names; if
		// that lookup fails, the exception is swallowed and the name stays empty.
		String triggerName = ""; //$NON-NLS-1$
		if (task != null) {
			triggerName = trigger.getTriggerName();
		} else {
			try {
				String[] existingNames = TriggerComponentsUtil.getTaskNames(triggerManager.getAllTasks());
				triggerName = new NamingManager(existingNames).newName(Messages.getString("page.trigger.name")); //$NON-NLS-1$
			} catch (Exception ignore) {
			}
		}
		FormPanel panel = new FormPanel();
		panel.append(triggerCommon.createTriggerNamePanel(triggerName));
		panel.append(new JSeparator());
		panel.append(createBasicContents());
		panel.append(new JSeparator());

		// These are read after createTriggerNamePanel, because that call is what creates them.
		triggerNameField = triggerCommon.getTriggerNameField();
		triggerNameEditor = triggerCommon.getTriggerNameEditor();

		// Adds the shared name validators, which receive the trigger manager and the login user.
		for (FieldValueValidator validator : TriggerComponentsUtil.getTriggerNameValidators(triggerManager, loginUser)) {
			triggerNameField.addFieldValueValidator(validator);
		}

		return panel;
	}

	String getTriggerName() {
		return triggerNameEditor.getText();
	}

	String getConnectionResourceName() {
		return connectionResourceComboBox.getSelectedItem().toString();
	}

	/**
	 * 0 means "only at success" and 1 means "ignore", the same encoding initContentPane reads
	 * back.
	 */
	int getEndOption() {
		if (only_at_success.isSelected()) {
			return 0;
		} else {
			return 1;
		}
	}

	Boolean[] getEventType() {
		// Order is fixed: index 0 is insert, 1 is update and 2 is delete.
		Boolean[] watchEvent = new Boolean[3];

		watchEvent[0] = insert.isSelected();
		watchEvent[1] = update.isSelected();
		watchEvent[2] = delete.isSelected();

		return watchEvent;
	}

	int getIntervalSpinner() {
		// The spinner's model was built from ints, so its value is an Integer.
		return ((Integer) intervalSpinner.getValue()).intValue();
	}

	String getStatusColumn() {
		return statusColumnComboBox.getSelectedItem().toString();
	}

	String getWatchTable() {
		return watchTableComboBox.getSelectedItem().toString();
	}

	/**
	 * Reads the value column of each row, in STATUS_COLUMN_TABLE order.
	 */
	String[] getStatusColumnValue() {
		int length = STATUS_COLUMN_TABLE.length;

		String[] values = new String[length];

		for (int i = 0; i < length; i++) {
			values[i] = table.getValueAt(i, INDEX_VALUE_KEY).toString();
		}
		return values;
	}

	boolean isStoredInMemory() {
		return ((Boolean) storedInMemoryField.getValue()).booleanValue();
	}

	private DataProcessingConnection getConnection() throws Exception {
		// Passes null to the manager; each caller closes the returned connection in a finally
		// block.
		return dpcMgr.getConnection(null);
	}

	/**
	 * Create basic input panel
	 * 
	 * @return the panel
	 */
	private JPanel createBasicContents() {
		// Append order matters: createConnection runs before createWatchTable and
		// createStatusColumn, so the downstream lists are still null when its validator first
		// runs, which is why the validators guard against null.
		FormPanel panel = new FormPanel();
		panel.appendWithLeftLabel((Messages.getString("page.connection.label")), //$NON-NLS-1$
				createConnection());
		panel.appendWithLeftLabel(Messages.getString("page.watchtable.label"), //$NON-NLS-1$
				createWatchTable());
		panel.appendWithLeftLabel(
				Messages.getString("page.statuscolumn.label"), //$NON-NLS-1$
				createStatusColumn());
		panel.appendWithLeftLabel(Messages.getString("page.eventtype.label"), //$NON-NLS-1$
				createEventType());
		panel.appendWithLeftLabel(Messages.getString("page.interval.label"), //$NON-NLS-1$
				createInterval());
		panel.append(createEndOptionChoice());
		panel.append(createStoredInMemoryCheckBox());
		panel.append(createStatusValue());
		return panel;
	}

	private ComboBoxFieldEditor createConnection() {
		connectionResourceComboBoxList = new ListField(connectionResourceComboBoxID);
		connectionResourceComboBoxList.setItems(getConnectionResourceNames());
		connectionResourceComboBox = new ComboBoxFieldEditor(connectionResourceComboBoxList);
		// Besides validating, an empty selection resets both downstream lists to a single blank
		// item and reports an error, while a real selection reloads the table names for that
		// resource.
		connectionResourceComboBoxList.addFieldValueValidator(new FieldValueValidator() {
					public Status validate(Object newValue) {
						if (newValue == null || newValue.equals("")) { //$NON-NLS-1$
							if (watchTableComboBoxList != null) {
								watchTableComboBoxList.setItems(new String[]{ "" }); //$NON-NLS-1$
							}
							if (statusColumnComboBoxList != null) {
								statusColumnComboBoxList.setItems(new String[]{ "" }); //$NON-NLS-1$
							}
							return new Status(Status.ERROR, Messages.getString("status.error.connection")); //$NON-NLS-1$
						}
						if (watchTableComboBoxList != null) {
							watchTableComboBoxList.setItems(getTableNames(newValue.toString()));
						}
						return Status.STATUS_OK;
					}
				});
		// Computes an initial status right away so the Next check has one before the user changes
		// anything.
		connectionResourceComboBoxList.setStatus(connectionResourceComboBoxList.calculateStatus(connectionResourceComboBoxList.getSelectedItem()));
		return connectionResourceComboBox;
	}

	private ComboBoxFieldEditor createWatchTable() {

		watchTableComboBoxList = new ListField(watchTableComboBoxID);
		String[] blank = { "" };//$NON-NLS-1$
		watchTableComboBoxList.setItems(blank);
		watchTableComboBox = new ComboBoxFieldEditor(watchTableComboBoxList,
				true);
		// An empty table clears the status-column list and reports an error; otherwise the columns
		// of the chosen table are loaded.
		watchTableComboBoxList
				.addFieldValueValidator(new FieldValueValidator() {
					public Status validate(Object newValue) {
						if (newValue == null || newValue.equals("")) { //$NON-NLS-1$
							if (statusColumnComboBoxList != null) {
								statusColumnComboBoxList
										.setItems(new String[] { "" });//$NON-NLS-1$
							}
							return new Status(
									Status.ERROR,
									Messages.getString("status.error.watch.table"));//$NON-NLS-1$
						} else {
							if (statusColumnComboBoxList != null) {
								statusColumnComboBoxList
										.setItems(getStatusColumnNames(newValue
												.toString()));
							}
						}
						return Status.STATUS_OK;
					}
				});
		watchTableComboBoxList.setStatus(watchTableComboBoxList
				.calculateStatus(watchTableComboBoxList.getSelectedItem()));

		return watchTableComboBox;
	}

	private ComboBoxFieldEditor createStatusColumn() {
		statusColumnComboBoxList = new ListField(statusColumnComboBoxID);
		String[] blank = { "" };//$NON-NLS-1$
		statusColumnComboBoxList.setItems(blank);
		statusColumnComboBox = new ComboBoxFieldEditor(statusColumnComboBoxList, true);
		statusColumnComboBoxList.addFieldValueValidator(new FieldValueValidator() {
					public Status validate(Object newValue) {
						if (newValue == null || newValue.equals("")) { //$NON-NLS-1$
							return new Status(Status.ERROR,Messages.getString("status.error.status.column")); //$NON-NLS-1$
						}

						return Status.STATUS_OK;
					}
				});
		statusColumnComboBoxList.setStatus(statusColumnComboBoxList.calculateStatus(statusColumnComboBoxList.getSelectedItem()));

		return statusColumnComboBox;
	}

	private JPanel createEventType() {
		// Column 1 is left empty as a leading gap, and the checkboxes sit in columns 3, 5 and 7.
		FormLayout layout = new FormLayout(
				"pref, 3dlu, pref, 2dlu, pref, 3dlu, pref", "15dlu, pref:grow"); //$NON-NLS-1$ //$NON-NLS-2$
		CellConstraints cc = new CellConstraints();

		DefaultFormBuilder builder = new DefaultFormBuilder(layout);

		insert = new JCheckBox(Messages.getString("page.eventtype.case.insert.label")); //$NON-NLS-1$
		update = new JCheckBox(Messages.getString("page.eventtype.case.update.label")); //$NON-NLS-1$
		delete = new JCheckBox(Messages.getString("page.eventtype.case.delete.label")); //$NON-NLS-1$
		// Insert is checked by default, so a new trigger meets the "at least one event" rule from
		// the start.
		insert.setSelected(true);
		insert.addItemListener(this);
		update.addItemListener(this);
		delete.addItemListener(this);

		builder.add(insert, cc.xy(3, 1));
		builder.add(update, cc.xy(5, 1));
		builder.add(delete, cc.xy(7, 1));

		return builder.getPanel();
	}

	public void itemStateChanged(ItemEvent e) {
		statusChanged();
	}

	private JSpinner createInterval() {

		// Default 10, minimum 1, maximum 999, step 1.
		intervalSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 999, 1));

		return intervalSpinner;
	}

	private JPanel createEndOptionChoice() {

		FormLayout layout = new FormLayout("15dlu, pref:grow", //$NON-NLS-1$
				"pref, 3dlu, pref, 2dlu, pref, 3dlu, pref"); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();

		DefaultFormBuilder builder = new DefaultFormBuilder(layout);

		only_at_success = new JRadioButton(Messages.getString("page.endoption.success.label")); //$NON-NLS-1$
		ignore = new JRadioButton(Messages.getString("page.endoption.ignore.label")); //$NON-NLS-1$
		only_at_success.setSelected(true);

		// The group makes the two end options mutually exclusive.
		ButtonGroup group = new ButtonGroup();
		group.add(only_at_success);
		group.add(ignore);

		builder.addLabel(Messages.getString("page.endoption.label"), cc.xyw(1, 1, 2)); //$NON-NLS-1$
		builder.add(only_at_success, cc.xy(2, 3));
		builder.add(ignore, cc.xy(2, 5));

		// The mnemonic is the first character of a localized string; an empty string would throw
		// StringIndexOutOfBoundsException here.
		only_at_success.setMnemonic(Messages.getString(
				"page.endoption.success.mnemonic").charAt(0)); //$NON-NLS-1$
		ignore.setMnemonic(Messages.getString("page.endoption.ignore.mnemonic") //$NON-NLS-1$
				.charAt(0));

		return builder.getPanel();
	}

	private JPanel createStoredInMemoryCheckBox() {
		// Set before the editor is created so the checkbox starts out checked.
		storedInMemoryField.setValue(true);
		storedInMemoryFieldEditor = new CheckBoxFieldEditor(
				storedInMemoryField);
		storedInMemoryFieldEditor.setText(Messages.getString("DatabaseTriggerWizardPage_Basic.8"));//$NON-NLS-1$
		storedInMemoryFieldEditor.setMnemonic('M');

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(storedInMemoryFieldEditor);
		return panel;
	}

	private JPanel createStatusValue() {
		FormLayout layout = new FormLayout("pref, pref:grow",//$NON-NLS-1$
				"pref, 3dlu, pref:grow"); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();

		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.addLabel(Messages.getString("DatabaseTriggerWizardPage_Basic.5"), //$NON-NLS-1$
				cc.xy(1, 1));

		// The table's constructor fetches the reserved ID range from dbTriggerManager.
		table = new EditStatusTable();
		JPanel tablePanel = new JPanel();
		tablePanel.add(new JScrollPane(table));

		builder.add(tablePanel, cc.xyw(1, 3, 2));
		return builder.getPanel();
	}

	/**
	 * Two-column table with an editable value column and a read-only description column; while
	 * initFlag is set, value edits are stored without checks.
	 */
	private class EditStatusTable extends JTable {

		private class StatusColumnModel {
			/**
			 * status column 値
			 */
			private String value;

			/**
			 * ステータス
			 */
			private String statusDescription;

			/**
			 * Element 0 is the value and element 1 the description.
			 */
			public StatusColumnModel(String[] columns) {
				this(columns[0], columns[1]);
			}

			public StatusColumnModel(String value, String statusDescription) {
				this.value = value;
				this.statusDescription = statusDescription;
			}

			public String getStatusDescription() {
				return statusDescription;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}

			public void setDescription(String description) {
				this.statusDescription = description;
			}

		}

		private class EditStatusTableModel extends AbstractTableModel {

			/**
			 * One entry per STATUS_COLUMN_TABLE row; each value starts as "" until
			 * initStatusColumnValue or setValueAt fills it.
			 */
			private final StatusColumnModel[] statusColumnModels;

			public EditStatusTableModel() {

				statusColumnModels = new StatusColumnModel[STATUS_COLUMN_TABLE.length];

				int length = statusColumnModels.length;

				for (int i = 0; i < length; i++) {
					statusColumnModels[i] = new StatusColumnModel("", //$NON-NLS-1$
							STATUS_COLUMN_TABLE[i][INDEX_STATUS_KEY]);
				}
			}

			/**
			 * Only the value column accepts edits; descriptions are fixed.
			 */
			public boolean isCellEditable(int row, int col) {
				switch (col) {
				case INDEX_VALUE_KEY:
					return true;
				default:
					return false;
				}
			}

			public void initStatusColumnValue() {
				int length = statusColumnModels.length;

				for (int i = 0; i < length; i++) {
					// Copies the defaults and fires a data change so the view repaints.
					statusColumnModels[i].setValue(STATUS_COLUMN_TABLE[i][INDEX_VALUE_KEY]);
				}

				fireTableDataChanged();
			}

			public int getColumnCount() {
				// columnNames belongs to the enclosing table and always has two entries.
				return columnNames.length;
			}

			public int getRowCount() {
				return statusColumnModels == null ? 0 : statusColumnModels.length;
			}

			public Object getValueAt(int row, int col) {
				StatusColumnModel status = statusColumnModels[row];
				switch (col) {
				case INDEX_VALUE_KEY:
					return status.getValue();
				case INDEX_STATUS_KEY:
					return status.getStatusDescription();
				default:
					throw new IllegalArgumentException("unknown col index: " + col); //$NON-NLS-1$
				}
			}

			/**
			 * checkNextButton runs even when setStatusColumnValueAt rejects the value, so the
			 * button reflects the unchanged data.
			 */
			public void setValueAt(Object aValue, int row, int col) {
				switch (col) {
				case INDEX_VALUE_KEY:
					String newValue = (String) aValue;
					setStatusColumnValueAt(newValue, row);

					checkNextButton();
					break;
				default:
					throw new IllegalArgumentException("unknown col index: " + col); //$NON-NLS-1$
				}
			}

			/**
			 * status column が編集可能かどうか判断します。<br>
			 * 判断基準：<br>
			 * ・数値であること <br>
			 * ・DataSpiderの保守用ステータス値を含まないこと <br>
			 * ・status column値の重複がないこと
			 * 
			 * @return status column 編集可能の場合はtrue、それ以外の場合はfalse
			 */
			boolean isStatusColumnEnabled() {

				// Fails on the first value that is not an integer or lies in [executionMinId,
				// executionMaxId); for example, if the range were 100 to 200, "150" and "abc" fail
				// while "200" passes, and the initial "" also fails.
				for (StatusColumnModel model : statusColumnModels) {
					String value = model.getValue();

					try {
						int val = Integer.parseInt(value);

						if (executionMinId <= val && val < executionMaxId) {
							return false;
						}
					} catch (NumberFormatException e) {
						return false;
					}
				}

				// status column値の重複をチェックします。
				Set<String> checkSet = new HashSet<String>();
				// Duplicates are compared here as strings, so "1" and "01" pass, whereas
				// existDuplicatedValue compares them as numbers.
				for (int i = 0; i < getRowCount(); i++) {
					if (!checkSet.add(statusColumnModels[i].getValue())) {
						return false;
					}
				}

				return true;
			}

			/**
			 * status column値に対する変更を行います。
			 * 
			 * @param newValue
			 *            変更後の値
			 * @param rowIndex
			 */
			private void setStatusColumnValueAt(String newValue, int rowIndex) {
				// During initialization, values are stored unchecked.
				if (initFlag) {
					StatusColumnModel statusColumnTableRow = statusColumnModels[rowIndex];
					statusColumnTableRow.setValue(newValue);
					return;
				}

				// status column値に対するバリデート チェックを行います。
				try {
					// A non-integer or reserved value shows an error dialog and leaves the row
					// unchanged.
					int val = Integer.parseInt(newValue);

					if (executionMinId <= val && val < executionMaxId) {
						showErrorMessage(Messages
								.getString(
										"ExceptionHandlerImpl.1",//$NON-NLS-1$
										statusColumnModels[rowIndex]
												.getStatusDescription(),
										newValue, executionMinId,
										executionMaxId));
						return;
					}

				} catch (NumberFormatException e) {
					showErrorMessage(Messages.getString(
							"ExceptionHandlerImpl.1",//$NON-NLS-1$
							statusColumnModels[rowIndex].getStatusDescription(),
							newValue, executionMinId, executionMaxId));
					return;
				}

				// status column値の重複をチェックします。
				if (existDuplicatedValue(newValue, rowIndex)) {

					// A value that another row already holds numerically is rejected with its own
					// message.
					showErrorMessage(Messages.getString("ExceptionHandlerImpl.3",//$NON-NLS-1$
							statusColumnModels[rowIndex].getStatusDescription(),
							newValue));

					return;
				}

				StatusColumnModel statusColumnTableRow = statusColumnModels[rowIndex];
				statusColumnTableRow.setValue(newValue);
			}

			/**
			 * エラーダイアログ表示処理
			 * 
			 * @param message
			 *            エラーメッセージ
			 */
			private void showErrorMessage(String message) {
				// The dialog is parented to the table.
				ErrorDialogUtil.showDialog(EditStatusTable.this,
						Messages.getString("ExceptionHandlerImpl.0"),//$NON-NLS-1$
						message);
			}

			/**
			 * status column値の重複状態をチェックします。
			 * 
			 * @param newValue
			 *            判断対象の値
			 * @param exceptIndex
			 *            チェック対象から除く行のインデックス
			 * @return status column値の重複している場合はtrue、それ以外の場合はfalse
			 */
			private boolean existDuplicatedValue(String newValue,
					int exceptIndex) {
				// 判断対象値を数値化します。
				// ただし、値に対する合法チェックは行わないものとします。
				final int val = Integer.parseInt(newValue);
				// The caller has already parsed newValue, so only the other rows can fail to
				// parse, and those rows are skipped.
				for (int i = 0; i < getRowCount(); i++) {
					try {
						if (i != exceptIndex
								&& Integer
										.parseInt(statusColumnModels[i]
												.getValue()) == val) {
							return true;
						}
					} catch (NumberFormatException ignore) {
					}
				}
				return false;
			}

		}

		/**
		 * Bounds of the reserved status IDs: min is inclusive and max is exclusive.
		 */
		private final int executionMinId;
		private final int executionMaxId;

		/**
		 * True from construction until initContentPane clears it.
		 */
		private boolean initFlag;

		private final String[] columnNames = {
				Messages.getString("DatabaseTriggerWizardPage_Basic.6"),
				Messages.getString("DatabaseTriggerWizardPage_Basic.7") };

		public EditStatusTable() {

			// The range is fetched once, when the table is built.
			executionMinId = dbTriggerManager.getMinimumID();
			executionMaxId = dbTriggerManager.getMaximumID();

			setModel(new EditStatusTableModel());
			// The explicit column model maps its columns to model indexes 0 and 1 with the
			// localized headers.
			setColumnModel(createColumnModel());

			getTableHeader().setReorderingAllowed(false);
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			initFlag = true;

		}

		public Dimension getPreferredScrollableViewportSize() {
			Dimension d = super.getPreferredScrollableViewportSize();
			// Setting the viewport height to the table's full height shows all five rows without
			// vertical scrolling.
			d.height = getPreferredSize().height;
			return d;
		}

		void setInitFlag(boolean initFlag) {
			this.initFlag = initFlag;
		}

		void initStatusColumnValue() {
			((EditStatusTableModel) getModel()).initStatusColumnValue();
		}

		boolean isStatusColumnEnabled() {
			return ((EditStatusTableModel) getModel()).isStatusColumnEnabled();
		}

		private TableColumnModel createColumnModel() {
			TableColumn valueColumn = new TableColumn(0);
			valueColumn.setHeaderValue(columnNames[INDEX_VALUE_KEY]);
			TableColumn statusColumn = new TableColumn(1);
			statusColumn.setHeaderValue(columnNames[INDEX_STATUS_KEY]);

			TableColumnModel columnModel = new DefaultTableColumnModel();
			columnModel.addColumn(valueColumn);
			columnModel.addColumn(statusColumn);

			return columnModel;
		}
	}

	/**
	 * return connection resource names
	 */
	String[] getConnectionResourceNames() {

		// On success the list starts with a blank entry, which the connection validator treats as
		// an error until a real resource is chosen; on failure a dialog is shown and an empty
		// array is returned.
		String[] resourceNames = null;

		try {
			DataProcessingConnection conn = null;
			try {
				conn = getConnection();
				GlobalResource[] globalResources = dpcMgr.getGlobalResources();
				resourceNames = DatabaseUtilAdapterConnector.getDBResourceNames(
						conn, globalResources);

				// ブランク行を設定
				List<String> nameList = Arrays.asList(resourceNames);
				int size = nameList.size();
				resourceNames = new String[size + 1];
				resourceNames[0] = "";//$NON-NLS-1$
				for (int i = 0; i < size; i++) {
					resourceNames[i + 1] = nameList.get(i).toString();
				}
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
		} catch (Exception e) {
			StudioService studioService = services
					.find(StudioService.class);
			ErrorDialogUtil.showDialog(studioService.getCurrentInternalFrame(),
					Messages.getString("dialog.title.resource.error"),//$NON-NLS-1$
					Messages.getString("dialog.msg.resource.error"), e);//$NON-NLS-1$
			resourceNames = new String[0];
		}
		return resourceNames;
	}

	/**
	 * return table names
	 */
	String[] getTableNames(String resourceName) {
		// Follows the same pattern for the given resource: a blank first entry, then the table
		// names, or an error dialog and an empty array on failure.
		String[] tableNames = null;

		try {
			DataProcessingConnection conn = null;
			try {
				conn = getConnection();
				tableNames = DatabaseUtilAdapterConnector.getTableNames(conn,
						resourceName, false);

				// ブランク行を設定
				List<String> nameList = Arrays.asList(tableNames);
				int size = nameList.size();
				tableNames = new String[size + 1];
				tableNames[0] = "";//$NON-NLS-1$
				for (int i = 0; i < size; i++) {
					tableNames[i + 1] = nameList.get(i).toString();
				}
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
		} catch (Exception e) {
			StudioService studioService = services
					.find(StudioService.class);
			ErrorDialogUtil.showDialog(studioService.getCurrentInternalFrame(),
					Messages.getString("dialog.title.table.error"),//$NON-NLS-1$
					Messages.getString("dialog.msg.table.error"), e);//$NON-NLS-1$
			tableNames = new String[0];
		}
		return tableNames;
	}

	/**
	 * return column names
	 */
	String[] getStatusColumnNames(String tableName) {

		// Uses the currently selected resource; an empty or null column list, or any exception,
		// yields an empty array without a dialog, unlike the two methods above.
		try {
			DataProcessingConnection conn = null;
			try {
				conn = getConnection();
				String[] columnNames = DatabaseUtilAdapterConnector
						.getColumnNames(conn, connectionResourceComboBoxList
								.getSelectedItem().toString(), tableName);
				if (columnNames != null && columnNames.length != 0) {
					String[] statusColumnNames = new String[columnNames.length + 1];
					statusColumnNames[0] = "";//$NON-NLS-1$
					System.arraycopy(columnNames, 0, statusColumnNames, 1,
							columnNames.length);
					return statusColumnNames;
				} else {
					return new String[0];
				}
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
		} catch (Exception e) {
			return new String[0];
		}
	}

}
