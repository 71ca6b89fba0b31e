/*
 * Edits the test input for a table-schema data icon as a table instead of raw XML.
 * TableDataTableModel presents the rows from targetDocument and the schema root. On each table
 * edit, every cell is converted to its column type, a table is built with MemoryTableDataBuilder,
 * and its XML text replaces targetDocument. Document changes made off the event thread reload the
 * model. createComponent builds the panel once.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.designer.gui.view.test.AbstractTestElement;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.xmlfw.table.MemoryTableDataBuilder;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class InputTableDataTestElement extends AbstractTestElement {

	/**
	 * Its root's first child element lists the columns, in order.
	 */
	private final DataIcon tableDataIcon;
	private final StringField targetDocument;
	private OperationTablePanel tablePanel;
	private TableDataTableModel tableModel;

	/**
	 * Registered in the constructor, before the model exists, so the listener checks tableModel
	 * for null.
	 */
	private FieldValueChangeListener fieldValueChangeListener = new TargetDocumentChangeListener();

	public InputTableDataTestElement(DataIcon tableDataIcon, StringField targetDocument) {
		super(tableDataIcon.getDisplayName());
		Assert.notNull(tableDataIcon, "data icon"); //$NON-NLS-1$
		Assert.notNull(targetDocument, "targetDocument"); //$NON-NLS-1$
		this.tableDataIcon = tableDataIcon;
		this.targetDocument = targetDocument;
		this.targetDocument.addFieldValueChangeListener(fieldValueChangeListener);
	}

	public Component createComponent() {
		if (tablePanel != null)
			return SwingUtilities.getAncestorOfClass(JScrollPane.class, tablePanel);

		tableModel = new TableDataTableModel(this.targetDocument, tableDataIcon.getRoot());
		tableModel.addTableModelListener(new TableModelListenerImpl());
		tablePanel = new OperationTablePanel(tableModel);
		JScrollPane scrollPane = new JScrollPane(tablePanel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		// Later calls return this same scroll pane that wraps the cached panel.
		return scrollPane;
	}

	public void dispose() throws Exception {
		this.targetDocument.removeFieldValueChangeListener(fieldValueChangeListener);
	}

	private class TargetDocumentChangeListener implements FieldValueChangeListener {
		public void fieldValueChanged(FieldValueChangeEvent e) {
			// if targetDocument is modified from gui side, do nothing
			if (SwingUtilities.isEventDispatchThread())
				return;

			try {
				// The reload runs on the calling thread rather than through invokeLater, and any
				// exception it throws is discarded, leaving the table unchanged.
				if (tableModel != null)
					tableModel.initTableModel();
			} catch (Exception ex) {}
		}
	}

	private class TableModelListenerImpl implements TableModelListener {
		public void tableChanged(TableModelEvent e) {
			// Column types are taken from the schema on every edit; three column icons give an int
			// array of three types, in column order.
			ElementIcon[] columnIcons = tableDataIcon.getRoot().getElements()[0].getElements();
			int[] columnTypes = new int[columnIcons.length];
			for (int i = 0; i < columnIcons.length; i++) {
				columnTypes[i] = columnIcons[i].getType();
			}
			TableDataBuilder builder = new MemoryTableDataBuilder(columnTypes);
			try {
				builder.startConstruction();
				// Rows are built one cell at a time. The first cell that fails conversion reports
				// a 1-based row number (row index 0 appears as 1) with its column name and type,
				// then returns without changing targetDocument.
				for (int i = 0; i < tableModel.getRowCount(); i++) {
					builder.startRow();

					for (int j = 0; j < tableModel.getColumnCount(); j++) {
						String value = (String) tableModel.getValueAt(i, j);
						try {
							Object validTypeObject = toValidTypeTestObject(columnTypes[j], value);
							builder.column(validTypeObject);
						} catch (Exception ex) {
							String columnName = tableModel.getColumnName(j);
							String title = Messages.getString("InputTableDataTestElement.InvalidData.Title"); //$NON-NLS-1$
							Object[] args = { (i + 1), columnName, VariableUtil.getDisplayName(columnTypes[j]) };
							String message = Messages.getString("InputTableDataTestElement.InvalidData.Message", args); //$NON-NLS-1$
							tablePanel.showMessage(title, message);
							return;
						}
					}
					builder.endRow();
				}
				builder.endConstruction();
				TableData tableData = (TableData) builder.getResult();
				// The serialized table replaces the entire document, not just the edited cell.
				String value = XMLUtil.toString(tableData.getXmlDocument());
				targetDocument.setValue(value);
			} catch (Exception ex) {
				// A failure in the builder or in serialization shows the exception's message and
				// also leaves targetDocument unchanged.
				tablePanel.showMessage(Messages.getString("InputTableDataTestElement.FailToSetDocument"), ex.getMessage()); //$NON-NLS-1$
				return;
			}

			// if no error happen, hide message panel at last
			tablePanel.hideMessage();
		}

		/**
		 * For every type except 9, an empty cell becomes null and is passed to the builder as
		 * such; a null cell is not equal to "", so it still goes through conversion.
		 */
		private Object toValidTypeTestObject(int type, String value) throws Exception {
			Object validTypeObject = null;

			switch (type) {
				// type 9 is converted even when the value is empty
				case 9 :
					validTypeObject = TableDataTypeUtil.toValidTypeObject(type, value);
					break;
				default :
					if (!"".equals(value)) //$NON-NLS-1$
						validTypeObject = TableDataTypeUtil.toValidTypeObject(type, value);
					break;
			}

			return validTypeObject;
		}
	}
}
