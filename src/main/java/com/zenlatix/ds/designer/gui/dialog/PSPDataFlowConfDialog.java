/*
 * Asks the user to confirm turning PSP data flow on or off for a set of projects, then applies
 * that choice to every script of every project. The constructor builds the message and the
 * OK/Cancel buttons. OK runs ok(); Cancel and closing the frame both run cancel(). ok() retries on
 * a non-repeating Swing timer until no script is loading. It then sets the flag on each script,
 * saves or force-commits each modified project, reports the result, and closes all projects before
 * disposing the frame. The ok flag and loadWaitTimer are shared between these paths.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

@SuppressWarnings("serial")
public class PSPDataFlowConfDialog extends StudioInternalFrame {

    /**
     * Extra pixels added to each button's preferred width in createBottomPanel; a button that
     * prefers 75 px becomes 95 px wide.
     */
    private static final int BUFFER_WIDTH = 20;

    private final StudioService studioService;

    private final ProjectModel[] projects;

    /**
     * Direction of the change: true enables PSP data flow on every script, false disables it; it
     * also selects the message text shown.
     */
    private final boolean enablePSPDataFlow;

    private JButton okButton;

    private JButton cancelButton;

    /**
     * Set to true on every entry to ok() and to false by cancel(); read through isOK().
     */
    private boolean ok;

    /**
     * Holds the most recently started wait timer so cancel() can stop a pending retry; null until
     * ok() first finds a loading script.
     */
    private Timer loadWaitTimer;

    public PSPDataFlowConfDialog(StudioService studioService, DataSpiderInternalFrame owner, ProjectModel[] projects, boolean enablePSPDataFlow) {
        super(studioService.getStudioManager(), Messages.getString("PSPDataFlowConfDialog.Title"), owner, false /* resizable */, true /* closable */, false /* maximizable */,
                false /* iconifiable */);
        this.studioService = studioService;
        this.projects = projects;
        this.enablePSPDataFlow = enablePSPDataFlow;
        initGUI();
    }

    /**
     * Reports that OK was pressed, not that the change succeeded: it is already true while a retry
     * is pending and after a run that ended in an error dialog.
     */
    public boolean isOK() {
        return this.ok;
    }

    private void ok() {
        this.ok = true;
        // Marks a run that only scheduled a retry, so the finally block leaves the projects open
        // for the next attempt.
        boolean waiting = false;
        try {
            // Toggling the flag on a half-loaded script is not done, so while any script is still
            // loading the check is repeated 500 ms later by a timer, leaving the Swing event
            // thread free in between.
            boolean loading = false;
            for (ProjectModel project : this.projects) {
                for (ScriptModel script : project.getAllScripts()) {
                    if (script.isLoading()) {
                        loading = true;
                    }
                }
            }
            if (loading) {
                waiting = true;
                // Disabled so the user cannot queue another retry while one is pending.
                this.okButton.setEnabled(false);
                // The timer's action is a new OKAction, so after 500 ms ok() runs again from the
                // top and repeats this check; the return below skips dispose(), keeping the frame
                // open meanwhile.
                this.loadWaitTimer = new Timer(500, new OKAction());
                this.loadWaitTimer.setRepeats(false);
                this.loadWaitTimer.start();
                return;
            }
            for (ProjectModel project : this.projects) {
                for (ScriptModel script : project.getAllScripts()) {
                    if (this.enablePSPDataFlow) {
                        script.enablePSPDataFlow();
                    } else {
                        script.disablePSPDataFlow();
                    }
                }
            }
            // Only projects that the toggling left modified are written: with team development
            // enabled they are saved, otherwise force-committed.
            for (ProjectModel project : this.projects) {
                if (project.isModified()) {
                    if (this.studioService.getStudioContext().isTeamDevelopmentEnabled()) {
                        project.save();
                    } else {
                        project.forceCommit();
                    }
                }
            }
            this.studioService.showMessageDialog(Messages.getString("PSPDataFlowConfDialog.SucceededDialog.Title"), Messages.getString("PSPDataFlowConfDialog.SuceededDialog.Message"));
        } catch (Throwable t) {
            this.studioService.showErrorMessageDialog(Messages.getString("PSPDataFlowConfDialog.ErrorDialog.Title"), Messages.getString("PSPDataFlowConfDialog.ErrorDialog.Message"), t);
        } finally {
            // Close the projects.
            if (!waiting) {
                for (ProjectModel project : this.projects) {
                    try {
                        // Each project is closed separately, so a failing close is printed and
                        // does not stop the others.
                        project.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        dispose();
    }

    private void cancel() {
        // Closing the frame also arrives here through the frame listener; stopping the timer keeps
        // a pending retry from running ok() after the frame is gone.
        this.ok = false;
        if (this.loadWaitTimer != null) {
            this.loadWaitTimer.stop();
        }
        dispose();
    }

    private void initGUI() {
        setFrameIcon(getStudioResources().getProjectSmallIcon());
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createMessagePanel(), BorderLayout.CENTER);
        contentPane.add(createBottomPanel(), BorderLayout.SOUTH);
        // Routes the frame's close action to cancel(), so closing counts as Cancel.
        addInternalFrameListener(new SmartCompilerConfDialogListener());
        pack();
        // Must follow createBottomPanel, which creates okButton; pressing Enter then triggers OK.
        getRootPane().setDefaultButton(this.okButton);
    }

    private JPanel createMessagePanel() {
        String message;
        int count = this.projects.length;
        // A single project is named in the message; any other count, including zero, uses the
        // count form.
        if (count == 1) {
            String projectName = this.projects[0].getName();
            message = this.enablePSPDataFlow ? Messages.getString("PSPDataFlowConfDialog.Message.Enable.Single", projectName) : Messages.getString("PSPDataFlowConfDialog.Message.Disable.Single",
                    projectName);
        } else {
            message = this.enablePSPDataFlow ? Messages.getString("PSPDataFlowConfDialog.Message.Enable.Multiple", count) : Messages.getString("PSPDataFlowConfDialog.Message.DisableMultiple", count);
        }
        JLabel messageLabel = new JLabel(message);
        JPanel p = new JPanel();
        p.add(messageLabel);
        p.setBorder(new EmptyBorder(10, 10, 10, 10));
        return p;
    }

    private JPanel createBottomPanel() {
        this.okButton = new JButton(new OKAction());
        this.cancelButton = new JButton(new CancelAction());
        this.okButton.setPreferredSize(new Dimension(this.okButton.getPreferredSize().width + BUFFER_WIDTH, this.okButton.getPreferredSize().height));
        this.cancelButton.setPreferredSize(new Dimension(this.cancelButton.getPreferredSize().width + BUFFER_WIDTH, this.cancelButton.getPreferredSize().height));
        SwingUtil.addEnterKeyListener(this.okButton);
        SwingUtil.addEnterKeyListener(this.cancelButton);
        // One row and two columns with a 10 px horizontal gap; GridLayout gives both buttons the
        // same size, so the wider preferred width decides.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 10, 5));
        buttonPanel.add(this.okButton);
        buttonPanel.add(this.cancelButton);
        JPanel p = new JPanel();
        p.add(Box.createHorizontalGlue());
        p.add(buttonPanel);
        p.add(Box.createHorizontalGlue());
        return p;
    }

    private StudioResources getStudioResources() {
        // Reaches the resources through the studioManager inherited from StudioInternalFrame.
        return this.studioManager.getStudioContext().getStudioResources();
    }

    /**
     * Only internalFrameClosing has behaviour; the other callbacks are empty.
     */
    private class SmartCompilerConfDialogListener implements InternalFrameListener {

        public void internalFrameClosing(InternalFrameEvent e) {
            PSPDataFlowConfDialog.this.cancel();
        }

        public void internalFrameActivated(InternalFrameEvent e) {
        }

        public void internalFrameClosed(InternalFrameEvent e) {
        }

        public void internalFrameDeactivated(InternalFrameEvent e) {
        }

        public void internalFrameDeiconified(InternalFrameEvent e) {
        }

        public void internalFrameIconified(InternalFrameEvent e) {
        }

        public void internalFrameOpened(InternalFrameEvent e) {
        }
    }

    private class OKAction extends AbstractAction {

        private OKAction() {
            // The labels come from the look and feel's option-pane texts, so they match the
            // standard Swing OK and Cancel labels.
            super(UIManager.getString("OptionPane.okButtonText"));
        }

        public void actionPerformed(ActionEvent e) {
            ok();
        }
    }

    private class CancelAction extends AbstractAction {

        private CancelAction() {
            super(UIManager.getString("OptionPane.cancelButtonText"));
        }

        public void actionPerformed(ActionEvent e) {
            cancel();
        }
    }
}
