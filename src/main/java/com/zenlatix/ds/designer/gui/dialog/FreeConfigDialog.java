/*
 * Creates or edits a free component of a script through a one-page dialog. The two factory methods
 * choose the mode by config type: 0 creates a component at a given location, and 1 edits an
 * existing model. init builds the page from the script, the model and the mode. doFinish then
 * copies the page's name, all flag, targets and comment into a new or existing model. Any
 * exception is reported in an error dialog and turns into a false result.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.FreeModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.awt.Point;
import java.text.MessageFormat;

public class FreeConfigDialog extends DesignerConfigDialog implements ScriptDesignerConstants {

    private final ScriptModel script;
    private FreeConfigPage configPage;
    /**
     * Stays null for creation dialogs, since only createEditDialog sets it.
     */
    private FreeModel model;
    /**
     * Set only for creation dialogs and used as the new component's position.
     */
    private Point location;

    private FreeConfigDialog(final ScriptModel script, final int configType) {
        super(script, createTitle(FreeModel.OPERATION_LABEL, configType), configType);
        setConfigType(configType);
        Assert.notNull(script, "Script");
        this.script = script;
    }

    /**
     * Uses config type 0, so doFinish builds a new model at this location.
     */
    public static FreeConfigDialog createCreationDialog(final ScriptModel script,
            final Point location) {
        Assert.notNull(location, "Location");
        final FreeConfigDialog dialog = new FreeConfigDialog(script, 0);
        dialog.setComponentLocation(location);
        return dialog;
    }

    /**
     * The script comes from the model itself, so the edit dialog needs no separate script
     * argument.
     */
    public static FreeConfigDialog createEditDialog(final FreeModel free) {
        Assert.notNull(free, "Model");
        final FreeConfigDialog dialog = new FreeConfigDialog(free.getParentScript(), 1);
        dialog.setModel(free);
        return dialog;
    }

    protected boolean init(BasicPageList list) {
        try {
            // The model is null here for creation dialogs, so the page must accept a missing
            // model.
            this.configPage = new FreeConfigPage(getServices(), script, model, getConfigType());
            list.append(configPage);
            DialogUtil.installHelpAction(this, getServices(), 
                    "adapter.basic.free");
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
            return false;
        }
    }

    protected boolean doFinish() {
        try {
            FreeModel configuredModel = null;
            if (getConfigType() == 0) {
                configuredModel = ComponentModelFactory.createFree(script, location, configPage.getComponentName());
            } else {
                // An edit-mode dialog built without createEditDialog has no model and fails here.
                if (model != null) {
                    configuredModel = model;
                    model.setName(configPage.getComponentName());
                } else {
                    throw new IllegalStateException("Model is not set.");
                }
            }
            // Runs for both modes and overwrites the model's previous settings with the page
            // values.
            configuredModel.setAll(configPage.isAllSelected());
            configuredModel.setTargets(configPage.getTargets());
            configuredModel.setComment(configPage.getComment());
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this,
                MessageFormat.format(ERR_TITLE, FreeModel.OPERATION_LABEL),
                MessageFormat.format(ERR_MESSAGE, FreeModel.OPERATION_LABEL), e);
            return false;
        }
    }

    private void setModel(final FreeModel model) {
        this.model = model;
    }

    private void setComponentLocation(final Point location) {
        this.location = location;
    }
}
