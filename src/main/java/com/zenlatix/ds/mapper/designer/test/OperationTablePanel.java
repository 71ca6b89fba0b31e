/*
 * Wraps a JTable over a DefaultTableModel with a row of add, remove, move-up and move-down buttons
 * and a hidden message pane below the table. It can adopt an existing table, whose model must be a
 * DefaultTableModel, or build its own table over a given model. Each button first ends any cell
 * edit through stopEditing and then changes the model directly. Callers in this package can hide
 * the button row and show or hide the message pane.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.swing.JideButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class OperationTablePanel extends JPanel {
	private final DefaultTableModel model;

	private JPanel buttons;

	private JTable table;

	private MessagePane messagePane;

	public OperationTablePanel(JTable table) {
		Assert.notNull(table, "table");
		this.table = table;
		// A table whose model is not a DefaultTableModel fails here with ClassCastException.
		this.model = (DefaultTableModel) table.getModel();
		initGUI();
	}

	public OperationTablePanel(DefaultTableModel model) {
		Assert.notNull(model, "table model");
		this.model = model;
		initGUI();
	}

	void setButtonPanelVisible(boolean visible) {
		buttons.setVisible(visible);
	}

	void showMessage(String title, String message) {
		messagePane.setTitle(title);
		messagePane.setMessage(message);
		messagePane.setVisible(true);
	}

	void hideMessage() {
		messagePane.setVisible(false);
	}

	private void initGUI() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(Color.WHITE);

		// Only the model constructor leaves table null. In that case a table is built that returns
		// a fresh text-field editor for every cell, and column reordering is turned off.
		if (this.table == null) {
			this.table = new JTable(model) {
				@Override
				public TableCellEditor getCellEditor(int row, int column) {
					return new GenericCellEditor(new JTextField());
				}
			};

			this.table.getTableHeader().setReorderingAllowed(false);
		}

		initButtons();

		JScrollPane pane = new JScrollPane(this.table);
		// The scroll pane keeps the table's preferred width but has a fixed preferred height of
		// 100 pixels.
		pane.setPreferredSize(new Dimension((int) this.table
				.getPreferredSize().getWidth(), 100));
		add(pane);

		messagePane = new MessagePane(2, "", "");
		messagePane.setVisible(false);
		messagePane.setBackground(getBackground());
		add(messagePane);
	}

	private void initButtons() {
		buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
		buttons.setBackground(Color.WHITE);
		buttons.add(Box.createHorizontalGlue());

		ImageIcon icon = IconsFactory.getImageIcon(
						OperationTablePanel.class, "add.png");
		JideButton addButton = new JideButton(icon);
		addButton.setButtonStyle(0);
		addButton.setToolTipText(Messages
				.getString("OperationTablePanel.AddButton.ToolTipText"));
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopEditing();
				// An empty array still gives a full row, because DefaultTableModel pads a new row
				// with nulls up to the column count.
				model.addRow(new String[0]);
			}
		});
		buttons.add(addButton);

		ImageIcon icon1 = IconsFactory.getImageIcon(
						OperationTablePanel.class, "remove.png");
		JideButton addButton1 = new JideButton(icon1);
		addButton1.setButtonStyle(0);
		addButton1
				.setToolTipText(Messages
				.getString("OperationTablePanel.RemoveButton.ToolTipText"));
		addButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopEditing();
				int row = table.getSelectedRow();
				// With no selection, getSelectedRow returns -1 and nothing is removed.
				if (row != -1)
					model.removeRow(row);
			}
		});
		buttons.add(addButton1);

		ImageIcon icon2 = IconsFactory.getImageIcon(
						OperationTablePanel.class, "up.png");
		JideButton addButton2 = new JideButton(icon2);
		addButton2.setButtonStyle(0);
		addButton2
				.setToolTipText(Messages
				.getString("OperationTablePanel.UpButton.ToolTipText"));
		addButton2.setBackground(getBackground());
		addButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopEditing();
				int row = table.getSelectedRow();
				// Row 0 cannot move up, and -1 means no selection. For row 3, moveRow(3, 3, 2)
				// moves it to index 2, and the selection follows it to row 2, column 1.
				if (0 < row) {
					model.moveRow(row, row, row - 1);

					table.changeSelection(row - 1, 1, false, false);
				}
			}
		});
		buttons.add(addButton2);

		ImageIcon icon3 = IconsFactory.getImageIcon(
						OperationTablePanel.class, "down.png");
		JideButton addButton3 = new JideButton(icon3);
		addButton3.setButtonStyle(0);
		addButton3
				.setToolTipText(Messages
				.getString("OperationTablePanel.DownButton.ToolTipText"));
		addButton3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopEditing();
				int row = table.getSelectedRow();
				// The last row cannot move down. With 5 rows, row 4 is refused, while row 2 moves
				// to 3 and the selection follows.
				if (row != -1 && row != model.getRowCount() - 1) {
					model.moveRow(row, row, row + 1);

					table.changeSelection(row + 1, 1, false, false);
				}
			}
		});
		buttons.add(addButton3);

		add(buttons);
	}

	private void stopEditing() {
		// Editing is ended before any row is added, removed or moved, so a typed value lands in
		// the row it was typed into.
		int row = table.getEditingRow();
		int column = table.getEditingColumn();

		if (row == -1 || column == -1)
			return;

		TableCellEditor editor = table.getCellEditor();
		if (editor != null) {
			// The row and column were captured before stopCellEditing, because stopping the edit
			// resets the table's editing row and column to -1; the value is then written back
			// explicitly at that cell.
			Object value = editor.getCellEditorValue();

			editor.stopCellEditing();

			table.setValueAt(value, row, column);
		}
	}
}
