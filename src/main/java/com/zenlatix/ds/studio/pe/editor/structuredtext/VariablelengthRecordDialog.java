/*
 * Runs the wizard that creates or edits a record in a variable-length layout, using one
 * VariablelengthRecordPage. In create mode finish copies name, occurrence, required and unlimited
 * from the page into the record and attaches the record to its parent, which may be the root model
 * or a group. In edit mode it writes back only when something differs from the model, and only
 * then asks the mediator to recompute the record's field paths and select it.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

/**
 * Wizard dialog that creates a record (CONFIG_TYPE_CREATE) or edits an existing one.
 */
public class VariablelengthRecordDialog extends StructuredRecordDialog {
    private final WizardMediator mediator;

    private VariablelengthRecordPage page;

    public VariablelengthRecordDialog(Services services, ClientContainerModel parent,
            StructuredRecordModel recordModel, int configType, WizardMediator mediator) {
        super(services, parent, recordModel, configType);
        this.mediator = mediator;
        setConfigType(configType);
    }

    protected boolean init(BasicPageList pageList) {
        page = new VariablelengthRecordPage(getServices(), getParentModel(), getRecordModel());
        pageList.append(page);
        return true;
    }

    protected boolean finish() {
        StructuredRecordModel record = getRecordModel();

        if (getConfigType() == CONFIG_TYPE_CREATE) {
            try {
                String name = page.getName();

                if (validateName(name)) {
                    record.setName(name);
                    record.setOccurrence(page.getRecordOccurrence());
                    record.setRequired(page.isRequired());
                    record.setUnlimited(page.isUnlimited());

                    ClientContainerModel containerModel = getParentModel();
                    // The record is added only when the parent is a root or a group model; for any
                    // other parent type it is still configured and selected but attached to no
                    // container.
                    if (containerModel instanceof StructuredRootModel) {
                        StructuredRootModel rootModel = (StructuredRootModel) containerModel;
                        rootModel.add(record);
                    } else if (containerModel instanceof StructuredGroupModel) {
                        StructuredGroupModel groupModel = (StructuredGroupModel) containerModel;
                        groupModel.add(record);
                    }
                    mediator.setSelectedFieldPath(record, false);
                    return true;
                }

                return false;
            } catch (Exception e) {
                ErrorDialogUtil.showDialog(this, Messages.getString("VariablelengthRecordDialog.0"), //$NON-NLS-1$
                        Messages.getString("VariablelengthRecordDialog.1"), e); //$NON-NLS-1$
                return true;
            }
        } else {
            // Set when the name changed, so the update block below runs even if occurrence and
            // both flags are unchanged.
            boolean isUpdate = false;
            if (record == null)
                throw new IllegalStateException(Messages.getString("VariablelengthRecordDialog.2")); //$NON-NLS-1$

            String originalName = record.getName();
            String[] oldFieldPath = null;
            String newName = null;
            // Validation is skipped when the name is unchanged; an invalid new name returns false
            // before occurrence or the flags are touched.
            if (!originalName.equals(page.getName())) {
                newName = page.getName();
                if (validateName(newName)) {
                    record.setName(newName);
                    isUpdate = true;
                } else {
                    return false;
                }
            }

            // Example: name unchanged, occurrence 1 on both model and page, and both flags equal:
            // the condition is false, nothing is written, the mediator is not called, and finish
            // returns true. Changing only the required flag makes it true and rewrites all three
            // values.
            if (isUpdate
                    || record.getOccurrence() != page.getRecordOccurrence()
                    || record.isRequired() != page.isRequired() || record.isUnlimited() != page.isUnlimited()) {
                record.setOccurrence(page.getRecordOccurrence());
                record.setRequired(page.isRequired());
                record.setUnlimited(page.isUnlimited());
                // Field paths are recomputed only on this branch, so the mediator is called only
                // when the record actually changed.
                mediator.updateStructuredFieldpath(getFields(record));
                mediator.setSelectedFieldPath(record, false);
            }
            return true;
        }
    }

}
