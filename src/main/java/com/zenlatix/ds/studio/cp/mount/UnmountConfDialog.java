/*
 * Asks the user to confirm unmounting one mount and performs the unmount when the dialog is
 * submitted. initGUI builds an icon and a message sized to a fixed width, naming the mount point
 * only for LFS mounts. On submit, preSubmit runs unmount, which records SUCCEEDED or FAILED in
 * retValue, and handleUserInput returns that value as the dialog's result.
 */
package com.zenlatix.ds.studio.cp.mount;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class UnmountConfDialog extends XSimpleInputDialog {

    static final Integer SUCCEEDED = Integer.valueOf(1);
    static final Integer FAILED = Integer.valueOf(-1);

    private final FileManager fileManager;
    private final MountInfo mountInfo;

    /**
     * Null until unmount has run; after that it holds SUCCEEDED or FAILED.
     */
    private Integer retValue;

    UnmountConfDialog(Component owner, FileManager fileManager, MountInfo mountInfo) {
        super(owner, Messages.getString("unmount.dialog.title"));
        Assert.notNull(fileManager, "FileManager");
        Assert.notNull(mountInfo, "MountInfo");

        this.fileManager = fileManager;
        this.mountInfo = mountInfo;

        initGUI();
    }

    @Override
    protected Object handleUserInput() {
        // the dialog does not receive any user input. we directly unmount the device
        // in the override method below and return the result
        return retValue;
    }

    @Override
    protected void preSubmit() {
        unmount();
    }

    private void initGUI() {
        String type = mountInfo.getType();
        // LFS mounts get a message that includes the mount point's absolute path; other types get
        // a generic message with no path.
        String message = MountTypeUtil.isLFS(type)
                ? Messages.getString("unmount.dialog.msg.lfs", mountInfo.getMountPoint().getAbsolutePath())
                : Messages.getString("unmount.dialog.msg.non.lfs");

        MultilineLabel messageLabel = new MultilineLabel(message);
        setMessagePreferredSize(messageLabel);

        JLabel iconLabel = new JLabel(IconManager.getUnmountIcon());

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(5, 5));
        panel.add(iconLabel, BorderLayout.WEST);
        panel.add(messageLabel, BorderLayout.CENTER);

        JPanel centerPanel = getCenterPanel();
        centerPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        centerPanel.setLayout(new BorderLayout());
        centerPanel.add(panel, BorderLayout.CENTER);

        pack();
    }

    private void setMessagePreferredSize(MultilineLabel messageLabel) {
        FontMetrics fm = messageLabel.getFontMetrics(messageLabel.getFont());
        char[] messageChars = messageLabel.getText().toCharArray();
        int width = fm.charsWidth(messageChars, 0, messageChars.length);

        // Wraps the text into rows 350 pixels wide, rounding up. For example, text 800 pixels wide
        // gives 800/350 = 2 with remainder 100, so 3 rows, while text exactly 700 pixels wide
        // gives 2 rows. The height is the row count times the font height, and empty text gives 0
        // rows and a height of 0.
        int prefWidth = 350;
        int rows = width / prefWidth;
        rows = width % prefWidth == 0 ? rows : rows + 1;
        messageLabel.setPreferredSize(new Dimension(prefWidth, fm.getHeight() * rows));
    }

    private void unmount() {
        try {
            String path = mountInfo.getMountPoint().getAbsolutePath();
            fileManager.unmount(path, true);
        } catch (Exception e) {
            // On failure the exception is shown in its own error dialog and FAILED is recorded in
            // place of SUCCEEDED.
            new ErrorDialog((Frame) null,
                    Messages.getString("unmount.error.title"),
                    Messages.getString("unmount.error.msg"),
                    e,
                    true).setVisible(true);
            retValue = FAILED;
            return;
        }

        retValue = SUCCEEDED;
    }

}
