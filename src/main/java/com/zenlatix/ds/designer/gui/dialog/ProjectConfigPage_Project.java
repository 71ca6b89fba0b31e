/*
 * Builds the first page of the project creation wizard, which collects the project name and, for
 * config type 0, whether to share the project, mark it as a test project and create a script. The
 * constructor runs init, which builds the field editors that initContentPane lays out and that
 * refreshButtonStatus and the getters read. Each change to the name status or to the share and
 * script check boxes goes through refreshButtonStatus. That method sets the wizard buttons and
 * tells the dialog which follow-up pages to include. The dialog reads the user's choices back
 * through the package-private getters.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.service.NamingService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * 프로젝트 생성의 1단계 페이지.
 * 사용자의 입력정보를 모아서 외부에 제공하는 역할도 함.
 */
class ProjectConfigPage_Project extends BasicWizardPage {
    private final ProjectConfigDialog dialog;
    private final Services services;
    private final StudioManager studioManager;
    /**
     * Only 0 enables the share, test and script options; any other value shows just the name field
     * and the help text.
     */
    private final int configType;

    private TextFieldFieldEditor projectNameField;
    private CheckBoxFieldEditor shareProjectCheckBox;
    private CheckBoxFieldEditor createAsTestProjectCheckBox;
    private CheckBoxFieldEditor createScriptCheckBox;
    private MessagePane projectMessage;
    private MessagePane testProjectMessage;
    private MessagePane scriptMessage;

    ProjectConfigPage_Project(ProjectConfigDialog dialog, Services services, int configType) throws Exception {
        // The super call must come first, so the icon helper runs before the constructor's own
        // null check on services.
        super(
                Messages.getString("ProjectConfigPage_Project.Title"),
                Messages.getString("ProjectConfigPage_Project.Description"),
                getImageIcon(services));
        Assert.notNull(services, "Services");
        this.dialog = dialog;
        this.services = services;
        StudioService desktopService = services.find(StudioService.class);
        this.studioManager = desktopService.getStudioManager();
        this.configType = configType;
        setName("ProjectConfigPage_Project");
        // This has to run in the constructor so the editors exist before the page content or the
        // button state is built from them.
        init();
    }

    @Override
    protected void initButtons() {
        // 생성을 누를 수 없음. 다음 단계를 밟아야 함.
        setButtonsEnabled(false, true, false /* FINISH */);
    }

    @Override
    protected void initContentPane() {
        FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        panel.append(Messages.getString("ProjectConfigPage_Project.ProjectName.Label"), projectNameField); // 이름
        // The share box is still created for type 0 when it is hidden here, so it keeps its
        // initial value of false.
        if (configType == 0 && isRepositoryAvailable() && !isStandalone()) {
            panel.append(shareProjectCheckBox); // 공유 시킬것인지의 여부
        }
        if (configType == 0) {
            panel.append(createAsTestProjectCheckBox); // 테스트용으로 생성시킬것인지의 여부
            panel.append(createScriptCheckBox); // 스크립트를 생성할지의 여부
        }

        panel.append(projectMessage);
        panel.append(testProjectMessage);
        // scriptMessage is only created for type 0, so it is null otherwise.
        if (scriptMessage != null) {
            panel.append(scriptMessage);
        }
        addComponent(panel);
    }

    @Override
    protected void statusChanged() {
        refreshButtonStatus();
    }

    @Override
    public JComponent getDefaultFocusComponent() {
        // Selecting the generated default name lets the first keystroke replace it.
        projectNameField.selectAll();
        return projectNameField;
    }

    private void refreshButtonStatus() {
        // An invalid name disables every button, whatever the check boxes say. With type 0, a
        // valid name, share cleared and script set (the defaults), only next is enabled. If both
        // are cleared, only finish is enabled.
        if (projectNameField.getStatus().getSeverity() == Status.ERROR) {
            setButtonsEnabled(false, false, false); // 프로젝트 이름을 사용할 수 없음.
        } else if (configType == 0 && (shareProjectCheckBox.isSelected() || createScriptCheckBox.isSelected())) {
            setButtonsEnabled(false, true, false); // 다음 단계로 진행 가능.
        } else {
            setButtonsEnabled(false, false, true); // 다음 단계가 없으면 완료 가능.
        }
        // The dialog receives the same two choices, so the pages it adds after this one match the
        // button state set above.
        dialog.configPageList(configType == 0 && shareProjectCheckBox.isSelected(),
                configType == 0 && createScriptCheckBox.isSelected());
    }

    String getProjectName() {
        return projectNameField.getText();
    }

    boolean needToShareProject() {
        return shareProjectCheckBox.isSelected();
    }

    boolean isTestProject() {
        return createAsTestProjectCheckBox.isSelected();
    }

    boolean needToCreateNewScript() {
        return createScriptCheckBox.isSelected();
    }

    private static ImageIcon getImageIcon(Services services) {
        // The check is repeated here because this helper runs during the super call, before the
        // constructor's own check.
        Assert.notNull(services, "Services");
        StudioService desktopService = services.find(StudioService.class);
        return desktopService.getStudioContext().getStudioResources().getProjectLargeIcon();
    }

    private void init() throws Exception {
        NamingService namingService = services.find(NamingService.class);
        ServerService serverService = services.find(ServerService.class);
        // The name field is given the server service, and its status is recalculated when the
        // share option changes.
        final ProjectModel.NameField name = new ProjectModel.NameField(serverService);
        name.setValue(namingService.newProjectName());
        // Registers the name field so that its status changes reach statusChanged and refresh the
        // buttons.
        monitorStatusChangeEvent(name);

        // 이름
        this.projectNameField = new TextFieldFieldEditor(name, false);
        projectNameField.setName("ProjectConfigPage_Project.projectNameField");
        projectNameField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

        // The check boxes exist only for configType 0; refreshButtonStatus treats them as clear
        // for other types.
        if (configType == 0) {
            // 공유 시킬것인지
            BooleanField shareProject = new BooleanField("shareProject", false);
            shareProjectCheckBox = new CheckBoxFieldEditor(shareProject);
            shareProjectCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The buttons are refreshed before the name is re-validated for the new shared
                    // state. If that re-validation changes the name status, statusChanged
                    // refreshes them again.
                    refreshButtonStatus();
                    name.setShared(shareProjectCheckBox.isSelected());

                    // 이름 상태 재계산
                    name.setStatus(name.calculateStatus(name.getValue()));
                }
            });
            FormUtil.setTextWithMnemonic(shareProjectCheckBox, Messages.getString("ProjectConfigPage_Project.ShareProject.Label"));
            monitorStatusChangeEvent(shareProject);

            // 테스트용으로 생성시키는지
            BooleanField createAsTestProject = new BooleanField("createAsTestProject", false);
            // The test project box has no listener and no status monitoring, because it never
            // changes which buttons or pages apply.
            createAsTestProjectCheckBox = new CheckBoxFieldEditor(createAsTestProject);
            createAsTestProjectCheckBox.setName("ProjectConfigPage_Project.createAsTestProjectCheckBox");
            FormUtil.setTextWithMnemonic(createAsTestProjectCheckBox, Messages.getString("ProjectConfigPage_Project.CreateAsTestProject.Label"));

            // 스크립트도 생성시키는지
            BooleanField createScript = new BooleanField("createScript", true);
            createScriptCheckBox = new CheckBoxFieldEditor(createScript);
            createScriptCheckBox.setName("ProjectConfigPage_Project.createScriptCheckBox");
            createScriptCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    refreshButtonStatus();
                }
            });
            FormUtil.setTextWithMnemonic(createScriptCheckBox, Messages.getString("ProjectConfigPage_Project.CreateScript.Label"));
            monitorStatusChangeEvent(createScript);
        }

        // 도움말 메시지
        projectMessage = new MessagePane(
                1,
                Messages.getString("ProjectConfigPage_Project.Help.WhatIsProject.Title"),
                Messages.getString("ProjectConfigPage_Project.Help.WhatIsProject.Message"));
        testProjectMessage = new MessagePane(
                1,
                Messages.getString("ProjectConfigPage_Project.Help.WhatIsTestProject.Title"),
                Messages.getString("ProjectConfigPage_Project.Help.WhatIsTestProject.Message"));

        if (configType == 0) {
            scriptMessage = new MessagePane(
                    1,
                    Messages.getString("ProjectConfigPage_Project.Help.WhatIsScript.Title"),
                    Messages.getString("ProjectConfigPage_Project.Help.WhatIsScript.Message"));
        }
    }

    private boolean isStandalone() {
        int type = studioManager.getStudioContext().getLicensePackageType();

        return (type == 2); //2: Standalone
    }

    private boolean isRepositoryAvailable() {
        return studioManager.getStudioContext().isRepositoryAvailable();
    }

}
