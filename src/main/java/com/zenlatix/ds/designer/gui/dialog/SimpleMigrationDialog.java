/*
 * Shows a modal, fixed-size dialog that asks for one target file for migration, with OK and Cancel
 * buttons. The constructor builds its parts from the given services: StudioService supplies the
 * shell, whose FileManager proxy backs the file input field. The field starts with the path
 * MigrationUtil derives from "/migration.zip", and its chooser shows only .xml and .zip names. OK
 * and Cancel both hide and dispose the dialog, so the caller reads isOkButtonPushed and
 * getFilePath after the dialog closes.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.dialog.XDialog;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileFilter;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileInputField;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class SimpleMigrationDialog extends XDialog {

	private final Services services;

	private DataSpiderFileInputField filePathField;

	private JButton okButton;

	private JButton cancelButton;

	// 最後に押下されたボタンがOKの場合はtrue
	private boolean okButtonPushed = false;

	public SimpleMigrationDialog(Component owner, Services services)
			throws Exception {
		super(owner, Messages
				.getString("SimpleMigrationDialog.Title")); //$NON-NLS-1$

		// Stops construction early on null, because initComponent looks up StudioService through
		// these services.
		Assert.notNull(services, "Services");
		this.services = services;

		// Runs only after services is assigned, since initComponent reads that field.
		initComponent();

		// Being modal, showing the dialog blocks the caller until OK or Cancel hides it, and only
		// then are the result getters meaningful.
		setModal(true);
		setResizable(false);
	}

	private void initComponent() throws Exception {
		StudioService studioService = services
				.find(StudioService.class);

		DataSpiderShell shell = studioService.getShell();
		FileManager fileManager = shell
				.getProxy(FileManager.class);

		filePathField = new DataSpiderFileInputField(studioService
				.getStudioContext(), studioService.getStudioManager(),
				fileManager);
		// Widens the field to 300 pixels but keeps its own preferred height.
		filePathField.setPreferredSize(new Dimension(300,
				filePathField.getPreferredSize().height));
		filePathField.setFilePath(MigrationUtil
				.toServistaFilePath("/migration.zip")); //$NON-NLS-1$

		filePathField.setFileFilter(new DataSpiderFileFilter() {
			public String getDescription() {
				return Messages.getString("SimpleMigrationDialog.FileFilter.Description"); //$NON-NLS-1$
			}

			public boolean accept(DSFile file) {
				if (file == null) {
					return false;
				}
				// The name is lowercased before the suffix test, so "Data.ZIP" becomes "data.zip"
				// and is accepted, while "data.tar" matches neither suffix and is rejected.
				final String[] acceptableExtensions = new String[] { ".xml", ".zip" }; //$NON-NLS-1$ //$NON-NLS-2$
				for (String acceptableExtension : acceptableExtensions) {
					if (file.getName().toLowerCase().endsWith(
							acceptableExtension)) {
						return true;
					}
				}
				return false;
			}
		});

		// ボタンの初期化
		okButton = new JButton(new OkAction());
		cancelButton = new JButton(new CancelAction());

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		// Glue on both sides of the button pair keeps the pair centred in the row.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalStrut(6));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createHorizontalGlue());

		FormPanel panel = new FormPanel();

		panel.setDefaultDialogBorder();
		panel
				.append(
						Messages
								.getString("SimpleMigrationDialog.TargetFile.Label") //$NON-NLS-1$
						, filePathField);
		panel.append(new JSeparator());
		panel.append(buttonPanel);
		getContentPane().add(panel);
	}

	/**
	 * Returns the field's current text even after Cancel, so callers should check isOkButtonPushed
	 * first.
	 */
	public String getFilePath() {
		return filePathField.getFilePath();
	}

	public boolean isOkButtonPushed() {
		return okButtonPushed;
	}

	private class OkAction extends AbstractAction {

		OkAction() {
			super(SwingResources.OK_BUTTON_TEXT);
		}

		public void actionPerformed(ActionEvent e) {
			// The flag is set before dispose so it can still be read once the modal show returns.
			okButtonPushed = true;
			setVisible(false);
			dispose();
		}
	}

	private class CancelAction extends AbstractAction {

		CancelAction() {
			super(SwingResources.CANCEL_BUTTON_TEXT);
		}

		public void actionPerformed(ActionEvent e) {
			// Set explicitly so that if the dialog is shown again after an earlier OK, Cancel
			// reports false.
			okButtonPushed = false;
			setVisible(false);
			dispose();
		}
	}
}
