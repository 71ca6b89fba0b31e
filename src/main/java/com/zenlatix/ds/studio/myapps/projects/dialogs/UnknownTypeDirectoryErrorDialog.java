/*
 * Shows an error frame whose localized message includes the given file's name, with a single OK
 * button. Pressing OK and closing the frame both just dispose it. The frame has no result for the
 * caller to read.
 */
package com.zenlatix.ds.studio.myapps.projects.dialogs;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class UnknownTypeDirectoryErrorDialog extends StudioInternalFrame {

    public static final int OVERWRITE = 8;
    public static final int NEW_NAME = 64;

    public static final int CANCEL = 0;

    /**
     * Fixed size for OK regardless of its label length, 80 by 21 pixels.
     */
    private static final Dimension BUTTON_SIZE = new Dimension(80, 21);

    private final File file;
    private JButton okButton;

    public UnknownTypeDirectoryErrorDialog(StudioManager studioManager,
            DataSpiderInternalFrame owner, File file) {
        super(studioManager, Messages.getString("unknown.type.dir.error.title"), owner, false, true,
                false, false);
        // Checked before initGUI runs, because the message panel reads file.getName().
        Assert.notNull(file, "File");
        this.file = file;
        initGUI();
        addListeners();
    }

    private void ok() {
        dispose();
    }

    private void initGUI() {
        setName("UnknownTypeDirectoryErrorDialog");
        setFrameIcon(getStudioResources().getProjectSmallIcon());
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createMessagePanel(), BorderLayout.CENTER);
        contentPane.add(createBottomPanel(), BorderLayout.SOUTH);
        // Sizes the frame to the message label and the fixed-size button.
        pack();
    }

    private JPanel createMessagePanel() {
        JLabel messageLabel =
                new JLabel(Messages.getString("unknown.type.dir.error.msg", file.getName()));
        messageLabel.setName("UnknownTypeDirectoryErrorDialog.JLabel.messageLabel");

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        panel.add(messageLabel);
        return panel;
    }

    private JPanel createBottomPanel() {
        okButton = new JButton(new OKAction());
        okButton.setPreferredSize(BUTTON_SIZE);
        okButton.setName("UnknownTypeDirectoryErrorDialog.okButton");

        JPanel panel = new JPanel();
        // The default centered FlowLayout keeps the button at its fixed preferred size.
        panel.setLayout(new FlowLayout());
        panel.add(okButton);

        return panel;
    }

    private StudioResources getStudioResources() {
        return studioManager.getStudioContext().getStudioResources();
    }

    private void addListeners() {
        addInternalFrameListener(new UnknownTypeDirectoryErrorDialogListener());
    }

    private class UnknownTypeDirectoryErrorDialogListener implements InternalFrameListener {
        public void internalFrameActivated(InternalFrameEvent event) {
            // nothing to do
        }

        public void internalFrameClosed(InternalFrameEvent event) {
            // nothing to do
        }

        /**
         * Closing the frame behaves exactly like pressing OK.
         */
        public void internalFrameClosing(InternalFrameEvent event) {
            ok();
        }

        public void internalFrameDeactivated(InternalFrameEvent event) {
            // nothing to do
        }

        public void internalFrameDeiconified(InternalFrameEvent event) {
            // nothing to do
        }

        public void internalFrameIconified(InternalFrameEvent event) {
            // nothing to do
        }

        public void internalFrameOpened(InternalFrameEvent event) {
            // nothing to do
        }
    }

    private class OKAction extends AbstractAction {

        private OKAction() {
            // The label comes from the look and feel's standard OK text.
            super(UIManager.getString("OptionPane.okButtonText"));
        }

        public void actionPerformed(ActionEvent event) {
            ok();
        }
    }
}
