/*
 * Hosts the single configuration page for a conditional loop start component and applies the
 * page's values to the script when the user finishes. Two factory methods choose the mode:
 * creation stores a drop location and leaves the model null, while edit stores an existing model
 * and takes the script from it. init builds the page and switches off the script's modification
 * listener, and both cancel and doFinish switch it back on. doFinish either creates a new
 * component at the stored location or renames the edited one, then copies the condition, log and
 * comment settings from the page.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.script.ConditionCompiler;
import com.zenlatix.ds.client.common.script.SubConditionCompiler;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ConditionConfigurator;
import com.zenlatix.ds.designer.model.ConditionalLoopStartModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.awt.Point;
import java.text.MessageFormat;

@SuppressWarnings("serial")
public class ConditionalLoopConfigDialog extends DesignerConfigDialog implements
        ScriptDesignerConstants {

    private final ScriptModel script;

    private ConditionalLoopConfigPage configPage;

    private ConditionalLoopStartModel model;

    private Point location;

    /**
     * Private so callers must use the factory methods, which set the location or model after the
     * config type has been passed to super.
     */
    private ConditionalLoopConfigDialog(ScriptModel script, int configType) {
        super(script, createTitle(ConditionalLoopStartModel.OPERATION_LABEL,
                configType), configType);
        setConfigType(configType);
        this.script = script;
    }

    public static ConditionalLoopConfigDialog createCreationDialog(ScriptModel script,
                                                                   Point location) {
        // 0: creation
        ConditionalLoopConfigDialog dialog = new ConditionalLoopConfigDialog(
                script, 0);
        // The location is read only in creation mode, when doFinish asks the factory to place the
        // new component.
        dialog.setComponentLocation(location);
        return dialog;
    }

    public static ConditionalLoopConfigDialog createEditDialog(ConditionalLoopStartModel model) {
        // 1: edit
        ConditionalLoopConfigDialog dialog = new ConditionalLoopConfigDialog(
                model.getParentScript(), 1);
        // The page receives this model and fills its editors from it; in creation mode the model
        // stays null.
        dialog.setModel(model);
        return dialog;
    }

    protected boolean init(BasicPageList list) {
        // Modification events stay off while the page is built and edited; cancel and doFinish
        // turn them back on.
        script.setFireModificationListener(false);
        try {
            configPage = new ConditionalLoopConfigPage(getServices(), script,
                    model, getConfigType());
            list.append(configPage);
            DialogUtil.installHelpAction(this, getServices(),
                    "adapter.basic.conditional_loop");
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG,
                    ERR_MSG_INIT_DIALOG, e);
            return false;
        }
    }

    @Override
    protected void cancel() {
        super.cancel();
        script.setFireModificationListener(true);
    }

    @Override
    protected boolean doFinish() {
        // The listener is re-enabled before any change, so the updates below run with it active.
        script.setFireModificationListener(true);
        try {
            ConditionalLoopStartModel configuredModel = null;
            if (getConfigType() == 0) {
                configuredModel = ComponentModelFactory.createConditionalLoop(
                        script, location, configPage.getComponentName());
            } else {
                configuredModel = model;
                configuredModel.setName(configPage.getComponentName());
            }

            ConditionConfigurator configurator = configPage.getConditionConfigurator();
            ConditionCompiler compiler = configurator.getCompiler();
            configuredModel.setConditionConfigurator(script,
                    configurator, true);
            // Adds one history operation per sub-condition compiler, carrying the main compiler
            // and its index. With three sub-conditions, events with indices 0, 1 and 2 are added
            // in that order.
            SubConditionCompiler subCCs[] = configurator.getSubConditionCompilers();
            for (int i = 0; i < subCCs.length; i++) {
                ClientContainerEvent event = new ClientContainerEvent(
                        subCCs[i], compiler, i);
                script.getOperationHistoryList().addOperation(event);
            }
            configuredModel.setChangeLogConfig(configPage.isChangeLogConfig());
            configuredModel.setOutputLog(configPage.isOutputLog());
            configuredModel.setLogLevel(configPage.getLogLevel());
            configuredModel.setComment(configPage.getComment());

            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE,
                    ConditionalLoopStartModel.OPERATION_LABEL),
                    MessageFormat.format(ERR_MESSAGE,
                            ConditionalLoopStartModel.OPERATION_LABEL), e);
            return false;
        }
    }

    private void setModel(ConditionalLoopStartModel model) {
        this.model = model;
    }

    private void setComponentLocation(Point location) {
        this.location = location;
    }
}
