/*
 * Lets a root login user edit another user's primary group and description, and open password and
 * umask dialogs, all on one wizard page shown in an internal frame. The constructor builds the
 * page and wires the finish and cancel actions, and showWizard then puts the pane in a new frame,
 * sizes it, shows it and returns retValue. Finish runs ok(), which sends only the changed fields
 * through the proxy and keeps the frame open if an update fails. Cancel and closing the frame both
 * run cancel(). The umask dialog can replace targetUser, and ok() later compares against that
 * replacement.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.dialog.PageList;
import com.jidesoft.swing.MultilineLabel;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.Transient;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Wizard pane holding the single UserModifyPage; a caller constructs it and then calls showWizard
 * once, because ok() and cancel() dispose the frame that showWizard creates.
 */
@SuppressWarnings("all")
class UserModifyWizard extends WizardDialogPane {

    /**
     * Result that showWizard returns after a finish in which every needed update succeeded.
     */
    static final int OK_OPTION = 1;
    /**
     * Result that showWizard returns after the cancel button or after the frame is closed.
     */
    static final int CANCEL_OPTION = -1;

    private final DataSpiderInternalFrame owner;
    private final StudioManager studioManager;
    private final LaunchManager launchManager;
    /**
     * Every read of the login user and every change to the target user goes through this proxy.
     */
    private final UserManagerProxy proxy;
    // replaced when the umask dialog returns an updated user
    private DSUser targetUser;

    /**
     * Null until showWizard creates it, so ok() and cancel() may only run once the wizard is
     * shown.
     */
    private DataSpiderInternalFrame frame;

    /**
     * Built in initGUI from the constructor; ok() reads the edited values from it.
     */
    private UserModifyPage page;

    /**
     * Stays at its default 0 until ok() succeeds or cancel() runs.
     */
    private int retValue;

    /**
     * FormLayout column spec: 5dlu margins around a growing column, a fixed 75dlu column and a
     * preferred-width column; the panel builders below use the same literal strings.
     */
    private static final String columns = "5dlu, pref:grow, 75dlu, pref, 5dlu";
    /**
     * Row spec: a label row and a control row, with 3dlu gaps between and around them.
     */
    private static final String rows = "3dlu, pref, 3dlu, pref, 3dlu";

    UserModifyWizard(DataSpiderInternalFrame owner,
                         StudioManager studioManager,
                         LaunchManager launchManager,
                         UserManagerProxy proxy,
                         DSUser targetUser) {
        Assert.notNull(owner, "DataSpiderInternalFrame");
        Assert.notNull(studioManager, "StudioManager");
        Assert.notNull(launchManager, "LaunchManager");
        Assert.notNull(proxy, "UserManagerProxy");
        Assert.notNull(targetUser, "DSUser");

        this.owner = owner;
        this.studioManager = studioManager;
        this.launchManager = launchManager;
        this.proxy = proxy;
        this.targetUser = targetUser;

        initGUI();
    }

    @Override
    @Transient
    public Dimension getPreferredSize() {
        // Example: a base height of 300 with a 60 banner and 40 buttons gives 300 + 60 + 40 + 50 =
        // 450.
        int buffer = 50; // extra height beyond banner and buttons
        // The height is enlarged here, and showWizard passes the result to the frame as its
        // preferred size before pack().
        Dimension pref = super.getPreferredSize();
        pref.height += getBannerPanel().getPreferredSize().height;
        pref.height += getButtonPanel().getPreferredSize().height;
        pref.height += buffer;
        return pref;
    }

    int showWizard() {
        frame = new DataSpiderInternalFrame(Messages.getString("title.wizard.usermodify"),
                                            owner);
        frame.setFrameIcon(getUserSmallIcon());
        frame.addInternalFrameListener(new UserModifyWizardInternalFrameListener());
        frame.setName(getName());

        // The pane goes into the frame's content pane before initComponents builds it.
        Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);

        // Sizing comes after initComponents, so the measurement covers the components it built.
        super.initComponents();

        frame.setPreferredSize(this.getPreferredSize());
        frame.pack();

        launchManager.showInternalDialog(frame, OK_OPTION);

        // Holds OK_OPTION or CANCEL_OPTION only if ok() or cancel() has run by the time
        // showInternalDialog returns; otherwise it is 0.
        return retValue;
    }


    private ImageIcon getUserIcon() {
        return getStudioResources().getUserIcon();
    }

    private ImageIcon getUserSmallIcon() {
        return getStudioResources().getUserSmallIcon();
    }

    private StudioResources getStudioResources() {
        return studioManager.getStudioContext().getStudioResources();
    }


    private void initGUI() {
        setName("UserModifyWizard");
        WizardStyle.setStyle(0);
        // The page list holds only one page, so the finish action is the only route to ok().
        PageList model = new PageList();

        page = new UserModifyPage();
        
        model.append(page);

        this.setPageList(model);

        // Finish goes to ok() and cancel goes to cancel(), both through the wizard's own buttons.
        setFinishAction(new OKAction());
        setCancelAction(new CancelAction());
    }

    private void ok() {
        String userID = targetUser.getName();
        boolean updated = false;  // updated target user resources.


        // Each field is sent only when it differs from targetUser. For example, if the group is
        // unchanged and the description is edited, only updateUserDescription is called.
        String selectedPrimaryGroup = page.getPrimaryGroup();
        if (!targetUser.getPrimaryGroup().equals(selectedPrimaryGroup)) {
            updated = proxy.updatePrimaryGroup(userID, selectedPrimaryGroup);
            // On a failed update the method returns without disposing, so the frame stays open and
            // retValue keeps its value.
            if (!updated) {
                return;
            }
        }

        String newDesc = page.getNewDescription();
        if (!targetUser.getDescription().equals(newDesc)) {
            // When the group update already succeeded, a failure here still leaves the new primary
            // group applied.
            updated = proxy.updateUserDescription(userID, newDesc);
            if (!updated) {
                return;
            }
        }

        // Reached only if every needed update returned true, including the case where nothing
        // changed.
        frame.dispose();
        retValue = OK_OPTION;
    }

    private void cancel() {
        frame.dispose();
        retValue = CANCEL_OPTION;
    }

    private boolean isLoginUserRoot() {
        return proxy.getLoginUser().isRoot();
    }

    /**
     * Inner class, so its builders read targetUser and isLoginUserRoot from the enclosing wizard.
     */
    private class UserModifyPage extends AbstractWizardPage {

        JComboBox primaryGroupCombo;
        JTextField descriptionField;
        JButton passwordDetailsButton;
        JButton umaskDetailsButton;

        private UserModifyPage() {
            super(Messages.getString("title.banner.usermodify"),
                    Messages.getString("title.banner.usermodify.desc"));
        }

        public JComponent createWizardContent() {
            JPanel panel = createUserModifyPanel();
            panel.setBorder(this.getContentThinBorder());
            return panel;
        }

        /**
         * Sends the wizard's button events for BACK, NEXT and FINISH; FINISH gets a different
         * event id from the other two.
         */
        public void setupWizardButtons() {
            fireButtonEvent(7000, "BACK");
            fireButtonEvent(7000, "NEXT");
            fireButtonEvent(6999, "FINISH");
        }

        private JPanel createUserModifyPanel() {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            panel.add(createUserNamePanel());
            panel.add(createPrimaryGroupPanel());
            panel.add(createDescriptionPanel());
            panel.add(createPasswordPanel());
            panel.add(createUmaskPanel());
            // The glue takes the spare height, because each section caps its own maximum height.
            panel.add(Box.createVerticalGlue());

            return panel;
        }

        private JPanel createUserNamePanel() {
            JPanel panel = new JPanel(new BorderLayout(5, 5));
            panel.add(new JLabel(getUserIcon()), BorderLayout.WEST);

            JLabel nameLabel = new JLabel(UserModifyWizard.this.targetUser.getName());
            nameLabel.setName("UserModifyPage.JLabel.nameLabel");
            panel.add(nameLabel, BorderLayout.CENTER);

            // Keeps the full maximum width but caps the height at the preferred height, so the
            // vertical BoxLayout does not stretch the row.
            panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
                                               panel.getPreferredSize().height));

            return panel;
        }

        private JPanel createPrimaryGroupPanel() {

            // The choices are the target user's groups, and the current primary group is
            // preselected.
            primaryGroupCombo = new JComboBox(UserModifyWizard.this.targetUser.getGroups());
            primaryGroupCombo.setSelectedItem(UserModifyWizard.this.targetUser.getPrimaryGroup());
            // Only a root login user can change the group; for anyone else the combo is read-only.
            primaryGroupCombo.setEnabled(UserModifyWizard.this.isLoginUserRoot());
            primaryGroupCombo.setName("UserModifyPage.primaryGroupCombo");

            String titleString = Messages.getString("title.usermodify.primarygroup");
            String labelString = Messages.getString("label.usermodify.primarygroup", UserModifyWizard.this.targetUser.getName());

            CellConstraints cc = new CellConstraints();
            FormLayout layout =
                    new FormLayout("5dlu, pref:grow, 75dlu, pref, 5dlu",
                                   "3dlu, pref, 3dlu, pref, 3dlu");
            PanelBuilder builder = new PanelBuilder(layout);
            // The label spans columns 2 to 4, and the combo below spans only the 75dlu and
            // preferred columns, which indents it to the right.
            builder.addLabel(labelString, cc.xyw(2, 2, 3));
            builder.add(primaryGroupCombo, cc.xyw(3, 4, 2));
            JPanel panel = builder.getPanel();
            panel.setBorder(new TitledBorder(titleString));

            panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
                                               panel.getPreferredSize().height));

            return panel;
        }

        private JPanel createDescriptionPanel() {

            descriptionField = new JTextField(UserModifyWizard.this.targetUser.getDescription());
            descriptionField.setEnabled(UserModifyWizard.this.isLoginUserRoot());
            descriptionField.setName("UserModifyPage.descriptionField");

            String titleString = Messages.getString("title.usermodify.description");
            String labelString = Messages.getString("label.usermodify.description", UserModifyWizard.this.targetUser.getName());

            CellConstraints cc = new CellConstraints();
            FormLayout layout =
                    new FormLayout("5dlu, pref:grow, 75dlu, pref, 5dlu",
                                   "3dlu, pref, 3dlu, pref, 3dlu");
            PanelBuilder builder = new PanelBuilder(layout);
            builder.addLabel(labelString, cc.xyw(2, 2, 3));
            // Unlike the combo, the text field spans columns 2 to 4, the full inner width.
            builder.add(descriptionField, cc.xyw(2, 4, 3));
            JPanel panel = builder.getPanel();
            panel.setBorder(new TitledBorder(titleString));

            panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
                                               panel.getPreferredSize().height));

            return panel;

        }

        private JPanel createPasswordPanel() {

            // No setEnabled call here: the button's enabled state follows
            // PasswordChangeAction.isEnabled, which checks for a root login user.
            passwordDetailsButton = new JButton(new PasswordChangeAction());
            passwordDetailsButton.setName("UserModifyPage.passwordDetailsButton");

            String titleString = Messages.getString("title.usermodify.password");
            String labelString = Messages.getString("label.usermodify.password", UserModifyWizard.this.targetUser.getName());

            CellConstraints cc = new CellConstraints();
            FormLayout layout =
                    new FormLayout("5dlu, pref:grow, 75dlu, pref, 5dlu",
                                   "3dlu, pref, 3dlu, pref, 3dlu");
            PanelBuilder builder = new PanelBuilder(layout);
            builder.addLabel(labelString, cc.xyw(2, 2, 3));
            // The button sits alone in the preferred-width column 4, at the right edge.
            builder.add(passwordDetailsButton, cc.xy(4, 4));
            JPanel panel = builder.getPanel();
            panel.setBorder(new TitledBorder(titleString));

            panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
                                               panel.getPreferredSize().height));

            return panel;
        }

        private JPanel createUmaskPanel() {
            umaskDetailsButton = new JButton(new UmaskChangeAction());
            umaskDetailsButton.setEnabled(UserModifyWizard.this.isLoginUserRoot());
            umaskDetailsButton.setName("UserModifyPage.umaskDetailsButton");

            String titleString = Messages.getString("title.usermodify.umask");
            String labelString = Messages.getString("label.usermodify.umask", UserModifyWizard.this.targetUser.getName());

            CellConstraints cc = new CellConstraints();
            FormLayout layout =
                    new FormLayout("5dlu, pref:grow, 75dlu, pref, 5dlu",
                                   "3dlu, pref, 3dlu, pref, 3dlu");
            PanelBuilder builder = new PanelBuilder(layout);
            // A MultilineLabel is used here instead of addLabel, so the umask text can wrap within
            // the three spanned columns.
            builder.add(new MultilineLabel(labelString), cc.xyw(2, 2, 3));
            builder.add(umaskDetailsButton, cc.xy(4, 4));
            JPanel panel = builder.getPanel();
            panel.setBorder(new TitledBorder(titleString));

            panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
                                               panel.getPreferredSize().height));

            return panel;
        }

        private String getPrimaryGroup() {
            // The cast holds only when the items from getGroups are Strings.
            return (String) primaryGroupCombo.getSelectedItem();
        }

        private String getNewDescription() {
            // Returned as typed, with no trimming, so added whitespace counts as a change in ok().
            return descriptionField.getText();
        }
    }

    private class UserModifyWizardInternalFrameListener extends InternalFrameAdapter {

        /**
         * Closing the frame counts as a cancel, so showWizard then reports CANCEL_OPTION.
         */
        public void internalFrameClosing(InternalFrameEvent e) {
            cancel();
        }
    }


    private class OKAction extends AbstractAction {

        private OKAction() {
            super(SwingResources.OK_BUTTON_TEXT);
        }

        public void actionPerformed(ActionEvent e) {
            ok();
        }
    }

    private class CancelAction extends AbstractAction {

        private CancelAction() {
            super(SwingResources.CANCEL_BUTTON_TEXT);
        }

        public void actionPerformed(ActionEvent e) {
            cancel();
        }
    }

    private class PasswordChangeAction extends AbstractAction {

        private PasswordChangeAction() {
            super(Messages.getString("button.usermodify.details"));
        }

        public void actionPerformed(ActionEvent e) {
            // Only the dialog is opened here; the change it makes goes through the proxy and does
            // not pass through ok().
            PasswordResetDialog dialog = new PasswordResetDialog(UserModifyWizard.this,
                    proxy, targetUser, false);
            dialog.showDialog();
        }

        /**
         * Overridden rather than set once, so the result is checked through the proxy each time
         * the action is asked.
         */
        public boolean isEnabled() {
            return isLoginUserRoot();
        }
    }


    private class UmaskChangeAction extends AbstractAction {

        private UmaskChangeAction() {
            super(Messages.getString("button.usermodify.details"));
        }

        public void actionPerformed(ActionEvent e) {
            UmaskSettingDialog dialog = new UmaskSettingDialog(UserModifyWizard.this,
                    proxy, targetUser);
            // A null result means nothing changed, and the current targetUser is kept.
            DSUser user = (DSUser) dialog.showDialog();
            if (user != null) {
                // The page's fields keep the values read from the previous user, but ok() compares
                // them with this new object.
                targetUser = user;  // update reference
            }
        }

        public boolean isEnabled() {
            return isLoginUserRoot();
        }
    }

}
