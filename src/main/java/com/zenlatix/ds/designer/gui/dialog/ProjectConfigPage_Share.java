/*
 * Builds the wizard page where the user sets group and user access for a shared project.
 * initContentPane fetches all groups and users through a UserManager proxy from the studio shell.
 * It then builds an access list owned by the current user and hands both to a share setting panel
 * backed by an ACLModel. The dialog reads the edited permissions back through getGroupMap and
 * getUserMap.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.script.project.AccessControlList;
import com.zenlatix.ds.studio.myapps.projects.dialogs.ACLModel;
import com.zenlatix.ds.studio.myapps.projects.dialogs.ProjectShareSettingPanel;
import com.zenlatix.ds.studio.service.StudioService;

import java.util.Map;

import javax.swing.ImageIcon;

class ProjectConfigPage_Share extends BasicWizardPage {
    private final ProjectConfigDialog dialog;
    private ProjectShareSettingPanel panel;
    private final Services services;
    private ACLModel model;

    ProjectConfigPage_Share(ProjectConfigDialog dialog, Services services) {
        super(
                Messages.getString("ProjectConfigPage_Share.Title"),
                Messages.getString("ProjectConfigPage_Share.Description"),
                getImageIcon(services));
        Assert.notNull(services, "Services");
        this.dialog = dialog;
        this.services = services;
        setName("ProjectConfigPage_Share");
    }

    @Override
    protected void initButtons() {
        // When a script page follows, next is enabled; otherwise this is the last page and only
        // back and finish are enabled.
        if (dialog.isNeedToCreateNewScript()) {
            setButtonsEnabled(true, true, false); // 스크립트에 설정할 것이 있어요.
        } else {
            setButtonsEnabled(true, false, true); // 생성 가능
        }
    }

    @Override
    protected void initContentPane() {
        // The user lookups can throw checked exceptions, and this override cannot declare them, so
        // they are rethrown unchecked and the page is never built half-empty.
        try {
            StudioService studioService = services.find(StudioService.class);
            UserManager userManager = studioService.getShell().getProxy(UserManager.class);
            DSGroup[] groups = userManager.selectGroupDetails();
            DSUser[] users = userManager.selectDSUsers();
            AccessControlList accessControlList = new AccessControlList();
            // The new access list starts with only its owner set, the logged-in user's name; the
            // panel edits permissions on top of that.
            accessControlList.setOwner(userManager.getUser().getName());
            model = new ACLModel(groups, users, accessControlList, true);
            panel = new ProjectShareSettingPanel(studioService.getStudioManager(), groups, users, model, true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        addComponent(panel);
    }

    private static ImageIcon getImageIcon(Services services) {
        Assert.notNull(services, "Services");
        return ResourceManager.getImageIcon("Script_large.png");
    }

    Map<String, Integer> getGroupMap() {
        // The model is created in initContentPane, so both map getters need the content pane to
        // have been built first.
        return model.getModifiedGroupMap();
    }

    Map<String, Integer> getUserMap() {
        return model.getModifiedUserMap();
    }
}
