/*
 * Shows one global schema's properties as a single-page wizard inside its own internal frame, and
 * writes any changes back to the server when the user confirms. The caller builds the dialog, then
 * calls showWizard, which lays out the frame, shows it through the studio service and returns
 * result once the frame is gone. Finish, Cancel and closing the frame each end by disposing the
 * frame; Finish leaves the frame open only when the update fails.
 */
package com.zenlatix.ds.studio.cp.gs;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * 
 * Properties dialog.
 * 
 */
@SuppressWarnings("serial")
class PropertiesDialog extends WizardDialogPane {

	static final int SUCCEEDED = 1;
	static final int CANCELED = -1;

	private final DataSpiderShell shell;
	private final Services services;
	private final DataSpiderInternalFrame frame;
	private final PropertiesPage propertiesPage;
	/**
	 * Starts at 0, which matches neither constant; showWizard returns it as set by whichever of
	 * cancel or updateGlobalSchema ran.
	 */
	private int result;

	PropertiesDialog(
			DataSpiderInternalFrame owner, 
			UserManager userManager,
			GlobalSchema globalSchema,
			DataSpiderShell shell,
			Services services,
			boolean canModify,
			boolean repositoryAvailable) {
		this.shell = shell;
		this.services = services;
		frame = new DataSpiderInternalFrame(Messages.getString("PropertiesDialog.Title"), owner); //$NON-NLS-1$
		// The page gets canModify and repositoryAvailable exactly as given; this class makes no
		// permission check of its own.
		propertiesPage = new PropertiesPage(
				userManager, 
				globalSchema, 
				services,
				canModify,
				repositoryAvailable);
		
		initGUI();
	}

	private void initGUI() {
		WizardStyle.setStyle(0);
		setFinishAction(new FinishAction());
		setCancelAction(new CancelAction());
	}
	
	int showWizard() {
		frame.setName(getName());
		frame.setFrameIcon(IconManager.getIcon());
		frame.addInternalFrameListener(new GlobalSchemaPropetiesDialogListener());

		setPageList(new PageList() {
			{
				append(propertiesPage);
			}
		});

		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(PropertiesDialog.this, BorderLayout.CENTER);
		
		initComponents();
		// Runs after initComponents and walks every child of the button panel, so each JButton
		// found there gets an Enter key listener.
		addEnterKeyListeners();
	
		frame.setPreferredSize(new Dimension(600, 600));
		frame.pack();
		
		StudioService studioService = services.find(StudioService.class);
		// shown as a modal internal dialog; blocks until the frame is disposed
		studioService.showInternalDialog(frame, 1);
		return result;
	}
	
	private void addEnterKeyListeners() {
		ButtonPanel buttonPanel = getButtonPanel();
		Component[] components = SwingUtil.getAllChildren(buttonPanel);
		for (Component comp : components) {
			if (comp instanceof JButton) {
				JButton button = (JButton) comp;
				SwingUtil.addEnterKeyListener(button);
			}
		}
	}

	private class GlobalSchemaPropetiesDialogListener extends InternalFrameAdapter {
		
		@Override
		public void internalFrameClosing(InternalFrameEvent e) {
			// Closing the frame from its title bar counts as a cancel, so result becomes CANCELED
			// rather than staying 0.
			cancel();
		}
	}

	private class FinishAction extends AbstractAction {

		FinishAction() {
			super(SwingResources.OK_BUTTON_TEXT);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			updateGlobalSchema();
		}
	}

	private class CancelAction extends AbstractAction {

		CancelAction() {
			super(SwingResources.CANCEL_BUTTON_TEXT);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			cancel();
		}
	}

	private void cancel() {
		frame.dispose();
		result = CANCELED;
	}
	
	private void updateGlobalSchema() {
		// With no edits, OK still reports SUCCEEDED, so the caller reloads its table even though
		// nothing was sent to the server.
		if (!propertiesPage.isModified()) {
			frame.dispose();
			result = SUCCEEDED;
			return;
		}

		try {
			GlobalSchemaManager.UpdateContext context = propertiesPage.getUpdateContext();
			GlobalSchemaManager gsManager = shell.getProxy(GlobalSchemaManager.class);
			gsManager.updateGlobalSchema(context);
		} catch (Exception e) {
			ErrorDialog dialog = new ErrorDialog(
					(Frame) null,
					Messages.getString("PropertiesDialog.Error.Title"), //$NON-NLS-1$
					Messages.getString("PropertiesDialog.Error.Message"), //$NON-NLS-1$
					e,
					true);
			dialog.setVisible(true);
			return;
		}

		frame.dispose();
		result = SUCCEEDED;
	}
}
