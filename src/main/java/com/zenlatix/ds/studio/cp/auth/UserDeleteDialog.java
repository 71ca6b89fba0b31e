/*
 * Asks the user to confirm deleting one named user and, when OK is pressed, deletes that user
 * through UserManagerProxy. The OK listener calls deleteUser first and then runs SubmitListener's
 * own handling. handleUserInput returns OK_OPTION in every case. Cancel is handed to a
 * CancelListener.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

class UserDeleteDialog extends XInputDialog {
    /**
     * OK option
     */
    static final Integer OK_OPTION = Integer.MAX_VALUE;
    
    private final UserManagerProxy proxy;
    private final String userName;
    
    private JButton okButton;
    private JButton cancelButton;
    
    UserDeleteDialog(Component owner, UserManagerProxy proxy, String userName) {
        // getOwnerFrame is static because it runs inside the super call, before this instance
        // exists.
        super(getOwnerFrame(owner),
                Messages.getString("dialog.userdelete.title"));
        Assert.notNull(proxy, "UserManagerProxy");
        Assert.notNull(userName, "User Name");
        this.proxy = proxy;
        this.userName = userName;
        initGUI();
        addListeners();
    }
    
    /**
     * {@inheritDoc}
     */
    protected Object handleUserInput() {
        return OK_OPTION;
    }

    /**
     * A Frame is used as it is; any other component is replaced by its nearest Frame ancestor,
     * which is null when there is none.
     */
    private static Frame getOwnerFrame(Component component) {
        return component instanceof Frame
                ? (Frame)component
                : (Frame)SwingUtilities.getAncestorOfClass(Frame.class, component);
    }
    
    private void initGUI() {
        setName("UserDeleteDialog");
        JLabel messageLabel = new JLabel(Messages.getString("dialog.userdelete.message",
                userName));
        messageLabel.setName("UserDeleteDialog.JLabel.messageLabel");
        JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        messagePanel.add(messageLabel);

        okButton = new JButton(UIManager.getString("OptionPane.okButtonText")) {
            // Both buttons share a fixed width of 125 pixels while keeping their natural height,
            // so OK and Cancel line up the same size.
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(125, pref.height);
            }
        };
        cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText")) {
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(125, pref.height);
            }
        };
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        mainPanel.add(messagePanel, BorderLayout.NORTH);
        mainPanel.add(buttonPanel, BorderLayout.CENTER);
        
        Container contentPane = getContentPane();
        // A 1x1 GridLayout makes mainPanel fill the whole content pane.
        contentPane.setLayout(new GridLayout(1, 1));
        contentPane.add(mainPanel);
        
        pack();
        setResizable(false);
    }
    
    private void addListeners() {
        okButton.addActionListener(new UserDeleteOKListener());
        cancelButton.addActionListener(new CancelListener(this));
    }
    
    private class UserDeleteOKListener extends SubmitListener {
        private UserDeleteOKListener() {
            super(UserDeleteDialog.this);
        }
        public void actionPerformed(ActionEvent event) {
            // A failed delete has already shown an ErrorDialog through the proxy, and the submit
            // handling still runs afterward.
            proxy.deleteUser(userName);
            super.actionPerformed(event);
        }
    }
}
