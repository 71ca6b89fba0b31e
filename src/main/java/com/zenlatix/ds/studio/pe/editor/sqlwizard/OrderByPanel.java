/*
 * Lets the user build the ORDER BY list by moving columns between two tables: the left ListTable
 * holds candidate columns not yet used, and the right OrderByTable shows the model's current
 * order-by terms. The action buttons edit the left table directly but change the right side only
 * by calling SQLWizardModel. The right table is refilled solely in orderByChanged, which this
 * panel receives as a registered model listener. Up and Down reorder terms through moveOrderBy and
 * are enabled only while more than one term exists.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

class OrderByPanel
	extends JPanel
	implements OrderByModelListener {

	private final SQLWizardModel model;

	private ListTable columnTable;
	private OrderByTable orderByTable;

	private JButton addButton;
	private JButton addAllButton;
	private JButton removeButton;
	private JButton removeAllButton;

	private JButton upButton;
	private JButton downButton;

	/**
	 * The listener is registered before initGUI runs, and orderByChanged uses the tables and
	 * buttons that initGUI creates, so no model event may arrive during construction.
	 */
	OrderByPanel(SQLWizardModel model) {
		this.model = model;
		model.addOrderByModelListener(this);
		
		initGUI();
	}

	/**
	 * Rebuilds the right table from the model on every change. That full refresh makes the JTable
	 * drop its row selection, which is why the actions reselect rows afterwards.
	 */
	@Override
	public void orderByChanged(SQLWizardModelEvent event) {
		OrderBy[] orderBys = model.getOrderBys();
		orderByTable.setModelData(orderBys);
		setButtonsEnabled(orderBys.length);
	}

	/**
	 * With one term or none there is nothing to reorder, so both buttons are disabled; a count of
	 * 2 enables both.
	 */
	private void setButtonsEnabled(int count) {
		if (count > 0) {
			upButton.setEnabled((count > 1));
			downButton.setEnabled((count > 1));
		} else {
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		}
	}

	private void initGUI() {
		JPanel textAreaPanel = createTextAreaPanel(
			Messages.getString("select.detail.orderby.navigation")
		);
		
		this.setBorder(new EmptyBorder(5, 10, 130, 10));
		this.setLayout(new BorderLayout());
		this.add(textAreaPanel, BorderLayout.NORTH);
		this.add(createOrderByTablePanel(), BorderLayout.CENTER);
	}

	private JPanel createTextAreaPanel(String message) {

		JTextArea textArea = SQLWizardUtil.createMessageTextArea(message);

		JPanel textAreaPanel = new JPanel();
		textAreaPanel.setBorder(new EmptyBorder(5, 0, 10, 0));
		textAreaPanel.setLayout(new GridLayout(1, 1));
		textAreaPanel.add(textArea);
		
		return textAreaPanel;
	}

	private JPanel createOrderByTablePanel() {

		this.columnTable = new ListTable();
		initColumnTableModel();
		JScrollPane columnPane = createTablePane(columnTable);

		this.orderByTable = new OrderByTable();
		orderByTable.setModelData(model.getOrderBys());
		JScrollPane orderByPane = createTablePane(orderByTable);
		
		JPanel addButtonPanel = createAddButtonPanel();
		JPanel controlPanel = createControlPanel();

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createHorizontalGlue());
		
		panel.add(columnPane);
		panel.add(Box.createHorizontalStrut(5));
		
		panel.add(addButtonPanel);
		panel.add(Box.createHorizontalStrut(5));
		
		panel.add(orderByPane);
		panel.add(Box.createHorizontalStrut(5));
		
		panel.add(controlPanel);
		return panel;
	}

	/**
	 * Fills the left table with the candidates minus those already ordered by, matching by
	 * qualified name rather than by object identity and keeping the candidate order. For example,
	 * candidates A.x, A.y and B.z with A.y already ordered leave A.x and B.z.
	 */
	private void initColumnTableModel() {
		// reset column table
		SelectedColumn[] selectedColumns = model.getOrderByColumnCandidates();
		SelectedColumn[] orderBys = model.getOrderByColumns();

		// There is nothing to exclude, so the candidates are shown as they are.
		if (orderBys.length == 0) {
			columnTable.setDefaultListTableModelData(selectedColumns);
			return;
		}

		List list = new ArrayList();
		for (int i = 0; i < selectedColumns.length; i++) {
			// don't include if already added
			boolean same = false;
			for (int j = 0; j < orderBys.length; j++) {
				String name1 = selectedColumns[i].getColumnNameWithTableName();
				String name2 = orderBys[j].getColumnNameWithTableName();
				if (name1.equals(name2)) {
					same = true;
				}
			}

			if (!same) {
				list.add(selectedColumns[i]);
			}
		}

		selectedColumns = (SelectedColumn[]) list.toArray(
			new SelectedColumn[0]
		);
		
		columnTable.setDefaultListTableModelData(selectedColumns);
	}

	private JScrollPane createTablePane(JTable table) {
		JScrollPane columnPane = new JScrollPane(table);
		// Only the width of 200 is a real preference; the surrounding X-axis BoxLayout decides the
		// height.
		columnPane.setPreferredSize(new Dimension(200, 0));
		// Paints the empty area below the last row white instead of the default viewport colour.
		columnPane.getViewport().setBackground(Color.WHITE);
		
		return columnPane;
	}

	private JPanel createAddButtonPanel() {

		addButton = new JButton(new AddAction());
		addButton.setMaximumSize(SQLWizardUtil.BUTTON_SIZE);

		addAllButton = new JButton(new AddAllAction());
		addAllButton.setMaximumSize(SQLWizardUtil.BUTTON_SIZE);

		removeButton = new JButton(new RemoveAction());
		removeButton.setMaximumSize(SQLWizardUtil.BUTTON_SIZE);

		removeAllButton = new JButton(new RemoveAllAction());
		removeAllButton.setMaximumSize(SQLWizardUtil.BUTTON_SIZE);

		JPanel addButtonPanel = new JPanel();

		addButtonPanel.setLayout(new BoxLayout(addButtonPanel, BoxLayout.Y_AXIS));

		addButtonPanel.add(Box.createVerticalGlue());
		addButtonPanel.add(addButton);
		addButtonPanel.add(Box.createVerticalStrut(5));
		addButtonPanel.add(addAllButton);
		addButtonPanel.add(Box.createVerticalStrut(5));
		addButtonPanel.add(removeButton);
		addButtonPanel.add(Box.createVerticalStrut(5));
		addButtonPanel.add(removeAllButton);
		addButtonPanel.add(Box.createVerticalGlue());

		return addButtonPanel;
	}

	private JPanel createControlPanel() {
		upButton = new JButton(new UpAction());
		downButton = new JButton(new DownAction());

		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
		controlPanel.add(Box.createVerticalGlue());
		controlPanel.add(upButton);
		controlPanel.add(Box.createVerticalStrut(5));
		controlPanel.add(downButton);
		controlPanel.add(Box.createVerticalGlue());

		return controlPanel;
	}

	private class AddAction extends AbstractAction {

		AddAction() {
			putValue(
				Action.NAME,
				Messages.getString("button.add.to.right")
			);
		}

		public void actionPerformed(ActionEvent event) {
			int row = columnTable.getSelectedRow();
			if (row == -1) {
				return;
			}

			// The column is read before its row is removed, because removeRow shifts the later
			// rows up.
			SelectedColumn column = columnTable.getDefaultModel().getSelectedColumnAt(row);
			// delete column from left table
			columnTable.getDefaultModel().removeRow(row);
			// insert column to orderby table
			model.addOrderBy(column);

			// adjust column selection (left table)
			int count = columnTable.getRowCount();
			// Keeps a selection for repeated clicks: the same index now holds the next column, and
			// if the removed row was the last one the row above is chosen. For example, with rows
			// 0..2 and row 2 chosen, count becomes 2 and row 1 is selected; removing the only row
			// leaves nothing selected.
			if (row < count) {
				columnTable.setRowSelectionInterval(row, row);
			} else if (row != 0 && row == count) {
				columnTable.setRowSelectionInterval(row - 1, row - 1);
			}
		}
	}

	private class AddAllAction extends AbstractAction {

		AddAllAction() {
			putValue(
				Action.NAME,
				Messages.getString("button.add.all.to.right")
			);
		}

		public void actionPerformed(ActionEvent event) {
			int count = columnTable.getRowCount();
			if (count == 0) {
				return;
			}

			// Rows are copied out first because removeAllRow clears the list they come from.
			// Passing them together keeps their order in a single addOrderBy call.
			SelectedColumn[] columns = new SelectedColumn[count];
			for (int i = 0; i < count; i++) {
				columns[i] = columnTable.getDefaultModel().getSelectedColumnAt(i);
			}

			columnTable.getDefaultModel().removeAllRow();
			model.addOrderBy(columns);
		}
	}

	private class RemoveAction extends AbstractAction {

		RemoveAction() {
			putValue(
				Action.NAME,
				Messages.getString("button.remove.from.right")
			);
		}

		public void actionPerformed(ActionEvent e) {
			int row = orderByTable.getSelectedRow();
			if (row == -1) {
				return;
			}

			// The column goes back to the end of the left table, not to its former position.
			OrderBy orderBy = orderByTable.getOrderByTableModel().getOrderByAt(row);
			SelectedColumn selectedColumn = orderBy.getSelectedColumn();
			// add to column table
			columnTable.getDefaultModel().addRow(selectedColumn);
			// remove from model
			model.removeOrderByAt(row);

			// adjust row selection (right table)
			int count = orderByTable.getRowCount();
			// Uses the same reselection rule as AddAction on the right table. It expects
			// removeOrderByAt to have refreshed that table, so the count is already one lower.
			if (row < count) {
				orderByTable.setRowSelectionInterval(row, row);
			} else if (row != 0 && row == count) {
				orderByTable.setRowSelectionInterval(row - 1, row - 1);
			}
		}
	}

	private class RemoveAllAction extends AbstractAction {

		RemoveAllAction() {
			putValue(
				Action.NAME,
				Messages.getString("button.remove.all.from.right")
			);
		}

		public void actionPerformed(ActionEvent e) {
			int count = orderByTable.getRowCount();
			if (count == 0) {
				return;
			}

			// Columns return to the left table in their current sort order before the model drops
			// all terms, since afterwards the right table no longer holds them.
			for (int i = 0; i < count; i++) {
				OrderBy orderBy = orderByTable.getOrderByTableModel().getOrderByAt(i);
				SelectedColumn selectedColumn = orderBy.getSelectedColumn();
				// add to column table
				columnTable.getDefaultModel().addRow(selectedColumn);
			}

			// remove from model
			model.removeAllOrderBy();
		}
	}

	private class UpAction extends AbstractAction {

		UpAction() {
			putValue(
				Action.NAME,
				Messages.getString("button.up")
			);
		}

		public void actionPerformed(ActionEvent event) {
			int row = orderByTable.getSelectedRow();
			if (row != -1) {
				// At the top row both from and to are 0, so moveOrderBy receives a no-op move
				// instead of index -1.
				int from = row;
				// prevent Exception
				int to = ((row - 1) < 0 ? 0 : row - 1);
				// move order-by
				model.moveOrderBy(from, to);
				// set row selection
				orderByTable.setRowSelectionInterval(to, to);
			}
		}

		/**
		 * JButton reads this when the action is attached, which sets the initial enabled state
		 * from the model's ORDER BY column count. Later changes come from setButtonsEnabled.
		 */
		public boolean isEnabled() {
			int count = model.getOrderByColumns().length;
			return (count > 1);
		}
	}

	private class DownAction extends AbstractAction {

		DownAction() {
			putValue(
				Action.NAME,
				Messages.getString("button.down")
			);
		}

		public void actionPerformed(ActionEvent event) {
			int row = orderByTable.getSelectedRow();
			if (row != -1) {
				int rowCount = orderByTable.getRowCount();
				// On the last row to equals from; for example, with 3 rows and row 2 selected, to
				// is 2, so no index past the end is passed.
				int from = row;
				// prevent exception
				int to = (row + 1 == rowCount ? rowCount - 1 : row + 1);
				// move order-by
				model.moveOrderBy(from, to);
				// set row selection
				orderByTable.setRowSelectionInterval(to, to);
			}
		}

		public boolean isEnabled() {
			int count = model.getOrderByColumns().length;
			return (count > 1);
		}
	}
}
