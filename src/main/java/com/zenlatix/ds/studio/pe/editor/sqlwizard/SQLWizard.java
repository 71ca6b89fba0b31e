/*
 * Shows a resizable dialog that steps the user through a series of wizard panels to build a SQL
 * statement. The constructor sets up the database connector and creates the model from the
 * database's table names. It restores that model from the field's current value, asking how to
 * restore when the stored statement was edited. Finally, init shows the first panel. Panels move
 * back and forth through moveToPrevPanel and moveToNextPanel, and they hand in the result through
 * setSQLWizardResult. handleUserInput then returns that result. Each panel is disposed on
 * replacement, submit or cancel.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.dbmodel.SQLWizardResult;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.JOptionPane;

public class SQLWizard extends XInputDialog {
	
	public static final int MODE_READ = 0;
	public static final int MODE_WRITE = 1;
	
	private final SQLWizardModel model;
	private SQLWizardPanel currentWizardPanel;
	private SQLWizardResult sqlWizardResult;
	private final Services services;
	
	public SQLWizard(Component frame, int mode,  PropertyValueHolder field, Properties runtimeProps,
			Services services) throws Exception {
		super(frame, "SQL Wizard");  //$NON-NLS-1$
		
		Assert.notNull(field, "ActionConfigElementField");  //$NON-NLS-1$
		Assert.notNull(services, "Services");  //$NON-NLS-1$
		
		// Must run before createModel, which reads the database name, table names and join setting
		// from DatabaseConnector.
		DatabaseConnector.init(field, services);
		
		// Runs before createModel creates this dialog's Table objects.
		TableAliasUtil.reset();

		model = createModel(mode, runtimeProps);
		this.services = services;
		
		getContentPane().setLayout(new GridLayout(1, 1));
		
		setResizable(true);
		
		SQLWizardModelRestore restoreModel = new SQLWizardModelRestore(model, field.getValue());

		if (restoreModel.isSqlStatementEdited()) {
			SQLWizardRestoreType restoreType = showDialogIfSQLStatementEdited();
			// Closing the choice dialog makes the constructor return before init, so no panel is
			// shown and isReady returns false.
			if (restoreType == null) {
				return;
			}
			restoreModel.setRestoreType(restoreType);
		}
		
		restoreModel.restore();
		
		init();
	}

	/**
	 * Null until a panel calls setSQLWizardResult.
	 */
	protected Object handleUserInput() {
		return this.sqlWizardResult;
	}
	
	@Override
	protected void postSubmit() {		
		// The current panel is disposed before the base class finishes the submit; postCancel does
		// the same.
		disposePanelContent(); 
		
		super.postSubmit();
	}
	
	@Override
	protected void postCancel() {
		disposePanelContent(); 
		
		super.postCancel();
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(700, 640);
	}
	
	void setSQLWizardResult(SQLWizardResult sqlWizardResult) {
		Assert.notNull(sqlWizardResult, "sqlWizardResult");  //$NON-NLS-1$
		this.sqlWizardResult = sqlWizardResult;
	}
	
	SQLWizardModel getModel() {
		return model;
	}
	
	Services getServices() {
		return services;
	}
	
	/**
	 * Navigation never turns auto-centering on; only the first panel, set by init, passes true.
	 */
	void setCurrentWizardPanel(SQLWizardPanel panel) {
		setCurrentWizardPanel(panel, false);
	}
	
	void moveToPrevPanel() {
		SQLWizardPanel prevWizardPanel = currentWizardPanel.getPrevWizardPanel();
		setCurrentWizardPanel(prevWizardPanel);
	}

	void moveToNextPanel() {
		SQLWizardPanel nextWizardPanel = currentWizardPanel.getNextWizardPanel();
		setCurrentWizardPanel(nextWizardPanel);
	}
	
	private void setCurrentWizardPanel(SQLWizardPanel panel, boolean autoCentering) {
		Assert.notNull(panel, "panel");  //$NON-NLS-1$
		
		setAutoCentering(autoCentering);
		
		Dimension size = null;
		// The old panel's size becomes the new panel's preferred size, so pack keeps the window
		// size from step to step.
		if (this.currentWizardPanel != null) {
			size = this.currentWizardPanel.getSize();
		}	
		
		disposePanelContent();		
		
		this.currentWizardPanel = panel;
		if (size != null) {
			this.currentWizardPanel.setPreferredSize(size);
		}		
		
		Container contentPane = getContentPane();
		// The content pane is emptied before the new panel is added, because its GridLayout has a
		// single cell.
		contentPane.removeAll();
		contentPane.add(panel);
		
		contentPane.validate();
		contentPane.repaint();
		
		pack();
		setTitle(panel.getTitle());
		panel.requestFocus();
	}	
	
	private SQLWizardModel createModel(int mode, Properties runtimeProps) throws Exception {
		mode = determineMode(mode, runtimeProps);
		String dbName = DatabaseConnector.getDatabaseName();
		String[] tableNames = DatabaseConnector.getTableNames();
		SQLWizardModel model = new SQLWizardModel(dbName, mode);
		// One Table is added per database table name, in the order the connector returns them.
		for (int i = 0; i < tableNames.length; i++) {
			Table table = new Table(tableNames[i]);
			model.addTable(table);
		}
		
		boolean needJoinKeyExpression = DatabaseConnector.needJoinKeyExpression();
		model.setNeedJoinKeyExpression(needJoinKeyExpression);
		
		return model;
	}
	
	SQLWizardRestoreType showDialogIfSQLStatementEdited() {
		SQLWizardRestoreType[] options = SQLWizardRestoreType.values();
		int selection = JOptionPane.showOptionDialog(this,
				Messages.getString("SQLWizard.restore.sql.message"),   //$NON-NLS-1$
				Messages.getString("SQLWizard.restore.sql.title"),  //$NON-NLS-1$
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, 
				null, 
				options, 
				null);
		
		// CLOSED_OPTION means the dialog was closed without a choice; any other value indexes the
		// options array.
		if (selection == JOptionPane.CLOSED_OPTION) {
			return null;
		}
		return options[selection];
	}
	
	private int determineMode(int mode, Properties runtimeProps) {
		// Accepts only MODE_READ and MODE_WRITE; any other value throws before the model is
		// created.
		if (mode == MODE_READ) {
			return MODE_READ;
		} else if (mode == MODE_WRITE) {
			return MODE_WRITE;
		} else {
			throw new IllegalArgumentException("unknown mode: " + mode);  //$NON-NLS-1$
		}
	}	
	
	private void init() {
		if (getModel().isReadMode()) {
			getModel().setStatementType(SQLWizardModel.TYPE_SELECT);
			SelectBasicConfigWizardPanel mainPanel = new SelectBasicConfigWizardPanel(this);
			setCurrentWizardPanel(mainPanel, true);
			
			// Called only after the panel has been made current.
			mainPanel.restoreTableJoinRelationships();
		} else if (getModel().isWriteMode()) {
			// Write mode and in-parameter mode both start with an INSERT statement on the update
			// panel.
			getModel().setStatementType(SQLWizardModel.TYPE_INSERT);
			setCurrentWizardPanel(new UpdateConfigWizardPanel(this), true);
		} else if (getModel().isInParameterMode()) {
			getModel().setStatementType(SQLWizardModel.TYPE_INSERT);
			setCurrentWizardPanel(new UpdateConfigWizardPanel(this), true);
		}
	}
	
	public boolean isReady() {
		return this.currentWizardPanel != null;
	}
	
	private void disposePanelContent() {
		if (this.currentWizardPanel == null) {
			return;
		}
		
		// A failure is logged as a warning and not thrown, so submit, cancel and panel changes
		// still complete.
		try {
			this.currentWizardPanel.dispose();
		} catch (Exception e) {
			Res.studio().warn("Failed to dispose SQLWizardPanel.", e);  //$NON-NLS-1$
		}
	}
}
