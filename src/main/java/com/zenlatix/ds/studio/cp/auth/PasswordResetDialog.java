/*
 * Collects a new password twice and, in self-reset mode, the current password as well, then asks
 * the proxy to change it. In self-reset mode the proxy gets the old and new passwords; otherwise
 * it gets the target user's name and the new password. OK starts disabled and document listeners
 * enable it once every field shown is non-empty. On OK, mismatched entries open a notification and
 * keep the dialog open, and a false result from the proxy also keeps it open; only success reaches
 * the submit handler.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog for an user to reset password.
 * 
 */
class PasswordResetDialog extends XInputDialog {
    
    /**
     * Result returned by handleUserInput, built from Integer.MAX_VALUE; it carries no count.
     */
    static final Integer OK_OPTION = Integer.valueOf(Integer.MAX_VALUE);

    private final UserManagerProxy proxy;

    private final DSUser targetUser;
    
    /**
     * Chooses the layout, which fields the enable check requires and which proxy call OK makes.
     */
    private final boolean selfReset;
    
    /**
     * Always created and listened to, but placed on the panel only in self-reset mode.
     */
    private final JPasswordField currentPasswordField = new JPasswordField();
    
    private final JPasswordField newPasswordField = new JPasswordField();
    
    private final JPasswordField reNewPasswordField = new JPasswordField();
    
    private JButton okButton;
    
    private JButton cancelButton;
    
    PasswordResetDialog(Component parent, UserManagerProxy proxy, DSUser targetUser, boolean selfReset) {
        super(parent, Messages.getString("dialog.password.reset.title"));
        Assert.notNull(proxy, "UserManagerProxy");
        Assert.notNull(targetUser, "targetUser");
        this.proxy = proxy;
        this.targetUser = targetUser;
        this.selfReset = selfReset;
        initGUI();
        addListeners();
    }

    protected Object handleUserInput() {
        return OK_OPTION;
    }
    
    private void initGUI() {
        setName("PasswordResetDialog");
        JPanel centerPanel = null;
        if (selfReset) {
            centerPanel = createSelfResetPanel();
        } else {
            centerPanel = createResetPanel();
        }
        centerPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(centerPanel, BorderLayout.CENTER);
        contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
        pack();
        setResizable(false);
    }
    
    /**
     * Labels and layout specs built once at class initialization. Columns are label, 5dlu gap and
     * 75dlu field, so components go in columns 1 and 3; rows are message, 15dlu gap, new password,
     * 2dlu gap and repeat.
     */
    private static final String newPassword   = Messages.getString("label.password.new");
    private static final String reNewPassword = Messages.getString("label.password.new.re");
    private static final String columns = "pref, 5dlu, 75dlu";
    private static final String rows = "pref, 15dlu, pref, 2dlu, pref";
    /**
     * Self-reset variant: the current password takes row 3, the new fields move to rows 5 and 7,
     * and a 7dlu gap closes the panel.
     */
    private static final String selfRows = "pref, 7dlu, pref, 2dlu, pref, 2dlu, pref, 7dlu";
    private JPanel createResetPanel() {
        String messageString = Messages.getString("dialog.password.reset.message");
        MultilineLabel messageLabel = new MultilineLabel(messageString);

        CellConstraints cc = new CellConstraints();
        FormLayout layout = new FormLayout(columns, rows);
        
        PanelBuilder builder = new PanelBuilder(layout);
        // xyw spans the message across all three columns.
        builder.add(messageLabel, cc.xyw(1, 1, 3));
        // setLabelFor ties each label to its field for mnemonics and accessibility.
        builder.addLabel(newPassword, cc.xy(1, 3)).setLabelFor(newPasswordField);
        builder.add(newPasswordField, cc.xy(3, 3));
        builder.addLabel(reNewPassword, cc.xy(1, 5)).setLabelFor(reNewPasswordField);
        builder.add(reNewPasswordField, cc.xy(3, 5));
        return builder.getPanel();
    }
    
    private JPanel createSelfResetPanel() {
        String messageString = Messages.getString("dialog.password.reset.self.message");
        MultilineLabel messageLabel = new MultilineLabel(messageString);
        
        String currentPassword = Messages.getString("label.password.current");
        
        CellConstraints cc = new CellConstraints();
        FormLayout layout = new FormLayout(columns, selfRows);
        
        PanelBuilder builder = new PanelBuilder(layout);
        builder.add(messageLabel, cc.xyw(1, 1, 3));
        builder.addLabel(currentPassword, cc.xy(1, 3)).setLabelFor(currentPasswordField);
        builder.add(currentPasswordField, cc.xy(3, 3));
        builder.addLabel(newPassword, cc.xy(1, 5)).setLabelFor(newPasswordField);
        builder.add(newPasswordField, cc.xy(3, 5));
        builder.addLabel(reNewPassword, cc.xy(1, 7)).setLabelFor(reNewPasswordField);
        builder.add(reNewPasswordField, cc.xy(3, 7));
        return builder.getPanel();
    }
    
    private JPanel createButtonPanel() {
        okButton = new JButton(UIManager.getString("OptionPane.okButtonText")) {
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(125, pref.height);
            }
        };
        // Starts disabled; only the document listeners enable it, so it stays off until the user
        // types.
        okButton.setEnabled(false);
        
        cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText")) {
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(125, pref.height);
            }
        };
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        return buttonPanel;
    }
    
    private void addListeners() {
        DocumentListener docListener = new DocumentListener() {
            
            // Attribute-only changes do not alter the text, so only inserts and removals re-run
            // the check.
            public void changedUpdate(DocumentEvent e) {
            }

            public void insertUpdate(DocumentEvent e) {
                setOKButtonEnabledIfNeeded();
            }

            public void removeUpdate(DocumentEvent e) {
                setOKButtonEnabledIfNeeded();
            }
        };
        currentPasswordField.getDocument().addDocumentListener(docListener);
        newPasswordField.getDocument().addDocumentListener(docListener);
        reNewPasswordField.getDocument().addDocumentListener(docListener);
        okButton.addActionListener(new OKListener());
        cancelButton.addActionListener(new CancelListener(this));
    }
    
    /**
     * Self-reset needs all three fields non-empty, the other mode only the new and repeat fields;
     * for example new "abc" with an empty repeat leaves OK disabled. Outside self-reset the
     * current field's content is ignored even though its events still arrive here.
     */
    private void setOKButtonEnabledIfNeeded() {
        char[] oldPwd   = currentPasswordField.getPassword();
        char[] newPwd   = newPasswordField.getPassword();
        char[] reNewPwd = reNewPasswordField.getPassword();
        if (selfReset) {
            if (oldPwd != null && oldPwd.length > 0 &&
                newPwd != null && newPwd.length > 0 &&
                reNewPwd != null && reNewPwd.length > 0) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        } else {
            if (newPwd != null && newPwd.length > 0 &&
                reNewPwd != null && reNewPwd.length > 0) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    }
    
    /**
     * Compares the two new entries as strings; "abc" against "abd" gives false. Equality is the
     * only check made here.
     */
    private boolean isPasswordValid() {
        String pwd = new String(newPasswordField.getPassword());
        String rePwd = new String(reNewPasswordField.getPassword());
        return pwd.equals(rePwd);
    }
    
    private class OKListener extends SubmitListener {

        private OKListener() {
            super(PasswordResetDialog.this);
        }

        public void actionPerformed(ActionEvent e) {
            // Shows the notification and returns without submitting, so the entered text stays for
            // correction.
            if (!isPasswordValid()) {
                PasswordInvalidNotificationDialog dialog =
                    new PasswordInvalidNotificationDialog(PasswordResetDialog.this, Messages.getString("dialog.password.do.not.match.message"));
                dialog.showDialog();
                return;
            }
            
            if (selfReset) {
                char[] oldPwd = currentPasswordField.getPassword();
                char[] newPwd = newPasswordField.getPassword();
                // Fresh char arrays from getPassword are handed straight to the proxy.
                boolean updated = proxy.updatePassword(oldPwd, newPwd);
                if (!updated) {
                    return;
                }
            } else {
                String userID = targetUser.getName();
                char[] newPwd = newPasswordField.getPassword();
                boolean updated = proxy.updatePasswordFor(userID, newPwd);
                // A false result returns early, so the dialog stays open.
                if (!updated) {
                    return;
                }
            }
            // Reached only after a successful update in either mode.
            super.actionPerformed(e);
        }
    }
}
