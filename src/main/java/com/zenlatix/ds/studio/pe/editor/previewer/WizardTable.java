/*
 * A JTable for the wizard pages that fills its model from a TableContentManger in one of three
 * modes: the column structure, the row data, or the foreign-key references of a named table.
 * setTableInfo picks the mode, and each mode replaces the whole model, using an empty model when
 * the table name is null or blank. Selection changes are also passed to the listeners kept in the
 * table's own list. Each cell gets a fresh text-field editor and the system control background.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class WizardTable extends JTable {

	public static final int TABLE_STRUCTURE = 0;
	public static final int TABLE_DATA = 1;
	public static final int TABLE_REFERENCE = 2;

	private final TableContentManger contentmgr;
	/**
	 * Listeners added through addListSelectionListener are held here and are called only from
	 * valueChanged.
	 */
	private final ArrayList listeners = new ArrayList();

	public WizardTable(TableContentManger tp) {

		super();
		gridColor = SystemColor.control;
		contentmgr = tp;
	}

	/**
	 * A new text-field editor is created on every call, so no editor state carries over from one
	 * cell to another.
	 */
	public TableCellEditor getCellEditor(int row, int column) {

		return new DefaultCellEditor(new JTextField());
	}

	public TableCellRenderer getCellRenderer(int row, int column) {

		// The renderer returned by super is cast to DefaultTableCellRenderer, and its background
		// is set again on each call.
		DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) super.getCellRenderer(row, column);
		renderer.setBackground(SystemColor.control);
		return renderer;
	}

	public void valueChanged(ListSelectionEvent e) {

		super.valueChanged(e);

		// While JTable's own constructor runs, this field's initializer has not yet run, so a
		// selection event at that time would see null.
		if (listeners == null) {
			return;
		}

		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			ListSelectionListener l = (ListSelectionListener) iterator.next();

			l.valueChanged(e);
		}
	}

	public void addListSelectionListener(ListSelectionListener l) {
		listeners.add(l);
	}

	public void setTableInfo(String tableName, int mode) throws Exception {

		// Any mode other than TABLE_STRUCTURE or TABLE_DATA shows references, not only
		// TABLE_REFERENCE; for example, mode 5 goes to setReference.
		if (mode == TABLE_STRUCTURE) {

			setStructure(tableName);
		} else if (mode == TABLE_DATA) {

			setData(tableName);
		} else {

			setReference(tableName);
		}

	}

	protected void setStructure(String tableName) throws Exception {

		// A name made only of spaces, such as "  ", trims to empty and gives a table with no rows
		// or columns, without calling the content manager.
		if (tableName == null || tableName.trim().equals("")) {

			setModel(new WizardTableModel(new Object[0][0], new Object[0]));
		} else {

			setModel(new WizardTableModel(contentmgr.getWizardTableStructure(tableName), contentmgr.getStructureTitles()));
		}
	}

	private void setData(String tableName) throws Exception {

		if (tableName == null || tableName.trim().equals("")) {
			setModel(new WizardTableModel(new Object[0][0], new Object[0]));
		} else {
			setModel(new WizardTableModel(contentmgr.getWizardData(tableName), contentmgr.getWizardColumnNames(tableName)));
		}
	}

	private void setReference(String tableName) throws Exception {

		if (tableName == null || tableName.trim().equals("")) {
			setModel(new WizardTableModel(new Object[0][0], new Object[0]));
		} else {
			setModel(new WizardTableModel(contentmgr.getWizardForeignkeys(tableName), contentmgr.getReferenceTitles()));
		}
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);

	}

}
