/*
 * A wizard dialog that creates or edits a fixed-length group directly under the structured root,
 * using one FixedlengthGroupPage. Create mode names the group, copies its occurrence, required and
 * unlimited settings, adds it to the root and selects it. Edit mode validates a changed name and
 * copies the same settings. It then asks the mediator to refresh the structured paths of the
 * group's fields before selecting the group.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

public class FixedlengthGroupDialog extends StructuredGroupDialog {

    private final WizardMediator mediator;

    private FixedlengthGroupPage page;

    public FixedlengthGroupDialog(Services services, StructuredRootModel root
            , StructuredGroupModel groupModel, int configType, WizardMediator mediator) {
        // The config type goes to the superclass constructor, which is where finish reads it back
        // through getConfigType.
        super(services, root, groupModel, configType);
        this.mediator = mediator;
    }

    protected boolean init(BasicPageList list) {
        // The page is built with the root as its container. finish reads every value from it, so
        // init must run first.
        page = new FixedlengthGroupPage(getServices(), getRootModel(), getGroupModel());
        list.append(page);
        return true;
    }

    /**
     * CONFIG_TYPE_CREATE adds a new group; any other value edits the existing group.
     */
    protected boolean finish() {

        StructuredGroupModel groupModel = getGroupModel();

        // add field.
        if (getConfigType() == CONFIG_TYPE_CREATE) {
            try {
                // Model map.
                String name = page.getName();
                if (validateName(name)) {
                    groupModel.setName(name);
                    groupModel.setOccurrence(page.getOccurrence());
                    groupModel.setRequired(page.isRequired());
                    groupModel.setUnlimited(page.isUnlimited());

                    // The group is added to the root only after its name and settings are in
                    // place.
                    getRootModel().add(groupModel);

                    // Selected Field.
                    mediator.setSelectedFieldPath(groupModel, false);

                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // occured an incorrect character and an alphanumeric for
                // startPoint etc.
                ErrorDialogUtil.showDialog(this, 
                        Messages.getString("FixedlengthGroupDialog.0"), //$NON-NLS-1$
                        Messages.getString("FixedlengthGroupDialog.1"), //$NON-NLS-1$
                        e);
                return true;
            }
            //  Edit mode.
        } else {
            if (groupModel == null) {
                throw new IllegalStateException("Model is not set.");
            }

            String oldName = groupModel.getName();
            String newName = page.getName();

            // Only a name that differs from the current one is passed to validateName, so an
            // unchanged name is never rejected here.
            if (!groupModel.getName().equals(newName)) {
                if (validateName(newName)) {
                    groupModel.setName(newName);
                } else {
                    return false;
                }
            }

            groupModel.setOccurrence(page.getOccurrence());
            groupModel.setRequired(page.isRequired());
            groupModel.setUnlimited(page.isUnlimited());

            // Runs on every edit that gets past name validation, not only after a rename.
            // getFields supplies the group's fields.
            mediator.updateStructuredFieldpath(getFields(groupModel));

            // Selected Field.
            mediator.setSelectedFieldPath(groupModel, false);
            
            return true;
        }
    }
}
