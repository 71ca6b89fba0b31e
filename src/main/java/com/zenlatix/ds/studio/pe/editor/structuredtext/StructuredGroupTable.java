/*
 * Shows the StructuredRecordModel children of one group as rows with name, required and occurrence
 * columns. The constructor hooks the table's exception handler into its model and registers a
 * container listener on the model's group, so the table redraws when a child is added. dispose()
 * must be called when the table is discarded to remove that listener from the group.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;

import javax.swing.table.TableModel;

/**
 * StructuredGroupModel의 하위 Record 목록을 보여주기 위한 Table.
 * 
 */
public abstract class StructuredGroupTable extends RootGroupCommonTable {

	private final WizardMediator mediator;
	private final ClientContainerListener containerListener;

	public StructuredGroupTable(WizardMediator mediator, StructuredGroupTableModel model) {
		super(model);

		this.containerListener = new ClientContainerListenerImpl();
		this.mediator = mediator;

		addNameColumn(Messages.getString("StructuredGroupTable.0"), StructuredGroupTableModel.COLUMN_INDEX_RECORD_NAME); //$NON-NLS-1$
		addRequiredColumn(StructuredGroupTableModel.COLUMN_INDEX_REQUIRED);
		addOccurrenceColumn(StructuredGroupTableModel.COLUMN_INDEX_MAX_OCCURRENCE);

		// Reads back the model the table now holds, so the handler and listener attach to that
		// model and its group.
		model = (StructuredGroupTableModel) getModel();
		// Errors from cell edits (duplicate names, unparsable occurrence) are reported through
		// this handler.
		model.setExceptionHandler(new ExceptionHandlerImpl(this));

		StructuredGroupModel group = model.getGroupModel();
		// The group keeps this listener until dispose() removes it.
		group.addContainerListener(containerListener);
	}

	public void dispose() throws Exception {
		StructuredGroupModel group = ((StructuredGroupTableModel) getModel()).getGroupModel();

		group.removeContainerListener(containerListener);
	}

	public void setModel(TableModel dataModel) {
		// Only this model type is accepted, because dispose() and the listener cast getModel() to
		// it.
		if (!(dataModel instanceof StructuredGroupTableModel)) {
			throw new IllegalArgumentException("This table only supports " //$NON-NLS-1$
					+ StructuredGroupTableModel.class);
		}
		super.setModel(dataModel);
	}

	//////////////////////////////////////////////////////////////////////////////////
	//
	// INNER CLASS
	//
	//////////////////////////////////////////////////////////////////////////////////

	/**
	 * ClientContainerListener impl.
	 * <br>When a child is added(copied or moved to this group), refresh this table.
	 * 
	 */
	private class ClientContainerListenerImpl implements ClientContainerListener {
		/** A child is added. */
		public void added(ClientContainerEvent event) throws Exception {
			StructuredGroupTableModel model = (StructuredGroupTableModel) getModel();
			// Makes the table re-read row count and cells, which the model recomputes from the
			// group's current children.
			model.fireTableDataChanged();
		}
	}

}
