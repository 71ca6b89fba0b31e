/*
 * Shows a summary after migration: the error and warning counts and the paths of the normal and
 * error log files, all formatted once in the constructor.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.XSimpleMessageDialog;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.ServicesImpl;
import com.jidesoft.swing.MultilineLabel;

import java.awt.Component;
import java.awt.GridLayout;
import java.text.MessageFormat;

public class MigrationResultDialog extends XSimpleMessageDialog {
	private final String logFile;
	private final String errLogFile;
	private final int errorCount;
	private final int warningCount;

	public MigrationResultDialog(Services services, Component owner, String logFile, String errorLogFile, int errorCount, int warningCount) {
		super(owner, Messages.getString("MigrationResultDialog.Title"));

		// services is only checked for null; it is not stored.
		Assert.notNull(services, "Services");

		this.logFile = logFile;
		this.errLogFile = errorLogFile;
		this.errorCount = errorCount;
		this.warningCount = warningCount;

		initGUI();

		getOkButton().requestFocus();
	}

	private void initGUI() {
		FormPanel panel = new FormPanel();
		panel.setDefaultDialogBorder();

		// Placeholders 0 to 3 receive errorCount, warningCount, logFile and errLogFile. Line wrap
		// is off, so long paths stay on one line.
		MultilineLabel label = new MultilineLabel(MessageFormat.format(Messages.getString("MigrationResultDialog.Message"), errorCount, warningCount, logFile, errLogFile));
		label.setLineWrap(false);
		panel.append(label);

		getCenterPanel().setLayout(new GridLayout(1, 1));
		getCenterPanel().add(panel);
	}

	/**
	 * Opens the dialog on its own with sample values and no owner.
	 */
	public static void main(String[] args) {
		MigrationResultDialog dialog = new MigrationResultDialog(new ServicesImpl(), null, "log.txt", "errlog.txt", 0, 2);
		dialog.pack();
		dialog.setVisible(true);
    }
}
