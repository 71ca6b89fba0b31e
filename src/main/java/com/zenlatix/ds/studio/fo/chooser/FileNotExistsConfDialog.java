/*
 * Shows one message above a centered OK button. The dialog's input result is always the OK
 * constant, whatever the user does to close it.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.gui.comp.dialog.XInputDialog;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

class FileNotExistsConfDialog extends XInputDialog {
    /**
     * The only value handleUserInput returns.
     */
    static Integer OK = Integer.valueOf(0);

    FileNotExistsConfDialog(Component owner, String title, String message) {
        super(owner, title);
        this.initGUI(message);
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.gui.comp.dialog.XInputDialog#handleUserInput()
     */
    protected Object handleUserInput() {
        return OK;
    }

    private void initGUI(String message) {
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(this.createMessagePanel(message), BorderLayout.CENTER);
        this.getContentPane().add(this.createBottomPanel(), BorderLayout.SOUTH);
        // Packing sizes the dialog to fit the message and the button.
        this.pack();
    }

    private JPanel createMessagePanel(String message) {
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        panel.setLayout(new BorderLayout());
        panel.add(new JLabel(message));
        return panel;
    }

    private JPanel createBottomPanel() {
        // The label comes from the look and feel, matching the OK button of standard option panes.
        JButton submitButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
        // The same kind of listener is registered for both clicks and key presses on the button.
        submitButton.addActionListener(new SubmitListener(this));
        submitButton.addKeyListener(new SubmitListener(this));
        JPanel panel = new JPanel();
        panel.add(Box.createHorizontalGlue());
        panel.add(submitButton);
        panel.add(Box.createHorizontalGlue());
        return panel;
    }
}
