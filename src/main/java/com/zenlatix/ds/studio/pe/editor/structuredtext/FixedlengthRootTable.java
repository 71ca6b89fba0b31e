/*
 * A table over the structured root, built with the "fixedLength" layout key, that stays current by
 * listening to that root. A container listener redraws the whole table when children are added. A
 * field value listener walks each group and record under the root, has the mediator refresh the
 * structured paths of each record's fields, then redraws the table. dispose detaches both
 * listeners from the root that the table model wraps.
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

class FixedlengthRootTable extends StructuredRootTable {

    /**
     * Kept as fields so that dispose can pass the same instances the constructor registered.
     */
    private final ClientContainerListener containerListener = new ClientContainerListenerImpl();

    private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();

    private final WizardMediator mediator;

    FixedlengthRootTable(WizardMediator mediator, StructuredRootModel root) {
        super(StructuredRootTableModel.createRootTableModel(root, "fixedLength"));
        this.mediator = mediator;

        root.addContainerListener(containerListener);
        root.addFieldValueChangeListener(fieldValueChangeListener);
    }

    @Override
    public void dispose() throws Exception {
        StructuredRootTableModel model = (StructuredRootTableModel) getModel();
        StructuredRootModel root = model.getRootModel();

        root.removeContainerListener(containerListener);
        root.removeFieldValueChangeListener(fieldValueChangeListener);
    }

    private class ClientContainerListenerImpl implements ClientContainerListener {

        /**
         * Only additions are handled, and each one fires a full data change rather than a row
         * insert.
         */
        public void added(ClientContainerEvent event) throws Exception {
            StructuredRootTableModel model = (StructuredRootTableModel) getModel();
            model.fireTableDataChanged();
        }
    }

    private class FieldValueChangeListenerImpl implements FieldValueChangeListener {

        public void fieldValueChanged(FieldValueChangeEvent e) {
            StructuredRootTableModel model = (StructuredRootTableModel) getModel();
            StructuredRootModel root = model.getRootModel();

            // Both event values are cast to String, so a value of any other type throws
            // ClassCastException.
            String newValue = (String) e.getNewValue();
            String oldValue = (String) e.getOldValue();

            // Walks only the root's direct children, and groups descend one level to their
            // records. For example, a group G holding records R1 and R2, plus a top-level record
            // R3, gives three mediator calls, one per record.
            GroupRecordModel[] children = root.getChildren(GroupRecordModel.class);
            for (GroupRecordModel child : children) {
                if (child instanceof StructuredGroupModel) {
                    updateGroupFieldPath(child, newValue, oldValue);
                } else if (child instanceof StructuredRecordModel) {
                    updateRecordFieldPath(child, newValue, oldValue);
                }
            }

            // The table is redrawn once, after all the path updates.
            model.fireTableDataChanged();
        }
    }

    private void updateGroupFieldPath(GroupRecordModel child, String newName, String oldName) {
        StructuredGroupModel group = (StructuredGroupModel) child;

        StructuredRecordModel[] records = group
                .getChildren(StructuredRecordModel.class);

        for (StructuredRecordModel record : records) {
            updateRecordFieldPath(record, newName, oldName);
        }
    }

    /**
     * Makes one mediator call per record, passing all of the record's direct field children
     * together.
     */
    private void updateRecordFieldPath(GroupRecordModel child, String newName, String oldName) {
        StructuredRecordModel record = (StructuredRecordModel) child;

        StructuredFieldModel[] fields = record
                .getChildren(StructuredFieldModel.class);

        mediator.updateStructuredFieldpath(fields);
    }
}
