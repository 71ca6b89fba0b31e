/*
 * Shows the sessions reported by the SessionManager obtained through the shell, refreshes the
 * table once per second while monitoring runs, and lets the user invalidate the selected session.
 * startMonitoring and stopMonitoring start and stop a Swing Timer whose ticks call
 * updateCurrentSessionInfo, which reloads the SessionTable on the event thread. The invalidate
 * button requires a selection and refuses the shell's own session with a warning dialog. Otherwise
 * it asks for confirmation and then calls the manager. Failures in building the view, refreshing
 * or invalidating are reported in error dialogs.
 */
package com.zenlatix.ds.studio.cp.tm;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;
import com.zenlatix.ds.gui.comp.dialog.XSimpleMessageDialog;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * セッション一覧とセッション無効化ボタンを表示するパネル.
 * 
 */
class SessionPanel extends TaskManagerPanel {
    /**
     * Provides the SessionManager proxy and the current session ID that the selected row is
     * compared against.
     */
    private final DataSpiderShell shell;
    /**
     * Fires every 1000 ms on the event thread, but only after startMonitoring is called.
     */
    private final Timer timer = new Timer(1000, new SessionInfoUpdateTaskPerformer());
    /**
     * Assigned while the view is built in the constructor.
     */
    private SessionTable table;

    /**
     * コンストラクタ.
     * 
     * @param shell
     *            DataSpiderShell.
     */
    SessionPanel(DataSpiderShell shell) {
        super();
        Assert.notNull(shell, "DataSpiderShell"); //$NON-NLS-1$
        this.shell = shell;
        // Errors while building the view, including failure to obtain or query the SessionManager,
        // are shown in an error dialog instead of being thrown, so the panel is still created.
        try {
            initGUI();
        } catch (Exception e) {
            new ErrorDialog(
                    this,
                    Messages.getString("dialog.error.title.text"), Messages.getString("dialog.error.msg.session.text"), e, true).setVisible(true); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * The first refresh comes one second after this call, because the timer's initial delay
     * defaults to its 1000 ms delay.
     */
    public void startMonitoring() {
        timer.start();
    }

    /**
     * Also called by updateCurrentSessionInfo when a refresh fails, so a persistent failure does
     * not open a new error dialog every second.
     */
    public void stopMonitoring() {
        if (timer != null) {
            timer.stop();
        }
    }

    //////////////////////////////////////////////////////////////////
    // init view
    //////////////////////////////////////////////////////////////////
    private void initGUI() throws Exception {
        // Stacks the table, a 5-pixel gap, the description text and the right-aligned button
        // vertically. Glue at the end takes up any spare height.
        setBorder(new EmptyBorder(5, 5, 5, 5));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(createSessionTablePanel());
        add(Box.createVerticalStrut(5));
        add(createSessionDescPanel());
        add(createButtonPanel());
        add(Box.createVerticalGlue());
    }

    private JPanel createSessionTablePanel() throws Exception {
        // Fetches the session list once here, so this throws if the SessionManager cannot be
        // obtained or queried.
        table = new SessionTable(getSessionManager());
        JScrollPane scrollPane = new JScrollPane(table);
        // Makes the area below the last row white, matching the rows.
        scrollPane.getViewport().setBackground(Color.WHITE);

        JPanel panel = new JPanel();
        // A 1x1 grid makes the scroll pane fill the whole panel.
        panel.setLayout(new GridLayout(1, 1));
        panel.setBorder(new EmptyBorder(0, 5, 0, 5));
        panel.add(scrollPane);
        return panel;
    }

    private JPanel createSessionDescPanel() {
        MultilineLabel descLabel = new MultilineLabel(Messages
                .getString("label.session.desc.text")); //$NON-NLS-1$
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(0, 5, 0, 5));
        panel.add(descLabel, BorderLayout.CENTER);
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // Fixes the button width at 175 pixels while keeping the height the look and feel
        // computes.
        JButton invalidateButton = new JButton(new InvalidateAction()) {
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(175, pref.height);
            }
        };

        panel.add(invalidateButton);
        return panel;
    }

    /**
     * Called on every timer tick; a failure stops the refresh and opens an error dialog.
     */
    private void updateCurrentSessionInfo() {
        try {
            table.reload();
        } catch (Exception e) {
            stopMonitoring();
            new ErrorDialog(this,
                    Messages.getString("dialog.error.title.text"), Messages //$NON-NLS-1$
                            .getString("dialog.error.msg.session.text"), e, true) //$NON-NLS-1$
                    .setVisible(true);
        }
    }

    private boolean invalidate(String sessionID) throws Exception {
        return getSessionManager().invalidateSession(sessionID);
    }

    /**
     * Asks the shell for a proxy on each call, and any failure in that lookup propagates as an
     * Exception.
     */
    private SessionManager getSessionManager() throws Exception {
        return shell.getProxy(SessionManager.class);
    }

    private class InvalidateConfirmDialog extends XSimpleInputDialog {
        /**
         * Only whether the result is null matters to the invalidate action.
         */
        private final Integer OK = 0x7F;

        private InvalidateConfirmDialog() {
            super(SessionPanel.this, Messages
                    .getString("dialog.title.invalidate.confirm.text")); //$NON-NLS-1$
            initGUI();
        }

        /**
         * Always returns OK, never null.
         */
        protected Object handleUserInput() {
            return OK;
        }

        private void initGUI() {
            JLabel warningIconLabel = new JLabel(IconManager.getWarningIcon());
            warningIconLabel.setVerticalAlignment(SwingConstants.TOP);

            MultilineLabel messageLabel = new MultilineLabel(
                    Messages.getString("dialog.msg.invalidate.confirm.text")) { //$NON-NLS-1$
                public Dimension getPreferredSize() {
                    return new Dimension(300, super.getPreferredSize().height);
                }
            };

            JPanel centerPanel = super.getCenterPanel();
            centerPanel.setLayout(new BorderLayout(5, 5));
            centerPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            centerPanel.add(warningIconLabel, BorderLayout.WEST);
            centerPanel.add(messageLabel, BorderLayout.CENTER);

            // Enlarges the preferred size by 30 pixels in width and 120 in height before packing,
            // leaving room around the 300-pixel-wide message.
            Dimension d = getPreferredSize();
            setPreferredSize(new Dimension(d.width + 30, d.height + 120));
            pack();
        }
    }

    /**
     * Shown in place of the confirmation when the selected row is the shell's own session.
     */
    private class CannotInvalidateSelfDialog extends XSimpleMessageDialog {
        private CannotInvalidateSelfDialog() {
            super(SessionPanel.this, Messages
                    .getString("dialog.title.cannot.invalidate.self.text")); //$NON-NLS-1$
            initGUI();
        }

        private void initGUI() {
            JLabel warningIconLabel = new JLabel(IconManager.getWarningIcon());
            warningIconLabel.setVerticalAlignment(SwingConstants.TOP);

            MultilineLabel messageLabel = new MultilineLabel(
                    Messages.getString("dialog.msg.cannot.invalidate.self.text")) {//$NON-NLS-1$
                public Dimension getPreferredSize() {
                    return new Dimension(300, super.getPreferredSize().height);
                }
            };

            JPanel centerPanel = super.getCenterPanel();
            centerPanel.setLayout(new BorderLayout(5, 5));
            centerPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            centerPanel.add(warningIconLabel, BorderLayout.WEST);
            centerPanel.add(messageLabel, BorderLayout.CENTER);

            // pack lays out the content first. A fixed 400 by 150 size then replaces the packed
            // size, and resizing is turned off.
            pack();
            setSize(400, 150);
            setResizable(false);
        }
    }

    /**
     * Forwards each timer tick to updateCurrentSessionInfo.
     */
    private class SessionInfoUpdateTaskPerformer implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            updateCurrentSessionInfo();
        }
    }

    private class InvalidateAction extends AbstractAction {
        private InvalidateAction() {
            super(Messages.getString("button.invalidate.text")); //$NON-NLS-1$
        }
        /**
         * Does nothing when no row is selected. The SessionInfo is read before any dialog opens,
         * so a refresh while a dialog is shown does not change which session is invalidated.
         */
        public void actionPerformed(ActionEvent event) {
            int row = table.getSelectedRow();
            if (row != -1) {
                SessionInfo sessionInfo = table.getSessionInfoAt(row);

                // Comparing session IDs stops the user from invalidating the session this shell
                // itself is using.
                if (sessionInfo.getSessionID().equals(shell.getSessionID())) { // $codepro.audit.disable stringLiteralEquality
                    new CannotInvalidateSelfDialog().setVisible(true);
                    return;
                }

                InvalidateConfirmDialog dialog = new InvalidateConfirmDialog();
                Object result = dialog.showDialog();
                // Invalidation proceeds only when the dialog returns a non-null result.
                if (result != null) {
                    try {
                        // The table is not reloaded here. While monitoring runs, the next timer
                        // tick shows the updated list.
                        invalidate(sessionInfo.getSessionID());
                    } catch (Exception e) {
                        new ErrorDialog(
                                SessionPanel.this,
                                Messages.getString("dialog.error.title.text"), Messages //$NON-NLS-1$
                                        .getString("dialog.error.msg.invalidate.text"), e, true) //$NON-NLS-1$
                                .setVisible(true);
                    }
                }
            }
        }
    }
}
