/*
 * Shows the fields of one structure group in a table, using a field table model built for the
 * "variableLength" text type.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;

class VariablelengthGroupTable extends StructuredGroupTable {

	VariablelengthGroupTable(final WizardMediator mediator,
			StructuredGroupModel group) {
		super(mediator, StructuredGroupTableModel.createFieldTableModel(group,
				"variableLength"));
	}

}
