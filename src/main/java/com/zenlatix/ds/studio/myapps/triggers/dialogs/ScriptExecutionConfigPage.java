/*
 * Builds a wizard page that configures which deployed script a trigger runs: an owner, a run-as
 * user and password, a project and script pair, and tables that map the script's input and output
 * variables to trigger values. The constructor resolves the studio service and shell, then initGUI
 * loads deployed project and script names through ScriptRunnerContainerUtil and, when a Task is
 * given, preloads its saved settings. Choosing a project reloads the script list, and choosing a
 * script rebuilds all four tables from that script's variables in refreshIO. Edits feed
 * statusChanged, which combines field statuses with registered validators to set the wizard
 * buttons.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.client.common.util.ScriptRunnerContainerUtil;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.script.ScriptNotFoundException;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.gui.comp.dialog.XSimpleMessageDialog;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.PasswordFieldFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.script.model.Variable;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTrigger;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class ScriptExecutionConfigPage extends BasicWizardPage {
	/**
	 * Argument mapping columns are name, type and value; the value column (index 2) is the only
	 * one TriggerArgTable lets the user edit.
	 */
	private static final String[] COLUMNS_ARGUMENT = {
		Messages.getString("arguments.arg.name.label"), Messages.getString("arguments.arg.type.label"), //$NON-NLS-1$ //$NON-NLS-2$
		Messages.getString("arguments.arg.value.label") //$NON-NLS-1$
		};
	/**
	 * Two columns only; refreshIO supplies three-element rows, and DefaultTableModel trims each
	 * row to the column count, so the trailing empty string is dropped.
	 */
	private static final String[] COLUMNS_INPUT_PARAM = {
		Messages.getString("param.input.name.label"), Messages.getString("param.input.type.label") //$NON-NLS-1$ //$NON-NLS-2$
	};
	private static final String[] COLUMNS_OUTPUT_PARAM = {
		Messages.getString("param.output.name.label"), Messages.getString("param.output.type.label") //$NON-NLS-1$ //$NON-NLS-2$
	};
	/**
	 * Passed through TriggerArgTable to each value-cell editor; the argument and input-param
	 * tables use IN, the two output tables use OUT.
	 */
	public static final int IO_TYPE_IN = 0;
	public static final int IO_TYPE_OUT = 1;
	
	private final StudioService studioService;
	private final DataSpiderShell shell;
	private final Task task;
	private final TriggerModuleInfo triggerInfo;
	private final Services services;

	private ListField ownerNameField;
	private StringField userNameField;
	private StringField passwordField; 
	private ComboBoxFieldEditor ownerNameFieldEditor;
	private TextFieldFieldEditor userNameFieldEditor;
	private PasswordFieldFieldEditor passwordFieldEditor;
	
	private ListField serviceListField; 
	private ListField scriptListField;
	private ComboBoxFieldEditor serviceListEditor;
	private ComboBoxFieldEditor scriptListEditor;
	
	private JTable argumentTable;
	private JTable argumentOutTable;
	private JTable inputParamTable;
	private JTable outputParamTable;
	
	/**
	 * Consulted on every statusChanged; add, remove and iteration all hold the page's monitor so
	 * the list is not changed mid-loop.
	 */
	private final List<ScriptExecutionConfigValidator> validatorListeners = new ArrayList<ScriptExecutionConfigValidator>();
	
	/**
	 * services must be non-null (asserted) and triggerInfo is dereferenced unconditionally in
	 * initGUI; task may be null, which means a new trigger with defaults taken from the login and
	 * the first deployed project.
	 */
	public ScriptExecutionConfigPage(Services services, Task task, TriggerModuleInfo triggerInfo, Icon icon) throws Exception {
		super(Messages.getString("execpage.title"), Messages.getString("execpage.desc"), icon); //$NON-NLS-1$ //$NON-NLS-2$
		Assert.notNull(services, "Services"); //$NON-NLS-1$
		this.services = services;
		studioService = services.find(StudioService.class);
		shell = studioService.getShell();
		this.task = task;
		this.triggerInfo = triggerInfo;
		initGUI();
	}
	
	/**
	 * Computes the initial button state from the statuses set up in initGUI.
	 */
	protected void initButtons() {
		statusChanged();
	}
	
	/**
	 * The four tables are always built in initGUI, but only those enabled by triggerInfo are
	 * shown; the getters still read the hidden ones.
	 */
	protected void initContentPane() {
		setName("ScriptExecutionConfigPage"); //$NON-NLS-1$
		FormPanel formPanel = new FormPanel();
		formPanel.append(Messages.getString("form.owner"), ownerNameFieldEditor);       //$NON-NLS-1$
		formPanel.append(new JSeparator());
		formPanel.append(Messages.getString("form.user"), userNameFieldEditor);       //$NON-NLS-1$
		formPanel.append(Messages.getString("form.password"), passwordFieldEditor);     //$NON-NLS-1$
		formPanel.append(new JSeparator());
		formPanel.append(Messages.getString("form.project"), serviceListEditor);     //$NON-NLS-1$
		formPanel.append(Messages.getString("form.script"), scriptListEditor);     //$NON-NLS-1$
		formPanel.append(new JSeparator());
		if (triggerInfo.isShowScriptInputVariableMapping()) {	
			JScrollPane argumentScrollPane = new JScrollPane(argumentTable);
			argumentScrollPane.setPreferredSize(new Dimension(300, 100));
			formPanel.appendWithTopLabel(Messages.getString("form.arguments"), argumentScrollPane); //$NON-NLS-1$
		}
		if (triggerInfo.isShowScriptOutputVariableMapping()) {	
			JScrollPane argumentOutScrollPane = new JScrollPane(argumentOutTable);
			argumentOutScrollPane.setPreferredSize(new Dimension(300, 100));
			formPanel.appendWithTopLabel(Messages.getString("form.script.output"), argumentOutScrollPane); //$NON-NLS-1$
		}
		if (triggerInfo.isShowScriptInputVariableInfo()) {	
			JScrollPane inputParamScrollPane = new JScrollPane(inputParamTable); 
			inputParamScrollPane.setPreferredSize(new Dimension(300, 75));
			formPanel.appendWithTopLabel(Messages.getString("form.input.param"), inputParamScrollPane); //$NON-NLS-1$
		}
		if (triggerInfo.isShowScriptOutputVariableInfo()) {		
			JScrollPane outputParamScrollPane = new JScrollPane(outputParamTable);
			outputParamScrollPane.setPreferredSize(new Dimension(300, 75));
			formPanel.appendWithTopLabel(Messages.getString("form.output.param"), outputParamScrollPane);		 //$NON-NLS-1$
		}
		
		addComponent(formPanel);
	}
	
	/**
	 * Uses non-short-circuit & so every validator's validate runs even after an earlier check has
	 * failed; the owner field is not part of the check.
	 */
	protected void statusChanged() {
		boolean judge = true;
		judge = judge & (userNameField.getStatus() == Status.STATUS_OK);
		judge = judge & (passwordField.getStatus() == Status.STATUS_OK);
		judge = judge & (serviceListField.getStatus() == Status.STATUS_OK);
		judge = judge & (scriptListField.getStatus() == Status.STATUS_OK);
		synchronized (this) {
			for (ScriptExecutionConfigValidator validator : validatorListeners) {
				judge = judge & validator.validate(this);
			}
		}
		// The first flag is always true, while the other two follow the combined result, so any
		// non-OK field or failing validator disables them together.
		setButtonsEnabled(true, judge, judge);
	}
	
	/**
	 * Builds every field, editor and table, then applies saved Task values, and only after that
	 * fills tables and mapped values; the order matters because refreshIO replaces the table
	 * models and the saved values are written into the new models.
	 */
	private void initGUI() throws Exception {
		UserManager userManager = shell.getProxy(UserManager.class);
		String loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
		// The current login password is the default run-as password, so a new trigger starts with
		// valid credentials.
		String loginPassword = String.valueOf(studioService.getStudioContext().getLoginInfo().getPassword());
		String[] users = userManager.selectUsers();
		
		ownerNameField = new ListField("OWNER", loginUser); //$NON-NLS-1$
		ownerNameField.setItems(users);
		ownerNameFieldEditor = new ComboBoxFieldEditor(ownerNameField);
		// Only a root user may pick another owner; for others the combo stays fixed at the login
		// user.
		ownerNameFieldEditor.setEnabled(isRoot(userManager, loginUser));
		ownerNameFieldEditor.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				ScriptExecutionConfigPage.this.statusChanged();
			}
		});

		userNameField = new StringField("USERNAME", loginUser); //$NON-NLS-1$
		passwordField = new StringField("PASSWORD", loginPassword); //$NON-NLS-1$
		// An empty user name or password yields a non-OK status, which statusChanged turns into
		// disabled buttons.
		userNameField.addFieldValueValidator(FieldValueValidator.STRING_IS_NOT_EMPTY);
		passwordField.addFieldValueValidator(FieldValueValidator.STRING_IS_NOT_EMPTY);
	
		userNameFieldEditor = new TextFieldFieldEditor(userNameField);
		userNameFieldEditor.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				ScriptExecutionConfigPage.this.statusChanged();}});
		
		passwordFieldEditor = new PasswordFieldFieldEditor(passwordField);
		passwordFieldEditor.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				ScriptExecutionConfigPage.this.statusChanged();}});
		
		String[] serviceNames = ScriptRunnerContainerUtil.getDeployedServiceNames(shell);
		ExecutionTypes.getSelectableDisplayNames();
		String[] scriptNames = new String[0];
		
		// For an existing task that is not in SAP BC compatibility mode, scripts come from the
		// task's own project, but only if it is still deployed; otherwise the script list stays
		// empty and a warning is logged.
		if (task != null && !isSapBcCompatibilityTriggerEnabled(task)){
			String serviceName = task.getServiceName();
			boolean deployed = false;
			// The loop has no break; it only sets the flag, so the result is the same whether the
			// name appears once or several times.
			for (String deployProjectName : serviceNames) {
				if (deployProjectName.equals(serviceName)) deployed = true;
			}
			if (deployed){
				scriptNames = ScriptRunnerContainerUtil.getDeployedScriptNames(shell, serviceName);
			} else {
				Res.studio().warn(Messages.getString("log.project.not.found", task.getTrigger().getTriggerName(), serviceName));
			}
		} else {
			// New tasks and SAP BC compatibility tasks list the scripts of the first deployed
			// project, matching the project preselected below.
			if(serviceNames.length > 0) {
				scriptNames = ScriptRunnerContainerUtil.getDeployedScriptNames(shell, serviceNames[0]);
			}
		}
		
		serviceListField = new ListField("project"); //$NON-NLS-1$
		serviceListField.addFieldValueValidator(FieldValueValidator.STRING_IS_NOT_EMPTY);
		serviceListField.setItems(serviceNames);
		// With no deployed projects nothing is selected, so the empty-value validator leaves the
		// project field non-OK.
		if(serviceNames.length > 0) {
			serviceListField.setSelectedItem(serviceNames[0]);
		}
		serviceListEditor = new ComboBoxFieldEditor(serviceListField);
		
		scriptListField = new ListField("script"); //$NON-NLS-1$
		scriptListField.addFieldValueValidator(FieldValueValidator.STRING_IS_NOT_EMPTY);
		scriptListField.setItems(scriptNames);
		if(scriptNames.length > 0) {
			scriptListField.setSelectedItem(scriptNames[0]);
		}
		scriptListEditor = new ComboBoxFieldEditor(scriptListField, false, false);
		
		monitorStatusChangeEvent(userNameField);
		monitorStatusChangeEvent(passwordField);
		monitorStatusChangeEvent(serviceListField);
		monitorStatusChangeEvent(scriptListField);
		
		// A project change re-validates and then reloads script names; because the script combo is
		// a JComboBox, selecting index 0 there fires its own listener, which rebuilds the tables.
		serviceListEditor.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				ScriptExecutionConfigPage.this.statusChanged();
				ScriptExecutionConfigPage.this.refreshScriptNames();
			}});
		
		// Errors, including a missing script, are only logged here, unlike the initial load, which
		// shows a warning dialog.
		scriptListEditor.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					ScriptExecutionConfigPage.this.statusChanged();
					ScriptExecutionConfigPage.this.refreshIO();
				} catch (Exception ex) {
					Res.studio().error(ex.getMessage(), ex);
				}
			}});
		
		String moduleName = triggerInfo.getModuleName();
		// Each table starts with zero rows; refreshIO swaps in populated models.
		DefaultTableModel argumentTableModel = new DefaultTableModel(new String[0][COLUMNS_ARGUMENT.length], COLUMNS_ARGUMENT);
		argumentTable = new TriggerArgTable(services, argumentTableModel, moduleName, IO_TYPE_IN);
		DefaultTableModel argumentOutTableModel = new DefaultTableModel(new String[0][COLUMNS_ARGUMENT.length], COLUMNS_ARGUMENT);
		argumentOutTable = new TriggerArgTable(services, argumentOutTableModel, moduleName, IO_TYPE_OUT);
		DefaultTableModel inputParamTableModel = new DefaultTableModel(new String[0][COLUMNS_INPUT_PARAM.length], COLUMNS_INPUT_PARAM);
		inputParamTable = new TriggerArgTable(services, inputParamTableModel, moduleName, IO_TYPE_IN);
		DefaultTableModel outputParamTableModel = new DefaultTableModel(new String[0][COLUMNS_OUTPUT_PARAM.length], COLUMNS_OUTPUT_PARAM);
		outputParamTable = new TriggerArgTable(services, outputParamTableModel, moduleName, IO_TYPE_OUT);
		
		// Restores the saved owner only if that user still exists; otherwise the owner stays the
		// login user.
		if(task != null) {
			String owner = task.getOwner();
			if (Arrays.asList(users).contains(owner)) ownerNameFieldEditor.setSelectedItem(owner);
			String user = task.getTrigger().getUser();
			String password = task.getTrigger().getPassword();
			userNameFieldEditor.setText(user);
			passwordFieldEditor.setText(password);
			// Statuses are recalculated from the saved values so an empty saved user or password
			// disables the buttons straight away.
			Status userStatus = userNameField.calculateStatus(user);
			userNameField.setStatus(userStatus);
			Status passwordStatus = passwordField.calculateStatus(password);
			passwordField.setStatus(passwordStatus);
			String serviceName = task.getServiceName();
			// When the saved project or script is no longer offered, an empty entry is inserted
			// and selected, and its empty-string status is stored, so the page stays blocked until
			// the user picks a real item.
			if(isContain(serviceListEditor, serviceName)) {
				serviceListEditor.setSelectedItem(serviceName);
			} else {
				serviceListEditor.insertItemAt("", 0);
				serviceListEditor.setSelectedIndex(0);
				Status status = scriptListField.calculateStatus("");
				serviceListField.setStatus(status);
			}
			String scriptName = task.getScriptName();
			if(isContain(scriptListEditor, scriptName)) {
				scriptListEditor.setSelectedItem(scriptName);
			} else {
				scriptListEditor.insertItemAt("", 0);
				scriptListEditor.setSelectedIndex(0);
				Status status = scriptListField.calculateStatus("");
				scriptListField.setStatus(status);
			}
		}
		
		// A missing script produces a warning dialog rather than an error; refreshIO has already
		// cleared the tables before throwing, and any other exception leaves the constructor.
		try {
			refreshIO();
		} catch (ScriptNotFoundException e) {
			new ScriptNotFoundWarningDialog(this).setVisible(true);
		}
		// Saved argument values are matched by variable name into column 2; names absent from the
		// saved map get null, which displays as empty and reads back as "".
		if(task != null) {
			if(triggerInfo.isShowScriptInputVariableMapping()) {
				Map<String, String> inArgs = task.getTrigger().getArgs();
				int length = argumentTable.getRowCount();
				for(int i=0; i<length; i++) {
					Object argName = argumentTable.getValueAt(i, 0);
					String value = inArgs.get(argName);
					argumentTable.setValueAt(value, i, 2);
				}
			}
			if(triggerInfo.isShowScriptOutputVariableMapping()) {
				Map<String, String> outArgs = task.getTrigger().getOutput();
				int length = argumentOutTable.getRowCount();
				for(int i=0; i<length; i++) {
					Object argName = argumentOutTable.getValueAt(i, 0);
					String value = outArgs.get(argName);
					argumentOutTable.setValueAt(value, i, 2);
				}
			}
		}
	}
	
	/**
	 * In SAP BC compatibility mode the script list is left as it is; otherwise it is reloaded for
	 * the newly selected project.
	 */
	private void refreshScriptNames() {
		if(isSapBcCompatibilityTriggerEnabled(task)) {
			//noop
			
		}else {
			try {
				String serviceName = getProjectName();
				String[] scriptNames = ScriptRunnerContainerUtil.getDeployedScriptNames(shell, serviceName);
				scriptListField.setItems(scriptNames);
				// When the project has no scripts, no selection is made here.
				if(scriptNames.length > 0) {
					scriptListEditor.setSelectedIndex(0);
				}
			} catch(Exception ex) {
				Res.studio().error(ex.getMessage(), ex);
			}
		}
	}
	
	public String getTriggerOwner() {
		return ownerNameFieldEditor.getSelectedItem().toString();
	}
	
	public String getUserName() {
		return userNameFieldEditor.getText();
	}
	
	public String getPassword() {
		return String.valueOf(passwordFieldEditor.getPassword());
	}
	
	public String getProjectName() {
		return (String)serviceListEditor.getSelectedItem();
	}
	
	public String getScriptName() {
		return (String)scriptListEditor.getSelectedItem();
	}
	
	/**
	 * Returns name to value in row order, with null cells turned into ""; if two rows share a
	 * name, the later value wins but keeps the first row's position.
	 */
	public Map getArguments() {
		DefaultTableModel model = (DefaultTableModel)argumentTable.getModel();
		Map<String, String> map = new LinkedHashMap<String, String>();
		for(int i=0; i<model.getRowCount(); i++) {
			String key = object2str(model.getValueAt(i,0));
			String value = object2str(model.getValueAt(i,2));
			map.put(key, value);
		}
		return map;
	}
	
	/**
	 * Same as getArguments, but reads the output mapping table.
	 */
	public Map getOutArguments() {
		DefaultTableModel model = (DefaultTableModel)argumentOutTable.getModel();
		Map<String, String> map = new LinkedHashMap<String, String>();
		for(int i=0; i<model.getRowCount(); i++) {
			String key = object2str(model.getValueAt(i,0));
			String value = object2str(model.getValueAt(i,2));
			map.put(key, value);
		}
		return map;
	}
	
	/**
	 * Maps variable name to its type display name, taking the raw cell objects without string
	 * conversion.
	 */
	public Map getInputParams() {
		Map inputMap = new LinkedHashMap();
		int length = inputParamTable.getRowCount();
		for(int i=0; i<length; i++) {
			inputMap.put(inputParamTable.getValueAt(i, 0), inputParamTable.getValueAt(i, 1));
		}
		return inputMap;
	}
	
	public Map getOutputParams() {
		Map outputMap = new LinkedHashMap();
		int length = outputParamTable.getRowCount();
		for(int i=0; i<length; i++) {
			outputMap.put(outputParamTable.getValueAt(i, 0), outputParamTable.getValueAt(i, 1));
		}
		return outputMap;
	}
	
	/**
	 * Returns every cell as text: for example, two mapped inputs give a 2x3 array of name, type
	 * and value.
	 */
	public String[][] getArgumentsString() {
		return getTableString(argumentTable);
	}
	
	public String[][] getOutArgumentsString() {
		return getTableString(argumentOutTable);
	}
	
	/**
	 * Reads by view indices, which match the model because TriggerArgTable disables column
	 * reordering; null cells become "".
	 */
	private String[][] getTableString(JTable table) {
		int row = table.getRowCount();
		int column = table.getColumnCount();
		String[][] value = new String[row][column];
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < column; j++) {
				value[i][j] = object2str(table.getValueAt(i, j));
			}
		}
		return value;
	}
	
	/**
	 * Synchronized on the page, the same lock statusChanged holds while iterating.
	 */
	public synchronized boolean addScriptExecutionConfigValidator(ScriptExecutionConfigValidator validator) {
		return validatorListeners.add(validator);
	}
	
	public synchronized boolean removeScriptExecutionConfigValidator(ScriptExecutionConfigValidator validator) {
		return validatorListeners.remove(validator);
	}

	/**
	 * Returns without touching the tables if either project or script is null or empty, so the
	 * previous rows remain.
	 */
	private void refreshIO() throws Exception {
		String projectName = getProjectName();
		String scriptName = getScriptName();
		if(projectName == null || projectName.equals("") || scriptName == null || scriptName.equals("")) {
            return;
        }
		
		Variable[] inputVariables = null;
		Variable[] outputVariables = null;
		ScriptNotFoundException e = null;
		
		// On ScriptNotFoundException, empty arrays are used so all four tables are still reset;
		// the exception is rethrown only after the new models are installed.
		try {
			inputVariables = ScriptRunnerContainerUtil.getScriptInputVariables(shell, projectName, scriptName);
			outputVariables = ScriptRunnerContainerUtil.getScriptOutputVariables(shell, projectName, scriptName);
		} catch(ScriptNotFoundException exception) {
			inputVariables = new Variable[0];
			outputVariables = new Variable[0];
			e = exception;
		}
		
		DefaultTableModel argumentTableModel = new DefaultTableModel(new String[0][COLUMNS_ARGUMENT.length], COLUMNS_ARGUMENT);
		// Variables whose names start with "trigger." are left out; for example, inputs "a" and
		// "trigger.x" give the single row {a, type, ""}.
		for(Variable variable : inputVariables) {
			if(!variable.getName().startsWith("trigger.")) {
				argumentTableModel.addRow(new String[] {variable.getName(), variable.getType().getDisplayName(), ""});
			}
		}
		argumentTable.setModel(argumentTableModel);
		
		DefaultTableModel argumentOutTableModel = new DefaultTableModel(new String[0][COLUMNS_ARGUMENT.length], COLUMNS_ARGUMENT);
		for(Variable variable : outputVariables) {
			if(!variable.getName().startsWith("trigger.")) {
				argumentOutTableModel.addRow(new String[] {variable.getName(), variable.getType().getDisplayName(), ""});
			}
		}
		
		argumentOutTable.setModel(argumentOutTableModel);
		DefaultTableModel inputParamTableModel = new DefaultTableModel(new String[0][COLUMNS_INPUT_PARAM.length], COLUMNS_INPUT_PARAM);
		for(Variable variable : inputVariables) {
			if(!variable.getName().startsWith("trigger.")) {
				inputParamTableModel.addRow(new String[] {variable.getName(), variable.getType().getDisplayName(), ""});
			}
		}
		inputParamTable.setModel(inputParamTableModel);
		
		// Unlike the other three tables, the output parameter table lists every output variable,
		// including the ones named "trigger.".
		DefaultTableModel outputParamTableModel = new DefaultTableModel(new String[0][COLUMNS_OUTPUT_PARAM.length], COLUMNS_OUTPUT_PARAM);
		for(Variable variable : outputVariables) {
			outputParamTableModel.addRow(new String[] {variable.getName(), variable.getType().getDisplayName(), ""});
		}
		outputParamTable.setModel(outputParamTableModel);
		
		if(e != null) {
			throw e;
		}
	}
	
	/**
	 * Linear scan using the items' equals; a null object only matches if equals accepts it.
	 */
	private boolean isContain(JComboBox combo, Object object) {
		boolean contain = false;
		int count = combo.getItemCount();
		for (int i=0; i < count; i++){
			if (combo.getItemAt(i).equals(object)) {
				contain = true;
				break;
			}
		}
		return contain;
	}
	
	/**
	 * Returns the root flag of the first DSUser whose name matches, or false when the user is not
	 * found.
	 */
	private boolean isRoot(UserManager userManager, String user) throws Exception {
		boolean isRoot = false;
		DSUser[] dsUsers = userManager.selectDSUsers();
		for (DSUser dsUser : dsUsers){
			if (dsUser.getName().equals(user)){
				isRoot = dsUser.isRoot();
				break;
			}
		}
		return isRoot;
	}
	
	/**
	 * Maps null to "" so the getters never put null into maps or string arrays.
	 */
	private String object2str(Object o) {
		if(o==null) {
			return "";
		} else {
			return o.toString();
		}
	}
	
	/**
	 * Column reordering is disabled so the fixed indices 0, 1 and 2 used throughout the page
	 * always refer to name, type and value.
	 */
	private class TriggerArgTable extends JTable {
		private final Services services;
		private final String moduleName;
		private final int ioType;
		TriggerArgTable(Services services, TableModel model, String moduleName, int ioType) {
			super(model);
			getTableHeader().setReorderingAllowed(false);
			this.services = services;
			this.moduleName = moduleName;
			this.ioType = ioType;
		}
	
		/**
		 * Only the value column can be edited; name and type come from the script.
		 */
		public boolean isCellEditable(int row, int column) {
    		if (column == 2)
    			return true;
    		else
    			return false;
		}
		
		/**
		 * Creates a new editor each time, seeded with the cell's current text; every insert or
		 * remove is written back to the cell at once and re-validated, so the value reaches the
		 * model even if editing is never formally stopped.
		 */
		public TableCellEditor getCellEditor(final int row, final int column) {
			if(column == 2) {
				Object value = getValueAt(row, column);
				String valueString = "";
				if(value != null) {
					valueString = value.toString();
				}
				TriggerVariableTableCellEditor editor = new TriggerVariableTableCellEditor(services, valueString, moduleName, ioType);
				editor.addDocumentListener(new DocumentListener() {
					// Attribute-only changes do not alter the text, so they are ignored.
					public void changedUpdate(DocumentEvent e) {}
					public void insertUpdate(DocumentEvent e) {
						String text = null;
						try {
							// If reading the document fails, text stays null and null is written
							// into the cell.
							text = e.getDocument().getText(0, e.getDocument().getLength());
						} catch(Exception e1) {}
						TriggerArgTable.this.setValueAt(text, row, column);
						ScriptExecutionConfigPage.this.statusChanged();
					}
					public void removeUpdate(DocumentEvent e) {
						String text = null;
						try {
							text = e.getDocument().getText(0, e.getDocument().getLength());
						} catch(Exception e1) {}
						TriggerArgTable.this.setValueAt(text, row, column);
						ScriptExecutionConfigPage.this.statusChanged();
					}
				});
				return editor;
			} else {
				return super.getCellEditor(row, column);
			}
		}
	}
	
	/**
	 * Modal-style warning with the look-and-feel warning icon beside a wrapped message; focus goes
	 * to OK so Enter closes it.
	 */
	private static class ScriptNotFoundWarningDialog extends XSimpleMessageDialog {
		
		public ScriptNotFoundWarningDialog(Component owner) {
			super(owner, Messages.getString("ScriptExecutionConfigPage.TrrigerConfig")); //$NON-NLS-1$
			initGUI();
			this.getOkButton().requestFocus();
		}
		
		private void initGUI() {
			
			getCenterPanel().setPreferredSize(new Dimension(300, 50));
			getCenterPanel().setLayout(new BorderLayout(5, 5));
			
			JLabel icon = new JLabel(UIManager.getIcon("OptionPane.warningIcon")); //$NON-NLS-1$
			icon.setBorder(new EmptyBorder(10, 10, 10, 0));
			MultilineLabel label = new MultilineLabel(Messages.getString("ScriptExecutionConfigPage.WarningMessage")); //$NON-NLS-1$
			label.setBorder(new EmptyBorder(10, 10, 10, 10));
			
			getCenterPanel().add(icon, BorderLayout.WEST);
			getCenterPanel().add(label, BorderLayout.CENTER);
			
			pack();
			setResizable(false);
		}
	}
	
	/**
	 * True only when the task is non-null, its trigger is a SapBCTrigger and that trigger's
	 * compatibility configuration is not disabled; a null task gives false.
	 */
	private static boolean isSapBcCompatibilityTriggerEnabled(Task task) {
		if(task != null) {
			Trigger trigger = task.getTrigger();
			if(trigger instanceof SapBCTrigger) {
				SapBCTrigger sapBcTrigger = (SapBCTrigger)task.getTrigger();
				return !sapBcTrigger.isCompatibilityConfigurationDisabled();
			}
		}
		
		return false;
	}
	
}
