/*
 * Dialog that creates a simple loop start component in a script or edits an existing one, using
 * configType 0 for creation and 1 for editing. The factory methods set either the drop location or
 * the model to edit before the dialog is used. init then builds a single SimpleLoopConfigPage from
 * that state. doFinish copies the page's values into a newly created or the existing
 * SimpleLoopStartModel.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.SimpleLoopStartModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.awt.Point;
import java.text.MessageFormat;

public class SimpleLoopConfigDialog extends DesignerConfigDialog implements ScriptDesignerConstants {
	
    private final ScriptModel script;
    private SimpleLoopConfigPage configPage;
    /**
     * Null for creation dialogs; set only by createEditDialog.
     */
    private SimpleLoopStartModel model;
    /**
     * Where a new component is placed; set only for creation dialogs.
     */
    private Point location;
    
    private SimpleLoopConfigDialog(ScriptModel script, int configType) {
        super(script, createTitle(SimpleLoopStartModel.OPERATION_LABEL, configType), configType);
        setConfigType(configType);
        this.script = script;
    }
    
    public static SimpleLoopConfigDialog createCreationDialog(ScriptModel script, Point location) {
        SimpleLoopConfigDialog dialog = new SimpleLoopConfigDialog(script, 0);
        dialog.setComponentLocation(location);
        return dialog;
    }
    
    public static SimpleLoopConfigDialog createEditDialog(SimpleLoopStartModel model) {
    	// The script is taken from the model itself, so an edit dialog works on the script that
    	// holds the model.
    	SimpleLoopConfigDialog dialog = new SimpleLoopConfigDialog(model.getParentScript(), 1);
        dialog.setModel(model);
        return dialog;
    }

    protected boolean init(BasicPageList list) {
        try {
            // model is null in creation mode, which makes the page fill in a generated name and a
            // loop count of 1.
            configPage = new SimpleLoopConfigPage(getServices(), script, model, getConfigType());
            list.append(configPage);
            DialogUtil.installHelpAction(this, getServices(), "adapter.basic.loop");
            return true;
        } catch (Exception e) {
            // Any failure while building the page is reported in an error dialog, and false is
            // returned.
            ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
            return false;
        }
    }

    @Override
    protected boolean doFinish() {
        try {
        	SimpleLoopStartModel configuredModel = null;
            // Creation builds the component through the factory at the stored location with the
            // entered name; editing renames the existing model in place.
            if (getConfigType() == 0) {
                configuredModel = ComponentModelFactory.createSimpleLoop(script, location, configPage.getComponentName());
            } else {
                configuredModel = model;
                configuredModel.setName(configPage.getComponentName());
            }
            
            // The remaining settings are applied the same way in both modes.
            configuredModel.setLoopCount(configPage.getLoopCount());
            configuredModel.setChangeLogConfig(configPage.isChangeLogConfig());
            configuredModel.setOutputLog(configPage.isOutputLog());
            configuredModel.setLogLevel(configPage.getLogLevel());
            configuredModel.setComment(configPage.getComment());
            
            return true;
        } catch (Exception e) {
            // The operation label fills the placeholders of the error title and message; returning
            // false reports that finishing failed.
            ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE, SimpleLoopStartModel.OPERATION_LABEL),
                    MessageFormat.format(ERR_MESSAGE, SimpleLoopStartModel.OPERATION_LABEL), e);
            return false;
        }
    }
    
    private void setModel(SimpleLoopStartModel model) {
        this.model = model;
    }
    
    private void setComponentLocation(Point location) {
        this.location = location;
    }
}
