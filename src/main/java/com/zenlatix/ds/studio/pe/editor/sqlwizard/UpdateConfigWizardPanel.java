/*
 * Builds the wizard step where the user picks insert, update or delete and supplies column values
 * and conditions for it. The panel listens to the shared SQLWizardModel for statement-type,
 * selected-column, selected-table and condition changes, and each event recomputes which buttons
 * are enabled. A statement-type change also swaps the content of the bottom area between a column
 * table, a condition table with move and remove buttons, or both side by side. The combo box and
 * the Add, Up, Down and Remove actions write to the model, and the tables registered as model
 * listeners follow from there. getNextWizardPanel creates the execution step once and reuses it.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

class UpdateConfigWizardPanel extends SQLWizardPanel implements
		StatementTypeModelListener, SelectedColumnModelListener, SelectedTableModelListener,
		ConditionModelListener {

	/**
	 * Combo labels, kept parallel with statementTypes and messages: combo index i stands for
	 * statementTypes[i] and messages[i], so all three arrays must keep the same order and length.
	 */
	private static final String[] items = {
			Messages.getString("combo.update.insert"), Messages.getString("combo.update.update"), Messages.getString("combo.update.delete") };
	// insert, update, delete
	private static final int[] statementTypes = { SQLWizardModel.TYPE_INSERT, SQLWizardModel.TYPE_UPDATE, SQLWizardModel.TYPE_DELETE };
	/**
	 * Navigation text for each statement type, shown in textArea and picked by the same index as
	 * the combo.
	 */
	private static final String[] messages = {
			Messages.getString("update.config.navigation.insert"), Messages.getString("update.config.navigation.update"), Messages.getString("update.config.navigation.delete") };

	/**
	 * Cached next step, created on the first getNextWizardPanel call.
	 */
	private SQLWizardPanel nextWizardPanel;

	private TableDiagramPanel diagramPanel;
	private SelectedColumnTable selectedColumnTable;
	private ConditionTable conditionTable;

	/**
	 * Built once in configureMiddlePanel and re-added to bottomTablePanel on every layout change,
	 * so the same instances move between layouts instead of being recreated.
	 */
	private JScrollPane selectedColumnTablePane;
	private JPanel conditionTablePanel;

	/**
	 * Container whose children layoutBottomTablePanel removes and replaces for each statement
	 * type.
	 */
	private JPanel bottomTablePanel;
	/**
	 * Holds addButton; it is placed only in the update and delete layouts, which are the ones
	 * showing conditions.
	 */
	private JPanel bottomTopPanel;
	private JComboBox statementTypeCombo;
	private JTextArea textArea;
	private JButton addButton;
	private JButton upButton;
	private JButton downButton;
	private JButton removeButton;

	/**
	 * @param wizard
	 *            SQLWizard
	 */
	UpdateConfigWizardPanel(final SQLWizard wizard) {
		super(wizard, null);

		// Registered before the restore calls at the end of the constructor, so any events those
		// calls raise reach the handlers in this panel.
		wizard.getModel().addStatementTypeModelListener(this);
		wizard.getModel().addSelectedColumnModelListener(this);
		wizard.getModel().addSelectedTableModelListener(this);
		wizard.getModel().addConditionModelListener(this);

		// Next starts disabled; setButtonsEnabled turns it on once the current type's requirements
		// hold.
		setNextButtonEnabled(false);
		// Puts the previously stored statement type, conditions and selected columns back into the
		// model.
		wizard.getModel().setStatementType(wizard.getModel().getRestoreStatementType());
		wizard.getModel().addConditionsFromRestoreList();
		wizard.getModel().addSelectedColumnFromRestoreList();
	}

	/** {@inheritDoc} */
	public void statementTypeChanged(final SQLWizardModelEvent event) {
		boolean isDelete = wizard.getModel().isDelete();
		int statementType = wizard.getModel().getStatementType();

		// Delete chooses no columns, so the diagram's check-box column is hidden for it. The
		// bottom area is then rebuilt, and button state is recomputed because each type has its
		// own requirements.
		diagramPanel.setCheckBoxColumnVisible(!isDelete);
		layoutBottomTablePanel(statementType);
		setButtonsEnabled();
	}

	/** {@inheritDoc} */
	public void selectedColumnChanged(final SQLWizardModelEvent event) {
		setButtonsEnabled();
	}

	/** {@inheritDoc} */
	public void selectedTableChanged(final SQLWizardModelEvent event) {
		setButtonsEnabled();
	}

	/** {@inheritDoc} */
	public void conditionChanged(final SQLWizardModelEvent event) {
		setButtonsEnabled();
	}

	/**
	 * Insert needs every selected column to have a value; update needs that and every condition to
	 * have a value; delete needs only one selected table. Example: an update with two valued
	 * columns and one condition whose value is empty leaves Next disabled. The move and remove
	 * buttons are updated only for update and delete. Any other type changes nothing.
	 */
	private void setButtonsEnabled() {
		boolean allSelectedColumnValueSet = isAllSelectedColumnValueSet();
		boolean allConditionValueSet = isAllConditionValueSet();
		boolean tableSelected = isTableSelected();
		int count = wizard.getModel().getConditions().length;
		int type = wizard.getModel().getStatementType();

		switch (type) {
		case SQLWizardModel.TYPE_INSERT:
			setNextButtonEnabled(allSelectedColumnValueSet);
			break;
		case SQLWizardModel.TYPE_UPDATE:
			setNextButtonEnabled(allSelectedColumnValueSet && allConditionValueSet);
			setConditionMoveButtonsEnabled(count);
			break;
		case SQLWizardModel.TYPE_DELETE:
			setNextButtonEnabled(tableSelected);
			setConditionMoveButtonsEnabled(count);
			break;
		}
	}

	/**
	 * With one condition, remove is enabled but up and down are not, since a single row cannot
	 * move; with none, all three are disabled.
	 */
	private void setConditionMoveButtonsEnabled(final int count) {
		if (count > 0) {
			upButton.setEnabled(count > 1);
			downButton.setEnabled(count > 1);
			removeButton.setEnabled(true);
		} else {
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			removeButton.setEnabled(false);
		}
	}

	/**
	 * Returns false when no column is selected, so insert and update cannot go on with an empty
	 * column list. It also returns false at the first null or empty value.
	 */
	private boolean isAllSelectedColumnValueSet() {
		SQLWizardModel model = wizard.getModel();
		SelectedColumn[] columns = model.getSelectedColumns();

		if (columns.length == 0) {
			return false;
		}

		for (int i = 0; i < columns.length; i++) {
			String value = columns[i].getValue();

			if (value == null || value.length() == 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Unlike the column check, an empty condition list returns true, so an update with no
	 * conditions can still enable Next.
	 */
	private boolean isAllConditionValueSet() {
		SQLWizardModel model = wizard.getModel();
		Condition[] conditions = model.getConditions();

		for (int i = 0; i < conditions.length; i++) {
			String value = conditions[i].getValue();

			if (value == null || value.length() == 0) {
				return false;
			}
		}

		return true;
	}

	private boolean isTableSelected() {
		SQLWizardModel model = wizard.getModel();
		Table[] tables = model.getSelectedTables();

		return tables.length > 0;
	}

	/** {@inheritDoc} */
	@Override
	String getTitle() {
		// The title depends on whether the model is in write mode or in-parameter mode.
		return wizard.getModel().isWriteMode() ? Messages.getString("update.config.title.write") : Messages.getString("update.config.title.inparameter");
	}

	/** {@inheritDoc} */
	@Override
	String getMessageLabelString() {
		return Messages.getString("update.config.message.label");
	}

	/** {@inheritDoc} */
	@Override
	String getMessageAreaString() {
		return Messages.getString("update.config.message.area");
	}

	/** {@inheritDoc} */
	@Override
	boolean hasNextWizardPanel() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	SQLWizardPanel getNextWizardPanel() {
		// Kept after creation, so moving back and forward returns the same panel along with its
		// state.
		if (nextWizardPanel == null) {
			nextWizardPanel = new UpdateExecutionWizardPanel(wizard, this);
		}

		return nextWizardPanel;
	}

	/** {@inheritDoc} */
	@Override
	void configureMiddlePanel() {
		// All parts must exist before layoutBottomTablePanel, which only arranges them.
		diagramPanel = new TableDiagramPanel(wizard.getModel());
		selectedColumnTablePane = createSelectedColumnTablePane();
		conditionTablePanel = createConditionTablePanel();
		bottomTopPanel = createBottomTopPanel();
		bottomTablePanel = new JPanel();

		layoutBottomTablePanel(wizard.getModel().getStatementType());

		JSplitPane splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// Gives the table diagram the top 240 pixels of the split.
		splitPane.setDividerLocation(240);
		splitPane.setTopComponent(diagramPanel);
		splitPane.setBottomComponent(bottomTablePanel);

		JPanel middlePanel = getMiddlePanel();
		middlePanel.setLayout(new BorderLayout());
		middlePanel.add(createNavigationMessagePanel(), BorderLayout.NORTH);
		middlePanel.add(splitPane, BorderLayout.CENTER);
	}

	/** {@inheritDoc} */
	@Override
	boolean usesDefaultBottomPanel() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void dispose() throws Exception {
		super.dispose();

		// These tables were created by this panel, so it disposes of them after the superclass
		// cleanup.
		conditionTable.dispose();
		selectedColumnTable.dispose();
	}

	private JPanel createNavigationMessagePanel() {
		// One index both selects the combo item and picks the message, so the combo and the text
		// start out matching the restored type.
		int typeIndex = getRestoreStatementTypeIndex();

		statementTypeCombo = createStatementTypeCombo(typeIndex);

		JPanel comboPanel = new JPanel();
		comboPanel.setBorder(new EmptyBorder(0, 0, 10, 0));
		comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.X_AXIS));
		comboPanel.add(statementTypeCombo);
		// The strut and glue fill the rest of the row to the right of the combo.
		comboPanel.add(Box.createHorizontalStrut(500));
		comboPanel.add(Box.createHorizontalGlue());

		textArea = SQLWizardUtil.createMessageTextArea(messages[typeIndex]);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new EmptyBorder(10, 0, 10, 0));
		panel.add(comboPanel);
		panel.add(textArea);

		return panel;
	}

	private JComboBox createStatementTypeCombo(int index) {
		JComboBox combo = new JComboBox(items);
		// The selection is set before the listener is added, so this first selection does not fire
		// StatementTypeComboActionListener and write the type back to the model.
		combo.setSelectedIndex(index);
		combo.addActionListener(new StatementTypeComboActionListener());

		return combo;
	}

	private JScrollPane createSelectedColumnTablePane() {
		selectedColumnTable = createSelectedColumnTable();

		return new JScrollPane(selectedColumnTable);
	}

	private SelectedColumnTable createSelectedColumnTable() {
		// Built with the current statement type, and registered below for column and type changes
		// so its rows follow the model.
		SelectedColumnTable table = new SelectedColumnTable(wizard.getModel().getStatementType(), wizard.getServices());
		wizard.getModel().addSelectedColumnModelListener(table);
		wizard.getModel().addStatementTypeModelListener(table);

		return table;
	}

	private JPanel createConditionTablePanel() {
		conditionTable = createConditionTable();
		JScrollPane scrollPane = new JScrollPane(conditionTable);
		upButton = new JButton(new UpAction());
		downButton = new JButton(new DownAction());
		removeButton = new JButton(new RemoveAction());

		JPanel controlPanel = new JPanel();
		controlPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
		controlPanel.add(Box.createHorizontalGlue());
		controlPanel.add(upButton);
		controlPanel.add(Box.createHorizontalStrut(5));
		controlPanel.add(downButton);
		controlPanel.add(Box.createHorizontalStrut(15));
		controlPanel.add(removeButton);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(controlPanel, BorderLayout.SOUTH);

		return panel;
	}

	private ConditionTable createConditionTable() {
		ConditionTable table = new ConditionTable(wizard.getServices());
		wizard.getModel().addConditionModelListener(table);
		// Multiple-interval selection lets UpAction and DownAction move several rows at once;
		// RemoveAction uses only the lowest selected row.
		table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		return table;
	}

	private JPanel createBottomTopPanel() {
		// addButton copies the diagram's selected columns into the conditions.
		addButton = new JButton(new AddAction());

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createHorizontalGlue());
		panel.add(addButton);

		return panel;
	}

	/**
	 * Any type other than the three constants throws here instead of leaving the bottom area
	 * empty.
	 */
	private void layoutBottomTablePanel(int statementType) {
		switch (statementType) {
		case SQLWizardModel.TYPE_INSERT:
			layoutBottomTablePanelForInsert();
			break;
		case SQLWizardModel.TYPE_UPDATE:
			layoutBottomTablePanelForUpdate();
			break;
		case SQLWizardModel.TYPE_DELETE:
			layoutBottomTablePanelForDelete();
			break;
		default:
			throw new IllegalArgumentException("unknown statementType: " + statementType);
		}
	}

	private void layoutBottomTablePanelForInsert() {
		// The panel is cleared before the shared panes are re-added. The revalidate and repaint
		// calls then show the swapped content.
		bottomTablePanel.removeAll();
		bottomTablePanel.setLayout(new GridLayout(1, 1));
		bottomTablePanel.add(selectedColumnTablePane);

		revalidate();
		repaint();
	}

	private void layoutBottomTablePanelForUpdate() {
		bottomTablePanel.removeAll();

		// A new split pane is made each time update is chosen. Its listener re-centres the divider
		// whenever the pane is shown or resized.
		JSplitPane splitPane = new JSplitPane();
		splitPane.setLeftComponent(selectedColumnTablePane);
		splitPane.setRightComponent(conditionTablePanel);
		splitPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(final ComponentEvent e) {
				splitPane.setDividerLocation(calculateDividerLocation());
			}

			@Override
			public void componentResized(final ComponentEvent e) {
				splitPane.setDividerLocation(calculateDividerLocation());
			}
		});

		bottomTablePanel.setLayout(new BorderLayout());
		bottomTablePanel.add(bottomTopPanel, BorderLayout.NORTH);
		bottomTablePanel.add(splitPane, BorderLayout.CENTER);

		revalidate();
		repaint();
	}

	/**
	 * Half the panel width minus the horizontal insets. Example: width 800 with left and right
	 * insets of 5 gives 400 - 10 = 390.
	 */
	private int calculateDividerLocation() {
		Insets insets = bottomTablePanel.getInsets();
		int width = bottomTablePanel.getSize().width;

		return (width / 2) - (insets.left + insets.right);
	}

	private void layoutBottomTablePanelForDelete() {
		bottomTablePanel.removeAll();
		bottomTablePanel.setLayout(new BorderLayout());
		bottomTablePanel.add(bottomTopPanel, BorderLayout.NORTH);
		bottomTablePanel.add(conditionTablePanel, BorderLayout.CENTER);

		revalidate();
		repaint();
	}

	/**
	 * Searches statementTypes for the restored type and returns its position, falling back to 0
	 * (insert) when none matches. Example: a restored TYPE_DELETE gives index 2.
	 */
	private int getRestoreStatementTypeIndex() {
		int type = wizard.getModel().getRestoreStatementType();
		int typeIndex = 0; // default

		for (int i = 0; i < statementTypes.length; i++) {
			if (statementTypes[i] == type) {
				typeIndex = i;

				break;
			}
		}

		return typeIndex;
	}

	private class StatementTypeComboActionListener implements ActionListener {
		public void actionPerformed(final ActionEvent event) {
			// The message text changes first. Setting the model type then reaches
			// statementTypeChanged through the model listener, which rebuilds the layout.
			int index = statementTypeCombo.getSelectedIndex();
			textArea.setText(messages[index]);
			wizard.getModel().setStatementType(statementTypes[index]);
		}
	}

	private class AddAction extends AbstractAction {

		AddAction() {
			putValue(AbstractAction.NAME, Messages.getString("button.add.to.condition"));
		}

		public void actionPerformed(final ActionEvent event) {
			// The columns checked in the diagram become new conditions; the condition table and
			// buttons follow through their model listeners.
			TableDiagramScrollPane diagram = diagramPanel.getDiagram();
			SelectedColumn[] columns = diagram.getSelectedColumns();
			wizard.getModel().addConditions(columns);
		}

	}

	private class UpAction extends AbstractAction {

		UpAction() {
			putValue(AbstractAction.NAME, Messages.getString("button.up"));
		}

		public void actionPerformed(final ActionEvent event) {
			SQLWizardUtil.stopEditing(conditionTable);

			// Rows are moved in ascending order. Nothing moves if the topmost selected row is
			// already 0, so a selected block at the top stays put. Example: rows 2 and 3 selected
			// gives 2→1 and then 3→2, and rows 1 and 2 are then added to the selection.
			int[] selectedColumns = conditionTable.getSelectedRows();

			if (selectedColumns.length == 0) {
				return;
			}

			if (selectedColumns[0] <= 0) {
				return;
			}

			int[] toList = new int[selectedColumns.length];

			for (int i = 0; i < selectedColumns.length; i++) {
				int row = selectedColumns[i];

				if (row != -1) {
					int from = row;
					int to = ((row - 1) < 0) ? 0 : row - 1;
					wizard.getModel().moveCondition(from, to);
					toList[i] = to;
				}
			}

			for (int index : toList) {
				conditionTable.addRowSelectionInterval(index, index);
			}
		}

		@Override
		public boolean isEnabled() {
			// Enabled only with two or more conditions, matching setConditionMoveButtonsEnabled.
			int count = wizard.getModel().getConditions().length;

			return count > 1;
		}

	}

	private class DownAction extends AbstractAction {

		DownAction() {
			putValue(AbstractAction.NAME, Messages.getString("button.down"));
		}

		public void actionPerformed(final ActionEvent event) {
			SQLWizardUtil.stopEditing(conditionTable);

			int rowCount = conditionTable.getRowCount();
			int[] selectedColumns = conditionTable.getSelectedRows();

			if (selectedColumns.length == 0) {
				return;
			}

			// Nothing moves if the lowest selected row is already the last row.
			if (selectedColumns[selectedColumns.length - 1] == rowCount - 1) {
				return;
			}

			int[] toList = new int[selectedColumns.length];

			// Rows are moved from the bottom up, so each lower row has moved out of the way before
			// the one above it follows. Example: rows 1 and 2 of four gives 2→3 and then 1→2.
			for (int i = selectedColumns.length - 1; i >= 0; i--) {
				int row = selectedColumns[i];

				if (row != -1) {
					int from = row;
					int to = ((row + 1) == rowCount) ? rowCount - 1 : row + 1;
					wizard.getModel().moveCondition(from, to);
					toList[i] = to;
				}
			}

			for (int index : toList) {
				conditionTable.addRowSelectionInterval(index, index);
			}
		}

		@Override
		public boolean isEnabled() {
			int count = wizard.getModel().getConditions().length;

			return count > 1;
		}

	}

	private class RemoveAction extends AbstractAction {

		RemoveAction() {
			putValue(AbstractAction.NAME, Messages.getString("button.remove"));
		}

		public void actionPerformed(final ActionEvent event) {
			SQLWizardUtil.stopEditing(conditionTable);

			int count = conditionTable.getRowCount();
			// getSelectedRow gives the lowest selected row, and only that row is removed.
			int row = conditionTable.getSelectedRow();

			if (row == -1) {
				return;
			}

			wizard.getModel().removeConditionAt(row);

			// The selection stays at the same index, or moves up one when the last row was
			// removed. Example: removing row 2 of three selects row 1; removing the only row gives
			// -1, and nothing is selected.
			row = (row == count - 1) ? row - 1 : row;

			if (row >= 0) {
				conditionTable.setRowSelectionInterval(row, row);
			}
		}

		@Override
		public boolean isEnabled() {
			// Remove is available as soon as one condition exists.
			int count = wizard.getModel().getConditions().length;

			return count > 0;
		}

	}

}
