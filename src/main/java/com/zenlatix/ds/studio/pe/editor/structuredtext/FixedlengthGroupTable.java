/*
 * A group table whose model is built from the group with the "fixedLength" layout key.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;

class FixedlengthGroupTable extends StructuredGroupTable {

    FixedlengthGroupTable(WizardMediator mediator, StructuredGroupModel group) {
        super(mediator, StructuredGroupTableModel.createFieldTableModel(group, "fixedLength"));
    }
}
