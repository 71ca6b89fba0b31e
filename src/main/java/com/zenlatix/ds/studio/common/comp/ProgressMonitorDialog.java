/*
 * Shows a message and a progress bar in an XInputDialog that the user cannot close. Callers
 * advance it one step at a time with increase and must close it from code.
 */
package com.zenlatix.ds.studio.common.comp;

import com.zenlatix.ds.gui.comp.dialog.XInputDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

public class ProgressMonitorDialog extends XInputDialog {
    private static final int MINIMUM = 0;

    private static final int MAXIMUM = 100;

    /**
     * Ceiling for increase, one below MAXIMUM, so the bar stops at 99 and never shows full.
     */
    private static final int MAX_VALUE = 99;

    private JProgressBar progressBar;

    public ProgressMonitorDialog(Component owner, String message) {
        super(owner, Messages.getString("progress.monitor.title"));
        initGUI(message);
    }

    /**
     * Returns an empty string as the dialog's input value, since the dialog takes no input.
     */
    protected Object handleUserInput() {
        return "";
    }

    // public

    public void increase() {
        // Adds one per call and clamps the result: from 98 a call gives 99, and from 99 it stays
        // at 99.
        int increment = 1;

        int current = progressBar.getValue();
        int newValue = current + increment > MAX_VALUE ? MAX_VALUE : current + increment;
        progressBar.setValue(newValue);
    }

    // private

    private void initGUI(String message) {
        setName("ProgressMonitorDialog");
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createMessagePanel(message), BorderLayout.CENTER);
        getContentPane().add(createProgressBarPanel(), BorderLayout.SOUTH);

        // Removing every window listener present at this point, including any added by
        // XInputDialog, together with DO_NOTHING_ON_CLOSE, makes the close control do nothing.
        removeClosingAdapter();
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        pack();
    }

    private JPanel createMessagePanel(String message) {
        JPanel panel = new JPanel();

        JLabel label = new JLabel(message);
        panel.add(label);

        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        return panel;
    }

    private JPanel createProgressBarPanel() {
        progressBar = new JProgressBar(MINIMUM, MAXIMUM);

        JPanel panel = new JPanel();
        panel.add(progressBar);
        return panel;
    }

    private void removeClosingAdapter() {
        WindowListener[] listeners = getWindowListeners();
        for (int i = 0; i < listeners.length; i++) {
            removeWindowListener(listeners[i]);
        }
    }
}
