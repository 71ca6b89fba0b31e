/*
 * Final wizard step that shows the generated SQL in an editable pane, runs it on a background
 * thread, and shows the rows in a read-only table or the stack trace in an error tab. The execute
 * button calls getQuery, which resolves %-variables from the environment; if variables or SQL
 * parameters are still present, it asks the user for values, stores them in the wizard model and
 * resolves $-variables. A ProgressBarThread and an ExecuteQueryThread then start together. The
 * progress thread locks the statement pane and ticks the bar until the query thread marks it
 * complete in its finally block. Both threads change Swing components only through
 * SwingUtilities.invokeLater.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.common.dbmodel.DBQueryOperationUtil;
import com.zenlatix.ds.common.dbmodel.SQLWizardResult;
import com.zenlatix.ds.common.dbmodel.SQLWizardResultSet;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;
import com.zenlatix.ds.studio.pe.DialogResponseException;
import com.zenlatix.ds.studio.pe.editor.ExecuteQueryVariableInputDialog;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Select文などに対し、SQL 実行を行う SQLWizardPanel オブジェクトを作成するクラス。
 * <p/>
 * DatabaseConnector を使用し、SQL 実行を行う。
 * <p/>
 */
class SelectExecutionWizardPanel extends SQLWizardPanel implements LastWizardPanel, Disposable {

	/**
	 * The three tab indexes must match the order in which createTabbedPane adds the tabs;
	 * reordering the addTab calls means changing these values too.
	 */
	protected static final int STATEMENT_TAB_INDEX = 0;

	protected static final int RESULT_TAB_INDEX = 1;

	protected static final int ERROR_TAB_INDEX = 2;

	protected JTextPane statementTextPane;

	protected JTextPane errorTextPane;

	protected JTabbedPane tabbedPane;

	protected JScrollPane resultPane;

	protected JProgressBar progressBar;

	protected JButton sqlExecutionButton;
	/**
	 * Created in createSQLStatementPanel and released in dispose, so dispose assumes the middle
	 * panel has been built.
	 */
	private TextComponentActionHandler actionHandler;

	SelectExecutionWizardPanel(SQLWizard wizard, SQLWizardPanel prevWizardPanel) {
		this(wizard, prevWizardPanel, true);
	}

	SelectExecutionWizardPanel(SQLWizard wizard, SQLWizardPanel prevWizardPanel, boolean showSQLButton) {
		super(wizard, prevWizardPanel);
		// Only when showSQLButton is true is the SQL button disabled; otherwise it keeps whatever
		// state the superclass gave it.
		if (showSQLButton) {
			setSQLButtonEnabled(false);
		}
	}

	String getTitle() {
		return Messages.getString("select.execution.title");
	}

	String getMessageLabelString() {
		return Messages.getString("select.execution.message.label");
	}

	String getMessageAreaString() {
		return Messages.getString("select.execution.message.area");
	}

	boolean hasNextWizardPanel() {
		return false;
	}

	SQLWizardPanel getNextWizardPanel() {
		return null;
	}

	void configureMiddlePanel() {
		JPanel middlePanel = getMiddlePanel();
		middlePanel.setLayout(new BorderLayout());
		// The execution controls sit south of the tabs, which is why usesDefaultBottomPanel
		// returns false.
		middlePanel.add(createTabbedPane(), BorderLayout.CENTER);
		middlePanel.add(createControlPanel(), BorderLayout.SOUTH);
	}

	boolean usesDefaultBottomPanel() {
		return false;
	}

	public void generateSQLStatement() {
		// Rebuilds the text from the current model, so any manual edits in the statement pane are
		// overwritten.
		String generateStatement = SQLStatementGenerateUtil.generateStatement(wizard.getModel());
		statementTextPane.setText(generateStatement);
		tabbedPane.setSelectedIndex(STATEMENT_TAB_INDEX);
	}

	public SQLWizardResult getSQLWizardResult() {
		String statement = statementTextPane.getText();
		SQLWizardResult result = new SQLWizardResult(statement);
		String generateStatement = SQLStatementGenerateUtil.generateStatement(wizard.getModel());
		// Equal text means the user has not edited the SQL, so the XML form and the test variables
		// and parameters still describe it. After an edit, the user gets a warning, the XML is set
		// to an empty string and no test values are attached.
		if (statement.equals(generateStatement)) {
			String statementXml = SQLStatementGenerateXmlUtil.generateStatementXml(wizard.getModel());
			result.setSQLStatementXml(statementXml);
			result.setSQLTestVariables(wizard.getModel().getSQLTestVariables());
			result.setSQLTestSQLParams(wizard.getModel().getSQLTestSQLParams());
		} else {
			showDialogIfSQLStatementEdited();
			result.setSQLStatementXml("");
		}
		return result;
	}

	public void dispose() throws Exception {
		// The action handler is released before the superclass disposes the panel.
		actionHandler.dispose();
		super.dispose();
	}

	/**
	 * Statement タブ、実行結果を表示するタブを配置する。
	 *
	 */
	protected JTabbedPane createTabbedPane() {
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab(Messages.getString("tab.sqlstatement"),
			createSQLStatementPanel());
		tabbedPane.addTab(Messages.getString("tab.execution.result"),
			createExecutionResultPanel());
		tabbedPane.addTab(Messages.getString("tab.error"),
			createErrorPanel());
		return tabbedPane;
	}

	/**
	 * 実行ボタン、プログレスバーを配置する。
	 *
	 */
	protected JPanel createControlPanel() {
		// With the range 0 to 100, ProgressBarThread computes an increment of (100 - 0) / 100 = 1
		// per tick.
		progressBar = new JProgressBar(0, 100);
		sqlExecutionButton = new JButton(new ExecuteQueryAction());
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(progressBar);
		panel.add(Box.createHorizontalStrut(10));
		panel.add(sqlExecutionButton);
		return panel;
	}

	/**
	 * SQL 文を表示するパネルを作成する。
	 * 編集も可能。SQLSyntaxDocument を使用し、予約語の色付けを行う。
	 *
	 */
	protected JPanel createSQLStatementPanel() {
		statementTextPane = createStatementPane();
		JScrollPane scrollPane = new JScrollPane(statementTextPane);
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 1));
		panel.add(scrollPane);
		TextComponentActionProvider actionProvider = VariableInsertActionProviderFactory.create(wizard.getServices());
		// The handler binds the provider's actions to the statement pane and its scroll pane.
		actionHandler = new TextComponentActionHandler(statementTextPane, scrollPane, actionProvider);
		return panel;
	}

	/**
	 * SQL 実行結果を表示するパネルを作成する。
	 * 予約語のチェックは行わない。
	 *
	 */
	protected JPanel createExecutionResultPanel() {
		resultPane = new JScrollPane();
		resultPane.getViewport().setBackground(Color.WHITE);
		resultPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 1));
		panel.add(resultPane);
		return panel;
	}

	/**
	 * SQL 実行に対してエラーが発生した場合に、エラー内容を表示するパネルを作成する
	 *
	 */
	private JPanel createErrorPanel() {
		errorTextPane = new JTextPane();
		errorTextPane.setEditable(false);
		errorTextPane.setForeground(Color.RED);
		JScrollPane scrollPane = new JScrollPane(errorTextPane);
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 1));
		panel.add(scrollPane);
		return panel;

	}

	private JTextPane createStatementPane() {
		JTextPane textPane = new JTextPane(new SQLSyntaxDocument());
		// setTabsFor returns the pane it configures, and that return value is what this method
		// hands back.
		textPane = SQLWizardUtil.setTabsFor(textPane, 2);
		return textPane;
	}

	/**
	 * 実行結果を表示する JTable オブジェクトを構築する。
	 * JTable 上のテキストは、編集不可である。また、ヘッダ部の移動も不可にしている。
	 *
	 * @param rowData 実行結果より得たデータ行列
	 * @param columns 実行結果より得たカラム名
	 *
	 */
	private JTable createResultTable(String[][] rowData, String[] columns) {
		// The anonymous subclass makes every cell read-only, whatever the row or column.
		JTable table = new JTable(rowData, columns) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		table.getTableHeader().setReorderingAllowed(false);
		setColumnPreferredWidth(table);
		return table;
	}

	/**
	 * JTable 上のカラムの最適な幅を求め、設定する。
	 *
	 * @param table 実行結果
	 *
	 */
	private void setColumnPreferredWidth(JTable table) {
		TableColumnModel columnModel = table.getColumnModel();
		int count = columnModel.getColumnCount();
		// The per-column share is read from the viewport's current width. For example, 600 px over
		// 4 columns gives 150, which is at least 120, so auto-resize still fills the view. Over 10
		// columns it gives 60, so auto-resize is turned off and each column gets 120 px, 1200 px
		// in all, reached with the horizontal scroll bar. A result with no columns makes count
		// zero, and this division throws ArithmeticException.
		int widthPerCol = resultPane.getViewport().getSize().width / count;
		int preferredWidth = 120;
		if (widthPerCol >= preferredWidth) {
			return;
		}
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		for (int i = 0; i < count; i++) {
			TableColumn column = columnModel.getColumn(i);
			column.setPreferredWidth(preferredWidth);
		}
	}

	protected void showDialogIfSQLStatementEdited() {
		JOptionPane.showMessageDialog(
			this,
			Messages.getString("SelectExecutionWizardPanel.modify.sql.message"),
			Messages.getString("SelectExecutionWizardPanel.modify.sql.label"),
			JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Returns null when the user cancels the input dialog or when any exception occurs; the
	 * exception is also shown in an error dialog. ExecuteQueryAction treats null as "do not run".
	 */
	protected String getQuery() {
		try {
			String query = statementTextPane.getText();
			StudioService service = wizard.getServices().find(StudioService.class);
			EnvironmentManager envManager = service.getShell().getProxy(EnvironmentManager.class);
			// %-variables are replaced from the environment first, so only the names left
			// afterwards trigger the input dialog.
			query = VariableUtil.resolveString(query, '%', envManager.getEnv());
			if (VariableUtil.isVariableIncluded(query) || DBQueryOperationUtil.isSqlParameterIncluded(query)) {
				String[] variableNamesInQuery = VariableUtil.getIncludedVariableNames(query);
				String[][] previousVariables = wizard.getModel().getSQLTestVariables();
				// Values saved in the model from an earlier run take priority; DatabaseConnector's
				// values are used only when the model has none.
				if (previousVariables == null) {
					previousVariables = DatabaseConnector.getSqlTestVariables();
				}
				String[][] variablesForThisTime = DBQueryOperationUtil.mergeVariablesIfPresent(previousVariables,
					variableNamesInQuery);
				String[] sqlParamNamesInQuery = DBQueryOperationUtil.getSQLParameters(query);
				String[][] previousSQLParams = wizard.getModel().getSQLTestSQLParams();
				if (previousSQLParams == null) {
					previousSQLParams = DatabaseConnector.getSqlTestSqlParams();
				}
				String[][] sqlParamsForThisTime = DBQueryOperationUtil.mergeSqlParamsIfSqlParamNameIsPresent(
					previousSQLParams,
					sqlParamNamesInQuery);
				ExecuteQueryVariableInputDialog.UserInput userInput = showDialog(variablesForThisTime,
					sqlParamsForThisTime, DatabaseConnector
					.getSqlTestColumnTypes());
				if (userInput == null) {
					return null;
				}
				String[][] editedVariables = userInput.getVariables();
				String[][] editedSqlParams = userInput.getSqlParams();
				// The edited values are stored in the model before substitution.
				// ExecuteQueryThread reads the SQL parameters back from there, and
				// getSQLWizardResult attaches them to the result.
				wizard.getModel().setSQLTestVariables(editedVariables);
				wizard.getModel().setSQLTestSQLParams(editedSqlParams);
				// Only $-variables are substituted into the text; SQL parameters stay in the query
				// and are passed separately as ExecuteQueryThread's sqlParams.
				query = VariableUtil.resolveString(query, '$', DBQueryOperationUtil.toVariableMap(editedVariables));
			}
			return query;
		} catch (Exception e) {
			e.printStackTrace();
			showErrorDialog(e);
		}
		return null;
	}

	/**
	 * Both dialog calls are instance methods wrapping the static dialog helpers, so a subclass can
	 * override them.
	 */
	ExecuteQueryVariableInputDialog.UserInput showDialog(String[][] variables, String[][] sqlParams,
			String[] columnTypes) {
		return ExecuteQueryVariableInputDialog.showDialog(this, variables, sqlParams, columnTypes);
	}

	void showErrorDialog(Exception e) {
		ExecuteQueryVariableInputDialog.showErrorDialog(this, e);
	}

	private class ExecuteQueryAction extends AbstractAction {

		ExecuteQueryAction() {
			super();
			putValue(Action.NAME, Messages.getString("button.execution"));
		}

		public void actionPerformed(ActionEvent event) {
			String query = getQuery();
			if (query != null) {
				// The progress thread is started first; the query thread ends it by calling
				// setComplete(true) in its finally block.
				ProgressBarThread progressBarThread = new ProgressBarThread();
				progressBarThread.start();
				new ExecuteQueryThread(query, progressBarThread).start();
			}
		}
	}

	protected abstract class DatabaseAccessThread extends Thread {

		protected Runnable showResult;

		protected Runnable showError;

		private final ProgressBarThread progressBarThread;

		/**
		 * The constructor calls the abstract setupShowResultRunnable before any subclass field is
		 * assigned. The runnable must therefore read subclass state only when it runs, as
		 * ExecuteQueryThread's does with rowData and columns.
		 */
		DatabaseAccessThread(ProgressBarThread progressBarThread) {
			super();
			this.progressBarThread = progressBarThread;
			setupShowResultRunnable();
		}

		/**
		 * Built only after an exception has been caught. It writes the full stack trace into the
		 * error tab, scrolls to the top and switches to that tab.
		 */
		private void setupShowErrorRunnable(final Exception e) {
			showError = new Runnable() {
				public void run() {
					StringWriter stringWriter = new StringWriter();
					PrintWriter writer = new PrintWriter(stringWriter);
					try {
						e.printStackTrace(writer);
						errorTextPane.setText(stringWriter.toString());
						errorTextPane.setCaretPosition(0);
						tabbedPane.setSelectedIndex(ERROR_TAB_INDEX);
						stringWriter.close();
						writer.close();
					} catch (Exception e) {
					}
				}
			};
		}

		protected abstract void setupShowResultRunnable();

		protected abstract void accessDatabase() throws Exception;

		/**
		 * A DialogResponseException is swallowed without showing the error tab. In every case the
		 * finally block completes the progress thread, so the controls are unlocked again.
		 */
		public void run() {
			try {
				accessDatabase();
				SwingUtilities.invokeLater(showResult);
			} catch (DialogResponseException e) {
			} catch (Exception e) {
				e.printStackTrace();
				setupShowErrorRunnable(e);
				SwingUtilities.invokeLater(showError);
			} finally {
				progressBarThread.setComplete(true);
			}
		}
	}

	private class ExecuteQueryThread extends DatabaseAccessThread {

		private String[][] rowData;

		private String[] columns;

		private final String query;

		private final String[][] sqlParams;

		ExecuteQueryThread(String query, ProgressBarThread progressBarThread) {
			super(progressBarThread);
			this.query = query;
			// Captures the parameters that getQuery stored in the model just before this thread
			// was created.
			sqlParams = wizard.getModel().getSQLTestSQLParams();
		}

		protected void setupShowResultRunnable() {
			showResult = new Runnable() {
				public void run() {
					JTable table = createResultTable(rowData, columns);
					resultPane.getViewport().setView(table);
					tabbedPane.setSelectedIndex(RESULT_TAB_INDEX);
				}
			};
		}

		protected void accessDatabase() throws Exception {
			SQLWizardResultSet result = DatabaseConnector.executeQuery(query, sqlParams);
			// Written on this background thread and read later on the event thread by showResult,
			// which is queued only after this method returns.
			rowData = result.getRowData();
			columns = result.getColumnNames();
		}
	}

	protected class ProgressBarThread extends Thread {

		private final Runnable startup;

		private final Runnable update;

		private final Runnable finish;

		private final int max;

		private final int min;

		private int value;

		private final int increment;

		private boolean complete = false;

		ProgressBarThread() {
			super();
			max = progressBar.getMaximum();
			min = progressBar.getMinimum();
			// For the 0 to 100 range this is 1. A range narrower than 100 would make it 0, and the
			// bar would not move.
			increment = (max - min) / 100;

			// スレッド開始時の処理
			startup = new Runnable() {
				public void run() {
					resultPane.getViewport().setView(null);
					errorTextPane.setText("");
					tabbedPane.setSelectedIndex(STATEMENT_TAB_INDEX);
					sqlExecutionButton.setEnabled(false);
					statementTextPane.setEditable(false);
					// The statement pane stays locked and tinted until finish restores it, so the
					// SQL cannot be edited while a query runs.
					statementTextPane.setBackground(new Color(230, 230, 240));
				}
			};

			// プログレスバーの更新
			update = new Runnable() {
				public void run() {
					// The bar wraps around: 100 + 1 = 101 is greater than max, so the value falls
					// back to min. At one step per 100 ms sleep, a full cycle takes about 10
					// seconds.
					value = progressBar.getValue() + increment;
					if (value > max) {
						value = min;
					}
					progressBar.setValue(value);
				}
			};

			// プログレスバーの値の初期化
			finish = new Runnable() {
				public void run() {
					progressBar.setValue(min);
					sqlExecutionButton.setEnabled(true);
					statementTextPane.setEditable(true);
					statementTextPane.setBackground(Color.WHITE);
				}
			};
		}

		void setComplete(boolean complete) {
			this.complete = complete;
		}

		boolean isComplete() {
			return complete;
		}

		/**
		 * Interrupts are ignored, so the loop ends only when setComplete(true) has been called.
		 * finish is queued after the last update, so the bar is reset and the controls are
		 * unlocked.
		 */
		public void run() {
			SwingUtilities.invokeLater(startup);
			while (!isComplete()) {
				try {
					Thread.sleep(100);
					SwingUtilities.invokeLater(update);
				} catch (InterruptedException e) {
				}
			}
			SwingUtilities.invokeLater(finish);
		}
	}
}
