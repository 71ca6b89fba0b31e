/*
 * Builds the wizard page that asks for the name of the script created with a new project, plus an
 * optional PSP flag. The name editor and the check box are only built in initContentPane, so the
 * getters depend on that having run. Only the name field's status decides whether finish is
 * enabled.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * 프로젝트 생성 시 스크립트 생성 페이지를 담당
 */
class ProjectConfigPage_Script extends BasicWizardPage {
    private final Services services;

    private TextFieldFieldEditor nameField;
    private JCheckBox pspBox;

    ProjectConfigPage_Script(Services services) {
        super(
                Messages.getString("ProjectConfigPage_Script.Title"),
                Messages.getString("ProjectConfigPage_Script.Description"),
                getImageIcon(services));
        Assert.notNull(services, "Services");
        this.services = services;
        setName("ProjectConfigPage_Script");
    }

    @Override
    protected void initButtons() {
        // Next stays off because no page follows this one; back and finish are enabled.
        setButtonsEnabled(true, false, true);
    }

    @Override
    protected void initContentPane() {
        StringField name = new ScriptModel.NameField();
        name.setValue(Messages.getString("ProjectConfigPage_Script.BaseName"));
        this.nameField = new TextFieldFieldEditor(name);
        nameField.setName("ProjectConfigPage_Script.nameField");
        nameField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());
        // Only the name field is monitored; the PSP box is a plain check box and never triggers
        // statusChanged.
        monitorStatusChangeEvent(name);

        //PSP
        this.pspBox = new JCheckBox();
        pspBox.setName("ProjectConfigPage_Script.pspBox");
        FormUtil.setTextWithMnemonic(pspBox, Messages.getString("ProjectConfigPage_Script.Label.EnablePSP"));

        FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        panel.append(Messages.getString("ProjectConfigPage_Script.ScriptName.Label"), nameField); // 이름
        // When PSP creation is disabled, the box is built but never shown, so it stays unselected
        // and isParallelStreaming returns false.
        if (PSPConfigurationUtil.isPSPScriptCreationEnabled(services)) {
        	panel.append(pspBox); // PSP 스크립트
        	panel.append(new MessagePane(0, Messages.getString("ScriptCreationPage.Label.WhatIsPSP"), Messages.getString("ScriptCreationPage.HelpContent.PSP"), new DialogActions.PSPHelpAction(services))); // 도움말 메시지
        }

        addComponent(panel);
    }

    @Override
    protected void statusChanged() {
        // Any severity below ERROR, such as a warning, still allows finishing.
        if (nameField.getStatus().getSeverity() != Status.ERROR) {
            // 이름이 유효하면 완료 가능
            setButtonsEnabled(true, false, true);
        } else {
            setButtonsEnabled(true, false, false);
        }
    }

    @Override
    public JComponent getDefaultFocusComponent() {
        nameField.selectAll();
        return nameField;
    }

    String getScriptName() {
        return nameField.getText();
    }

    /**
     * Reads the Swing check box directly, so it reflects the box even when the box was not added
     * to the form.
     */
    boolean isParallelStreaming() {
        return pspBox.isSelected();
    }

    private static ImageIcon getImageIcon(Services services) {
        // The argument is not used for the icon; the check mirrors the constructor's and runs
        // during the super call.
        Assert.notNull(services, "Services");
        return ResourceManager.getImageIcon("Script_large.png");
    }

}
