/*
 * Extends JTable so that disposing the table also disposes each column's cell editor that
 * implements Disposable; editors of any other type are left alone.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.client.common.Disposable;

import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * This class disposes registered cell editors.
 *
 */
public class ColumnEditorTable extends JTable implements Disposable {

	public void dispose() {
		Enumeration<TableColumn> e = getColumnModel().getColumns();
		while (e.hasMoreElements()) {
			TableColumn tableColumn = e.nextElement();
			TableCellEditor cellEditor = tableColumn.getCellEditor();
			// Each dispose call is caught on its own and reported as a warning, so one failing
			// editor does not stop the remaining columns from being disposed.
			if (cellEditor instanceof Disposable) {
				try {
					Disposable diposable = (Disposable) cellEditor;
					diposable.dispose();
				} catch (Exception ex) {
					Res.studio().warn("Failed to dispose TableCellEditor.", ex);
				}
			}
		}
	}
}
