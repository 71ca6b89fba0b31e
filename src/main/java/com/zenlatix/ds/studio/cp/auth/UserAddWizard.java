/*
 * Gathers a user name, a password typed twice and a primary group on a single JIDE wizard page,
 * then creates the user through a UserManagerProxy. showWizard places the pane in a new internal
 * frame, shows it through LaunchManager and returns retValue. retValue starts at 0; a successful
 * add sets it to OK_OPTION, and Cancel or closing the frame sets it to CANCEL_OPTION. Finish is
 * enabled only while every field holds a value. The two passwords are compared only when Finish is
 * pressed, so a mismatch or a failed add leaves the frame open for correction.
 */
package com.zenlatix.ds.studio.cp.auth;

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
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class UserAddWizard extends WizardDialogPane {
    /** OK option value */
    static final int OK_OPTION = 1;

    /** Cancel option value */
    static final int CANCEL_OPTION = -1;

    /**
     * owner becomes the parent of the internal frame that showWizard creates anew on each call.
     */
    private final DataSpiderInternalFrame owner;
    private final StudioManager studioManager;
    private final LaunchManager launchManager;
    private final UserManagerProxy proxy;

    /** Internal frame that is the real owner of the dialog */
    private DataSpiderInternalFrame frame;

    /** UserAddPage */
    private UserAddPage page;

    /** OK_OPTION or CANCEL_OPTION */
    private int retValue;

    /**
     * Column 1 holds labels, column 2 is a 5dlu gap, and column 3 holds fields that are at least
     * 125dlu wide and take extra width.
     */
    private static final String columns = "pref, 5dlu, 125dlu:grow";
    /**
     * Row 1 is a 10dlu top margin. The four label and field pairs sit in rows 2, 4, 6 and 8, with
     * gaps of 7dlu, 3dlu and 7dlu between them.
     */
    private static final String rows = "10dlu, pref, 7dlu, pref, 3dlu, pref, 7dlu, pref";

    UserAddWizard(DataSpiderInternalFrame owner, StudioManager studioManager,
            LaunchManager launchManager, UserManagerProxy proxy) {
        setName("UserAddWizard");
        Assert.notNull(owner, "DataSpiderInternalFrame");
        Assert.notNull(studioManager, "StudioManager");
        Assert.notNull(launchManager, "LaunchManager");
        Assert.notNull(proxy, "UserManagerProxy");
        this.owner = owner;
        this.studioManager = studioManager;
        this.launchManager = launchManager;
        this.proxy = proxy;
        // Must run after proxy is assigned, because building UserAddPage fills the group combo
        // from proxy.getGroups().
        initGUI();
    }

    @Override
    public JComponent createBannerPanel() {
        JComponent banner = super.createBannerPanel();
        // Sets the banner's preferred height to 80 pixels, keeping the header area from the
        // superclass.
        banner.setPreferredSize(new Dimension(0, 80));
        return banner;
    }

    int showWizard() {
        frame = new DataSpiderInternalFrame(Messages.getString("title.wizard.useradd"), owner);
        frame.setFrameIcon(getUserSmallIcon());
        frame.addInternalFrameListener(new UserAddWizardInternalFrameListener());
        frame.setName(getName());

        Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);

        // Builds the wizard's components after the pane is in the frame and before pack, so pack
        // sizes the frame to the finished content.
        super.initComponents();

        frame.pack();
        launchManager.showInternalDialog(frame, 1);

        return retValue;
    }

    private ImageIcon getUserSmallIcon() {
        StudioResources resources = studioManager.getStudioContext().getStudioResources();
        return resources.getUserSmallIcon();
    }

    private void initGUI() {
        WizardStyle.setStyle(0);
        PageList model = new PageList();
        page = new UserAddPage();
        model.append(page);
        setPageList(model);

        setFinishAction(new OKAction());
        setCancelAction(new CancelAction());
    }

    private void ok() {
        // On mismatch only a notice is shown. The method returns with the frame open and retValue
        // unchanged, so the user can retype.
        if (!page.isPasswordValid()) {
            new PasswordInvalidNotificationDialog(this, 
                    Messages.getString("dialog.password.do.not.match.message")).showDialog();
            return;
        }

        String userName = page.getUserName();
        char[] pwd = page.getPassword();
        String primaryGroup = page.getPrimaryGroup();
        // addUser shows its own error dialog on failure. In that case neither dispose nor the
        // retValue change happens, and the user can edit the fields and try again.
        boolean added =  proxy.addUser(userName, pwd, primaryGroup);
        if (added) {
            frame.dispose();
            retValue = OK_OPTION;
        }
    }

    private void cancel() {
        frame.dispose();
        retValue = CANCEL_OPTION;
    }

    /**
     * UserAddPage
     */
    private class UserAddPage extends AbstractWizardPage {
        JTextField userNameField = new JTextField();
        JPasswordField passwordField = new JPasswordField();
        JPasswordField rePasswordField = new JPasswordField();
        /**
         * Filled once when the page is built. If getGroups fails, it returns an empty array,
         * getSelectedItem then yields null, and Finish stays disabled.
         */
        JComboBox primaryGroupCombo = new JComboBox(proxy.getGroups());

        private UserAddPage() {
            super(Messages.getString("title.banner.useradd"),
                    Messages.getString("title.banner.useradd.desc"));
        }

        /** {@inheritDoc} */
        public JComponent createWizardContent() {
            JPanel panel = createUserAddPanel();
            panel.setBorder(getContentThinBorder());
            addListeners();
            return panel;
        }

        /** {@inheritDoc} */
        public void setupWizardButtons() {
            // Sets the starting button states with the library's numeric event codes;
            // setFinishButtonEnabledIfNeeded later toggles FINISH with two of these codes.
            fireButtonEvent(7000, "BACK");
            fireButtonEvent(7000, "NEXT");
            fireButtonEvent(6999, "FINISH");
            fireButtonEvent(7002, "FINISH");
        }

        private JPanel createUserAddPanel() {

            String userName = Messages.getString("label.useradd.username");
            String password = Messages.getString("label.useradd.password");
            String rePassword = Messages.getString("label.useradd.re.password");
            String primaryGroup = Messages.getString("label.useradd.primarygroup");
            CellConstraints cc = new CellConstraints();
            FormLayout layout = new FormLayout(columns, rows);
            PanelBuilder builder = new PanelBuilder(layout);
            builder.addLabel(userName, cc.xy(1, 2)).setLabelFor(userNameField);
            builder.add(userNameField, cc.xy(3, 2));
            builder.addLabel(password, cc.xy(1, 4)).setLabelFor(passwordField);
            builder.add(passwordField, cc.xy(3, 4));
            builder.addLabel(rePassword, cc.xy(1, 6)).setLabelFor(rePasswordField);
            builder.add(rePasswordField, cc.xy(3, 6));
            builder.addLabel(primaryGroup, cc.xy(1, 8)).setLabelFor(primaryGroupCombo);
            builder.add(primaryGroupCombo, cc.xy(3, 8));
            return builder.getPanel();
        }

        private void addListeners() {
            // changedUpdate stays empty because plain text fields report typing and deleting
            // through insertUpdate and removeUpdate.
            DocumentListener docListener = new DocumentListener() {
                /** {@inheritDoc} */
                public void changedUpdate(DocumentEvent event) {
                }

                /** {@inheritDoc} */
                public void insertUpdate(DocumentEvent event) {
                    setFinishButtonEnabledIfNeeded();
                }

                /** {@inheritDoc} */
                public void removeUpdate(DocumentEvent event) {
                    setFinishButtonEnabledIfNeeded();
                }
            };
            userNameField.getDocument().addDocumentListener(docListener);
            passwordField.getDocument().addDocumentListener(docListener);
            rePasswordField.getDocument().addDocumentListener(docListener);
            // A new group selection reruns the same check as typing in any of the three text
            // fields.
            primaryGroupCombo.addActionListener(new ActionListener() {
                /** {@inheritDoc} */
                public void actionPerformed(ActionEvent event) {
                    setFinishButtonEnabledIfNeeded();
                }
            });
        }

        private void setFinishButtonEnabledIfNeeded() {
            String userName = getUserName();
            char[] pwd = passwordField.getPassword();
            char[] rePwd = rePasswordField.getPassword();
            String primaryGroup = getPrimaryGroup();
            // Only emptiness is checked, so a user name of "   " passes. Whether the two passwords
            // match is checked later in ok.
            if (null != userName && userName.length() > 0 && pwd != null && pwd.length > 0 && 
                    rePwd != null && rePwd.length > 0 && primaryGroup != null) {
                // Used when all four values are present; the else branch fires the other code when
                // any value is empty.
                fireButtonEvent(7001, "FINISH");
            } else {
                fireButtonEvent(7002, "FINISH");
            }
        }

        private boolean isPasswordValid() {
            // Both passwords are turned into Strings so they can be compared with equals. Two
            // empty passwords would match, but Finish stays disabled until both are non-empty.
            String pwd = new String(passwordField.getPassword());
            String rePwd = new String(rePasswordField.getPassword());
            return pwd.equals(rePwd);
        }

        private String getUserName() {
            return userNameField.getText();
        }

        private char[] getPassword() {
            return passwordField.getPassword();
        }

        private String getPrimaryGroup() {
            return (String) primaryGroupCombo.getSelectedItem();
        }
    }

    /**
     * UserAddWizardInternalFrameListener
     */
    private class UserAddWizardInternalFrameListener extends InternalFrameAdapter {
        /** {@inheritDoc} */
        @Override
        public void internalFrameClosing(InternalFrameEvent event) {
            // Closing the frame counts as Cancel: the frame is disposed and retValue becomes
            // CANCEL_OPTION.
            cancel();
        }
    }

    /**
     * OKAction
     */
    private class OKAction extends AbstractAction {
        private OKAction() {
            super(SwingResources.OK_BUTTON_TEXT);
        }

        /** {@inheritDoc} */
        public void actionPerformed(ActionEvent event) {
            ok();
        }
    }

    /**
     * CancelAction
     */
    private class CancelAction extends AbstractAction {
        private CancelAction() {
            super(SwingResources.CANCEL_BUTTON_TEXT);
        }

        /** {@inheritDoc} */
        public void actionPerformed(ActionEvent event) {
            cancel();
        }
    }
}
