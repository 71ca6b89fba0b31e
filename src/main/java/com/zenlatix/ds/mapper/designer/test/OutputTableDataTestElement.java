/*
 * Shows an output document as a table over a TableDataTableModel, with OperationTablePanel's
 * buttons hidden. The element listens to the target field from construction until dispose, and
 * each change of the field rebuilds the table rows from the new document. createComponent builds
 * the model and panel only once and afterwards returns the same scroll pane.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.test.AbstractTestElement;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.DataIcon;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

class OutputTableDataTestElement extends AbstractTestElement {
	private DataIcon tableDataIcon;

	private StringField targetDocument;

	private OperationTablePanel tablePanel;

	private TableDataTableModel tableModel;
	
	private FieldValueChangeListener fieldValueChangeListener = new TargetDocumentChangeListener();
	
	public OutputTableDataTestElement(DataIcon tableDataIcon, StringField field) {
		super(tableDataIcon.getDisplayName());
		Assert.notNull(field, "field");
		Assert.notNull(tableDataIcon, "data icon");
		this.targetDocument = field;
		this.tableDataIcon = tableDataIcon;
		
		// Registering here, before any component exists, means changes can arrive while tableModel
		// is still null; the listener checks for that.
		field.addFieldValueChangeListener(fieldValueChangeListener);
	}

	/**
	 * {@inheritDoc}
	 */
	public Component createComponent() {
		if (tablePanel != null)
			return SwingUtilities.getAncestorOfClass(JScrollPane.class, tablePanel);

		tableModel = new TableDataTableModel(targetDocument, tableDataIcon
				.getRoot());
		tablePanel = new OperationTablePanel(tableModel);
		tablePanel.setButtonPanelVisible(false);
		
		// Later calls return this same scroll pane that wraps the cached panel.
		JScrollPane scrollPane = new JScrollPane(tablePanel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		return scrollPane;
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose() throws Exception {
		targetDocument.removeFieldValueChangeListener(fieldValueChangeListener);
	}
	
	private class TargetDocumentChangeListener implements FieldValueChangeListener{

		/**
		 * {@inheritDoc}
		 */
		public void fieldValueChanged(FieldValueChangeEvent e) {
			// A document the model cannot parse leaves the rows from the last successful build in
			// place, since setDataVector is reached only after all rows have been read.
			try {
				if (tableModel != null) {
					tableModel.initTableModel();
				}

			} catch (Exception ex) {

			}			
		}
		
	}

}
