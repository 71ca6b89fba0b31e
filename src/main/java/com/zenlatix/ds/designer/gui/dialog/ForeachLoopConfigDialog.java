/*
 * Wizard dialog for a script's foreach-loop start component, used both to place a new one and to
 * edit an existing one. createCreationDialog stores the drop location and createEditDialog stores
 * the model to edit, and init builds a single ForeachLoopConfigPage from them and installs a help
 * key. doFinish then creates or renames the model, connects its input data flow as chosen on the
 * page and copies the page's remaining settings onto it.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ForeachLoopStartModel;
import com.zenlatix.ds.designer.model.ModelConstants;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.awt.Point;
import java.text.MessageFormat;

/**
 * This class is used to configure foreach-loop component.
 * 
 */
public class ForeachLoopConfigDialog extends DesignerConfigDialog implements ScriptDesignerConstants {

    private final ScriptModel script;

    private ForeachLoopConfigPage configPage;

    /**
     * Set only by edit dialogs; creation dialogs leave it null and set location instead.
     */
    private ForeachLoopStartModel model;

    private Point location;

    private ForeachLoopConfigDialog(ScriptModel script, int configType) {
        super(script, createTitle(ForeachLoopStartModel.OPERATION_LABEL, configType), configType);
        setConfigType(configType);
        this.script = script;
    }

    public static ForeachLoopConfigDialog createCreationDialog(ScriptModel script, Point location) {
        ForeachLoopConfigDialog dialog = new ForeachLoopConfigDialog(script, 0);
        dialog.setComponentLocation(location);
        return dialog;
    }

    public static ForeachLoopConfigDialog createEditDialog(ForeachLoopStartModel model) {
        // The script is taken from the edited model, so edits work against the model's own parent
        // script.
        ForeachLoopConfigDialog dialog = new ForeachLoopConfigDialog(model.getParentScript(), 1);
        dialog.setModel(model);
        return dialog;
    }

    protected boolean init(BasicPageList list) {
        try {
            // For a creation dialog model is still null here and is passed to the page as such.
            configPage = new ForeachLoopConfigPage(getServices(), script, model, getConfigType());
            list.append(configPage);

            // Setup help key.
            DialogUtil.installHelpAction(this, getServices(), "adapter.basic.iterative_loop");

        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
            return false;
        }
        return true;
    }

    protected boolean doFinish() {
        try {
            ForeachLoopStartModel configuredModel = null;
            // Config type 0 creates a component at the stored location; any other type only
            // renames the edited model.
            if (getConfigType() == 0) {
                configuredModel = ComponentModelFactory.createForeachLoop(script, location, configPage
                        .getComponentName());
            } else {
                configuredModel = this.model;
                configuredModel.setName(configPage.getComponentName());
            }

            // NO_INPUT_DATA removes the existing input flows, while null or an empty string leaves
            // the flows untouched.
            String inputData = configPage.getInputData();
            if (ModelConstants.NO_INPUT_DATA.equals(inputData)) {
                configuredModel.removeInputDataFlows();
            } else if (inputData != null && !inputData.equals("")) {
                // A value naming a component links from that component's default output key; any
                // other value is used as an output key of the script's start component, so an
                // unmatched "items" gives a flow from start with key items.
                ComponentModel inputFrom = script.getComponentByName(inputData);
                String sourceOutputKey = null;
                if (inputFrom == null) {
                    inputFrom = script.getStart();
                    sourceOutputKey = inputData;
                } else {
                    sourceOutputKey = inputFrom.getDefaultOutputKey();
                }
                // No flow is created when the source's output data flow already targets this
                // model, so confirming an unchanged edit adds no second flow.
                if (!(inputFrom.getOutputDataFlow() != null && inputFrom.getOutputDataFlow().getTarget() == configuredModel)) {
                    inputFrom.createDataFlow(configuredModel, sourceOutputKey, configuredModel.getDefaultInputKey());
                }
            }
            // The remaining page settings are copied whether the model was just created or is
            // being edited.
            configuredModel.setDivision(configPage.getDivision());
            configuredModel.setSeparationPath(configPage.getSeparationPath());
            configuredModel.setChangeLogConfig(configPage.isChangeLogConfig());
            configuredModel.setOutputLog(configPage.isOutputLog());
            configuredModel.setLogLevel(configPage.getLogLevel());
            configuredModel.setComment(configPage.getComment());

            return true;
        } catch (Exception e) {
            // After the error dialog, false tells the caller that finishing failed.
            ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE, ForeachLoopStartModel.OPERATION_LABEL),
                MessageFormat.format(ERR_MESSAGE, ForeachLoopStartModel.OPERATION_LABEL), e);
            return false;
        }
    }

    private void setModel(ForeachLoopStartModel model) {
        this.model = model;
    }

    private void setComponentLocation(Point location) {
        this.location = location;
    }
}
