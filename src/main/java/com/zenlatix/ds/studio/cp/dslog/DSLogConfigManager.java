/*
 * A Studio internal window for editing log retention settings held by a LoggingManager: whether
 * logs are archived after a period, and whether archived data is deleted after a period. The
 * constructor builds a DSLogConfigModel from the manager's current values. It lays out two setting
 * panes, a summary message and OK, Cancel and Apply buttons, then attaches the listeners. The
 * model reports edits back through fireConfigsValueChanged, which refreshes the summary and turns
 * Apply on or off. OK writes modified values to the manager and closes, Apply writes them and
 * reloads the model from the manager, and Cancel closes without writing.
 */
package com.zenlatix.ds.studio.cp.dslog;

import com.zenlatix.ds.common.env.EnvironmentException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Transient;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

class DSLogConfigManager extends StudioInternalFrame implements DSLogConfigManagerController {

	/**
	 * Action-map key under which HelpAction is stored; initGUI binds F1 to it.
	 */
	private static final String HELP_ACTION = "help"; //$NON-NLS-1$

	/**
	 * Used twice: as bottom padding of the center pane and as extra height added to the frame's
	 * preferred size before packing.
	 */
	private static final int BUFFER = 30;

    /**
     * Source of the values when the model is built or refreshed, and target of the writes in
     * updateConfigs.
     */
    private final LoggingManager loggingMgr;
    /**
     * Passed to the model's setFieldEnabled on every model access, and required before a MODIFIED
     * event can enable Apply.
     */
    private final boolean root;

    /**
     * Created in createMessagePane; updateMessage writes into it, so it must exist before the
     * first updateMessage call.
     */
    private MessagePane messagePane;
    private JButton okButton;
    private JButton cancelButton;
    private JButton applyButton;

    /**
     * Created lazily by getDSLogConfigModel and filled in by the constructor before any pane asks
     * for its fields.
     */
    private DSLogConfigModel dsLogConfigModel;


    /**
     * The order matters: the model must exist before initGUI pulls its field components, and the
     * buttons made in initGUI must exist before addListeners attaches to them.
     */
    public DSLogConfigManager(StudioManager studioManager, LoggingManager loggingManager, boolean root) throws IOException, EnvironmentException {
        super(studioManager, Messages.getString("title.frame", LocalSystem.getProductionAbbreviation()), true, true, false, true); //$NON-NLS-1$
        this.loggingMgr = loggingManager;
        this.root = root;
        // getDSLogConfigModel creates and stores the model on its first call, so the field holds
        // the same instance from here on.
        this.dsLogConfigModel = getDSLogConfigModel();
        initGUI();
        addListeners();
    }

    /**
     * Callback from the model; events are matched by identity against the model's shared
     * constants. MODIFIED enables Apply only for a root user, EQUALS_INIT refreshes the summary
     * and disables Apply for any user, and ERROR disables Apply without refreshing the summary, so
     * the text keeps the last shown values. Any other event is ignored.
     */
    public void fireConfigsValueChanged(ChangeEvent e) {
    	if (this.root) {
    	    if (e == DSLogConfigModel.MODIFIED) {
                updateMessage();
                this.applyButton.setEnabled(true);
            }
    	}
    	if (e == DSLogConfigModel.EQUALS_INIT) {
    	    updateMessage();
            this.applyButton.setEnabled(false);
    	}
    	if (e == DSLogConfigModel.ERROR) {
            this.applyButton.setEnabled(false);
        }
    }

    private void initGUI() {
        getActionMap().put(HELP_ACTION, new HelpAction());
        // F1 triggers help while focus is anywhere inside this frame.
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0), HELP_ACTION);

        JPanel centerPane = new JPanel();
        centerPane.setLayout(new BoxLayout(centerPane, BoxLayout.Y_AXIS));
        centerPane.setBorder(new EmptyBorder(0, 0, BUFFER, 0));
        centerPane.add(createLogRetentionPeriodPane());
        centerPane.add(createArchiveRetentionPeriodPane());
        centerPane.add(createMessagePane());
        // Glue takes the spare vertical space; the capped CenterPanePanel heights keep the panes
        // packed at the top.
        centerPane.add(Box.createGlue());

        JPanel pane = new JPanel(new BorderLayout());
        pane.setBorder(new EmptyBorder(10, 10, 10, 10));
        pane.add(createHeaderPane(), BorderLayout.NORTH);
        pane.add(centerPane, BorderLayout.CENTER);
        pane.add(createButtonPane(), BorderLayout.SOUTH);

        // Needs messagePane, which createMessagePane has just built inside centerPane.
        updateMessage();
        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(pane, BorderLayout.CENTER);
        // Enter pressed inside the frame activates OK unless a focused component consumes it.
        getRootPane().setDefaultButton(this.okButton);

        // The frame is packed to its preferred size plus BUFFER in height; for example, a
        // preferred height of 400 becomes 430.
        Dimension d = getPreferredSize();
        d.height += BUFFER;
        setPreferredSize(d);
        pack();
    }

    private JPanel createHeaderPane() {
        JPanel pane = new JPanel(new BorderLayout(5, 5));
        pane.setBorder(new EmptyBorder(5, 0, 5, 0));
        ImageIcon icon = IconManager.getImage("icon.manager"); //$NON-NLS-1$
        JPanel iconPanel = new JPanel(new BorderLayout());
        iconPanel.add(new JLabel(icon), BorderLayout.NORTH);
        pane.add(iconPanel, BorderLayout.WEST);
        MultilineLabel label = new MultilineLabel(Messages.getString("DSLogConfigManager.HeaderString", //$NON-NLS-1$
                LocalSystem.getProductionAbbreviation()));
        pane.add(label, BorderLayout.CENTER);
        return pane;
    }

    /**
     * Create a pane to configure action for the period of compress log data
     * @return panel of compress setting
     */
    private JPanel createLogRetentionPeriodPane() {
        String titleString = Messages.getString("DSLogConfigManager.CompressTitle"); //$NON-NLS-1$
        // The model owns this component; it is cast to JPanel and relaid out as a two-row,
        // one-column grid at the pane's left edge.
        JPanel rbField = (JPanel) getDSLogConfigModel().getLogArchiveField();
        rbField.setLayout(new GridLayout(2,1));
        JPanel rbBasePanel = new JPanel();
        rbBasePanel.setLayout(new BorderLayout());
        rbBasePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        rbBasePanel.add(rbField, BorderLayout.WEST);
        JPanel formPane = createFormPaneWithMnemonic(Messages.getString("DSLogConfigManager.CompressPeriod"), //$NON-NLS-1$
                getDSLogConfigModel().getLogRetentionPeriodField(), Messages.getString("DSLogConfigManager.Date")); //$NON-NLS-1$
        // CenterPanePanel keeps this titled pane from growing taller than its preferred height in
        // the vertical BoxLayout.
        JPanel pane = new CenterPanePanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.setBorder(new TitledBorder(titleString));
        pane.add(rbBasePanel);
        pane.add(formPane);
        return pane;
    }

    /**
     * Create a pane to configure action for the period of delete archived data
     * @return panel of delete setting pane
     */
    private JPanel createArchiveRetentionPeriodPane() {
        String titleString = Messages.getString("DSLogConfigManager.DeleteTitle"); //$NON-NLS-1$
        JPanel rbField = (JPanel) getDSLogConfigModel().getLogDeleteField();
        rbField.setLayout(new GridLayout(2,1));
        JPanel rbBasePanel = new JPanel();
        rbBasePanel.setLayout(new BorderLayout());
        rbBasePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        rbBasePanel.add(rbField, BorderLayout.WEST);
        JPanel formPane = createFormPaneWithMnemonic(Messages.getString("DSLogConfigManager.DeletePeriod"), //$NON-NLS-1$
                getDSLogConfigModel().getArchiveRetentionPeriodField(), Messages.getString("DSLogConfigManager.Date")); //$NON-NLS-1$
        JPanel pane = new CenterPanePanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.setBorder(new TitledBorder(titleString));
        pane.add(rbBasePanel);
        pane.add(formPane);
        return pane;
    }

    /**
     * Create a pane to configure action for the period of backup execution log
     * @return panel of execution log backup pane
     */
    private JPanel createExecLogBackupPane() {
        // Builds a titled pane with a description and one form row for the model's exec-log backup
        // field; the row's trailing text is empty.
        String titleString = Messages.getString("title.execlog.backup"); //$NON-NLS-1$
        MultilineLabel descLabel = new MultilineLabel(Messages.getString("desc.execlog.backup")); //$NON-NLS-1$
        descLabel.setBorder(new EmptyBorder(5, 5, 5, 5));

        JPanel formPane = createFormPaneWithMnemonic(Messages.getString("label.execlog.backup"), //$NON-NLS-1$
                getDSLogConfigModel().getExeclogBackupField(), ""); //$NON-NLS-1$
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.setBorder(new TitledBorder(titleString));
        pane.add(descLabel);
        pane.add(formPane);
        pane.add(Box.createGlue());
        return pane;
    }

    private JPanel createMessagePane() {
        this.messagePane = new MessagePane(MessagePane.TYPE_SETTING_RESULT_MESSAGE,
                Messages.getString("DSLogConfigManager.CaptionTitle"), ""); //$NON-NLS-1$ //$NON-NLS-2$
        JPanel pane = new CenterPanePanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.setBorder(new EmptyBorder(5, 2, 2, 2));
        pane.add(messagePane);
        return pane;
    }

    /**
     * Composes the summary in two parts: the archive part, then the delete part. It also reapplies
     * the root flag to the fields. Example: with archiving on at 7 and deletion on at 30, the text
     * is CaptionArchiving formatted with 7 followed by CaptionArchiveDelete formatted with 30.
     */
    private void updateMessage() {

        getDSLogConfigModel().setFieldEnabled(this.root);

        StringBuilder builder = new StringBuilder();

        if (getDSLogConfigModel().isLogArchive()) {
            builder.append(Messages.getString("DSLogConfigManager.CaptionArchiving", //$NON-NLS-1$
                    Integer.valueOf(this.dsLogConfigModel.getLogRetentionPeriod())));
        } else {
            builder.append(Messages.getString("DSLogConfigManager.CaptionNoArchive")); //$NON-NLS-1$
        }

        if (getDSLogConfigModel().isLogDelete()) {
            // Both delete captions are formatted with the archive retention period; the wording
            // depends only on whether archiving is also on. With deletion off, CaptionNoAciton is
            // appended whatever the archive setting.
            if (getDSLogConfigModel().isLogArchive()) {
                builder.append(Messages.getString("DSLogConfigManager.CaptionArchiveDelete", //$NON-NLS-1$
                        Integer.valueOf(this.dsLogConfigModel.getArchiveRetentionPeriod())));
            } else {
                builder.append(Messages.getString("DSLogConfigManager.CaptionDelete", //$NON-NLS-1$
                        Integer.valueOf(this.dsLogConfigModel.getArchiveRetentionPeriod())));
            }

        } else {
            builder.append(Messages.getString("DSLogConfigManager.CaptionNoAciton")); //$NON-NLS-1$
        }


        this.messagePane.setMessage(builder.toString());
    }

    /**
     * Six columns: a right-aligned 150dlu label, a gap, the field (at least 80dlu and growing), a
     * gap, a 20dlu left-aligned trailing label, and a default column. append(label, comp) fills
     * the label and field cells, and append(endLabel) puts the trailing text in the next cell.
     */
    private static JPanel createFormPaneWithMnemonic(String labelWithMnemonic, JComponent comp, String endLabel) {
        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(
                "right:150dlu, 5dlu, 80dlu:grow, 5dlu, left:20dlu, default", "")); //$NON-NLS-1$ //$NON-NLS-2$
        builder.append(labelWithMnemonic, comp);
        builder.append(endLabel);
        return builder.getPanel();
    }

    private JPanel createButtonPane() {
        JPanel pane = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 5));
        // Fixed width of 100 and the height of a short-label button, so all three buttons are the
        // same size whatever their text.
        Dimension BUTTON_SIZE = new Dimension(100, new JButton("XXX").getPreferredSize().height); //$NON-NLS-1$

        this.okButton = new JButton(Messages.getString("button.ok")); //$NON-NLS-1$
        okButton.setPreferredSize(BUTTON_SIZE);
        okButton.setMnemonic('o');

        this.cancelButton = new JButton(Messages.getString("button.cancel")); //$NON-NLS-1$
        cancelButton.setPreferredSize(BUTTON_SIZE);
        cancelButton.setMnemonic('c');

        this.applyButton = new JButton(Messages.getString("button.apply")); //$NON-NLS-1$
        this.applyButton.setPreferredSize(BUTTON_SIZE);
        this.applyButton.setMnemonic('a');
        // Apply starts disabled; fireConfigsValueChanged and refreshConfigs are what switch it
        // afterwards.
        this.applyButton.setEnabled(false);

        SwingUtil.addEnterKeyListener(this.okButton);
        SwingUtil.addEnterKeyListener(this.cancelButton);
        SwingUtil.addEnterKeyListener(this.applyButton);

        pane.add(this.okButton);
        pane.add(this.cancelButton);
        pane.add(this.applyButton);
        return pane;
    }

    /**
     * Each listener is registered both for clicks and for key events on its own button.
     */
    private void addListeners() {
        OKButtonListener okListener = new OKButtonListener();
        CancelButtonListener cancelListener = new CancelButtonListener();
        ApplyButtonListener applyListener = new ApplyButtonListener();

        this.okButton.addActionListener(okListener);
        this.cancelButton.addActionListener(cancelListener);
        this.applyButton.addActionListener(applyListener);

        this.okButton.addKeyListener(okListener);
        this.cancelButton.addKeyListener(cancelListener);
        this.applyButton.addKeyListener(applyListener);
    }

    /**
     * On first call, seeds the model from the manager's current values with the third argument
     * fixed at false. Every call reapplies the root flag to the fields, so any getter access also
     * refreshes their enabled state.
     */
    private DSLogConfigModel getDSLogConfigModel() {
        if (this.dsLogConfigModel == null) {
            this.dsLogConfigModel = new DSLogConfigModel(this,
                    this.loggingMgr.getLogRetentionPeriod(),
                    this.loggingMgr.getArchiveRetentionPeriod(),
                    false,
                    this.loggingMgr.isLogArchive(),
                    this.loggingMgr.isLogDelete());
        }
        this.dsLogConfigModel.setFieldEnabled(this.root);
        return this.dsLogConfigModel;
    }

    /**
     * Writes the four values only when the model reports modified fields. Any exception is shown
     * in an ErrorDialog and not rethrown, so OK still closes and Apply still refreshes afterwards;
     * setters that ran before the failure stay applied.
     */
    private void updateConfigs() {
        try {
            if (getDSLogConfigModel().isFieldsModified()) {
                this.loggingMgr.setLogRetentionPeriod(getDSLogConfigModel().getLogRetentionPeriod());
                this.loggingMgr.setArchiveRetentionPeriod(getDSLogConfigModel().getArchiveRetentionPeriod());
                this.loggingMgr.setLogArchive(getDSLogConfigModel().isLogArchive());
                this.loggingMgr.setLogDelete(getDSLogConfigModel().isLogDelete());
            }
        } catch (Exception e) {
            new ErrorDialog(this,
                    Messages.getString("error.dialog.title"), //$NON-NLS-1$
                    Messages.getString("error.dialog.mssg.general"), e, true).setVisible(true); //$NON-NLS-1$
        }
    }

    /**
     * Reloads the model from what the manager now holds, so after Apply the dialog shows the
     * stored values; Apply stays disabled until the model reports a change again.
     */
    private void refreshConfigs() {
        getDSLogConfigModel().refresh(
                this.loggingMgr.getLogRetentionPeriod(),
                this.loggingMgr.getArchiveRetentionPeriod(),
                false,
                this.loggingMgr.isLogArchive(),
                this.loggingMgr.isLogDelete());
        this.applyButton.setEnabled(false);
    }

    /**
     * Disposes the frame without writing anything; saving happens only through updateConfigs.
     */
    private void closeWindow() {
        dispose();
    }

    /**
     * Saves and then closes; keyTyped repeats the same two steps, and the other key callbacks do
     * nothing.
     */
    private class OKButtonListener implements ActionListener, KeyListener {

        public void actionPerformed(ActionEvent e) {
            updateConfigs();
            closeWindow();
        }

        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                updateConfigs();
                closeWindow();
            }
        }
    }

    /**
     * Closes without calling updateConfigs, so edits made since the last Apply are dropped.
     */
    private class CancelButtonListener implements ActionListener, KeyListener {

        public void actionPerformed(ActionEvent e) {
            closeWindow();
        }

        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                closeWindow();
            }
        }
    }

    /**
     * Saves and reloads but keeps the window open.
     */
    private class ApplyButtonListener implements ActionListener, KeyListener {

        public void actionPerformed(ActionEvent e) {
            updateConfigs();
            refreshConfigs();
        }

        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                updateConfigs();
                refreshConfigs();
            }
        }
    }

    /**
     * Caps the maximum height at the preferred height while keeping the inherited maximum width,
     * so a Y_AXIS BoxLayout can widen the panel but not stretch it vertically.
     */
    @SuppressWarnings("serial")
    private class CenterPanePanel extends JPanel {

        @Override
        @Transient
        public Dimension getMaximumSize() {
            Dimension d = super.getMaximumSize();
            d.height = getPreferredSize().height;
            return d;
        }
    }

    /**
     * Opens the help topic for this settings screen through the inherited studioManager; it is
     * reached through the F1 binding set in initGUI.
     */
    private class HelpAction extends AbstractAction {

        public void actionPerformed(ActionEvent event) {
            studioManager.launch("Help", //$NON-NLS-1$
                    new HelpCommand("studio.control_panel.syslogconfig_variables", false)); //$NON-NLS-1$
        }
    }

}
