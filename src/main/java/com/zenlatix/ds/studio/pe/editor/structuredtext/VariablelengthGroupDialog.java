/*
 * Runs the wizard that creates or edits a structure group in a variable-length layout, with one
 * VariablelengthGroupPage as its only page. finish copies the page's name, occurrence, required
 * and unlimited values into the group model. In create mode it then adds the group to the root
 * model; in edit mode it asks the mediator to recompute the field paths under the group. Both
 * modes end by having the mediator select the group.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

/**
 * Wizard dialog that creates a group (CONFIG_TYPE_CREATE) or edits an existing one (any other type).
 */
public class VariablelengthGroupDialog extends StructuredGroupDialog {
    private final WizardMediator mediator;

    private VariablelengthGroupPage page;

    public VariablelengthGroupDialog(Services services, StructuredRootModel rootModel,
            StructuredGroupModel model, int configType, WizardMediator mediator) {
        super(services, rootModel, model, configType);
        this.mediator = mediator;
        setConfigType(configType);
    }

    protected boolean init(BasicPageList pageList) {
        // init must run before finish, because finish reads every value from this page.
        page = new VariablelengthGroupPage(getServices(), getRootModel(), getGroupModel());
        pageList.append(page);
        return true;
    }

    protected boolean finish() {
        StructuredGroupModel group = getGroupModel();

        if (getConfigType() == CONFIG_TYPE_CREATE) {
            try {
                String name = page.getName();

                // A rejected name returns false before anything has been written to the group.
                if (validateName(name)) {
                    group.setName(name);
                    group.setOccurrence(page.getOccurrence());
                    group.setRequired(page.isRequired());
                    group.setUnlimited(page.isUnlimited());
                    getRootModel().add(group);
                    mediator.setSelectedFieldPath(group, false);
                    return true;
                }

                return false;
            } catch (Exception e) {
                ErrorDialogUtil.showDialog(this, Messages.getString("VariablelengthGroupDialog.0"), //$NON-NLS-1$
                        Messages.getString("VariablelengthGroupDialog.1"), e); //$NON-NLS-1$
                return true;
            }
        } else {
            if (group == null)
                throw new IllegalStateException(Messages.getString("VariablelengthGroupDialog.2")); //$NON-NLS-1$

            String originalName = group.getName();
            String newName = page.getName();
            // The name is validated only when it changed, so keeping the current name never fails
            // validation.
            if (!group.getName().equals(newName)) {
                if (validateName(newName)) {
                    group.setName(newName);
                } else {
                    return false;
                }
            }

            // These three values are written back every time, even when none changed, and the
            // field paths are then always recomputed.
            group.setOccurrence(page.getOccurrence());
            group.setRequired(page.isRequired());
            group.setUnlimited(page.isUnlimited());

            StructuredFieldModel[] fields = getFields(group);
            // The group's fields are passed to the mediator so their stored paths are recomputed
            // after the name or settings change.
            mediator.updateStructuredFieldpath(fields);
            mediator.setSelectedFieldPath(group, false);

            return true;
        }
    }
}
