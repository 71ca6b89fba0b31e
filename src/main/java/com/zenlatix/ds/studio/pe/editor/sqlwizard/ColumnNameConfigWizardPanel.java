/*
 * Builds the wizard step where the user matches SQL input parameters to column names. The step has
 * three parts: an instruction message, two side-by-side example panes with YOUR_COLUMN marked, and
 * a split view. The split view shows the wizard's SQL statement, read-only, above an
 * InParameterSettingTable. That table is built from the wizard's in-parameter count and the column
 * names found in its input data XML. The step reports no next panel. beforeMoveToNext reads the
 * chosen names back from the table and passes them to wizard.setInParameters. The table field is
 * assigned only while configureMainPanel runs, so that method must run before beforeMoveToNext.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

class ColumnNameConfigWizardPanel extends InParameterConfigWizardPanel {

	private InParameterSettingTable table;

	ColumnNameConfigWizardPanel(InParameterConfigWizard wizard,
			InParameterConfigWizardPanel prevWizardPanel) {
		super(wizard, prevWizardPanel);
	}

	String getTitle() {
		return Messages.getString("column.name.config.title");
	}

	/**
	 * Returning false here, together with a null next panel, means no further panel follows this
	 * one.
	 */
	boolean hasNextWizardPanel() {
		return false;
	}

	InParameterConfigWizardPanel getNextWizardPanel() {
		return null;
	}

	void configureMainPanel() {
		JTextArea message = SQLWizardUtil
				.createMessageTextArea(Messages
						.getString("column.name.config.message"));
		// Left alignment plus a maximum height capped at the preferred height keep the vertical
		// BoxLayout from stretching the message; only the width can still grow.
		message.setAlignmentX(Component.LEFT_ALIGNMENT);
		message.setMaximumSize(new Dimension(message.getMaximumSize().width,
				message.getPreferredSize().height));

		JPanel examplePanel = createExamplePanel();
		JPanel statementPanel = createStatementPanel();

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createVerticalStrut(5));
		panel.add(message);
		panel.add(Box.createVerticalStrut(10));
		panel.add(examplePanel);
		panel.add(Box.createVerticalStrut(15));
		panel.add(statementPanel);
		// The glue takes up any leftover height, so the message, examples and statement stay
		// packed at the top.
		panel.add(Box.createVerticalGlue());

		JPanel mainPanel = getMainPanel();
		// A 1x1 GridLayout makes the inner panel fill the whole main panel.
		mainPanel.setLayout(new GridLayout(1, 1));
		mainPanel.add(panel);
	}

	/**
	 * Any cell edit in progress is ended before getColumnNames reads the table. This throws a
	 * NullPointerException if configureMainPanel has not yet created the table.
	 */
	void beforeMoveToNext() throws Exception {
		SQLWizardUtil.stopEditing(table);
		String[] columnNames = table.getColumnNames();
		wizard.setInParameters(columnNames);
	}

	private JPanel createExamplePanel() {
		// default
		JLabel defaultLabel = new JLabel(Messages
				.getString("column.name.config.example.label.default"));
		defaultLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		JTextPane exampleDefault = SQLWizardUtil
				.createMessageTextPane(Messages
						.getString("column.name.config.example.default"));
		// The YOUR_COLUMN placeholder is passed to colorKeywordBackground so that keyword stands
		// out in the default example; the second example below gets the same treatment.
		SQLWizardUtil.colorKeywordBackground(exampleDefault, "YOUR_COLUMN");
		JScrollPane exampleDefaultPane = new JScrollPane(exampleDefault);
		exampleDefaultPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		// No horizontal scroll bar is allowed here; only a vertical one appears when the example
		// text is taller than the pane.
		exampleDefaultPane
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		exampleDefaultPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		JPanel defaultPanel = new JPanel();
		defaultPanel.setLayout(new BoxLayout(defaultPanel, BoxLayout.Y_AXIS));
		defaultPanel.add(defaultLabel);
		defaultPanel.add(exampleDefaultPane);
		// Both example panels share a 270x100 preferred size, so the horizontal BoxLayout below
		// starts them at equal size.
		defaultPanel.setPreferredSize(new Dimension(270, 100));

		// column name
		JLabel columnNameLabel = new JLabel(
				Messages
						.getString("column.name.config.example.label.column.name"));
		columnNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		JTextPane exampleColumnName = SQLWizardUtil
				.createMessageTextPane(Messages
						.getString("column.name.config.example.column.name"));
		SQLWizardUtil.colorKeywordBackground(exampleColumnName, "YOUR_COLUMN");
		JScrollPane exampleColumnNamePane = new JScrollPane(exampleColumnName);
		exampleColumnNamePane.setAlignmentX(Component.LEFT_ALIGNMENT);
		exampleColumnNamePane
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		exampleColumnNamePane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		JPanel columnNamePanel = new JPanel();
		columnNamePanel
				.setLayout(new BoxLayout(columnNamePanel, BoxLayout.Y_AXIS));
		columnNamePanel.add(columnNameLabel);
		columnNamePanel.add(exampleColumnNamePane);
		columnNamePanel.setPreferredSize(new Dimension(270, 100));

		JPanel examplePanel = new JPanel();
		Border outside = new TitledBorder(Messages
				.getString("column.name.config.example.title"));
		Border inside = new EmptyBorder(0, 10, 5, 10);
		examplePanel.setBorder(new CompoundBorder(outside, inside));
		examplePanel.setLayout(new BoxLayout(examplePanel, BoxLayout.X_AXIS));
		examplePanel.add(defaultPanel);
		examplePanel.add(Box.createHorizontalStrut(5));
		examplePanel.add(columnNamePanel);
		examplePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The height is capped at the preferred height so the outer vertical BoxLayout does not
		// stretch the example box.
		examplePanel.setMaximumSize(new Dimension(examplePanel
				.getMaximumSize().width, examplePanel.getPreferredSize().height));
		return examplePanel;
	}

	private JPanel createStatementPanel() {
		JLabel label = new JLabel(Messages
				.getString("column.name.config.statement.label"));

		// create a text component that display the sql statement
		String sqlStatement = wizard.getSQLStatement();
		// The pane is backed by SQLSyntaxDocument and made read-only. setTabsFor returns the pane
		// to keep using, so the local reference is replaced before the text is set.
		JTextPane textPane = new JTextPane(new SQLSyntaxDocument());
		textPane.setEditable(false);
		textPane = SQLWizardUtil.setTabsFor(textPane, 2);
		textPane.setText(sqlStatement);
		// Putting the caret at 0 keeps the view at the start of the statement instead of its end.
		textPane.setCaretPosition(0);
		JScrollPane statementPane = new JScrollPane(textPane);

		// create SQL parameter setting panel
		JScrollPane parameterSettingPane = createParameterSettingPane();

		JSplitPane splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// The statement pane gets the first 150 pixels; the parameter table takes the rest of the
		// split.
		splitPane.setDividerLocation(150);
		splitPane.setTopComponent(statementPane);
		splitPane.setBottomComponent(parameterSettingPane);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(label, BorderLayout.NORTH);
		panel.add(splitPane, BorderLayout.CENTER);
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setMaximumSize(new Dimension(panel.getMaximumSize().width, panel
				.getPreferredSize().height));

		return panel;

	}

	private JScrollPane createParameterSettingPane() {
		int paramCount = wizard.getInParameterCount();
		// This is the only place the table field is set, so beforeMoveToNext depends on this
		// having run.
		table = new InParameterSettingTable(paramCount, getColumnNames());
		return new JScrollPane(table);
	}

	private String[] getColumnNames() {
		InputDataXml inputDataXml = wizard.getInputDataXml();
		String[] columnNames = null;
		if (inputDataXml != null) {
			columnNames = inputDataXml.getColumnNames();
		}
		// If there is no input data XML, or it yields no names, a one-element array holding an
		// empty string is used. The table therefore always receives a non-null array with at least
		// one entry.
		if (columnNames == null) {
			columnNames = new String[] { "" };
		}
		return columnNames;
	}
}
