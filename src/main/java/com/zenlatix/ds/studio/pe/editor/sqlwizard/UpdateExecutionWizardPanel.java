/*
 * Final wizard step for insert, update and delete. It reuses the select execution panel to show
 * the generated SQL, and then either runs the statement or, in in-parameter mode, shows how many
 * in-parameters in the text are not yet configured. generateSQLStatement builds the text from the
 * shared model and stores a SQLWizardResult. getSQLWizardResult later compares the pane's text
 * with a freshly generated statement to decide whether the XML form and test data can be attached.
 * Execution runs on a background thread paired with a progress-bar thread, and the count it
 * returns is shown on the result tab.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.dbmodel.SQLWizardResult;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class UpdateExecutionWizardPanel extends SelectExecutionWizardPanel {

	private JTextPane resultTextPane;

	/**
	 * Created by generateSQLStatement and read by getSQLWizardResult and updateCautionLabel, so
	 * generation must happen before either one.
	 */
	private SQLWizardResult result;

	/**
	 * Added to the control row only in in-parameter mode.
	 */
	private JLabel cautionLabel;

	/**
	 * @param wizard
	 *            SQLWizard
	 * @param prevWizardPanel
	 *            SQLWizardPanel
	 */
	UpdateExecutionWizardPanel(final SQLWizard wizard, final SQLWizardPanel prevWizardPanel) {
		super(wizard, prevWizardPanel, false);
		addDocumentListener();
	}

	/** {@inheritDoc} */
	@Override
	String getTitle() {
		return wizard.getModel().isWriteMode() ? Messages.getString("update.execution.title.write") : Messages.getString("update.execution.title.inparameter");
	}

	/** {@inheritDoc} */
	@Override
	String getMessageLabelString() {
		return Messages.getString("update.execution.message.label");
	}

	/** {@inheritDoc} */
	@Override
	String getMessageAreaString() {
		return wizard.getModel().isWriteMode() ? Messages.getString("update.execution.message.area.write") : Messages.getString("update.execution.message.area.inparameter");
	}

	/** {@inheritDoc} */
	@Override
	boolean usesDefaultBottomPanel() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void generateSQLStatement() {
		// Builds the statement from the model, keeps it in a new result, shows it on the statement
		// tab and refreshes the caution label.
		String generateStatement = SQLStatementGenerateUtil.generateStatement(wizard.getModel());
		result = new SQLWizardResult(generateStatement);

		statementTextPane.setText(generateStatement);
		tabbedPane.setSelectedIndex(0); // Statement
		updateCautionLabel();
	}

	/** {@inheritDoc} */
	@Override
	public SQLWizardResult getSQLWizardResult() {
		String statement = statementTextPane.getText();
		String generateStatement = SQLStatementGenerateUtil.generateStatement(wizard.getModel());

		// An unedited statement matches a fresh generation, so the XML form, test variables and
		// parameters still describe it. An edited one triggers a dialog and gets an empty XML
		// string, so only the raw text is kept. In both cases the statement comes from the pane.
		if (statement.equals(generateStatement)) {
			String statementXml = SQLStatementGenerateXmlUtil.generateStatementXml(wizard.getModel());
			result.setSQLStatementXml(statementXml);
			result.setSQLTestVariables(wizard.getModel().getSQLTestVariables());
			result.setSQLTestSQLParams(wizard.getModel().getSQLTestSQLParams());
		} else {
			showDialogIfSQLStatementEdited();
			result.setSQLStatementXml(""); //$NON-NLS-1$
		}

		result.setSQLStatement(statement);

		return result;
	}

	/** {@inheritDoc} */
	@Override
	protected JTabbedPane createTabbedPane() {
		// In in-parameter mode only the statement tab is built, in place of the parent's tabs,
		// because nothing is executed.
		if (wizard.getModel().isInParameterMode()) {
			tabbedPane = new JTabbedPane();
			tabbedPane.addTab(Messages.getString("tab.sqlstatement"), createSQLStatementPanel());

			return tabbedPane;
		}

		return super.createTabbedPane();
	}

	/** {@inheritDoc} */
	@Override
	protected JPanel createControlPanel() {
		// All controls are created in either mode, but only one pair goes into the row: caution
		// label and parameter button for in-parameter mode, progress bar and execute button
		// otherwise.
		progressBar = new JProgressBar(0, 100);
		sqlExecutionButton = new JButton(new ExecuteUpdateAction());
		JButton parameterConfigButton = new JButton(new ParameterConfigAction());
		cautionLabel = new JLabel(""); //$NON-NLS-1$

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		if (wizard.getModel().isInParameterMode()) {
			panel.add(cautionLabel);
			panel.add(Box.createHorizontalGlue());
			panel.add(parameterConfigButton);
		} else {
			panel.add(progressBar);
			panel.add(Box.createHorizontalStrut(10));
			panel.add(sqlExecutionButton);
		}

		return panel;
	}

	/** {@inheritDoc} */
	@Override
	protected JPanel createExecutionResultPanel() {
		resultTextPane = new JTextPane();
		resultTextPane.setEditable(false);
		resultTextPane.setForeground(Color.BLUE);

		resultPane = new JScrollPane(resultTextPane);
		resultPane.getViewport().setBackground(Color.WHITE);
		resultPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 1));
		panel.add(resultPane);

		return panel;
	}

	private void addDocumentListener() {
		// Each insert or removal in the statement text recounts the in-parameters. changedUpdate
		// covers attribute changes only, which leave the text as it is.
		statementTextPane.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(final DocumentEvent e) {
				updateCautionLabel();
			}

			public void removeUpdate(final DocumentEvent e) {
				updateCautionLabel();
			}

			public void changedUpdate(final DocumentEvent e) {
			}
		});
	}

	private void updateCautionLabel() {
		if (!wizard.getModel().isInParameterMode()) {
			return;
		}

		// The shortfall is the in-parameters found in the statement minus those in the result's
		// configured parameters. Example: 3 in the text and 1 configured shows the caution with 2.
		// Zero clears the label, and a negative value leaves it as it was.
		int countInStatement = SQLWizardUtil.getInParameterCountInStatement(statementTextPane.getText());
		int countInProperties = SQLWizardUtil.getInParameterCountInProperties(result.getInParameters());
		int count = countInStatement - countInProperties;

		if (count == 0) {
			cautionLabel.setIcon(null);
			cautionLabel.setText(""); //$NON-NLS-1$
		}

		if (count > 0) {
			cautionLabel.setIcon(IconManager.getCautionIcon());
			cautionLabel.setText(Messages.getString("update.execution.caution.label", String.valueOf(count))); //$NON-NLS-1$
		}
	}

	private class ExecuteUpdateAction extends AbstractAction {

		ExecuteUpdateAction() {
			putValue(AbstractAction.NAME, Messages.getString("button.execution"));
		}

		public void actionPerformed(final ActionEvent event) {
			String query = getQuery();

			// Nothing starts when getQuery returns null. Otherwise the progress thread starts
			// first and is handed to the update thread.
			if (query != null) {
				ProgressBarThread progressBarThread = new ProgressBarThread();
				progressBarThread.start();

				ExecuteUpdateThread updateThread = new ExecuteUpdateThread(query, progressBarThread);
				updateThread.start();
			}
		}

	}

	private class ParameterConfigAction extends AbstractAction {

		ParameterConfigAction() {
			putValue(AbstractAction.NAME, Messages.getString("button.inparameter.config"));
		}

		public void actionPerformed(final ActionEvent event) {
			// Only recomputes the caution label from the current text and result.
			updateCautionLabel();
		}

	}

	private class ExecuteUpdateThread extends DatabaseAccessThread {

		private int count;

		private final String query;
		private final String[][] sqlParams;

		ExecuteUpdateThread(final String query, final ProgressBarThread progressBarThread) {
			super(progressBarThread);
			this.query = query;
			// The parameters are read once, when the thread is built, so this run uses the model's
			// values from that moment.
			this.sqlParams = wizard.getModel().getSQLTestSQLParams();
		}

		/** {@inheritDoc} */
		@Override
		protected void setupShowResultRunnable() {
			// Shows the stored count and switches to the execution result tab at index 1.
			showResult = new Runnable() {
				public void run() {
					String text = Messages.getString("update.execution.update.complete", String.valueOf(count));
					resultTextPane.setText(text);
					resultTextPane.setText(text);
					resultPane.getViewport().setView(resultTextPane);
					tabbedPane.setSelectedIndex(1); // Execution Result
					resultTextPane.setCaretPosition(0);
				}
			};
		}

		/**
		 * Performs a call of the DatabaseConnector.executeUpdate().
		 * 
		 * @exception Exception
		 */
		protected void accessDatabase() throws Exception {
			// The returned count is kept in the field that the showResult runnable reads.
			count = DatabaseConnector.executeUpdate(query, sqlParams);
		}

	} // end of ExecuteUpdateThread

}
