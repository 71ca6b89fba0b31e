/*
 * A wizard dialog that creates or edits a fixed-length record, which may sit directly under the
 * structured root or inside a group. Create mode names the record, copies its occurrence, required
 * and unlimited settings from FixedlengthRecordPage, adds it to its parent and selects it. Edit
 * mode writes the page values only when the name or a setting differs. After writing them, it
 * refreshes field paths and selection through the mediator.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

public class FixedlengthRecordDialog extends StructuredRecordDialog {

    private final WizardMediator mediator;

    private FixedlengthRecordPage page;

    public FixedlengthRecordDialog(Services services, ClientContainerModel containerModel
            , StructuredRecordModel recordModel, int configType, WizardMediator mediator) {
        super(services, containerModel, recordModel, configType);
        this.mediator = mediator;
    }

    protected boolean init(BasicPageList list) {
        // finish reads all of its values from this page, so init must run before it.
        page = new FixedlengthRecordPage(getServices(), getParentModel(), getRecordModel());
        list.append(page);
        return true;
    }

    /**
     * CONFIG_TYPE_CREATE adds a new record; any other value edits the existing record.
     */
    protected boolean finish() {
        StructuredRecordModel recordModel = getRecordModel();

        // add field.
        if (getConfigType() == CONFIG_TYPE_CREATE) {
            try {
                // Model map.
                String name = page.getName();
                if (validateName(name)) {
                    recordModel.setName(name);
                    recordModel.setOccurrence(page.getRecordOccurrence());
                    recordModel.setRequired(page.isRequired());
                    recordModel.setUnlimited(page.isUnlimited());

                    ClientContainerModel containerModel = getParentModel();
                    // Only root and group parents get an add call. For any other container type no
                    // add is made, yet the record is still selected and finish returns true.
                    if (containerModel instanceof StructuredRootModel) {
                        StructuredRootModel rootModel = (StructuredRootModel) containerModel;
                        rootModel.add(recordModel);
                    } else if (containerModel instanceof StructuredGroupModel) {
                        StructuredGroupModel groupModel = (StructuredGroupModel) containerModel;
                        groupModel.add(recordModel);
                    }

                    // Selected Field.
                    mediator.setSelectedFieldPath(recordModel, false);

                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // occured an incorrect character and an alphanumeric for
                // startPoint etc.
                ErrorDialogUtil.showDialog(this, 
                        Messages.getString("FixedlengthRecordDialog.0"), //$NON-NLS-1$
                        Messages.getString("FixedlengthRecordDialog.1"), e); //$NON-NLS-1$
                return true;
            }
            //  Edit mode.
        } else {
            boolean isUpdate = false;
            if (recordModel == null) {
                throw new IllegalStateException("Model is not set.");
            }

            String oldName = recordModel.getName();
            String newName = null;

            String[] oldFieldPath = null;

            // newName stays null when the name is unchanged, and isUpdate records whether a rename
            // happened.
            if (!oldName.equals(page.getName())) {
                newName = page.getName();
                if (validateName(newName)) {
                    recordModel.setName(newName);
                    isUpdate = true;
                } else {
                    return false;
                }
            }

            // For example, keeping the same name but changing occurrence from 1 to 3 on the page
            // takes this branch. Identical values skip both the model writes and the mediator
            // calls, so nothing is refreshed or reselected.
            if (isUpdate || 
                    recordModel.getOccurrence() != page.getRecordOccurrence()
                    || recordModel.isRequired() != page.isRequired()
                    || recordModel.isUnlimited() != page.isUnlimited()) {

                recordModel.setOccurrence(page.getRecordOccurrence());
                recordModel.setRequired(page.isRequired());
                recordModel.setUnlimited(page.isUnlimited());

                // getFields supplies the record's fields, and the mediator recomputes their
                // structured paths.
                mediator.updateStructuredFieldpath(getFields(recordModel));

                // Selected Field.
                mediator.setSelectedFieldPath(recordModel, false);
            }

            // Also returns true when nothing differed.
            return true;
        }
    }
}
