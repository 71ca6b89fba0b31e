/*
 * Configures a remote script call component in a script designer, either creating a new one at a
 * given location or editing an existing one. The two static factories fix the mode: 0 for creation
 * with a location, and 1 for editing with a model. The dialog keeps the parent script, the model
 * and the location as state. init builds one configuration page from that state. doFinish later
 * reads the page back into a new or existing model, turning XML-typed inputs into data flows and
 * storing the rest as plain values.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentInput;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.RemoteScriptCallModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.script.model.Type;

import java.awt.Point;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * RemoteScriptCall operation dialog.
 *
 */
public class RemoteScriptCallConfigDialog extends DesignerConfigDialog 
    implements ScriptDesignerConstants {

    /**
     * Parent script, used to create the new component and to resolve XML input values to
     * components or variables.
     */
    private final ScriptModel script;

    private RemoteScriptCallConfigPage configPage;

    /**
     * Null in creation mode; only createEditDialog sets it, and doFinish rejects edit mode without
     * it.
     */
    private RemoteScriptCallModel model;

    /**
     * Where a newly created component is placed; only the creation factory sets it.
     */
    private Point location;

    /**
     * constructor
     *
     * @param script script
     * @param configType 0 for creation, 1 for editing
     *
     */
    @SuppressWarnings("nls")
    private RemoteScriptCallConfigDialog(final ScriptModel script, final int configType) {
        // The title comes from the operation label and the mode; the super call must come first,
        // so the script null check follows it.
        super(script, createTitle(RemoteScriptCallModel.OPERATION_LABEL, configType), configType);
        setConfigType(configType);

        Assert.notNull(script, "Script");

        this.script = script;
    }

    /**
     * creates a dialog pane for creating a new component.
     *
     * @param script parent script
     * @param location component location
     * @return configuration pane.
     */
    public static RemoteScriptCallConfigDialog createCreationDialog(
        final ScriptModel script, final Point location) {
            
        // Creation needs a position; the script itself is checked in the constructor.
        Assert.notNull(location, "Location");

        RemoteScriptCallConfigDialog dialog = 
            new RemoteScriptCallConfigDialog(script, 0);
        dialog.setComponentLocation(location);

        return dialog;
    }

    /**
     * creates a dialog pane for editing an existing component.
     *
     * @param scriptCall RemoteScriptCallModel
     * @return configuration pane.
     */
    public static RemoteScriptCallConfigDialog createEditDialog(final RemoteScriptCallModel scriptCall) {
        Assert.notNull(scriptCall, "Model");

        RemoteScriptCallConfigDialog dialog = 
            new RemoteScriptCallConfigDialog(scriptCall.getParentScript(), 1);
        dialog.setModel(scriptCall);

        return dialog;
    }

    /**
     * initializes this dialog.
     * @see com.zenlatix.ds.designer.gui.dialog.DesignerConfigDialog#init(BasicPageList)
     */
    protected boolean init(BasicPageList list) {
        try {
            this.configPage = new RemoteScriptCallConfigPage(
                getServices(), this.script, this.model, getConfigType());
            list.append(this.configPage);

            DialogUtil.installHelpAction(this, getServices(), "adapter.basic.remotescript");

            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
            return false;
        }
    }

    /**
     * @see com.zenlatix.ds.designer.gui.dialog.DesignerConfigDialog#doFinish()
     */
    @Override
    @SuppressWarnings("nls")
    protected boolean doFinish() {
        try {
            RemoteScriptCallModel configuredModel = null;

            // Mode 0 builds a fresh component from the page name at the stored location; any other
            // mode renames and updates the existing model in place.
            if (getConfigType() == 0) {
                configuredModel = ComponentModelFactory.createRemoteScriptCall(
                    this.script, this.location, configPage.getComponentName());
            } else {
                if (this.model == null) { throw new IllegalStateException("Model is not set."); }
                configuredModel = this.model;
                this.model.setName(this.configPage.getComponentName());
            }

            // mandatory
            configuredModel.setHost(configPage.getHost());
            // Port and the other connection values are stored as the page's raw text, with no
            // parsing here.
            configuredModel.setPort(configPage.getPort());
            configuredModel.setUser(configPage.getUser());
            configuredModel.setPassword(configPage.getPassword());
            configuredModel.setProjectName(configPage.getProjectName());
            configuredModel.setScriptName(configPage.getScriptName());

            // ScriptCallIO
            configuredModel.setInputTypes(configPage.getInputTypes());
            // Refreshing after the new input types and dropping the old input flows both happen
            // before the inputs are read below, so the loop rebuilds the flows from the current
            // inputs.
            configuredModel.refreshIO();
            configuredModel.removeInputDataFlows();

            // XML inputs become data flows from a component or a start variable
            final Properties scriptParam = configPage.getInputValues();
            ComponentInput[] componentInputs = configuredModel.getComponentInput();
            for (ComponentInput input : componentInputs) {
                if(input.getType() == Type.XML){
                    String key = input.getKey();
                    String value = scriptParam.getProperty(key);                
                    scriptParam.remove(key);
                    // Example: an XML input keyed doc with value Reader1 gets a flow from
                    // Reader1's default output if a component has that name. Otherwise it gets a
                    // flow from Start with source key Reader1 if a variable has that name, and
                    // otherwise no flow at all.
                    ComponentModel newInputFrom = this.script.getComponentByName(value);
                    if(newInputFrom!=null) {
                        newInputFrom.createDataFlow(configuredModel, newInputFrom.getDefaultOutputKey(), key);                        
                    }else {
                        VariableModel variable = this.script.getVariable(value);
                        if(variable!=null) {
                            StartModel start = script.getStart();
                            start.createDataFlow(configuredModel, value, key);
                        }
                    }                                            
                }
            }  
            
            // At this point the set holds only the non-XML inputs.
            configuredModel.setInputValues(scriptParam);

            // output types
            configuredModel.setOutputTypes(configPage.getOutputTypes());
            // Refreshed again after the output types change.
            configuredModel.refreshIO();

            // Comment
            configuredModel.setComment(configPage.getComment());

            return true;
        } catch (final Exception e) {
            // Any failure, including the missing model, shows an error titled with the operation
            // label and keeps the dialog from finishing.
            ErrorDialogUtil.showDialog(this, MessageFormat
                .format(ERR_TITLE, RemoteScriptCallModel.OPERATION_LABEL), MessageFormat.format(
                ERR_MESSAGE, RemoteScriptCallModel.OPERATION_LABEL), e);
            return false;
        }
    }

    /**
     * sets model.
     * @param model RemoteScriptCallModel
     */
    private void setModel(final RemoteScriptCallModel model) {
        this.model = model;
    }

    /**
     * sets location.
     * @param location Point
     */
    private void setComponentLocation(final Point location) {
        this.location = location;
    }
}
