/*
 * Shows how many database connections are currently held, with a button to release them, and edits
 * four connection pool settings (initial capacity, max capacity, object lifetime, GC interval)
 * kept in the controller's shared settings model. The constructor builds every widget and sets
 * which ones are enabled; initialize() then copies the model values into the fields, attaches the
 * field listeners and starts a one-second timer that refreshes the connection count; terminate()
 * stops that timer. initialize() relies on fields that initGUI() creates, so it only works after
 * construction. Each edit to a field is parsed and written straight into the model, and text that
 * does not parse raises an error dialog.
 */
package com.zenlatix.ds.studio.cp.db;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.LaunchManager;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.MultilineLabel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ConnectionCapacityPanel extends RepositoryDatabaseInfoPanel {
    
    /**
     * Each label is resolved once when the class loads. The same string captions the field and
     * names it in that field's parse error message.
     */
    private static final String poolInitialCapacity =
        Messages.getString("label.pool.initial.capacity.text"); //$NON-NLS-1$
    private static final String poolMaxCapacity =
        Messages.getString("label.pool.max.capacity.text"); //$NON-NLS-1$
    private static final String pooledObjectLifetime =
        Messages.getString("label.pooled.object.lifetime.text"); //$NON-NLS-1$
    private static final String poolGCInterval =
        Messages.getString("label.pool.gc.interval.text"); //$NON-NLS-1$
    private static final String millisec =
        Messages.getString("label.unit.millisec"); //$NON-NLS-1$
    
	/**
	 * Supplies the settings model, the current connection count, the root flag and the release
	 * operation.
	 */
	private final RepositoryDatabaseManagerController controller;

    /**
     * Created lazily by updateCurrentConnectionSizeLabel(), which createMessagePanel() calls
     * before placing the label in its layout.
     */
    private JLabel currentConnectionSizeLabel;
    private JButton releaseButton;
    private JTextField poolInitialCapacityField;
    private JTextField poolMaxCapacityField;
    private JTextField pooledObjectLifetimeField;
    private JTextField poolGCIntervalField;
    /**
     * Stays null until initialize() runs, which is why terminate() checks for null.
     */
    private Timer timer;
	
	ConnectionCapacityPanel(DataSpiderInternalFrame owner,
            LaunchManager launchManager,
            RepositoryDatabaseManagerController controller) {
        super(owner, launchManager);
        this.controller = controller;
        // initGUI() must run before setEnabled(), because setEnabled() uses the button and fields
        // that initGUI() creates.
        initGUI();
        setEnabled();
    }

	@Override
	protected void initialize() {
        RepositoryDatabaseSettingsModel model = controller.getModel();
		// The fields are filled before addListeners(), so these setText calls do not trigger the
		// listeners and write the same values back into the model.
		poolInitialCapacityField.setText(String.valueOf(model.getPoolInitialCapacity()));
        poolMaxCapacityField.setText(String.valueOf(model.getPoolMaxCapacity()));
        pooledObjectLifetimeField.setText(String.valueOf(model.getPooledObjectLifetime()));
        poolGCIntervalField.setText(String.valueOf(model.getPoolGCInterval()));
        addListeners();
        // タイマを作成して開始
        timer = new Timer(1000, new UpdateCurrentConnectionSizeLabelTimerTaskListener());
		timer.start();
	}
	
	@Override
	protected void terminate() {
		// タイマのリソースを解放
		if (timer != null) {
			// Without this, the timer keeps querying the controller every second after the panel
			// is closed.
			timer.stop();
		}
	}
	
	private void initGUI() {
		setName(Messages.getString("tab.connection.capacity"));
		setBorder(new EmptyBorder(10, 10, 10, 10));
		// The sections are stacked vertically. The glue at the bottom absorbs extra height, so the
		// sections stay at the top instead of being spread apart.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(createMessagePanel());
		add(createCapacityPanel());
        add(createLifetimePanel());
		add(Box.createVerticalGlue());
	}
	
	private JPanel createMessagePanel() {
        final String titleString =
            Messages.getString("title.connection.release.text"); //$NON-NLS-1$
		MultilineLabel message = new MultilineLabel(Messages.getString("label.connection.release.text"));
		releaseButton = new JButton(new ReleaseAction());
		// Creates the label and sets its first count before the layout below adds it.
		updateCurrentConnectionSizeLabel();
		CellConstraints cc = new CellConstraints();
        // The message spans columns 2 to 5. The count label sits right-aligned in the growing
        // column 3, and the button sits in column 5.
        FormLayout layout = new FormLayout(
			"5dlu, 35dlu, right:pref:grow, 5dlu, pref, 5dlu",
			"5dlu, pref, 5dlu, pref, 5dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.add(message, cc.xyw(2, 2, 4));
        builder.add(currentConnectionSizeLabel, cc.xy(3, 4));
        builder.add(releaseButton, cc.xy(5, 4));
        JPanel panel = builder.getPanel();
        panel.setBorder(new TitledBorder(titleString));
		// Caps the maximum height at the preferred height so BoxLayout never stretches the section
		// vertically, while leaving the width free to grow.
		panel.setMaximumSize(new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height));
        return panel;
	}
	
	private void updateCurrentConnectionSizeLabel() {
		if (currentConnectionSizeLabel == null) {
			currentConnectionSizeLabel = new JLabel();
			currentConnectionSizeLabel.setName("ConnectionCapacityPanel.currentConnectionSizeLabel");
		}
		// Asks the controller again on every call, both from the timer and after a release. For a
		// count of 3, the message receives the argument "3".
		int size = controller.getCurrentConnectionSize();
		currentConnectionSizeLabel.setText(Messages.getString("label.connection.size.text", String.valueOf(size)));
	}

    private JPanel createCapacityPanel() {
        final String titleString =
            Messages.getString("title.pool.capacity.text"); //$NON-NLS-1$
        MultilineLabel message = new MultilineLabel(Messages.getString(
            "label.pool.capacity.text", //$NON-NLS-1$
            LocalSystem.getProductionAbbreviation()));
        JLabel initial = new JLabel(poolInitialCapacity);
        JLabel max = new JLabel(poolMaxCapacity);
        poolInitialCapacityField = new JTextField();
        poolMaxCapacityField = new JTextField();
        initial.setLabelFor(poolInitialCapacityField);
        max.setLabelFor(poolMaxCapacityField);
        CellConstraints cc = new CellConstraints();
        // Column 7 is empty in this section, but it matches the lifetime section's column set so
        // the input fields line up across both sections.
        FormLayout layout = new FormLayout(
            "5dlu, 45dlu, right:pref:grow, 5dlu, 75dlu, 5dlu, 40dlu, 5dlu",
            "5dlu, pref, 5dlu, pref, 3dlu, pref, 5dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.add(message, cc.xyw(2, 2, 6));
        builder.add(initial, cc.xy(3, 4));
        builder.add(poolInitialCapacityField, cc.xy(5, 4));
        builder.add(max, cc.xy(3, 6));
        builder.add(poolMaxCapacityField, cc.xy(5, 6));
        JPanel panel = builder.getPanel();
        panel.setBorder(new TitledBorder(titleString));
        panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
                                           panel.getPreferredSize().height));
        return panel;
    }

    private JPanel createLifetimePanel() {
        final String titleString =
            Messages.getString("title.pool.lifetime.text"); //$NON-NLS-1$
        MultilineLabel message = new MultilineLabel(Messages.getString(
            "label.pool.lifetime.text")); //$NON-NLS-1$
        JLabel lifetime = new JLabel(pooledObjectLifetime);
        JLabel interval = new JLabel(poolGCInterval);
        JLabel millisec1 = new JLabel(millisec);
        JLabel millisec2 = new JLabel(millisec);
        pooledObjectLifetimeField = new JTextField();
        poolGCIntervalField = new JTextField();
        lifetime.setLabelFor(pooledObjectLifetimeField);
        interval.setLabelFor(poolGCIntervalField);
        CellConstraints cc = new CellConstraints();
        FormLayout layout = new FormLayout(
            "5dlu, 45dlu, right:pref:grow, 5dlu, 75dlu, 5dlu, 40dlu, 5dlu",
            "5dlu, pref, 5dlu, pref, 3dlu, pref, 5dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.add(message, cc.xyw(2, 2, 6));
        builder.add(lifetime, cc.xy(3, 4));
        builder.add(pooledObjectLifetimeField, cc.xy(5, 4));
        // The millisecond unit labels take column 7, to the right of each field.
        builder.add(millisec1, cc.xy(7, 4));
        builder.add(interval, cc.xy(3, 6));
        builder.add(poolGCIntervalField, cc.xy(5, 6));
        builder.add(millisec2, cc.xy(7, 6));
        JPanel panel = builder.getPanel();
        panel.setBorder(new TitledBorder(titleString));
        panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
                panel.getPreferredSize().height));
        return panel;
    }
    
    /**
     * The listeners watch the documents, so they fire on every single insertion or removal, which
     * means on each keystroke and paste.
     */
    private void addListeners() {
        poolInitialCapacityField.getDocument().addDocumentListener(new PoolInitialCapacityFieldDocumentListener());
        poolMaxCapacityField.getDocument().addDocumentListener(new PoolMaxCapacityFieldDocumentListener());
        pooledObjectLifetimeField.getDocument().addDocumentListener(new PooledObjectLifetimeFieldDocumentListener());
        poolGCIntervalField.getDocument().addDocumentListener(new PoolGCIntervalFieldDocumentListener());
    }

    private void setEnabled() {
        // Releasing needs both root rights and an available model, while editing needs only root
        // rights. In the code shown, this is evaluated just once, from the constructor.
        final boolean root = controller.isRoot();
        final boolean available = controller.getModel().isAvailable();
        releaseButton.setEnabled(root && available);
        poolInitialCapacityField.setEnabled(root);
        poolMaxCapacityField.setEnabled(root);
        pooledObjectLifetimeField.setEnabled(root);
        poolGCIntervalField.setEnabled(root);
    }
    
    @SuppressWarnings("serial")
    private class ReleaseAction extends AbstractAction {

        private ReleaseAction() {
            super(Messages.getString("button.release.text"));
        }
        
		public void actionPerformed(ActionEvent e) {
			controller.release();
			// Refreshes the count right away instead of waiting up to a second for the next timer
			// tick.
			updateCurrentConnectionSizeLabel();
		}
    	
    }

	private class UpdateCurrentConnectionSizeLabelTimerTaskListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {
			updateCurrentConnectionSizeLabel();
		}
		
	}

    /**
     * Base for the four field listeners: both inserts and removals reparse the field.
     * changedUpdate is left empty because attribute changes do not alter a plain text field's
     * content.
     */
    private abstract class ConnectionCapacityDocumentListener
        implements DocumentListener {

        public void insertUpdate(DocumentEvent e) {
            updateModel();
        }

        public void removeUpdate(DocumentEvent e) {
            updateModel();
        }

        public void changedUpdate(DocumentEvent e) {
        }
        
        protected abstract void updateModel();
    }

    private class PoolInitialCapacityFieldDocumentListener
        extends ConnectionCapacityDocumentListener {

        @Override
        protected void updateModel() {
            // Empty text returns without touching the model, so clearing the field leaves the last
            // value in place. For example, after typing "1" then "2", the model holds 12; adding
            // "a" shows the dialog and the model still holds 12.
            int capacity = 0;
            try {
                String capacityString = poolInitialCapacityField.getText();
                if (capacityString == null || capacityString.equals("")) {
                    return;
                }
                // parseInt rejects anything beyond the int range, such as "3000000000", and a lone
                // "-", so each of these raises the dialog. Negative values such as "-5" are
                // accepted and stored.
                capacity = Integer.parseInt(capacityString);
            } catch (NumberFormatException nfe) {
                // The dialog is opened from inside the document notification with no owner frame.
                // The message is filled with this field's caption so the user knows which field
                // failed.
                new ErrorDialog(
                    (Frame) null,
                    Messages.getString("error.parse.int.title"), //$NON-NLS-1$
                    Messages.getString("error.parse.int.message", //$NON-NLS-1$
                        poolInitialCapacity),
                    nfe,
                    true).setVisible(true);
                return;
            }
            // The value is written only after a successful parse, so the model never receives a
            // partial or invalid number.
            controller.getModel().setPoolInitialCapacity(capacity);
        }
    }

    private class PoolMaxCapacityFieldDocumentListener
        extends ConnectionCapacityDocumentListener {

        @Override
        protected void updateModel() {
            int capacity = 0;
            try {
                String capacityString = poolMaxCapacityField.getText();
                if (capacityString == null || capacityString.equals("")) {
                    return;
                }
                // Same rules as the initial capacity field: empty text is ignored, and text that
                // does not parse as an int shows the dialog and keeps the previous model value.
                capacity = Integer.parseInt(capacityString);
            } catch (NumberFormatException nfe) {
                new ErrorDialog(
                    (Frame) null,
                    Messages.getString("error.parse.int.title"), //$NON-NLS-1$
                    Messages.getString("error.parse.int.message", //$NON-NLS-1$
                        poolMaxCapacity),
                    nfe,
                    true).setVisible(true);
                return;
            }
            // No check against the initial capacity is made here, so the model can hold a maximum
            // smaller than the initial value.
            controller.getModel().setPoolMaxCapacity(capacity);
        }
    }

    private class PooledObjectLifetimeFieldDocumentListener
        extends ConnectionCapacityDocumentListener {

        @Override
        protected void updateModel() {
            long lifetime = 0;
            try {
                String lifetimeString = pooledObjectLifetimeField.getText();
                if (lifetimeString == null || lifetimeString.equals("")) {
                    return;
                }
                // Parsed as a long, so a value like "3000000000" ms is accepted here, unlike the
                // capacity fields. Empty text is still ignored.
                lifetime = Long.parseLong(lifetimeString);
            } catch (NumberFormatException nfe) {
                // Uses the long-specific title and message keys, with this field's caption as the
                // message argument.
                new ErrorDialog(
                    (Frame) null,
                    Messages.getString("error.parse.long.title"), //$NON-NLS-1$
                    Messages.getString("error.parse.long.message", //$NON-NLS-1$
                        pooledObjectLifetime),
                    nfe,
                    true).setVisible(true);
                return;
            }
            // The value is stored in milliseconds, matching the unit label shown beside the field.
            controller.getModel().setPooledObjectLifetime(lifetime);
        }
    }

    private class PoolGCIntervalFieldDocumentListener
        extends ConnectionCapacityDocumentListener {

        @Override
        protected void updateModel() {
            long interval = 0;
            try {
                String intervalString = poolGCIntervalField.getText();
                if (intervalString == null || intervalString.equals("")) {
                    return;
                }
                // Long parsing, the same as the lifetime field. A non-numeric character or an
                // out-of-range value shows the dialog and leaves the model unchanged.
                interval = Long.parseLong(intervalString);
            } catch (NumberFormatException nfe) {
                new ErrorDialog(
                    (Frame) null,
                    Messages.getString("error.parse.long.title"), //$NON-NLS-1$
                    Messages.getString("error.parse.long.message", //$NON-NLS-1$
                        poolGCInterval),
                    nfe,
                    true).setVisible(true);
                return;
            }
            // Written in milliseconds, which is the unit shown beside this field.
            controller.getModel().setPoolGCInterval(interval);
        }
    }

}
