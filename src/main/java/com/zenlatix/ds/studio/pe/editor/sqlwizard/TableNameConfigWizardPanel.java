/*
 * Wizard step that collects the name of the target table, offering the names from the wizard's
 * input data in an editable combo so the user may also type one. configureMainPanel lays out the
 * instructions, a highlighted example and the combo, and must run before beforeMoveToNext, because
 * only createComboPanel assigns tableNameCombo. On moving forward, the chosen name goes into the
 * InputDataXml, its column names are parsed and the wizard records the table. The following step
 * is a column-name panel that receives this panel as its predecessor.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

class TableNameConfigWizardPanel extends InParameterConfigWizardPanel {
	/**
	 * Created by createComboPanel and read by beforeMoveToNext to get the chosen or typed table
	 * name.
	 */
	private JComboBox tableNameCombo;
	
	TableNameConfigWizardPanel(InParameterConfigWizard wizard, InParameterConfigWizardPanel prevWizardPanel) {
		super(wizard, prevWizardPanel);
	}
	
	String getTitle() {
		return Messages.getString("table.name.config.title");
	}
	
	boolean hasNextWizardPanel() {
		return true;
	}

	/**
	 * Each call builds a fresh column-name step and passes this panel to it as the previous one.
	 */
	InParameterConfigWizardPanel getNextWizardPanel() {
		return new ColumnNameConfigWizardPanel(wizard, this);
	}
	
	void configureMainPanel() {
		JTextArea message1 = createMessageTextArea(Messages.getString("table.name.config.message1"));
		JTextArea message2 = createMessageTextArea(Messages.getString("table.name.config.message2"));		
		JPanel examplePanel = createExamplePanel();
		JPanel comboPanel = createComboPanel();
		
		JPanel rightPanel = new JPanel();
		rightPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		// The glue before the content and the glue after it split any spare height, so the content
		// sits vertically centred.
		rightPanel.add(Box.createVerticalGlue());
		rightPanel.add(message1);
		rightPanel.add(Box.createVerticalStrut(30));
		rightPanel.add(message2);
		rightPanel.add(Box.createVerticalStrut(15));
		rightPanel.add(examplePanel);
		rightPanel.add(Box.createVerticalStrut(30));
		rightPanel.add(comboPanel);
		rightPanel.add(Box.createVerticalGlue());
		
		LeftImagePanel leftPanel = new LeftImagePanel();
		
		JPanel mainPanel = getMainPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
		mainPanel.add(leftPanel);
		mainPanel.add(rightPanel);
	}
	
	/**
	 * With no input data there is nothing to update, so no table name is recorded anywhere.
	 */
	void beforeMoveToNext() throws Exception {
		InputDataXml inputDataXml = wizard.getInputDataXml();
		if (inputDataXml == null) {
			return;
		}
		
		// Because the combo is editable, the selected item may be a typed name that is not in the
		// list.
		String targetTable = (String)tableNameCombo.getSelectedItem();
		inputDataXml.setTargetTableName(targetTable);
		// The name is set before parsing; if parseColumnNames throws, the exception leaves this
		// method and the wizard's target table is not updated.
		inputDataXml.parseColumnNames();
		wizard.setTargetTable(targetTable);
	}
	
	private JTextArea createMessageTextArea(String message) {
		JTextArea textArea = SQLWizardUtil.createMessageTextArea(message);
		
		textArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Capping the maximum height at the preferred height stops the vertical BoxLayout from
		// stretching the text area, while its width can still grow.
		textArea.setMaximumSize(new Dimension(textArea.getMaximumSize().width, textArea.getPreferredSize().height));
		
		return textArea;
	}
	
	private JPanel createExamplePanel() {
		JTextPane exampleTextPane = SQLWizardUtil.createMessageTextPane(Messages.getString("table.name.config.example"));
		// Highlights the YOUR_TABLE placeholder inside the example text.
		SQLWizardUtil.colorKeywordBackground(exampleTextPane, "YOUR_TABLE");
		
		JPanel examplePanel = new JPanel();
		Border outside = new TitledBorder(Messages.getString("table.name.config.example.title"));
		Border inside = new EmptyBorder(5, 10, 10, 10);
		examplePanel.setBorder(new CompoundBorder(outside, inside));
		// A 1x1 grid makes the text pane fill the space inside the titled border.
		examplePanel.setLayout(new GridLayout(1, 1));
		examplePanel.add(exampleTextPane);
		
		examplePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		examplePanel.setMaximumSize(new Dimension(examplePanel.getMaximumSize().width, examplePanel.getPreferredSize().height));
		return examplePanel;
	}
	
	private JPanel createComboPanel() {
		JLabel label = new JLabel(Messages.getString("table.name.config.label"));
		
		tableNameCombo = new JComboBox(getTableNames());
		tableNameCombo.setEditable(true);
		
		JPanel comboPanel = new JPanel();
		comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.X_AXIS));
		// Leading glue pushes the label and the combo to the right edge of the row.
		comboPanel.add(Box.createHorizontalGlue());
		comboPanel.add(label);
		comboPanel.add(Box.createHorizontalStrut(15));
		comboPanel.add(tableNameCombo);
		
		comboPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		comboPanel.setMaximumSize(new Dimension(comboPanel.getMaximumSize().width, comboPanel.getPreferredSize().height));
		return comboPanel;
	}
	
	private String[] getTableNames() {
		InputDataXml inputDataXml = wizard.getInputDataXml();
		
		String[] tableNames = null;
		if (inputDataXml != null) {
			tableNames = inputDataXml.getTableNames();
		}
		
		// A null list, or missing input data, becomes a single empty entry, so the combo starts
		// out blank but still accepts typed input.
		if (tableNames == null) {
			tableNames = new String[]{""};
		}
		
		return tableNames;
	}
}
