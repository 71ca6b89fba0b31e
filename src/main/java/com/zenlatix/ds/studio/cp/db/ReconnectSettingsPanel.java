/*
 * Builds a settings tab that edits four values in the controller's shared model: the count and
 * interval for test connections and for reconnection. The constructor lays out two bordered groups
 * of text fields and enables them only when the controller reports root. The fields stay empty
 * until initialize copies the model's values into them and then attaches one document listener per
 * field. Each listener re-parses its field on every insertion or removal and writes the number to
 * the model. Empty text is skipped, and non-numeric text opens an error dialog instead of updating
 * the model.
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ReconnectSettingsPanel extends RepositoryDatabaseInfoPanel {

	/**
	 * These label texts are used for the field labels and also as the field name inside
	 * parse-error messages.
	 */
	private static final String testConnectCount = Messages.getString("label.test.connect.count.text");
	private static final String testConnectInterval = Messages.getString("label.test.connect.interval.text");
	private static final String reconnectCount = Messages.getString("label.reconnect.count.text");
	private static final String reconnectInterval = Messages.getString("label.reconnect.interval.text");

	/**
	 * Unit text placed to the right of each interval field.
	 */
	private static final String millisec = Messages.getString("label.unit.millisec");

	/**
	 * Supplies the settings model that the listeners write to, and the root flag that decides
	 * whether the fields can be edited.
	 */
	private final RepositoryDatabaseManagerController controller;
	/**
	 * The four fields are created by the create...Panel methods during initGUI, so they are
	 * non-null once the constructor returns.
	 */
	private JTextField testConnectCountField;
	private JTextField testConnectIntervalField;
	private JTextField reconnectCountField;
	private JTextField reconnectIntervalField;
	
	ReconnectSettingsPanel(
			final DataSpiderInternalFrame owner,
			final LaunchManager launchManager,
			final RepositoryDatabaseManagerController controller) {
		super(owner, launchManager);
		this.controller = controller;
		// initGUI must run before setEnabled, because setEnabled dereferences the fields that
		// initGUI creates.
		initGUI();
		setEnabled();
	}

	/**
	 * Listeners are attached only after the four setText calls, so filling the fields does not
	 * fire updateModel and write the same values back or show dialogs.
	 */
	protected void initialize() {
		RepositoryDatabaseSettingsModel model = controller.getModel();
		testConnectCountField.setText(String.valueOf(model.getTestConnectCount()));
		testConnectIntervalField.setText(String.valueOf(model.getTestConnectInterval()));
		reconnectCountField.setText(String.valueOf(model.getReconnectCount()));
		reconnectIntervalField.setText(String.valueOf(model.getReconnectInterval()));
		addListeners();
	}
	
	private void initGUI() {
		setName(Messages.getString("tab.reconnect.settings"));
		setBorder(new EmptyBorder(10, 10, 10, 10));
		// Stacks the two groups vertically; the trailing glue takes any leftover height, which
		// keeps the groups at the top.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(createTestConnectPanel());
		add(createReconnectPanel());
		add(Box.createVerticalGlue());
	}

	private JPanel createTestConnectPanel() {
		// The title and message are formatted with the product abbreviation as their argument.
		String titleString = Messages.getString("title.test.connect.text", LocalSystem.getProductionAbbreviation());
		MultilineLabel message = new MultilineLabel(Messages.getString("label.test.connect.text", LocalSystem.getProductionAbbreviation()));
		JLabel count = new JLabel(testConnectCount);
		JLabel interval = new JLabel(testConnectInterval);
		
		testConnectCountField = new JTextField();
		testConnectIntervalField = new JTextField();
		
		count.setLabelFor(testConnectCountField);
		interval.setLabelFor(testConnectIntervalField);
		
		JLabel millisecond = new JLabel(millisec);
		
		CellConstraints cc = new CellConstraints();
		// Grid shared by both groups: the message spans columns 2 to 7 in row 2, the labels sit
		// right-aligned in column 3, the fields in column 5 and the unit in column 7, with count
		// in row 4 and interval in row 6.
		FormLayout layout = new FormLayout(columns, rows);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.add(message, cc.xyw(2, 2, 6));
		builder.add(count, cc.xy(3, 4));
		builder.add(testConnectCountField, cc.xy(5, 4));
		builder.add(interval, cc.xy(3, 6));
		builder.add(testConnectIntervalField, cc.xy(5, 6));
		builder.add(millisecond, cc.xy(7, 6));

		JPanel panel = builder.getPanel();
		panel.setBorder(new TitledBorder(titleString));
		// Caps the height at the preferred height so BoxLayout cannot stretch the group
		// vertically, while the width may still grow.
		panel.setMaximumSize(new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height));
		return panel;
	}

	/**
	 * Same grid and steps as the test-connect group, but bound to the reconnect fields and texts.
	 */
	private JPanel createReconnectPanel() {
		String titleString = Messages.getString("title.reconnect.text", LocalSystem.getProductionAbbreviation());
		MultilineLabel message = new MultilineLabel(Messages.getString("label.reconnect.text", LocalSystem.getProductionAbbreviation()));
		JLabel count = new JLabel(reconnectCount);
		JLabel interval = new JLabel(reconnectInterval);

		reconnectCountField = new JTextField();
		reconnectIntervalField = new JTextField();
		
		count.setLabelFor(reconnectCountField);
		interval.setLabelFor(reconnectIntervalField);

		JLabel millisecond = new JLabel(millisec);
		
		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout(columns, rows);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.add(message, cc.xyw(2, 2, 6));
		builder.add(count, cc.xy(3, 4));
		builder.add(reconnectCountField, cc.xy(5, 4));
		builder.add(interval, cc.xy(3, 6));
		builder.add(reconnectIntervalField, cc.xy(5, 6));
		builder.add(millisecond, cc.xy(7, 6));
		
		JPanel panel = builder.getPanel();
		panel.setBorder(new TitledBorder(titleString));
		panel.setMaximumSize(new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height));
		return panel;
	}

	private void addListeners() {
		testConnectCountField.getDocument().addDocumentListener(new TestConnectCountFieldDocumentListener());
		testConnectIntervalField.getDocument().addDocumentListener(new TestConnectIntervalFieldDocumentListener());
		reconnectCountField.getDocument().addDocumentListener(new ReconnectCountFieldDocumentListener());
		reconnectIntervalField.getDocument().addDocumentListener(new ReconnectIntervalFieldDocumentListener());
	}
	
	/**
	 * Without root, all four fields are disabled, so the listeners never see user edits.
	 */
	private void setEnabled() {
		boolean root = controller.isRoot();
		testConnectCountField.setEnabled(root);
		testConnectIntervalField.setEnabled(root);
		reconnectCountField.setEnabled(root);
		reconnectIntervalField.setEnabled(root);
	}

	/**
	 * Each insertion or removal re-reads the whole field text rather than the edit itself;
	 * changedUpdate reports attribute changes only, which do not alter the number.
	 */
	private abstract class ReconnectSettingsDocumentListener implements DocumentListener {
		
		public void insertUpdate(DocumentEvent event) {
			updateModel();
		}

		public void removeUpdate(DocumentEvent event) {
			updateModel();
		}

		public void changedUpdate(DocumentEvent event) {}
		protected abstract void updateModel();
	}

	/**
	 * Example: typing "12" fires two insertions and stores 1, then 12. Clearing the field returns
	 * early on the empty text, so the model keeps the last value. Typing "1a" or an out-of-range
	 * value such as "3000000000" throws NumberFormatException, shows the dialog, and leaves the
	 * model unchanged.
	 */
	private class TestConnectCountFieldDocumentListener extends ReconnectSettingsDocumentListener {
		protected void updateModel() {
			int count = 0;
			try {
				String countString = testConnectCountField.getText();
				if ((countString == null) || countString.equals("")) {
					return;
				}
				count = Integer.parseInt(countString);
			} catch (NumberFormatException nfe) {
				// The dialog has no owner frame; its message names the field by its label text.
				new ErrorDialog((Frame) null, Messages.getString("error.parse.int.title"), Messages.getString("error.parse.int.message", testConnectCount), nfe, true).setVisible(true);
				return;
			}
			controller.getModel().setTestConnectCount(count);
			
		}
	}

	/**
	 * Same flow as the count listener, but parses a long, so values up to the long range are
	 * accepted.
	 */
	private class TestConnectIntervalFieldDocumentListener extends ReconnectSettingsDocumentListener {
		protected void updateModel() {
			long interval = 0;
			try {
				String intervalString = testConnectIntervalField.getText();
				if ((intervalString == null) || intervalString.equals("")) {
					return;
				}
				interval = Long.parseLong(intervalString);
			} catch (NumberFormatException nfe) {
				new ErrorDialog((Frame) null, Messages.getString("error.parse.long.title"), Messages.getString("error.parse.long.message", testConnectInterval), nfe, true).setVisible(true);
				return;
			}
			controller.getModel().setTestConnectInterval(interval);
			
		}
	}

	/**
	 * Same flow as the test-connect count listener, applied to the reconnect count.
	 */
	private class ReconnectCountFieldDocumentListener extends ReconnectSettingsDocumentListener {
		protected void updateModel() {
			int count = 0;
			try {
				String countString = reconnectCountField.getText();
				if ((countString == null) || countString.equals("")) {
					return;
				}
				count = Integer.parseInt(countString);
			} catch (NumberFormatException nfe) {
				new ErrorDialog((Frame) null, Messages.getString("error.parse.int.title"), Messages.getString("error.parse.int.message", reconnectCount), nfe, true).setVisible(true);
				return;
			}
			controller.getModel().setReconnectCount(count);
			
		}
	}

	/**
	 * Same flow as the test-connect interval listener, applied to the reconnect interval.
	 */
	private class ReconnectIntervalFieldDocumentListener extends ReconnectSettingsDocumentListener {
		protected void updateModel() {
			long interval = 0;
			try {
				String intervalString = reconnectIntervalField.getText();
				if ((intervalString == null) || intervalString.equals("")) {
					return;
				}
				interval = Long.parseLong(intervalString);
			} catch (NumberFormatException nfe) {
				new ErrorDialog((Frame) null, Messages.getString("error.parse.long.title"), Messages.getString("error.parse.long.message", reconnectInterval), nfe, true).setVisible(true);
				return;
			}
			controller.getModel().setReconnectInterval(interval);
			
		}
	}
	/**
	 * These strings are compile-time constants, so they already hold their values when the panel
	 * builders run, even though they are declared at the end of the class.
	 */
	private static final String columns = "5dlu, 45dlu, right:pref:grow, 5dlu, 75dlu, 5dlu, 40dlu, 5dlu";
	private static final String rows = "5dlu, pref, 5dlu, pref, 3dlu, pref, 5dlu";

}
