/*
 * Builds and completes the dialog for a launcher component in a script, in one of two modes chosen
 * by the factory methods: creation (config type 0), which carries the drop point, and editing
 * (config type 1), which carries an existing LaunchModel. init puts a single LaunchConfigPage into
 * the page list. doFinish reads that page's values back, either into a new model built by
 * ComponentModelFactory or into the edited model. A failure in either step is shown in an error
 * dialog and reported as false.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.LaunchModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.awt.Point;
import java.text.MessageFormat;

/**
 * ランチャーの定義ダイアログ。
 * 
 */
public class LaunchConfigDialog extends DesignerConfigDialog 
    implements ScriptDesignerConstants { 

    /**
     * Script the launcher belongs to; handed to the page, and in creation mode also to the factory
     * that builds the new model.
     */
    private final ScriptModel script;
    private LaunchConfigPage configPage;
    /**
     * Assigned only by createEditDialog; stays null in creation mode, where doFinish builds a
     * fresh model instead of reusing this one.
     */
    private LaunchModel model;
    /**
     * Assigned only by createCreationDialog and read only in the creation branch of doFinish.
     */
    private Point location;
    
    /**
     * スクリプトにランチャーを追加するための設定ダイアログを構築します。
     * 
     * @param script 指定のランチャーを追加するスクリプト。
     * @param location ランチャーが追加される座標。
     * @return ランチャの設定ダイアログ。
     */
    public static LaunchConfigDialog createCreationDialog(
            ScriptModel script, 
            Point location) {
        Assert.notNull(location, "Location");
        // Type 0 selects creation mode; the location is not a constructor argument, so it is
        // checked above and stored right after construction.
        final LaunchConfigDialog dialog = new LaunchConfigDialog(
                script, 0);
        dialog.setComponentLocation(location);
        return dialog;
    }
    
    /**
     * 既存ランチャーの編集ダイアログを構築します。
     * 
     * @param launch 編集されるランチャー。
     * @return 既存ランチャーの編集ダイアログ。
     */
    public static LaunchConfigDialog createEditDialog(LaunchModel launch) {
        Assert.notNull(launch, "Model");
        final LaunchConfigDialog dialog = new LaunchConfigDialog(
                launch.getParentScript(), 1);
        // The model is assigned after the constructor returns, so init hands it to the page only
        // if init runs after this call.
        dialog.setModel(launch);
        return dialog;
    }
    
    /**
     * コンストラクタ。
     * 
     * @param script ランチャーが定義されているスクリプト。
     * @param configType ダイアログの設定タイプ。
     */
    private LaunchConfigDialog(ScriptModel script, int configType) {
        super(
                script,
                createTitle(LaunchModel.OPERATION_LABEL, configType), 
                configType);
        setConfigType(configType);
        Assert.notNull(script, "Script");
        this.script = script;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.designer.gui.dialog.DesignerConfigDialog#init(com.zenlatix.ds.gui.comp.wizard.BasicPageList)
     */
    protected boolean init(BasicPageList list) {
        try {
            // The page receives model as it is at this moment: null in creation mode, which makes
            // the page fill in defaults, or the edited launcher whose values it loads.
            configPage = new LaunchConfigPage(
                    getServices(), script, model, getConfigType());
            list.append(configPage);
            DialogUtil.installHelpAction(
                    this, getServices(), "adapter.basic.launch");
            return true;
        } catch (Exception ex) {
            // Any exception from building the page or installing the help action ends here, and
            // init reports false instead of letting the exception propagate.
            ErrorDialogUtil.showDialog(this,
                    ScriptDesignerConstants.ERR_TITLE_INIT_DIALOG,
                    ScriptDesignerConstants.ERR_MSG_INIT_DIALOG,
                    ex);
            return false;
        }
    }
    
    /* (非 Javadoc)
     * @see com.zenlatix.ds.designer.gui.dialog.DesignerConfigDialog#doFinish()
     */
    protected boolean doFinish() {
        try {
            final LaunchModel model;
            // Type 0 is creation: a new launcher is created at the stored location under the name
            // typed on the page.
            if (getConfigType() == 0) {
                model = ComponentModelFactory.createLaunch(
                        script, location, configPage.getComponentName());
            } else {
                // Edit mode with no model assigned; the exception is caught below, so the user
                // sees the error dialog and doFinish returns false.
                if (this.model == null) {
                    throw new IllegalStateException("Model is not set.");
                }
                model = this.model;
                // Edit mode changes the existing model in place, starting with its name; if a
                // later setter throws, the changes already applied stay on the model.
                model.setName(configPage.getComponentName());
            }
            // Both modes copy the same set of page values, so a new launcher and an edited one end
            // up with the same fields filled.
            model.setCommand(configPage.getCommand());
            model.setSynchronous(configPage.isSynchronous());
            model.setArguments(configPage.getArguments());
            model.setCheckExitStatusEnabled(configPage.isCheckExitStatus());
            model.setHoldStdout(configPage.isHoldStdout());
            model.setTimeout(configPage.getTimeout());
            model.setWorkingDirectory(configPage.getWorkingDirectory());
            model.setComment(configPage.getComment());
            return true;
        } catch (Exception ex) {
            ErrorDialogUtil.showDialog(this, 
                    MessageFormat.format(
                            ScriptDesignerConstants.ERR_TITLE, 
                            LaunchModel.OPERATION_LABEL),
                    MessageFormat.format(
                            ScriptDesignerConstants.ERR_MESSAGE, 
                            LaunchModel.OPERATION_LABEL),
                    ex);
            return false;
        }
    }
    
    /**
     * 設定されるランチャーのモデルを設定します。
     * 
     * @param model ランチャーのモデル。
     */
    private void setModel(LaunchModel model) {
        this.model = model;
    }
    
    /**
     * ランチャーが追加される座標を設定します。
     * 
     * @param location ランチャーが追加される座標。
     */
    private void setComponentLocation(Point location) {
        this.location = location;
    }
}
