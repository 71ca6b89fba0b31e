/*
 * Shows a single message line above a centred OK button in a dialog that cannot be resized;
 * PasswordResetDialog opens it when the two new passwords differ.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.gui.comp.dialog.XInputDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Show password-invalid-notification message before reentering password.
 * 
 */
class PasswordInvalidNotificationDialog extends XInputDialog {
    
    private JButton okButton;

    PasswordInvalidNotificationDialog(Component parent, String message) {
        super(parent, Messages.getString("dialog.password.invalid.title"));
        initGUI(message);
        addListeners();
    }

    /**
     * Returns an empty string, since the dialog gathers no input.
     */
    protected Object handleUserInput() {
        return "";
    }
    
    private void initGUI(String message) {
        setName("PasswordInvalidNotificationDialog");
        JLabel messageLabel = new JLabel(message);
        messageLabel.setName("PasswordInvalidNotificationDialog.JLabel.messageLabel");
        JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        messagePanel.add(messageLabel);
        
        // The label text comes from UIManager, so it follows the look-and-feel's wording for OK.
        okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(okButton);
        
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        mainPanel.add(messagePanel, BorderLayout.NORTH);
        mainPanel.add(buttonPanel, BorderLayout.CENTER);
        
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridLayout(1, 1));
        contentPane.add(mainPanel);
        pack();
        setResizable(false);
    }
    
    /**
     * OK is wired to a CancelListener, the listener type the other dialogs here attach to their
     * cancel buttons, both as action and key listener; this dialog has no submit path.
     */
    private void addListeners() {
        CancelListener cancelListener = new CancelListener(this);
        okButton.addActionListener(cancelListener);
        okButton.addKeyListener(cancelListener);
    }
}
