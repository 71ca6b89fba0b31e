/*
 * Builds an internal-frame warning that an action will disconnect links, and asks the user to
 * confirm. The dialogType given to the constructor picks one of six message and description pairs
 * in createMainPanel; an unknown value throws IllegalArgumentException from the constructor.
 * showDialog hands the frame to LaunchManager and returns retValue. ok and cancel each set
 * retValue before disposing. The OK button, the Cancel button and closing the frame are the three
 * ways these run.
 */
package com.zenlatix.ds.studio.common.comp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class LinkDisconnectionWarningDialog extends StudioInternalFrame {
    /**
     * Dialog types 0 to 5; each one selects its own pair of message keys in createMainPanel.
     */
    public static final int DIALOG_TYPE_GDR = 0;
    public static final int DIALOG_TYPE_APPLOG = 1;
    public static final int DIALOG_TYPE_SHARE_PROJECT = 2;
    public static final int DIALOG_TYPE_PROJECT_RENAME = 3;
    public static final int DIALOG_TYPE_MYPROJECTS_RENAME = 4;
    public static final int DIALOG_TYPE_MYSERVICES_RENAME = 5;

    /**
     * Values returned by showDialog. retValue starts at 0, the same value as OK, until ok or
     * cancel runs.
     */
    public static final int OK = 0;
    public static final int CANCEL = -1;

    private final LaunchManager launchManager;

    private final int dialogType;

    private JButton okButton, cancelButton;

    private int retValue;

    public LinkDisconnectionWarningDialog(StudioManager studioManager, LaunchManager launchManager, DataSpiderInternalFrame owner, int dialogType) {
        super(studioManager, Messages.getString("link.disconnection.warning.title"), owner, false, true, false, false);
        Assert.notNull(launchManager, "LaunchManager");
        this.launchManager = launchManager;
        // dialogType must be stored before initGUI, since createMainPanel switches on it.
        this.dialogType = dialogType;

        initGUI();

        addListener();
    }

    /**
     * Returns whatever retValue holds once showInternalDialog returns.
     */
    public int showDialog() {
        launchManager.showInternalDialog(this, 1);
        return retValue;
    }

    private void ok() {
        retValue = OK;
        dispose();
    }

    private void cancel() {
        retValue = CANCEL;
        dispose();
    }

    private void initGUI() {
        setFrameIcon(getStudioResources().getWarningSmallIcon());

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createMainPanel(), BorderLayout.CENTER);

        // okButton is created only inside createMainPanel, so the default button can be set only
        // after that call; pressing Enter then runs OKAction.
        getRootPane().setDefaultButton(okButton);
        setSize(new Dimension(400, 200));
    }

    private JPanel createMainPanel() {
        String messageString = null;
        String descString = null;
        switch (dialogType) {
        case DIALOG_TYPE_GDR:
            messageString = Messages.getString("link.disconnection.message.gdr");
            descString = Messages.getString("link.disconnection.message.gdr.desc");
            break;
        case DIALOG_TYPE_APPLOG:
            messageString = Messages.getString("link.disconnection.message.applog");
            descString = Messages.getString("link.disconnection.message.applog.desc");
            break;
        case DIALOG_TYPE_SHARE_PROJECT:
            messageString = Messages.getString("link.disconnection.message.share.project");
            descString = Messages.getString("link.disconnection.message.share.project.desc");
            break;
        case DIALOG_TYPE_PROJECT_RENAME:
            messageString = Messages.getString("link.disconnection.message.project.rename");
            descString = Messages.getString("link.disconnection.message.project.rename.desc");
            break;
        case DIALOG_TYPE_MYPROJECTS_RENAME:
            messageString = Messages.getString("link.disconnection.message.myprojects.rename");
            descString = Messages.getString("link.disconnection.message.myprojects.rename.desc");
            break;
        case DIALOG_TYPE_MYSERVICES_RENAME:
            messageString = Messages.getString("link.disconnection.message.myservices.rename");
            descString = Messages.getString("link.disconnection.message.myservices.rename.desc");
            break;
        default:
            throw new IllegalArgumentException("Unknown dialog type [" + dialogType + "]");
        }

        JLabel warningIconLabel = new JLabel(getStudioResources().getWarningLargeIcon());
        JLabel messageLabel = new JLabel(messageString);
        MultilineLabel descArea = new MultilineLabel(descString);
        JPanel messagePanel = new JPanel();
        // The message line sits above the wrapping description, with 10-pixel gaps. The large
        // warning icon goes west of both, and the right-aligned buttons go below.
        messagePanel.setLayout(new BorderLayout(10, 10));
        messagePanel.add(messageLabel, BorderLayout.NORTH);
        messagePanel.add(descArea, BorderLayout.CENTER);

        okButton = new JButton(new OKAction());
        cancelButton = new JButton(new CancelAction());
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(10, 10));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        panel.add(warningIconLabel, BorderLayout.WEST);
        panel.add(messagePanel, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        return panel;
    }

    private StudioResources getStudioResources() {
        // studioManager is not declared here, so it comes from StudioInternalFrame; it supplies
        // both warning icons.
        return studioManager.getStudioContext().getStudioResources();
    }

    private void addListener() {
        addInternalFrameListener(new DialogClosingListener());
    }

    // inner classes

    private class OKAction extends AbstractAction {
        private OKAction() {
            super(SwingResources.OK_BUTTON_TEXT);
        }

        public void actionPerformed(ActionEvent event) {
            ok();
        }
    }

    private class CancelAction extends AbstractAction {
        private CancelAction() {
            super(SwingResources.CANCEL_BUTTON_TEXT);
        }

        public void actionPerformed(ActionEvent event) {
            cancel();
        }
    }

    private class DialogClosingListener extends InternalFrameAdapter {
        /**
         * Closing the frame through its window controls counts as Cancel, so that path always
         * yields CANCEL.
         */
        public void internalFrameClosing(InternalFrameEvent event) {
            cancel();
        }
    }
}
