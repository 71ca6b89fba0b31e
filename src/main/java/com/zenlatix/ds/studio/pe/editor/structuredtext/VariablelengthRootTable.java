/*
 * Shows the top-level contents of a variable-length structure root in a table and keeps the table
 * current while the root changes. The constructor registers two listeners on the root: one reloads
 * the table when a child is added, the other has the mediator recompute field paths under every
 * top-level group and record when a field value changes, then reloads the table. dispose removes
 * both listeners, finding the root through the table model, so that model must still be the one
 * built in the constructor.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.structuredtext.GroupRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;

class VariablelengthRootTable extends StructuredRootTable {

	/**
	 * The listener instances are kept in fields so dispose can pass the same objects to the remove
	 * methods.
	 */
	private final ClientContainerListener containerListener = new ClientContainerListenerImpl();

	private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();

	private final WizardMediator mediator;

	VariablelengthRootTable(WizardMediator mediator, StructuredRootModel root) {
		super(StructuredRootTableModel.createRootTableModel(root,
				"variableLength"));
		this.mediator = mediator;
		root.addContainerListener(containerListener);
		root.addFieldValueChangeListener(fieldValueChangeListener);
	}

	public void dispose() throws Exception {
		StructuredRootModel root = ((StructuredRootTableModel) getModel())
				.getRootModel();
		root.removeContainerListener(containerListener);
		root.removeFieldValueChangeListener(fieldValueChangeListener);
	}

	private class ClientContainerListenerImpl implements
			ClientContainerListener {

		public void added(ClientContainerEvent event) throws Exception {
			StructuredRootTableModel model = (StructuredRootTableModel) getModel();
			// Any addition reloads the whole table instead of inserting a single row.
			model.fireTableDataChanged();
		}

	}

	private class FieldValueChangeListenerImpl implements
			FieldValueChangeListener {

		public void fieldValueChanged(FieldValueChangeEvent e) {
			StructuredRootTableModel model = (StructuredRootTableModel) getModel();
			StructuredRootModel root = model.getRootModel();

			// Both values are cast to String, so an event carrying another value type throws
			// ClassCastException.
			String newValue = (String) e.getNewValue();
			String oldValue = (String) e.getOldValue();

			GroupRecordModel[] children = root
					.getChildren(GroupRecordModel.class);

			// Only direct children of the root are visited; groups are handled one level deeper,
			// through their direct records.
			for (GroupRecordModel child : children) {
				if (child instanceof StructuredGroupModel) {
					updateGroupFieldPath(child, newValue, oldValue);
				} else if (child instanceof StructuredRecordModel) {
					updateRecordFieldPath(child, newValue, oldValue);
				}
			}

			model.fireTableDataChanged();
		}

	}

	private void updateGroupFieldPath(GroupRecordModel child, String newName,
			String oldName) {
		StructuredGroupModel group = (StructuredGroupModel) child;
		// Only records that are direct children of the group are visited; groups nested inside it
		// are not reached.
		StructuredRecordModel[] records = group
				.getChildren(StructuredRecordModel.class);
		for (StructuredRecordModel record : records) {
			updateRecordFieldPath(record, newName, oldName);
		}
	}

	private void updateRecordFieldPath(GroupRecordModel child, String newName,
			String oldName) {
		StructuredRecordModel record = (StructuredRecordModel) child;
		StructuredFieldModel[] fields = record
				.getChildren(StructuredFieldModel.class);
		// The mediator recomputes the paths of every field directly under this record.
		mediator.updateStructuredFieldpath(fields);
	}

}
