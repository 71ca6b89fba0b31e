/*
 * Swing dialog that shows a message above a progress bar, driven by Synchronization as its
 * SynchronizeMonitor. Both monitor methods post their updates to the event dispatch thread with
 * invokeLater, so they can be called from the main thread.
 */
package com.zenlatix.ds.boot.main;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

class ProgressDialog extends JDialog implements SynchronizeMonitor {
    private static final long serialVersionUID = 1683354285072505996L;

    private JProgressBar progressBar;

    ProgressDialog(String title, String message) {
        setTitle(title);
        initGUI(message);
    }

    private void initGUI(String message) {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createMessagePanel(message), BorderLayout.CENTER);
        getContentPane().add(createProgressBarPanel(), BorderLayout.SOUTH);
        // The window close button does nothing, so the dialog stays up until the caller hides it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Sizes the window here; the caller's centering depends on this size.
        pack();

    }

    private JPanel createMessagePanel(String message) {
        JPanel panel = new JPanel();
        JLabel label = new JLabel(message);
        panel.add(label);
        panel.setBorder(new EmptyBorder(10,10,10,10));
        return panel;
    }

    private JPanel createProgressBarPanel() {
        // Kept in a field because the monitor callbacks update it later; with string painting on,
        // it shows value over maximum as a percentage, so 3 of 12 shows 25%.
        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        JPanel panel = new JPanel();
        panel.add(progressBar);
        return panel;
    }


    public void setMaximumDownloadFileCount(final int n) {
        // n is final so the Runnable can read it later on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
           public void run() {
               progressBar.setMaximum(n);
           }
        });
    }

    public void setCurrentDownloadedFileCount(final int n) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressBar.setValue(n);
            }
        });
    }
}
