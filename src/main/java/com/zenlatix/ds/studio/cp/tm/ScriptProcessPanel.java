/*
 * A task manager tab that lists script executions from the shell's ScriptRunnerContainer proxy,
 * lets the user kill the selected one, and edits the container's maximum execution count. While
 * monitoring, a one-second Swing timer reloads the table. The max-count field is loaded from the
 * container and its text is kept in lastMaxExecCount. The apply button is enabled only for root,
 * and only while the field differs from that saved text. Failures while building the GUI are shown
 * in an error dialog rather than thrown, and the container proxy is looked up again on every use.
 */
package com.zenlatix.ds.studio.cp.tm;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.ExecutionInfo;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;
import com.zenlatix.ds.studio.StudioResources;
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
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The Script process panel whose appearance is а {@link JPanel}.
 */
class ScriptProcessPanel extends TaskManagerPanel {
	
	private final DataSpiderShell shell;
	private final StudioResources studioResources;
	/**
	 * Controls both editing of the max-count field and enabling of the apply button, so non-root
	 * users see the value read-only.
	 */
	private final boolean isRoot;
	/**
	 * Each tick runs on the event dispatch thread and reloads the table; the first reload happens
	 * one delay after startMonitoring.
	 */
	private final Timer timer = new Timer(1000, new ExecutionInfoUpdateTaskPerformer());
	private ScriptProcessTable table;
	private JTextField maxExecCountField;
	/**
	 * Holds the field text as last loaded from the container; toggleApplyButtonEnabled compares
	 * the field against it to detect unsaved edits.
	 */
	private String lastMaxExecCount;
	private JButton maxExecApplyButton;
	
	/**
	 * Constructs this Script process panel.
	 *
	 * @param shell - the DataSpiderShell.
	 * @param studioResources - the StudioResources.
	 * @param isRoot - true if current user is root.
	 */
	ScriptProcessPanel(DataSpiderShell shell, StudioResources studioResources, boolean isRoot) {
		Assert.notNull(shell, "DataSpiderShell");
		Assert.notNull(studioResources, "StudioResources");
		this.shell = shell;
		this.studioResources = studioResources;
		this.isRoot = isRoot;
		
		// Any failure here, including a failed proxy lookup, opens an error dialog and
		// construction still returns. The panel then holds only the components added before the
		// failure.
		try {
			initGUI();
		} catch (Exception e) {
			new ErrorDialog(
				this,
				Messages.getString("dialog.error.title.text"),
				Messages.getString("dialog.error.msg.script.process.text"),
				e,
				true
			).setVisible(true);
		}
	}
	
	/**
	 * Starts monitoring this Script Process panel.
	 */
	public void startMonitoring() {
		timer.start();
	}

	/**
	 * Stops monitoring this Script Process panel.
	 */
	public void stopMonitoring() {
		if (timer != null) { timer.stop(); }
	}
	
	private void initGUI() throws Exception {
		setBorder( new EmptyBorder(5, 5, 5, 5) );
		setLayout( new BoxLayout(this, BoxLayout.Y_AXIS) );
		add( createScriptProcessTablePanel() );
		add( Box.createVerticalStrut(5) );
		add( createScriptProcessDescPanel() );
		add( createButtonPanel() );
		add( createEditMaxExecPanel() );
		add( Box.createVerticalGlue() );
	}
	
	private JPanel createScriptProcessTablePanel() throws Exception {
		// The container proxy is fetched here once and handed to the table.
		table = new ScriptProcessTable(getScriptRunnerContainer(), studioResources);
		
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.getViewport().setBackground(Color.WHITE);
		
		JPanel panel = new JPanel();
		panel.setLayout( new GridLayout(1, 1) );
		panel.setBorder( new EmptyBorder(0, 5, 0, 5) );
		panel.add(scrollPane);
		
		return panel;
	}
	
	private JPanel createScriptProcessDescPanel() {
		MultilineLabel descLabel = new MultilineLabel( Messages.getString("label.process.desc.text") );
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(0, 5, 0, 5));
		panel.add(descLabel, BorderLayout.CENTER);
		
		return panel;		
	}
	
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout( new FlowLayout(FlowLayout.RIGHT) );
		JButton killButton = new JButton(new KillAction()) {
			@Override
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(175, pref.height);
			}
		};
		panel.add(killButton);
		
		return panel;
	}
	
	private JPanel createEditMaxExecPanel() throws Exception {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new TitledBorder(Messages.getString("title.maxexec")));
		panel.add( createMaxExecDescPanel() );
		panel.add( createMaxExecEditorPanel() );
		panel.setMaximumSize( new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height) );
		return panel;
	}
	
	private JPanel createMaxExecDescPanel() {
		MultilineLabel maxExecDescLabel = new MultilineLabel(Messages.getString("label.maxexec.text"));
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(0, 5, 0, 5));
		panel.add(maxExecDescLabel, BorderLayout.CENTER);
		return panel;
	}
	
	private JPanel createMaxExecEditorPanel() throws Exception {
		maxExecCountField = new JTextField() {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(100, super.getPreferredSize().height);
			}
		};
		// This must come before the document listener is added. setText fires document events, and
		// the listener would call toggleApplyButtonEnabled while maxExecApplyButton is still null.
		resetMaxExecCountField();
		maxExecCountField.getDocument().addDocumentListener( new MaxExecuteCountFieldDocumentListener() );
		maxExecCountField.setEnabled(isRoot);
		maxExecCountField.setEditable(isRoot);
				
		maxExecApplyButton = new JButton( new MaxExecAction() ) {
			@Override
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(100, pref.height);
			}
		};
		// Uses the first character of the localized mnemonic text, so that text must be non-empty
		// or this line throws.
		maxExecApplyButton.setMnemonic(Messages.getString("button.maxexec.mnemonic").toCharArray()[0]);
		// Sets the initial button state now that both the field and the button exist; right after
		// loading, the text matches lastMaxExecCount, so the button starts disabled.
		toggleApplyButtonEnabled();

		JPanel panel = new JPanel( new FlowLayout(FlowLayout.RIGHT) );
		panel.setBorder(new EmptyBorder(0, 5, 0, 5));
		panel.add(maxExecCountField);
		panel.add(maxExecApplyButton);

		return panel;
	}
	
	private void toggleApplyButtonEnabled() {
		boolean enabled = false;
		// If lastMaxExecCount is "10", field text "10" disables the button and "12" enables it. A
		// null lastMaxExecCount, meaning nothing was loaded, also enables it. In every case the
		// result is further limited to root users.
		if (lastMaxExecCount == null) {
			enabled = true;
		} else {
			if ( lastMaxExecCount.equals(maxExecCountField.getText()) ) {
				enabled = false;
			} else {
				enabled = true;
			}
		}
		maxExecApplyButton.setEnabled(enabled && isRoot);
	}

	private void resetMaxExecCountField() throws Exception {
		// Reads the live value from the container, so after an apply the field shows what the
		// container reports rather than what was typed.
		int maxExecCount = getScriptRunnerContainer().getMaxExecutionCount();
		maxExecCountField.setText( String.valueOf(maxExecCount) );
		// Saves the field's own text rather than the int, so the string comparison in
		// toggleApplyButtonEnabled matches exactly what the field displays.
		lastMaxExecCount = maxExecCountField.getText();
	}

	private void applyMaxExecCount() throws Exception {
		String stringValue = maxExecCountField.getText();
		try {
			int intValue = Integer.parseInt(stringValue);
			// Zero and negative values take the same error path as non-numbers: "0", "-3" and
			// "abc" each show the notint error and leave the container unchanged. Errors from the
			// proxy are not caught here and propagate to MaxExecAction.
			if (intValue <= 0) {
				throw new NumberFormatException("not positive");
			}
			getScriptRunnerContainer().setMaxExecutionCount(intValue);
		} catch (NumberFormatException nfe) {
			new ErrorDialog(
				this,
				Messages.getString("dialog.error.title.text"),
				Messages.getString("dialog.error.msg.maxexec.notint"),
				nfe,
				false
			).setVisible(true);
		}
	}
	
	private void updateCurrentExecutionInfo() {
		table.reload();
	}

	private boolean kill(final String executionID) throws Exception {
		return getScriptRunnerContainer().kill(executionID, 1000L);
	}
	
	private ScriptRunnerContainer getScriptRunnerContainer() throws Exception {
		return shell.getProxy(ScriptRunnerContainer.class);
	}
	
	private class ExecutionInfoUpdateTaskPerformer implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			updateCurrentExecutionInfo();
		}
	}

	private class KillAction extends AbstractAction {
		
		private KillAction() {
			super(Messages.getString("button.kill.text"));
		}
		
		public void actionPerformed(ActionEvent event) {
			
			// -1 is JTable's value for no selection, and in that case the button does nothing.
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}
			
			// The execution info is read before the confirmation dialog opens, so the kill target
			// is fixed by the selection at the moment of the click.
			ExecutionInfo execInfo = table.getExecutionInfoAt(row);
			KillConfirmDialog dialog = new KillConfirmDialog();
			Object result = dialog.showDialog();
			
			// Only a non-null result goes on to the kill; KillConfirmDialog's handleUserInput
			// supplies the non-null OK object.
			if (result == null) {
				return;
			}
			
			try {
				kill( execInfo.getExecutionID() );
			} catch (Exception e) {
				new ErrorDialog(
					ScriptProcessPanel.this,
					Messages.getString("dialog.error.title.text"),
					Messages.getString("dialog.error.msg.kill.text"),
					e,	// cause
					true
				).setVisible(true);
			}
		}
	}

	private class KillConfirmDialog extends XSimpleInputDialog {

		/**
		 * KillAction only checks that the result is not null, so the value itself is never
		 * compared.
		 */
		private final Integer OK = Integer.valueOf(127);

		@Override
		protected Object handleUserInput() {
			return OK;
		}
		
		private KillConfirmDialog() {
			super(
				ScriptProcessPanel.this,
				Messages.getString("dialog.title.kill.confirm.text")
			);
			initGUI();
		}

		private void initGUI() {
			JLabel warningIconLabel = new JLabel( IconManager.getWarningIcon() );
			warningIconLabel.setVerticalAlignment(JLabel.TOP);

			MultilineLabel messageLabel = new MultilineLabel( Messages.getString("dialog.msg.kill.confirm.text") ) {
				@Override
				public Dimension getPreferredSize() {
					return new Dimension(300, super.getPreferredSize().height);
				}
			};

			JPanel centerPanel = super.getCenterPanel();
			centerPanel.setLayout( new BorderLayout(5, 5) );
			centerPanel.setBorder( new EmptyBorder(10, 10, 10, 10) );
			centerPanel.add(warningIconLabel, BorderLayout.WEST);
			centerPanel.add(messageLabel, BorderLayout.CENTER);
			pack();
			Dimension d = getPreferredSize();
			// Enlarges the packed size by buff pixels in each dimension. Because buff is a
			// constant, it already holds 50 here even though it is declared below.
			setSize(d.width+buff, d.height+buff);
		}
		private final int buff = 50;
	}

	private class MaxExecAction extends AbstractAction {

		private MaxExecAction() {
			super(Messages.getString("button.maxexec.text"));
		}

		public void actionPerformed(ActionEvent event) {
			try {
				// The order matters. reset reloads the field from the container, which also
				// replaces rejected input, and updates lastMaxExecCount. The explicit toggle is
				// then needed because the listener already fired during setText, while
				// lastMaxExecCount still held the old text.
				applyMaxExecCount();
				resetMaxExecCountField();
				toggleApplyButtonEnabled();
			} catch (Exception e) {
				new ErrorDialog(
					ScriptProcessPanel.this,
					Messages.getString("dialog.error.title.text"),
					Messages.getString("dialog.error.msg.maxexec.apply"),
					e,	// cause
					true
				).setVisible(true);				
			}
		}
	}

	/**
	 * All three document events re-check the apply button, so typing, deleting and attribute
	 * changes each update its state.
	 */
	private class MaxExecuteCountFieldDocumentListener implements DocumentListener {
		
		public void changedUpdate(DocumentEvent event) {
			toggleApplyButtonEnabled();
		}

		public void insertUpdate(DocumentEvent event) {
			toggleApplyButtonEnabled();
		}

		public void removeUpdate(DocumentEvent event) {
			toggleApplyButtonEnabled();
		}
	}
	
}
