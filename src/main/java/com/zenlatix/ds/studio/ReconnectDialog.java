/*
 * Runs a background reconnection of the studio's server session and shows its progress. Making the
 * dialog visible starts a thread that logs out and closes the current shell, waits, reconnects,
 * and logs in again with the saved login info. Both that thread and a shell observer report
 * results, and each state change is handed to the event thread. The bottom row of the content pane
 * starts as the progress bar. It is then swapped for a Close-only row on success or a Retry/Close
 * row on failure, and Retry swaps the progress bar back and starts a new thread.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.shell.DataSpiderShellObserver;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

class ReconnectDialog extends XInputDialog {

    /**
     * Source of the studio context, which supplies the shell, the saved login info and the logo
     * images; it must not be null.
     */
    private final StudioManager manager;
    private ReconnectThread reconnectThread;
    private JPanel progressBarPanel;
    private JPanel reconnectedButtonPanel;
    private JPanel failedButtonPanel;
    private JLabel logoLabel;
    private JLabel messageLabel;
    /**
     * Created once and shared by the two button rows; Swing removes a component from its old
     * parent when it is added to another.
     */
    private JButton retryButton;
    private JButton closeButton;

    ReconnectDialog(Component owner, StudioManager manager) {
        super(owner, Messages.getString("reconnect.title", LocalSystem
                .getProductionAbbreviation()));

        Assert.notNull(manager, "StudioManager");
        this.manager = manager;

        initGUI();
        addListeners();

        setShowAsInternalFrame(false);
    }

    /**
     * Each call with true starts a new reconnect attempt; hiding the dialog starts none.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            startReconnectThread();
        }
        super.setVisible(visible);
    }

    /**
     * Always returns TRUE, whether or not the reconnect succeeded.
     */
    protected Object handleUserInput() {
        return Boolean.TRUE;
    }

    /**
     * A new thread is created on every start, so the field only refers to the latest attempt.
     */
    private void startReconnectThread() {
        reconnectThread = new ReconnectThread();
        reconnectThread.start();
    }

    private void initGUI() {
        setName("ReconnectDialog");

        retryButton = new JButton(Messages.getString("reconnect.button.retry"));
        closeButton = new JButton(Messages.getString("reconnect.button.close"));

        // Kept in a field because the state changes remove this panel and later add it back.
        progressBarPanel = createProgressBarPanel();

        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(createLogoPanel());
        contentPane.add(new JSeparator());
        contentPane.add(createMessagePanel());
        contentPane.add(new JSeparator());
        contentPane.add(progressBarPanel);

        setResizable(false);
        // Sizes the dialog to the initial rows; each later state change calls pack again because
        // the new bottom row has a different preferred size.
        pack();
    }

    private JPanel createLogoPanel() {
        logoLabel = new JLabel();
        // The green logo marks the reconnecting state; failure switches to the gray logo and
        // success to the login logo.
        logoLabel.setIcon(getStudioResources().getReconnectLogoGreenImage());

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.add(logoLabel);

        return panel;
    }

    private JPanel createMessagePanel() {
        messageLabel = new JLabel(
                Messages.getString("reconnect.label.reconnecting"));
        messageLabel.setName("ReconnectDialog.messageLabel");

        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 10, 5, 10));
        panel.setLayout(new GridLayout(1, 0));
        panel.add(messageLabel);

        return panel;
    }

    private JPanel createProgressBarPanel() {
        JProgressBar progressBar = new JProgressBar();
        // Indeterminate because the attempt reports no measurable progress.
        progressBar.setIndeterminate(true);

        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 10, 5, 10));
        panel.setLayout(new GridLayout(1, 0));
        panel.add(progressBar);

        return panel;
    }

    private JPanel createReconnectedButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        buttonPanel.add(closeButton);

        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 10, 5, 10));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        // Glue on both sides keeps the button row centred as the dialog width changes.
        panel.add(Box.createHorizontalGlue());
        panel.add(buttonPanel);
        panel.add(Box.createHorizontalGlue());

        return panel;
    }

    private JPanel createFailedButtonPanel() {
        JPanel buttonPanel = new JPanel();
        // A one-row grid gives Retry and Close equal widths, with 5-pixel gaps.
        buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
        buttonPanel.add(retryButton);
        buttonPanel.add(closeButton);

        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 10, 5, 10));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createHorizontalGlue());
        panel.add(buttonPanel);
        panel.add(Box.createHorizontalGlue());

        return panel;
    }

    private void addListeners() {
        RetryListener retryListener = new RetryListener();
        retryButton.addActionListener(retryListener);
        // Also listens for keys, so Enter on a focused Retry button retries the same way a click
        // does.
        retryButton.addKeyListener(retryListener);

        // Close goes through the base dialog's cancel handling, both from the reconnected row and
        // from the failed row.
        XInputDialog.CancelListener cancelListener = new XInputDialog.CancelListener(this);
        closeButton.addActionListener(cancelListener);
        closeButton.addKeyListener(cancelListener);
    }

    /**
     * Called from the reconnect thread or the shell observer, not necessarily on the event thread,
     * so the switch to the failed state is handed to the event thread.
     */
    private void reconnectFailed(Throwable t) {
        Res.studio().finfo("Reconnect attempt failed.", t);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                changeToFailed();
            }
        });
    }

    /**
     * Runs on the event thread through invokeLater from the reconnect thread; the panel is built
     * once and reused.
     */
    private void changeToReconnected() {
        logoLabel.setIcon(getStudioResources().getLoginLogoImage());
        messageLabel.setText(Messages.getString("reconnect.label.reconnected"));

        if (reconnectedButtonPanel == null) {
            reconnectedButtonPanel = createReconnectedButtonPanel();
        }

        Container contentPane = getContentPane();
        // Assumes the progress row is currently showing, which holds while an attempt is running.
        contentPane.remove(progressBarPanel);
        contentPane.add(reconnectedButtonPanel);
        pack();
        // Moves focus to Close, the only button in this row.
        closeButton.requestFocus();
    }

    private void changeToFailed() {
        logoLabel.setIcon(getStudioResources().getReconnectLogoGrayImage());
        messageLabel.setText(Messages.getString("reconnect.label.failed"));

        if (failedButtonPanel == null) {
            failedButtonPanel = createFailedButtonPanel();
        }

        Container contentPane = getContentPane();
        contentPane.remove(progressBarPanel);
        contentPane.add(failedButtonPanel);
        pack();
        // Focus on Retry lets the user retry at once with Enter.
        retryButton.requestFocus();
    }

    private void retry() {
        logoLabel.setIcon(getStudioResources().getReconnectLogoGreenImage());
        messageLabel.setText(Messages
                .getString("reconnect.label.reconnecting"));

        Container contentPane = getContentPane();
        // Only reachable from the failed state, because Retry appears only in the failed row.
        contentPane.remove(failedButtonPanel);
        contentPane.add(progressBarPanel);
        pack();
        // Starts a fresh thread only after the progress row is back, so later state changes find
        // it to remove.
        startReconnectThread();
    }

    private StudioResources getStudioResources() {
        StudioContext context = manager.getStudioContext();
        return context.getStudioResources();
    }

    private class ReconnectThread extends Thread {

        ReconnectThread() {
            super("ReconnectThread");
        }

        public void run() {
            // save old login info
            StudioContext context = manager.getStudioContext();
            // Read before the cleanup so the same user ID and password are reused for the new
            // login.
            LoginInfo loginInfo = context.getLoginInfo();

            // save old shell
            DataSpiderShell shell = context.getShell();

            // tries to cleanup old session
            try {
                // Errors are ignored so that a session that is already broken does not stop the
                // reconnect.
                shell.logout();
            }
            catch (Exception e) {
            }
            try {
                shell.close();
            }
            catch (Exception e) {
            }

            // reconnect
            try {
                // Registers the observer before reconnecting so that connection failures reported
                // by the shell also reach reconnectFailed.
                shell.addObserver(new ReconnectListener());
                // Pauses 1.5 seconds before reconnecting; an interruption here throws and lands in
                // the failure path below.
                sleep(1500);
                shell.reconnect();
                // Success is reported once login returns; this block handles exceptions thrown
                // directly.
                shell.login(loginInfo.getUserID(), loginInfo.getPassword(),
                        "Studio");
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        changeToReconnected();
                    }
                });
                // connection failures are handled by the observer
            }
            catch (Exception e) {
                // Any exception from the reconnect or the login, including an interrupted sleep,
                // switches the dialog to the failed state.
                reconnectFailed(e);
            }
        }
    }

    private class ReconnectListener implements DataSpiderShellObserver {

        /**
         * State changes are driven by the reconnect thread, so login completion needs no action.
         */
        public void loggedIn() {
            // do nothing
        }

        public void connected() {
            // do nothing
        }

        /**
         * Routes failures that the shell reports asynchronously into the same failure path that
         * the thread uses.
         */
        public void connectFailed(Throwable t) {
            reconnectFailed(t);
        }
    }

    private class RetryListener implements ActionListener, KeyListener {

        public void actionPerformed(ActionEvent e) {
            retry();
        }

        public void keyPressed(KeyEvent e) {
            // Only Enter triggers a retry; other keys are ignored.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                retry();
            }
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
        }
    }
}
