/*
 * Shows a one-page wizard pane, hosted in an internal frame, for viewing and changing a file's
 * owner, group and permissions. The constructor builds the page list around one
 * ServicePropertiesPage. The caller must then call createDialogInternalFrame, because OK and
 * Cancel both dispose the frame that method stores. Apply asks the page which of chown, chgrp and
 * chmod are needed, and sends each one to the FileManager using the file's absolute path. It then
 * reloads the file into the page. OK runs the same apply step and then closes the frame, while
 * Cancel and the frame's close box only close it.
 */
package com.zenlatix.ds.studio.myapps.services.dialogs;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.wizard.WizardUtil;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioResources;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class ServicePropertiesDialog extends WizardDialogPane {

	private final DataSpiderInternalFrame owner;
	private final StudioContext context;
	private final String serviceName;
	private final DSFile file;
	private final FileManager fileManager;

	private ServicePropertiesPage page;
	private DataSpiderInternalFrame frame;

	/**
	 * Creates a new <code>ServicePropertiesDialog</code> instance.
	 */
	public ServicePropertiesDialog(DataSpiderInternalFrame owner,
			StudioContext context, String serviceName, DSFile file,
			ScriptRunnerContainer scriptRunnerContainer,
			FileManager fileManager, UserManager userManager) {
		// serviceName is not checked here, so it may be null and is passed to the page unchanged.
		Assert.notNull(owner, "DataSpiderInternalFrame");
		Assert.notNull(context, "StudioContext");
		Assert.notNull(file, "DSFile");
		Assert.notNull(fileManager, "FileManager");
		this.owner = owner;
		this.context = context;
		this.serviceName = serviceName;
		this.file = file;
		this.fileManager = fileManager;
		initGUI(scriptRunnerContainer, userManager);
	}

	/**
	 * The three buttons go into the AFFIRMATIVE, CANCEL and ALTERNATIVE slots of the JIDE panel,
	 * which decide where each button is placed.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JButton okButton = new JButton(new OKAction());
		okButton.setName("FINISH");
		buttonPanel.add(okButton, "AFFIRMATIVE");

		JButton cancelButton = new JButton(new CancelAction());
		cancelButton.setName("CANCEL");
		buttonPanel.add(cancelButton, "CANCEL");

		JButton applyButton = new JButton(new ApplyAction());
		applyButton.setName("APPLY");
		// Only the first character of the localized string is used, so that message must hold at
		// least one character.
		applyButton.setMnemonic(Messages.getString("dialog.button.apply.mnemonic").charAt(0)); //$NON-NLS-1$
		buttonPanel.add(applyButton, "ALTERNATIVE");

		return buttonPanel;
	}

	/**
	 * Builds and sizes the hosting frame and stores it in the frame field, which ok and cancel
	 * later dispose.
	 */
	public DataSpiderInternalFrame createDialogInternalFrame() {
		String title = Messages.getString("dialog.title.service");
		frame = new DataSpiderInternalFrame(title, this.owner);
		frame.setFrameIcon(getStudioResources().getServiceSmallIcon());
		// Closing through the frame's title bar goes through cancel, so nothing is applied.
		frame.addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				cancel();
			}
		});
		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);
		// Components are built after the pane is placed in the frame and before the preferred size
		// is measured below.
		initComponents();
		frame.setName("ServicePropertiesDialog.frame");

		Dimension d = WizardUtil.calculatePreferredSize(this);
		// Only the width gets 10 extra pixels; for example, a measured 400 x 300 gives a frame of
		// 410 x 300.
		frame.setPreferredSize(new Dimension(d.width + 10, d.height));
		frame.pack();
		frame.setClosable(true);
		frame.setResizable(true);
		return frame;
	}

	private void initGUI(ScriptRunnerContainer scriptRunnerContainer,
			UserManager userManager) {
		// The style is set before the page list is built; WizardStyle.setStyle is a static
		// setting, not one tied to this pane.
		WizardStyle.setStyle(0);
		PageList model = new PageList();
		page = new ServicePropertiesPage(context, this.serviceName, this.file,
				scriptRunnerContainer, userManager);
		model.append(page);
		setPageList(model);
		// The pane's own cancel path uses the same action as the Cancel button, so it also
		// disposes the frame.
		setCancelAction(new CancelAction());
	}

	/**
	 * Each change is tried on its own, so a failure shows an error dialog but does not stop the
	 * later changes or the reload.
	 */
	private void apply() {
		String path = page.getFile().getAbsolutePath();
		// The page decides whether each change is needed, and only the needed ones are sent to the
		// file manager.
		if (page.needsChown()) {
			try {
				this.fileManager.chown(path, page.getOwnerUser());
			} catch (Exception e) {
				showErrorDialog(
						Messages.getString("error.dialog.title"), Messages.getString("error.dialog.chown.message"), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (page.needsChgrp()) {
			try {
				this.fileManager.chgrp(path, page.getGroup());
			} catch (Exception e) {
				showErrorDialog(
						Messages.getString("error.dialog.title"), Messages.getString("error.dialog.chgrp.message"), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (page.needsChmod()) {
			try {
				this.fileManager.chmod(path, page.getPermission());
			} catch (Exception e) {
				showErrorDialog(
						Messages.getString("error.dialog.title"), Messages.getString("error.dialog.chmod.message"), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// Reloading the file through getFileFor refreshes the page with the file manager's current
		// values, even after one of the changes above has failed.
		try {
			DSFile file2 = this.fileManager.getFileFor(path);
			page.reinit(file2);
		} catch (Exception e) {
			showErrorDialog(
					Messages.getString("error.dialog.title"), Messages.getString("error.dialog.general.message"), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Errors raised during apply are shown but do not stop the frame from being disposed
	 * afterward.
	 */
	private void ok() {
		apply();
		this.frame.dispose();
	}

	private void cancel() {
		this.frame.dispose();
	}

	private void showErrorDialog(String title, String message, Throwable t) {
		new ErrorDialog(this, title, message, t, true).setVisible(true);
	}

	private StudioResources getStudioResources() {
		return this.context.getStudioResources();
	}

	private class OKAction extends AbstractAction {
		private OKAction() {
			super(SwingResources.OK_BUTTON_TEXT);
		}

		public void actionPerformed(ActionEvent event) {
			ok();
		}
	}

	private class CancelAction extends AbstractAction {
		private CancelAction() {
			super(SwingResources.CANCEL_BUTTON_TEXT);
		}

		public void actionPerformed(ActionEvent event) {
			cancel();
		}
	}

	private class ApplyAction extends AbstractAction {
		private ApplyAction() {
			super(Messages.getString("dialog.button.apply.text")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			apply();
		}
	}
}
