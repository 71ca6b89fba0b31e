/*
 * Drives a dialog that either creates a new module operation component in a script or edits an
 * existing one. The two static factories choose the mode: config type 0 for creation, which
 * carries a drop location, and config type 1 for editing, which carries the existing model. init
 * builds a single ModuleOperationConfigPage and attaches a help action. doFinish then applies the
 * page's name, properties, input-data choice and comment, either to a newly created model or to
 * the edited one, and can add a data flow into it.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ModelConstants;
import com.zenlatix.ds.designer.model.ModuleOperationModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.awt.Point;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.Icon;

public class ModuleOperationConfigDialog extends DesignerConfigDialog
    implements ScriptDesignerConstants {

    /**
     * Asserted non-null. Passed to the page, and used in doFinish to create the new component and
     * to resolve the chosen input-data source.
     */
    private final ScriptModel script;

    private final Icon icon;

    private final String label;

    private final String moduleName;

    private final String operationName;

    /**
     * When false, doFinish leaves data flows untouched, whatever the page's input-data value is.
     */
    private final boolean supportsInputData;

    private ModuleOperationConfigPage configPage;

    /**
     * This is valid only in the edit dialog.
     */
    private ModuleOperationModel model;

    /**
     * This is valid only in the create dialog.
     */
    private Point location;


    /**
     * configType is 0 from createCreationDialog and 1 from createEditDialog; doFinish and the page
     * both branch on that value.
     */
    private ModuleOperationConfigDialog(ScriptModel script, String label,
                                        Icon icon, String moduleName,
                                        String operationName,
                                        boolean supportsInputData,
                                        int configType) {

        super(script,
            createTitle(OPERATION_PREFIX + label + OPERATION_SUFFIX,
                configType), configType);
        setName("ModuleOperationConfigDialog"); //NOI18N

        setConfigType(configType);

        setHeightBuffer(30);
        setWidthBuffer(8);

        Assert.notNull(script, "Script");
        this.script = script;

        this.label = label;
        this.icon = icon;
        this.moduleName = moduleName;
        this.operationName = operationName;
        this.supportsInputData = supportsInputData;
    }

    public static ModuleOperationConfigDialog createCreationDialog(
        ScriptModel script, Point location,
        String label, Icon icon,
        String moduleName, String operationName,
        boolean supportsInputData,
        boolean inputDataFieldDisabled) {

        // The location is required because doFinish passes it to createModuleOperation to place
        // the new component.
        Assert.notNull(location, "Location");

        ModuleOperationConfigDialog dialog
            = new ModuleOperationConfigDialog(script,
            label,
            icon,
            moduleName,
            operationName,
            supportsInputData,
            0);
        // Stored after construction. Only the creation branch of doFinish reads it.
        dialog.setComponentLocation(location);
        return dialog;
    }

    /**
     * Every constructor argument is read from the existing model, and the model is kept so that
     * init can prefill the page and doFinish can update the model in place.
     */
    public static ModuleOperationConfigDialog createEditDialog(
        ModuleOperationModel model) {

        Assert.notNull(model, "Model");

        ModuleOperationConfigDialog dialog
            = new ModuleOperationConfigDialog(model.getParentScript(),
            model.getLabel(),
            model.getIcon(),
            model.getModuleName(),
            model.getOperationName(),
            model.canHaveInputData(),
            1);
        dialog.setModel(model);
        return dialog;
    }

    /**
     * In creation mode props is null, so the page builds a configurator with defaults. Any failure
     * is shown in an error dialog and false is returned.
     */
    protected boolean init(BasicPageList list) {
        try {
            Properties props = model == null ? null : model.getProperties();
            configPage
                = new ModuleOperationConfigPage(getServices(),
                script,
                model,
                getConfigType(),
                icon,
                label,
                moduleName,
                operationName,
                supportsInputData,
                props);
            list.append(configPage);
            DialogUtil.installHelpAction(this,
                getServices(),
                ModuleOperationModel.toHelpContentID(moduleName, operationName));
            return true;

        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this,
                ERR_TITLE_INIT_DIALOG,
                ERR_MSG_INIT_DIALOG,
                e);
            return false;
        }
    }

    @Override
    protected boolean doFinish() {
        try {
            ModuleOperationModel configured = null;
            // Creation builds a new model named from the page; edit mode renames the stored model
            // instead.
            if (getConfigType() == 0) {
                configured
                    = ComponentModelFactory.createModuleOperation(script,
                    location,
                    configPage.getModuleOperationName(),
                    moduleName,
                    operationName);

            } else {
                // Edit mode depends on setModel having run, which only createEditDialog does.
                if (this.model == null)
                    throw new IllegalStateException("Model is not set.");

                configured = this.model;
                configured.setName(configPage.getModuleOperationName());
            }

            configured.setProperties(configPage.getProperties());

            if (supportsInputData) {
                String inputData = configPage.getInputData();
                // Three cases follow: the NO_INPUT_DATA choice calls removeInputDataFlows; a null
                // or empty value leaves existing flows as they are; any other value names a
                // source.
                if (ModelConstants.NO_INPUT_DATA.equals(inputData)) {
                    configured.removeInputDataFlows();

                } else if (inputData == null || inputData.equals("")) {
                    //empty field.

                } else {

                    ComponentModel inputFrom
                        = script.getComponentByName(inputData);

                    String sourceOutputKey = null;
                    // A value that matches no component is taken as an output key of the script
                    // start. For example, choosing "X" with no component of that name calls
                    // start.createDataFlow(configured, "X", defaultInputKey).
                    if (inputFrom == null) {
                        // inputFrom is start.
                        inputFrom = script.getStart();
                        sourceOutputKey = inputData;

                    } else {
                        sourceOutputKey = inputFrom.getDefaultOutputKey();
                    }

                    // a connection already exists?
                    if (inputFrom.getOutputDataFlow() != null
                        && inputFrom.getOutputDataFlow().getTarget()
                        == configured) {

                        // no need to create new flow.

                    } else {
                        // no flow: create it.
                        inputFrom.createDataFlow(configured,
                            sourceOutputKey,
                            configured.getDefaultInputKey());
                    }
                }
            }

            configured.setComment(configPage.getComment());

            return true;

        } catch (Exception e) {
            // The title and message are formatted with a localized component name; false is
            // returned after the error is shown.
            ErrorDialogUtil.showDialog(this,
                MessageFormat.format(ERR_TITLE,
                    Messages.getString("ModuleOperationConfigDialog." +
                        "DataProcessingComponent")),
                MessageFormat.format(ERR_MESSAGE,
                    Messages.getString("ModuleOperationConfigDialog." +
                        "DataProcessingComponent")),
                e);
            return false;
        }
    }


    private void setModel(ModuleOperationModel model) {
        this.model = model;
    }

    private void setComponentLocation(Point location) {
        this.location = location;
    }


}
