/*
 * Shows the condition step of the SQL wizard: a message on top, then a vertical split. The split
 * has a table diagram above a ConditionTable with Add, Up, Down and Remove buttons. The panel and
 * its ConditionTable both listen to the shared SQLWizardModel. The buttons change the model; the
 * listeners then refresh the rows and the button states. The diagram is placed only by setDiagram,
 * and Add reads the selected columns from it, so setDiagram must be called before Add is used.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.client.common.Services;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

class ConditionPanel extends JPanel implements ConditionModelListener {

	private final SQLWizardModel model;

	private ConditionTable conditionTable;

	private TableDiagramScrollPane diagram;

	private JSplitPane splitPane;

	private JButton upButton;

	private JButton downButton;

	private JButton removeButton;

	ConditionPanel(Services services, SQLWizardModel model) {
		this.model = model;
		model.addConditionModelListener(this);
		initGUI(services);
	}


	/**
	 * Up and Down are enabled only when two or more conditions exist; Remove is enabled when one
	 * or more exist. For example, a single condition leaves Up and Down off and Remove on.
	 */
	public void conditionChanged(SQLWizardModelEvent event) {
		int count = model.getConditions().length;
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
	 * A location of zero or less is ignored, so the divider keeps its current position, which is
	 * 200 unless it has been changed.
	 */
	void setDiagram(TableDiagramScrollPane diagram, int dividerLocation) {
		this.diagram = diagram;
		splitPane.setTopComponent(diagram);
		if (dividerLocation > 0) {
			splitPane.setDividerLocation(dividerLocation);
		}
	}

	TableDiagramScrollPane getDiagram() {
		return diagram;
	}

	int getDividerLocation() {
		return splitPane.getDividerLocation();
	}

	private void initGUI(Services services) {
		JPanel textAreaPanel = createTextAreaPanel(Messages.getString("select.detail.condition.navigation"));

		splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// The top of the split stays empty until setDiagram supplies the diagram.
		splitPane.setDividerLocation(200);
		splitPane.setBottomComponent(createConditionTablePanel(services));

		setBorder(new EmptyBorder(5, 10, 5, 10));
		setLayout(new BorderLayout());
		add(textAreaPanel, BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);
	}

	private JPanel createTextAreaPanel(String message) {
		final JTextArea textArea = SQLWizardUtil.createMessageTextArea(message);

		JPanel textAreaPanel = new JPanel();
		textAreaPanel.setBorder(new EmptyBorder(5, 0, 10, 0));
		textAreaPanel.setLayout(new GridLayout(1, 1));
		textAreaPanel.add(textArea);
		return textAreaPanel;
	}

	private JPanel createConditionTablePanel(Services services) {
		JButton addButton = new JButton(new AddAction());
		JPanel addPanel = new JPanel();
		addPanel.add(addButton);

		conditionTable = createConditionTable(services);
		JScrollPane scrollPane = new JScrollPane(conditionTable);

		// JButton takes its initial enabled state from the action's isEnabled override, which
		// applies the same count rules as conditionChanged.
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
		panel.add(addPanel, BorderLayout.NORTH);
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(controlPanel, BorderLayout.SOUTH);

		return panel;
	}

	private ConditionTable createConditionTable(Services services) {
		ConditionTable table = new ConditionTable(services);
		// After registering, the table is filled with the model's current conditions, because no
		// change event has arrived yet.
		model.addConditionModelListener(table);  // register table as a listener.
		Condition[] conditions = model.getConditions();
		table.getConditionTableModel().setConditions(conditions);
		return table;
	}

	private class AddAction extends AbstractAction {

		AddAction() {
			putValue(NAME, Messages.getString("button.add.to.condition"));
		}

		public void actionPerformed(ActionEvent e) {
			// This uses the diagram passed to setDiagram, which must already be set.
			SelectedColumn[] columns = diagram.getSelectedColumns();
			model.addConditions(columns);
		}
	}

	private class UpAction extends AbstractAction {

		UpAction() {
			putValue(NAME, Messages.getString("button.up"));
		}

		public void actionPerformed(ActionEvent e) {
			// Any open cell edit is ended before the rows shift.
			SQLWizardUtil.stopEditing(conditionTable);
			int row = conditionTable.getSelectedRow();
			if (row != -1) {
				int from = row;
				// The target is clamped at 0, so row 0 stays put while row 3 moves to 2. The
				// selection follows the moved row.
				int to = row - 1 < 0 ? 0 : row -1;
				model.moveCondition(from, to);
				conditionTable.setRowSelectionInterval(to, to);
			}
		}

		public boolean isEnabled() {
			int count = model.getConditions().length;
			return count > 1;
		}
	}

	private class DownAction extends AbstractAction {

		DownAction() {
			putValue(NAME, Messages.getString("button.down"));
		}

		public void actionPerformed(ActionEvent e) {
			SQLWizardUtil.stopEditing(conditionTable);
			int row = conditionTable.getSelectedRow();
			if (row != -1) {
				int rowCount = conditionTable.getRowCount();
				int from = row;
				// The target is clamped at the last index. With 4 rows, row 3 stays at 3 and row 1
				// moves to 2.
				int to = row + 1 == rowCount ? rowCount - 1 : row + 1;
				model.moveCondition(from, to);
				conditionTable.setRowSelectionInterval(to, to);
			}
		}

		public boolean isEnabled() {
			int count = model.getConditions().length;
			return count > 1;
		}
	}

	private class RemoveAction extends AbstractAction {

		RemoveAction() {
			putValue(NAME, Messages.getString("button.remove"));			
		}

		public void actionPerformed(ActionEvent e) {
			SQLWizardUtil.stopEditing(conditionTable);
			// The row count is read before the removal. If the last row is removed, the selection
			// moves to the new last row; otherwise the same index stays selected and now holds the
			// next condition. With 3 rows, removing row 2 selects row 1, and removing row 0
			// selects row 0. With 1 row, the result is -1 and nothing is selected.
			int count = conditionTable.getRowCount();
			int row = conditionTable.getSelectedRow();
			if (row != -1) {
				model.removeConditionAt(row);
				row = row == count - 1 ? row - 1 : row;
				if (row >= 0) {
					conditionTable.setRowSelectionInterval(row, row);
				}
			}
		}

		public boolean isEnabled() {
			int count = model.getConditions().length;
			return count > 0;
		}
	}
}
