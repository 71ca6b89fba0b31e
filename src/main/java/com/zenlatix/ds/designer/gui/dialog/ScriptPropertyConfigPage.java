/*
 * Shows and edits a script's properties inside a wizard page: its name, input and output
 * variables, transaction attribute, large-data flag, test argument values, error-skip flag and
 * comment. The constructor only copies the script's variables. initContentPane builds the name
 * field and the tabs, then fills the variable tables, and only after that applies the stored
 * test-argument flag and values. The package-level getters read the current widget state back, so
 * callers must wait until initContentPane has run. The edit link opens ScriptIOConfigDialog with
 * this page, and the reset and add methods keep each variable list in step with its table rows.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.transaction.TXAttr;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.script.project.EntryLock;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Wizard page for script properties; MLABEL_COMMENT, used by the comment tab, comes from the
 * ScriptDesignerConstants it implements.
 */
final class ScriptPropertyConfigPage extends BasicWizardPage implements
		ScriptDesignerConstants
{

	/** スクリプト。 */
	private final ScriptModel script;

	/**
	 * Used to look up ServerService and StudioService when tabs are built and when the edit dialog
	 * opens.
	 */
	private final Services services;

	/**
	 * Its status decides, in statusChanged, whether the third wizard button is enabled.
	 */
	private TextFieldFieldEditor nameTextField;

	/**
	 * One button per TXAttr value; createTransactionTab assigns these only when it runs, which
	 * depends on the license check in createTabPanel.
	 */
	private JRadioButton neverButton;
	private JRadioButton notSupportedButton;
	private JRadioButton supportsButton;
	private JRadioButton requiredButton;
	private JRadioButton requiresNewButton;
	private JRadioButton mandatoryButton;

	/**
	 * Both models are created in createIOTab: the input model has four columns (name, type,
	 * required, initial value) and the output model has three.
	 */
	private DefaultTableModel inputTableModel;
	private DefaultTableModel outputTableModel;
	/**
	 * Snapshot of script.getVariables() taken in the constructor; nothing in this class adds to it
	 * afterwards.
	 */
	private final List<VariableModel> allVariableList;
	/**
	 * Holds one entry per row of outputTableModel, in the same order, because addOutputTableList
	 * and resetOutputTableList change both together.
	 */
	private final List<VariableModel> outputVariableList;
	/**
	 * Holds one entry per row of inputTableModel and testArgumentValueTableModel, in the same
	 * order, through addInputTableList and resetInputTableList.
	 */
	private final List<VariableModel> inputVariableList;

	/**
	 * Enables or disables the test argument table through the item listener added in
	 * createTestExecutionTab.
	 */
	private JCheckBox testArgumentValueCheckBox;
	/**
	 * Holds the input table's rows plus a fifth, editable test-value column.
	 */
	private DefaultTableModel testArgumentValueTableModel;

	/**
	 * Always assigned, because createLargeDataTab runs even when the tab itself is not added for
	 * parallel streaming scripts.
	 */
	private JCheckBox largeDataBox;
	/** エラーが発生しても処理を継続するかを表す{@link JCheckBox} */
	private JCheckBox skipErrorBox;

	/**
	 * Its text, seeded from script.getComment(), is what getComment returns.
	 */
	private TextAreaFieldEditor commentArea;

	/**
	 * Each get() builds a new SimpleDateFormat, so no instance is shared; SimpleDateFormat keeps
	 * mutable state while formatting. The pattern comes from the message resources.
	 */
	private final static Supplier<DateFormat> DATE_FORMAT_SUPPLIER =
			() -> new SimpleDateFormat(
				Messages.getString("ScriptPropertyConfigPage.DateFormat"));

	/**
	 * Zero-based index of the fifth column, TestValue, in testArgumentValueTableModel; it is the
	 * only editable cell in that table.
	 */
	private static final int COLUMN_INDEX_VALUE = 4;

	/**
	 * コンストラクタ。
	 */
	ScriptPropertyConfigPage(Services services, ScriptModel script)
	{
		// The icon helper checks services for null here, since the super call has to come before
		// any statement in the constructor.
		super(ScriptModel.LABEL, createDescription(ScriptModel.LABEL, 1),
				getImageIcon(services));
		this.script = script;

		this.services = services;
		this.allVariableList = new ArrayList<>();
		this.inputVariableList = new ArrayList<>();
		this.outputVariableList = new ArrayList<>();
		// Copy the array into the list so that getVariables can hand out fresh arrays built from
		// the list.
		VariableModel[] allVars = script.getVariables();
		for (int i = 0, length = allVars.length; i < length; i++) {
			allVariableList.add(allVars[i]);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initButtons()
	{
		// The same call that statusChanged makes when the name is valid, so the page opens in its
		// valid state.
		setButtonsEnabled(false, false, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initContentPane()
	{
		FormPanel formPanel = new FormPanel();

		// set script name
		StringField name = new ScriptModel.NameField(script);
		// Seed the name field, then register it so its status changes reach statusChanged.
		name.setValue(script.getName());
		monitorStatusChangeEvent(name);
		nameTextField = new TextFieldFieldEditor(name);
		nameTextField.setEditorPopupMenu(EditorPopupFactory
				.createBasicPopupMenu());
		formPanel.append(
			Messages.getString("ScriptPropertyConfigPage.NameLabel"),
			nameTextField);

		// Must run before the loops below, because createTabPanel creates the table models they
		// add rows to.
		formPanel.append(createTabPanel());

		addComponent(formPanel);

		// Each input variable adds a row to both the input table and the test argument table.
		VariableModel vars[] = script.getInputVariables();
		for (int i = 0, length = vars.length; i < length; i++) {
			addInputTableList(vars[i]);
		}

		vars = script.getOutputVariables();
		for (int i = 0, length = vars.length; i < length; i++) {
			addOutputTableList(vars[i]);
		}

		// Runs after the rows exist, because setTestArgumentValues only fills rows that already
		// exist. Setting the box to true fires the item listener, which enables the test table.
		setTestArgumentEnabled(script.isTestArgumentValuesEnabled());
		setTestArgumentValues(script.getTestArgumentValues());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void statusChanged()
	{
		// Any status other than STATUS_OK disables the third button, so the page cannot move on
		// while the name is invalid.
		if (nameTextField.getStatus() != Status.STATUS_OK) {
			setButtonsEnabled(false, false, false);
		}
		else {
			setButtonsEnabled(false, false, true);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JComponent getDefaultFocusComponent()
	{
		// Selecting all the text means the first keystroke replaces the current name.
		nameTextField.selectAll();
		return nameTextField;
	}

	/**
	 * 
	 * @return JTabbedPane
	 */
	private JTabbedPane createTabPanel()
	{
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab(
			Messages.getString("ScriptPropertyConfigPage.BasicInfoTabLabel"),
			createBasicInfoTab());
		tabbedPane.addTab(
			Messages.getString("ScriptPropertyConfigPage.IOTabLabel"),
			createIOTab());

		// ライセンス種別が2以外の場合のみトランザクションタブを表示する
		try {
			// Any failure to get the license type is logged, and the page continues without a
			// transaction tab.
			ServerService ss =
					getServices().find(ServerService.class);
			int l = ss.getLicenseType();

			// A license type of 2 skips the transaction tab, so the radio button fields stay null.
			if (l != 2) {
				tabbedPane.addTab(Messages.getString(
					"ScriptPropertyConfigPage.TransactionTabLabel"),
						createTransactionTab());
			}
		}
		catch (Exception ex) {
			Res.designer().warn("Failed to get license info.", ex);
		}

		// Built before the check so largeDataBox always exists for isSupportsLargeData, even when
		// the tab is hidden.
		final JPanel largeDataTab = createLargeDataTab();

		if (!script.isParallelStreaming()) {
			tabbedPane.addTab(Messages
				.getString("ScriptPropertyConfigPage.LargeDataProcessingTabLabel"),
					largeDataTab);
		}

		final StudioService studioService =
				getServices().find(StudioService.class);

		// The test execution tab is always added, so testArgumentValueCheckBox and its model exist
		// before initContentPane fills them.
		tabbedPane.addTab(
			Messages
				.getString("ScriptPropertyConfigPage.TestExecutionTabLabel"),
			createTestExecutionTab());

		// 移行キットがインストールされている場合のみ表示する
		if (studioService.isMigrationKitInstalled()) {
			// skipErrorBox is assigned only here, so it exists only when the migration kit check
			// returns true.
			tabbedPane
				.addTab(
					Messages
						.getString("ScriptPropertyConfigPage.ErrorHandlingTabLabel"),
					createSkipErrorTab());
		}

		tabbedPane.addTab(
			Messages.getString("ScriptPropertyConfigPage.CommentTabLabel"),
			createCommentTab());

		return tabbedPane;
	}

	/**
	 * Create BasicInfo Tab
	 * 
	 * @return JPanel
	 */
	private JPanel createBasicInfoTab()
	{

		FormPanel panel = new FormPanel();

		// コンフリクトの警告表示
		try {
			// The conflict panel is shown only when the check succeeds and returns true; an
			// exception here skips the panel without logging.
			if (this.script.isConflicting()) {
				panel.append(createConflictInfoPanel());
			}
		}
		catch (Exception ex) {
			// コンフリクトチェックでエラーになっても、何もしない
		}

		FormPanel temp = new FormPanel();
		temp.setBorder(new TitledBorder(new EtchedBorder(),
			Messages.getString("ScriptPropertyConfigPage.LockInfo.Title")));

		try {
			EntryLock el = this.script.getEntryLock();
			// The lock timestamp is parsed as a decimal count of epoch milliseconds. A value that
			// does not parse throws into the catch below, which shows the Unknown status instead.
			if (el.isValid()) {
				DateFormat format = DATE_FORMAT_SUPPLIER.get();
				String ts = format.format(new Date(Long.parseLong(el
					.getTimestamp())));

				temp.appendWithLeftLabel(Messages
					.getString("ScriptPropertyConfigPage.LockStatusLabel"),
						new JLabel(Messages
							.getString("ScriptPropertyConfigPage.Locked")));
				temp.appendWithLeftLabel(Messages
					.getString("ScriptPropertyConfigPage.LockOwnerLabel"),
						new JLabel(el.getOwner()));
				temp.appendWithLeftLabel(Messages
					.getString("ScriptPropertyConfigPage.LockHostLabel"),
						new JLabel(el.getHost()));
				temp.appendWithLeftLabel(Messages
					.getString("ScriptPropertyConfigPage.LockedTimeStampLabel"),
						new JLabel(ts));
			}
			else {
				temp.appendWithLeftLabel(Messages
					.getString("ScriptPropertyConfigPage.LockStatusLabel"),
						new JLabel(Messages
							.getString("ScriptPropertyConfigPage.NotLocked")));
			}
		}
		catch (Exception ex) {
			// Any failure while reading the lock replaces the details with a single status row
			// reading Unknown.
			temp.appendWithLeftLabel(Messages
				.getString("ScriptPropertyConfigPage.LockStatusLabel"),
					new JLabel(Messages
						.getString("ScriptPropertyConfigPage.UnKnown")));
			Res.designer().warn("Failed to get lock information.", ex);
		}

		panel.append(temp);

		panel.setDefaultDialogBorder();

		return panel;
	}

	private JPanel createConflictInfoPanel()
	{

		FormPanel temp = new FormPanel();
		temp.setBorder(new TitledBorder(
			new EtchedBorder(),
			Messages
				.getString("ScriptPropertyConfigPage.ConflictInfo.Title")));

		try {

			// Compares the latest server version (time, modifier, comment) with the local
			// ".script" entry's last-modified time, all formatted with a fresh date format.
			ProjectVersionInfo pv =
					this.script.getParentProject().getLatestVersion();
			temp.append(new JLabel(Messages
				.getString("ScriptPropertyConfigPage.ConflictInfo.Message")));
			temp.appendWithLeftLabel(
				Messages
					.getString("ScriptPropertyConfigPage.ConflictInfo.ServerLastModified"),
				new JLabel(DATE_FORMAT_SUPPLIER.get().format(
					new Date(pv.getModified()))));
			temp.appendWithLeftLabel(
				Messages
					.getString("ScriptPropertyConfigPage.ConflictInfo.ServerLastModifier"),
				new JLabel(pv.getModifier()));
			temp.appendWithLeftLabel(
				Messages
					.getString("ScriptPropertyConfigPage.ConflictInfo.ServerLastComment"),
				new JLabel(pv.getComment()));
			temp.appendWithLeftLabel(
				Messages
					.getString("ScriptPropertyConfigPage.ConflictInfo.LocalUpdateDate"),
				new JLabel(DATE_FORMAT_SUPPLIER.get().format(
					this.script.getScriptEntry().getEntryFile(
						".script")
						.lastModified())));
		}
		catch (Exception ex) {
			// On failure the panel still appears, with the lock-status label and Unknown, and the
			// error is logged.
			temp.appendWithLeftLabel(Messages
				.getString("ScriptPropertyConfigPage.LockStatusLabel"),
					new JLabel(Messages
						.getString("ScriptPropertyConfigPage.UnKnown")));
			Res.designer().warn("Failed to get lock information.", ex);
		}

		return temp;

	}

	/**
	 * Create IO Tab
	 * 
	 * @return JPanel
	 */
	private JPanel createIOTab()
	{

		// One column; rows are input table (70dlu), gap, output table (70dlu), gap, and the edit
		// link at preferred height.
		FormLayout layout = new FormLayout("right:pref", "70dlu, 1dlu, 70dlu, 1dlu, pref");

		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		CellConstraints cc = new CellConstraints();

		inputTableModel = new DefaultTableModel(new String[] {
				Messages.getString("ScriptPropertyConfigPage.VariableName"),
				Messages.getString("ScriptPropertyConfigPage.VariableType"),
				Messages.getString("ScriptPropertyConfigPage.Required"),
				Messages.getString("ScriptPropertyConfigPage.InitialValue")}, 0);

		// Read-only; variables are changed only through the dialog opened by the edit link.
		JTable inputTable = new JTable(inputTableModel) {
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		// Keeps the columns in model order on screen.
		inputTable.getTableHeader().setReorderingAllowed(false);

		JScrollPane inScrollPane = new JScrollPane(inputTable);
		inScrollPane.setBorder(new TitledBorder(new EtchedBorder(),
			Messages.getString("ScriptPropertyConfigPage.InputGroupLabel")));

		outputTableModel = new DefaultTableModel(new String[] {
				Messages.getString("ScriptPropertyConfigPage.VariableName"),
				Messages.getString("ScriptPropertyConfigPage.VariableType"),
				Messages.getString("ScriptPropertyConfigPage.InitialValue")}, 0);

		JTable outputTable = new JTable(outputTableModel) {
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		outputTable.getTableHeader().setReorderingAllowed(false);

		JScrollPane outScrollPane = new JScrollPane(outputTable);
		outScrollPane.setBorder(new TitledBorder(new EtchedBorder(),
			Messages.getString("ScriptPropertyConfigPage.OutputGroupLabel")));

		// Opens the I/O edit dialog through EditButtonAction.
		HyperLinkButton edit = new HyperLinkButton(new EditButtonAction());

		builder.add(inScrollPane, cc.xy(1, 1));
		builder.add(outScrollPane, cc.xy(1, 3));
		builder.add(edit, cc.xy(1, 5));
		builder.setDefaultDialogBorder();

		return builder.getPanel();

	}

	/**
	 * Create Transaction Tab
	 * 
	 * @return JPanel
	 */
	private JPanel createTransactionTab()
	{
		FormPanel panel = new FormPanel();
		panel.setDefaultDialogBorder();

		neverButton = new JRadioButton();
		neverButton
			.setToolTipText(Messages
				.getString("ScriptPropertyConfigPage.TransactionNeverDescription"));
		notSupportedButton = new JRadioButton();
		notSupportedButton
			.setToolTipText(Messages
				.getString("ScriptPropertyConfigPage.TransactionNotSupportedDescription"));
		supportsButton = new JRadioButton();
		supportsButton
			.setToolTipText(Messages
				.getString("ScriptPropertyConfigPage.TransactionSupportsDescription"));
		requiredButton = new JRadioButton();
		requiredButton
			.setToolTipText(Messages
				.getString("ScriptPropertyConfigPage.TransactionRequiredDescription"));
		requiresNewButton = new JRadioButton();
		requiresNewButton
			.setToolTipText(Messages
				.getString("ScriptPropertyConfigPage.TransactionRequiresNewDescription"));
		mandatoryButton = new JRadioButton();
		mandatoryButton
			.setToolTipText(Messages
				.getString("ScriptPropertyConfigPage.TransactionMandatoryDescription"));

		FormUtil
			.setTextWithMnemonic(
				neverButton,
				Messages
					.getString("ScriptPropertyConfigPage.TransactionNever.Label"));
		FormUtil
			.setTextWithMnemonic(
				notSupportedButton,
				Messages
					.getString("ScriptPropertyConfigPage.TransactionNotSupported.Label"));
		FormUtil
			.setTextWithMnemonic(
				supportsButton,
				Messages
					.getString("ScriptPropertyConfigPage.TransactionSupports.Label"));
		FormUtil
			.setTextWithMnemonic(
				requiredButton,
				Messages
					.getString("ScriptPropertyConfigPage.TransactionRequired.Label"));
		FormUtil
			.setTextWithMnemonic(
				requiresNewButton,
				Messages
					.getString("ScriptPropertyConfigPage.TransactionRequiresNew.Label"));
		FormUtil
			.setTextWithMnemonic(
				mandatoryButton,
				Messages
					.getString("ScriptPropertyConfigPage.TransactionMandatory.Label"));

		// The group allows at most one of the six to be selected.
		ButtonGroup bg = new ButtonGroup();
		bg.add(neverButton);
		bg.add(notSupportedButton);
		bg.add(supportsButton);
		bg.add(requiredButton);
		bg.add(requiresNewButton);
		bg.add(mandatoryButton);

		panel.append(new JLabel(Messages
			.getString("ScriptPropertyConfigPage.TransactionAttributeSettingLabel")));
		// For parallel streaming scripts the first three buttons are created and grouped but not
		// shown; a stored NEVER, NOT_SUPPORTED or SUPPORTS value still selects its hidden button
		// below.
		if (!script.isParallelStreaming()) {
			panel.append(neverButton);
			panel.append(notSupportedButton);
			panel.append(supportsButton);
		}
		panel.append(requiredButton);
		panel.append(requiresNewButton);
		panel.append(mandatoryButton);

		// A value matching no case leaves every button unselected, and getTransactionAttribute
		// then falls back to NEVER.
		switch (this.script.getTransactionAttribute()) {
			case TXAttr.NEVER:
				neverButton.setSelected(true);
				break;
			case TXAttr.NOT_SUPPORTED:
				notSupportedButton.setSelected(true);
				break;
			case TXAttr.SUPPORTS:
				supportsButton.setSelected(true);
				break;
			case TXAttr.REQUIRED:
				requiredButton.setSelected(true);
				break;
			case TXAttr.REQUIRES_NEW:
				requiresNewButton.setSelected(true);
				break;
			case TXAttr.MANDATORY:
				mandatoryButton.setSelected(true);
				break;
			default:
				break;
		}

		return panel;
	}

	private JPanel createLargeDataTab()
	{
		FormPanel panel = new FormPanel();
		panel.setDefaultDialogBorder();

		largeDataBox = new JCheckBox(Messages
			.getString("ScriptPropertyConfigPage.HandlerLargeData"));
		// Two help panes follow the checkbox: one from the XML framework constraint and one from
		// this page's messages.
		InformationConstraint info =
				XmlFrameworkConstraints.createHelp1Parameter().getConstraint();
		MessagePane message1 =
				new MessagePane(0, info
					.getTitle(), info.getMessage());

		String HELP_TITLE_LARGE_DATA_ICON =
				Messages
					.getString("ScriptPropertyConfigPage.Help.ConfigureEachIcon.Title");
		String HELP_CONTENT_LARGE_DATA_ICON =
				Messages
					.getString("ScriptPropertyConfigPage.Help.ConfigureEachIcon.Message");
		MessagePane message2 =
				new MessagePane(0, HELP_TITLE_LARGE_DATA_ICON,
						HELP_CONTENT_LARGE_DATA_ICON);

		panel.append(largeDataBox);
		panel.append(message1);
		panel.append(message2);

		// The checkbox starts with the script's current large-data setting.
		largeDataBox.setSelected(this.script.isSupportsLargeData());
		return panel;
	}

	private JPanel createSkipErrorTab()
	{
		FormPanel panel = new FormPanel();
		panel.setDefaultDialogBorder();

		skipErrorBox = new JCheckBox(Messages
			.getString("ScriptPropertyConfigPage.ContinueRunningWhenErrorOccurred"));

		MessagePane message =
				new MessagePane(0, Messages
					.getString("ScriptPropertyConfigPage.WhatIsContinueRunningWhenErrorOccured"), Messages
					.getString("ScriptPropertyConfigPage.ContinueRunningWhenErrorOccurredDescription"));

		panel.append(skipErrorBox);
		panel.append(message);

		// The checkbox starts with the script's current error-skip setting.
		skipErrorBox.setSelected(this.script.isSkipError());

		return panel;
	}

	/**
	 * @return JPanel
	 */
	private JPanel createTestExecutionTab()
	{
		// Rows are the checkbox, a gap and a 140dlu table.
		FormLayout layout =
				new FormLayout(
					PlatformEncodedSpecs.translateColumn("pref"),
					PlatformEncodedSpecs
						.translateRow("pref, ucp, 140dlu"));

		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		CellConstraints cc = new CellConstraints();

		testArgumentValueCheckBox =
				new JCheckBox(Messages
					.getString("ScriptPropertyConfigPage.SetTestArguments"),
						false);

		testArgumentValueTableModel = new DefaultTableModel(new String[] {
				Messages.getString("ScriptPropertyConfigPage.VariableName"),
				Messages.getString("ScriptPropertyConfigPage.VariableType"),
				Messages.getString("ScriptPropertyConfigPage.Required"),
				Messages.getString("ScriptPropertyConfigPage.InitialValue"),
				Messages.getString("ScriptPropertyConfigPage.TestValue")}, 0);

		// Only COLUMN_INDEX_VALUE is editable; the other four columns copy the input variable's
		// data.
		JTable testArgumentValueTable = new JTable(testArgumentValueTableModel) {
			@Override
			public boolean isCellEditable(int row, int column)
			{
				if (column == COLUMN_INDEX_VALUE)
					return true;
				return false;
			}
		};

		testArgumentValueTable.getTableHeader().setReorderingAllowed(false);

		// Starts disabled; the listener below keeps it matching the checkbox. If
		// setTestArgumentEnabled(false) is called, no state change fires, so it stays disabled.
		SwingUtil.setEnabled(testArgumentValueTable, false);

		JScrollPane testArgumentValueScrollPane =
				new JScrollPane(testArgumentValueTable);
		testArgumentValueScrollPane.setBorder(new TitledBorder(new EtchedBorder(),
			Messages.getString("ScriptPropertyConfigPage.TestArgumentValue")));

		testArgumentValueCheckBox
			.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					SwingUtil.setEnabled(
						testArgumentValueTable,
						testArgumentValueCheckBox.isSelected());
				}
			});

		builder.add(testArgumentValueCheckBox, cc.xy(1, 1));
		builder.add(testArgumentValueScrollPane, cc.xy(1, 3));
		builder.setDefaultDialogBorder();

		return builder.getPanel();
	}

	private JPanel createCommentTab()
	{
		FormPanel panel = new FormPanel();
		panel.setDefaultDialogBorder();

		StringField field = new StringField("comment", "", true);
		commentArea = new TextAreaFieldEditor(field);
		commentArea.setEditorPopupMenu(EditorPopupFactory
			.createBasicPopupMenu());
		// Seeded with the script's current comment.
		commentArea.setText(script.getComment());
		panel.appendWithTopLabel(MLABEL_COMMENT, commentArea);
		return panel;
	}

	ScriptModel getScriptModel()
	{
		return script;
	}

	Services getServices()
	{
		return services;
	}

	String getScriptName()
	{
		return nameTextField.getText();
	}

	VariableModel[] getVariables()
	{
		// Returns a new array on each call, so changing the array does not change the list.
		return allVariableList.toArray(new VariableModel[0]);
	}

	VariableModel[] getInputVariables()
	{
		return inputVariableList
			.toArray(new VariableModel[0]);
	}

	void setTestArgumentEnabled(boolean b)
	{
		testArgumentValueCheckBox.setSelected(b);
	}

	boolean isTestArgumentEnabled()
	{
		return testArgumentValueCheckBox.isSelected();
	}

	/**
	 * For each key, every row whose name in column 0 equals the key gets the value in column 4.
	 * Keys with no matching row are ignored. For example, {a=1} with rows a and b sets only row
	 * 0's test value to "1".
	 */
	void setTestArgumentValues(Properties testArgumentValues)
	{

		Iterator i = testArgumentValues.keySet().iterator();
		while (i.hasNext()) {
			String key = (String)i.next();
			String value = testArgumentValues.getProperty(key);
			for (int y = 0, length = testArgumentValueTableModel.getRowCount(); y < length; y++) {
				String variableName =
						(String)testArgumentValueTableModel.getValueAt(y, 0);
				if (variableName.equals(key)) {
					testArgumentValueTableModel.setValueAt(value, y,
						COLUMN_INDEX_VALUE);
				}
			}
		}
	}

	/**
	 * Produces one entry per row, turning an unset test value into "". For example, rows a (test
	 * value "1") and b (never edited) give {a=1, b=}. If two rows share a name, the later row
	 * wins.
	 */
	Properties getTestArgumentValues()
	{

		Properties props = new Properties();
		int rowCount = testArgumentValueTableModel.getRowCount();
		for (int y = 0; y < rowCount; y++) {
			String variableName =
					(String)testArgumentValueTableModel.getValueAt(y, 0);
			String testValue =
					(String)testArgumentValueTableModel.getValueAt(y,
						COLUMN_INDEX_VALUE);
			if (testValue == null) {
				testValue = "";
			}
			props.setProperty(variableName, testValue);
		}
		return props;
	}

	VariableModel[] getOutputVariables()
	{
		return outputVariableList
			.toArray(new VariableModel[0]);
	}

	String getComment()
	{
		return commentArea.getText();
	}

	/**
	 * The first selected button in this order decides the result; with none selected it returns
	 * NEVER.
	 */
	int getTransactionAttribute()
	{
		if (neverButton.isSelected())
			return TXAttr.NEVER;
		if (notSupportedButton.isSelected())
			return TXAttr.NOT_SUPPORTED;
		if (supportsButton.isSelected())
			return TXAttr.SUPPORTS;
		if (requiredButton.isSelected())
			return TXAttr.REQUIRED;
		if (requiresNewButton.isSelected())
			return TXAttr.REQUIRES_NEW;
		if (mandatoryButton.isSelected())
			return TXAttr.MANDATORY;
		return TXAttr.NEVER;
	}

	boolean isSupportsLargeData()
	{
		return largeDataBox.isSelected();
	}

	/**
	 * エラーが発生しても処理を継続するかを取得します。
	 * 
	 * @return エラーが発生しても処理を継続する場合はtrue
	 */
	boolean isSkipError()
	{
		return skipErrorBox.isSelected();
	}

	/**
	 * Each loop reads its count before it starts and removes index 0 that many times, which
	 * empties the list or model. Clearing the test table also drops any test values already
	 * entered.
	 */
	void resetInputTableList()
	{
		for (int i = 0, length = inputVariableList.size(); i < length; i++) {
			inputVariableList.remove(0);
		}
		for (int i = 0, length = inputTableModel.getRowCount(); i < length; i++) {
			inputTableModel.removeRow(0);
		}
		for (int i = 0, length = testArgumentValueTableModel.getRowCount(); i < length; i++) {
			testArgumentValueTableModel.removeRow(0);
		}

	}

	/**
	 * Appends to the list, the input table and the test table together. The four-element row fills
	 * a five-column model, so the test value starts null; getTestArgumentValues reads that as "".
	 */
	void addInputTableList(VariableModel model)
	{
		inputVariableList.add(model);

		String name = model.getName();
		String type = model.getTypeDisplayName();
		// The Required column shows the localized Required text, or an empty string when the
		// parameter is optional.
		String inputParamRequired =
				model.getInputParamRequired() ? Messages
					.getString("ScriptPropertyConfigPage.Required") : "";

		String initial = model.getRuntimeInitialValue();

		inputTableModel
			.addRow(new String[] {name, type, inputParamRequired, initial});
		testArgumentValueTableModel.addRow(new String[] {
				name,
				type,
				inputParamRequired,
				initial});
	}

	/**
	 * Clears the output list and the output table; the test table is left alone because it holds
	 * only input variables.
	 */
	void resetOutputTableList()
	{
		for (int i = 0, length = outputVariableList.size(); i < length; i++) {
			outputVariableList.remove(0);
		}
		for (int i = 0, length = outputTableModel.getRowCount(); i < length; i++) {
			outputTableModel.removeRow(0);
		}
	}

	/**
	 * Keeps outputVariableList and the output table rows in the same order.
	 */
	void addOutputTableList(VariableModel model)
	{
		outputVariableList.add(model);

		String name = model.getName();
		String type = model.getTypeDisplayName();
		String initial = model.getRuntimeInitialValue();

		outputTableModel.addRow(new String[] {name, type, initial});
	}

	// ----------------------------------------------------------------------------------------------------------------
	// Static
	// ----------------------------------------------------------------------------------------------------------------
	private static ImageIcon getImageIcon(Services services)
	{
		// Only checks services for null; the icon is loaded by resource name.
		Assert.notNull(services, "Services");
		return ResourceManager.getImageIcon("Script_large.png");
	}

	// ----------------------------------------------------------------------------------------------------------------
	// Inner class.
	// ----------------------------------------------------------------------------------------------------------------

	private final class EditButtonAction extends AbstractAction
	{

		/**
		 * Link text from the messages, with Alt+E as its mnemonic.
		 */
		private EditButtonAction()
		{
			putValue(Action.NAME, Messages
				.getString("ScriptPropertyConfigPage.EditIOInterface.Label"));
			putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_E));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The dialog's parent is the nearest DataSpiderInternalFrame above this page's owner.
			DataSpiderInternalFrame parent =
					(DataSpiderInternalFrame)SwingUtilities
						.getAncestorOfClass(DataSpiderInternalFrame.class,
							getOwner());

			StudioService desktopService =
					getServices().find(StudioService.class);
			// The dialog gets this page, then is initialized with the services and shown modally
			// by StudioService.
			ScriptIOConfigDialog ioChangePane =
					new ScriptIOConfigDialog(parent, ScriptPropertyConfigPage.this);
			ioChangePane.init(getServices());
			desktopService.showModalInternalDialog(ioChangePane);
		}
	}
}
