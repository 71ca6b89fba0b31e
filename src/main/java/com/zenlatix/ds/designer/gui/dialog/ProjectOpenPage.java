/*
 * Lets the user pick a project in one of two ways: by name, with a shared flag and an owner, or
 * from the recent-projects list held by ContextService. Two radio buttons in one group switch
 * which controls are enabled, and both getters branch on openExisting to choose the source of the
 * name and repository path. A browse action fills the name, shared flag and owner from the
 * studio's project chooser. Double-clicking a recent entry fires the dialog's finish action. The
 * user list and the logon user come from the UserManager proxy, and the owner selector is added to
 * the layout only when the logon user is root.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.RecentProjectInfo;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

class ProjectOpenPage extends BasicWizardPage {

    /**
     * Kept only to reach the dialog's finish action from the recent-list double-click handler.
     */
    private final ProjectOpenDialog dialog;
    private final Services services;

    private JRadioButton openExisting;
    private JRadioButton openRecent;

    private MyProjectFileInputField projectNameField;
    private JCheckBox shareCheckBox;
    /**
     * Holds the user names returned by UserManager.selectUsers; its selected item is the owner
     * passed to getProjectPath when the project is not shared.
     */
    private JComboBox ownerComboBox;

    private JList recentProjectList;

    ProjectOpenPage(ProjectOpenDialog dialog, Services services) {
        // The icon comes from a static helper because constructor arguments to super cannot use
        // instance state; that helper asserts on services itself.
        super(
                Messages.getString("ProjectOpenPage.Title"),
                Messages.getString("ProjectOpenPage.Message"),
                getImageIcon(services));
        setName("ProjectOpenPage");
        Assert.notNull(dialog, "Dialog");
        Assert.notNull(services, "Services");
        this.dialog = dialog;
        this.services = services;
    }

    @Override
    protected void initButtons() {
        setButtonsEnabled(false, false, true);
    }

    @Override
    protected void initContentPane() {
        FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();

        openExisting = new JRadioButton();
        openExisting.setName("ProjectOpenPage.openExisting");
        openRecent = new JRadioButton();
        openRecent.setName("ProjectOpenPage.openRecent");

        ButtonGroup group = new ButtonGroup();
        group.add(openExisting);
        group.add(openRecent);

        // The name-entry mode is the default, and the enabling below matches it.
        openExisting.setSelected(true);
        FormUtil.setTextWithMnemonic(openExisting,
                Messages.getString("ProjectOpenPage.OpenExisting.Label"));
        FormUtil.setTextWithMnemonic(openRecent,
                Messages.getString("ProjectOpenPage.OpenRecent.Label"));

        ContextService contextService = services.find(ContextService.class);
        RecentProjectInfo[] recentProjects = contextService.getRecentProjects();
        // With no recent projects the recent option cannot be chosen, so getters always take the
        // name-entry branch.
        if (recentProjects == null || recentProjects.length == 0) {
            openRecent.setEnabled(false);
        }

        projectNameField = new MyProjectFileInputField();
        projectNameField.setName("ProjectOpenPage.projectNameField");
        shareCheckBox = new JCheckBox();
        shareCheckBox.setName("ProjectOpenPage.shareCheckBox");
        FormUtil.setTextWithMnemonic(shareCheckBox,
                Messages.getString("ProjectOpenPage.SharedProject.Label"));
        JLabel ownerLabel = new JLabel();
        FormUtil.setTextWithMnemonic(ownerLabel,
                Messages.getString("ProjectOpenPage.SharedTo.Label"));
        ownerComboBox = new JComboBox();
        ownerComboBox.setName("ProjectOpenPage.ownerComboBox");
        ownerLabel.setLabelFor(ownerComboBox);

        recentProjectList = new JList(recentProjects);
        recentProjectList.setName("ProjectOpenPage.recentProjectList");
        recentProjectList.setCellRenderer(new RecentProjectListCellRenderer());

        JPanel existingProjectOptionPanel = new JPanel();
        existingProjectOptionPanel.setLayout(new BoxLayout(existingProjectOptionPanel,
                BoxLayout.X_AXIS));

        existingProjectOptionPanel.add(shareCheckBox);

        StudioService studioService = services.find(StudioService.class);
        try {
            UserManager userManager = studioService.getShell().getProxy(
                    UserManager.class);
            // 共有ユーザ選択肢のセット.
            ownerComboBox.setModel(new DefaultComboBoxModel(userManager.selectUsers()));
            // ログオンユーザをセット.
            ownerComboBox.setSelectedItem(userManager.getUser().getName());

            // ログオンユーザがadminの場合、オーナー選択肢表示.
            if (userManager.getUser().isRoot()) {
                // The strut spaces the owner label away from the shared checkbox.
                existingProjectOptionPanel.add(Box.createHorizontalStrut(16));
                existingProjectOptionPanel.add(ownerLabel);
                existingProjectOptionPanel.add(ownerComboBox);
            }
        } catch (Exception e) {
            // If user info cannot be fetched, the owner controls stay out of the layout and the
            // combo may hold no selected item; the page is still built.
            Res.designer().warn("Failed to retrieve user info.", e);
        }

        existingProjectOptionPanel.add(Box.createHorizontalGlue());

        panel.append(openExisting);
        panel.append(Messages.getString("ProjectOpenPage.ProjectName.Label"),
                projectNameField);
        panel.append(existingProjectOptionPanel);
        panel.append(new JSeparator());
        panel.append(openRecent);
        panel.append(new JScrollPane(recentProjectList));

        // The initial states mirror the openExisting listener; the owner combo starts enabled
        // because the shared checkbox starts unselected.
        SwingUtil.setEnabled(projectNameField, true);
        SwingUtil.setEnabled(shareCheckBox, true);
        SwingUtil.setEnabled(ownerComboBox, true);
        SwingUtil.setEnabled(recentProjectList, false);

        openExisting.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                SwingUtil.setEnabled(projectNameField, true);
                SwingUtil.setEnabled(shareCheckBox, true);
                // The owner matters only for non-shared projects, so it follows the checkbox
                // state.
                SwingUtil.setEnabled(ownerComboBox, !shareCheckBox.isSelected());
                SwingUtil.setEnabled(recentProjectList, false);
            }

        });

        openRecent.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                SwingUtil.setEnabled(projectNameField, false);
                SwingUtil.setEnabled(shareCheckBox, false);
                SwingUtil.setEnabled(ownerComboBox, false);
                SwingUtil.setEnabled(recentProjectList, true);
                recentProjectList.requestFocus();
                // Switching to recent mode picks the first entry when nothing is selected, so the
                // getters return a project instead of null.
                if (recentProjectList.isSelectionEmpty() && recentProjectList.getModel().getSize() > 0) {
                    recentProjectList.setSelectedIndex(0);
                }
            }

        });

        shareCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                SwingUtil.setEnabled(ownerComboBox, !shareCheckBox.isSelected());
            }

        });

        recentProjectList.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                // recentProjectList is enabled only in recent mode, so double-clicks in name-entry
                // mode do nothing.
                if (recentProjectList.isEnabled() && e.getClickCount() >= 2) {
                    // If the dialog exposes no finish action, the double-click is ignored.
                    Action finishAction = dialog.getFinishAction();
                    if (finishAction != null) {
                        finishAction.actionPerformed(new ActionEvent(recentProjectList,
                                ActionEvent.ACTION_PERFORMED, null));
                    }
                }
            }

        });

        addComponent(panel);
    }

    /**
     * Returns the typed text in name-entry mode, which may be empty; in recent mode it returns
     * null when no entry is selected.
     */
    String getProjectName() {
        if (openExisting.isSelected()) {
            return projectNameField.getProjectName();
        }
        RecentProjectInfo recentProject = (RecentProjectInfo) recentProjectList.getSelectedValue();
        if (recentProject == null) {
            return null;
        }
        return recentProject.getProjectName();
    }

    /**
     * Name-entry mode asks ServerService for the path. A shared project is looked up by name with
     * the flag true; otherwise the combo's selected owner is passed, which for a non-root user is
     * the logon user set at build time unless browsing changed it. Recent mode returns the stored
     * path, or null when nothing is selected.
     */
    String getProjectPath() throws Exception {
        if (openExisting.isSelected()) {
            String projectName = projectNameField.getProjectName();
            ServerService srv = services.find(ServerService.class);
            if (shareCheckBox.isSelected()) {
                return srv.getProjectRepositoryPath(projectName, true);
            }
            final String owner = (String) ownerComboBox.getSelectedItem();
            return srv.getProjectRepositoryPath(projectName, owner);

        }
        RecentProjectInfo recentProject = (RecentProjectInfo) recentProjectList.getSelectedValue();
        if (recentProject == null) {
            return null;
        }
        return recentProject.getProjectPath();
    }

    /**
     * Static so the constructor can call it before fields are assigned.
     */
    private static ImageIcon getImageIcon(Services services) {
        Assert.notNull(services, "Services");
        StudioService desktopService = services.find(StudioService.class);
        return desktopService.getStudioContext().getStudioResources().getOpenProjectLargeIcon();
    }

    /**
     * A text field for the repository name with a browse button to its right; the name can be
     * typed or filled by the chooser.
     */
    private class MyProjectFileInputField extends JPanel {

        private final JTextField projectNameTextField;
        private final JButton projectBrowseButton;

        MyProjectFileInputField() {
            setLayout(new BorderLayout());

            projectNameTextField = new JTextField();
            add(projectNameTextField, BorderLayout.CENTER);
            projectNameTextField.setName("ProjectOpenPage.projectNameTextField");

            // The button gets its action first; the label and mnemonic are set afterwards through
            // FormUtil.
            projectBrowseButton = new JButton(new ProjectBrowseAction());
            add(projectBrowseButton, BorderLayout.EAST);
            projectBrowseButton.setName("ProjectOpenPage.projectBrowseButton");
            FormUtil.setTextWithMnemonic(projectBrowseButton,
                    Messages.getString("ProjectOpenPage.Browse"));
        }

        void setProjectName(String projectName) {
            projectNameTextField.setText(projectName);
        }

        String getProjectName() {
            return projectNameTextField.getText();
        }
    }

    /**
     * Turns RecentProjectInfo entries into display strings before handing them to the default
     * renderer.
     */
    private class RecentProjectListCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // Values of any other type are passed through unchanged.
            if (value instanceof RecentProjectInfo) {
                RecentProjectInfo projectInfo = (RecentProjectInfo) value;
                // A shared project shows its name followed by the localized shared suffix.
                if (projectInfo.isSharedProject()) {
                    value = projectInfo.getProjectName() + Messages.getString("ProjectOpenPage.Shared");
                } else {
                    // The owner is derived from the project's directory path, which decides how
                    // the entry is labelled.
                    String ownerName = DataSpiderSystem.getUserNameFromProjectDirectory(projectInfo
                            .getProjectPath());
                    String projectName = projectInfo.getProjectName();

                    StudioService studioService = services
                            .find(StudioService.class);
                    try {
                        UserManager userManager = studioService.getShell().getProxy(
                                UserManager.class);
                        String userName = userManager.getUser().getName();
                        // An unknown owner or the logon user shows the bare name; any other owner
                        // uses the Owner message with the project name as its only argument.
                        if (ownerName == null || ownerName.equals("") || ownerName.equals(userName)) {
                            value = projectName;
                        } else {
                            value = MessageFormat.format(Messages.getString("ProjectOpenPage.Owner"),
                                    projectName);
                        }
                    } catch (Exception e) {
                        // On failure value is still the RecentProjectInfo, so the default renderer
                        // shows its toString.
                        Res.designer().warn("Failed to get user information.", e);
                    }
                }
            }
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

    }

    /**
     * Fills the name field, shared checkbox and owner from the project picked in the studio's
     * chooser.
     */
    private class ProjectBrowseAction extends AbstractAction {

        ProjectBrowseAction() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            StudioService studio = services.find(StudioService.class);
            ProjectInfo projectInfo = studio.openProjectChooser();
            // A cancelled chooser leaves every field as it was.
            if (projectInfo == null) {
                return;
            }
            // The repository name, not a path, goes into the field; getProjectPath later resolves
            // it to a repository path.
            projectNameField.setProjectName(projectInfo.getRepositoryName());

            if (projectInfo.getACL().isShared()) {
                shareCheckBox.setSelected(true);
            } else {
                shareCheckBox.setSelected(false);
                String owner = DataSpiderSystem.getUserNameFromProjectDirectory(projectInfo.getPath());
                // The owner is derived from the chosen project's path; because the combo is not
                // editable, an owner missing from the user list leaves the selection unchanged.
                ownerComboBox.setSelectedItem(owner);
            }
        }

    }
}
