package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;

import javax.swing.table.TableModel;

/**
 * Table of the groups and records directly under the structure root: name, kind (group or
 * record), optional and occurrence.
 */
abstract class StructuredRootTable extends RootGroupCommonTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs this table over model and adds its four columns.
	 * @param model the root table model
	 */
	StructuredRootTable(StructuredRootTableModel model) {
		super(model);
		// Both the name and the type column are added through addNameColumn.
		addNameColumn(Messages.getString("StructuredRootTable.0"), //$NON-NLS-1$
				StructuredRootTableModel.COLUMN_INDEX_GROUP_RECORD_NAME);
		addNameColumn(Messages.getString("StructuredRootTable.1"), //$NON-NLS-1$
				StructuredRootTableModel.COLUMN_INDEX_GROUP_RECORD_TYPE);
		addRequiredColumn(StructuredRootTableModel.COLUMN_INDEX_REQUIRED);
		addOccurrenceColumn(StructuredRootTableModel.COLUMN_INDEX_OCCURRENCE);
		// The error handler is owned by this table and set on the model after all columns exist.
		model.setExceptionHandler(new ExceptionHandlerImpl(this));
	}

	/**
	 * Makes the table of root for the text type.
	 * @param mediator the wizard's mediator
	 * @param root the structure root
	 * @param textType "fixedLength" or "variableLength"
	 * @return the table
	 */
	static StructuredRootTable createStructuredRootTable(WizardMediator mediator, StructuredRootModel root,
			String textType) {
		// A null or unknown textType falls through to the exception.
		if ("fixedLength".equals(textType)) { //$NON-NLS-1$
			return new FixedlengthRootTable(mediator, root);
		} else if ("variableLength".equals(textType)) { //$NON-NLS-1$
			return new VariablelengthRootTable(mediator, root);
		}
		throw new IllegalArgumentException("Not supported text type.:" + textType); //$NON-NLS-1$
	}

	/**
	 * Only a {@link StructuredRootTableModel} is accepted.
	 */
	public void setModel(TableModel dataModel) {
		// A null model is also rejected, because instanceof is false for null.
		if (!(dataModel instanceof StructuredRootTableModel)) {
			throw new IllegalArgumentException("This table only supports " //$NON-NLS-1$
					+ StructuredRootTableModel.class);
		}
		super.setModel(dataModel);
	}
}
