package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.client.common.Service;
import com.zenlatix.ds.client.common.Services;

import javax.swing.table.TableCellEditor;

import org.junit.jupiter.api.Test;

/**
 * The SQL wizard's condition list: a row's AND/OR choice is edited in a combo box and committed
 * back to the condition.
 */
class ConditionTableTest {

	@Test
	void editingAnOrRowKeepsOr() {
		// A Services that finds nothing is enough to build the table for this test.
		ConditionTable table = new ConditionTable(new Services() {
			public <T extends Service> T find(Class<T> serviceClass) {
				return null;
			}
		});
		// Column 2 holds the AND/OR choice; per the comment below, Boolean.FALSE is OR.
		TableCellEditor editor = table.getColumnModel().getColumn(2).getCellEditor();

		// the row joins with OR; the user opens the combo and leaves it as it is
		editor.getTableCellEditorComponent(table, Boolean.FALSE, true, 0, 2);
		assertEquals(Boolean.FALSE, editor.getCellEditorValue());
	}
}
