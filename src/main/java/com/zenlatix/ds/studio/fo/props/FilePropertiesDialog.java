/*
 * Shows and edits the properties of one DSFile in a single-page wizard pane hosted inside an
 * internal frame, with OK, Cancel and Apply buttons. The constructor builds the page, and
 * createDialogInternalFrame must run afterwards to create the frame that ok() and cancel()
 * dispose. Apply reads the page's change flags and selected values, then issues chown, chgrp and
 * chmod through FileManager, in that order, on the page file's absolute path. After that it
 * reloads the file and resets the page. Closing the frame or pressing Cancel disposes it without
 * applying pending edits.
 */
package com.zenlatix.ds.studio.fo.props;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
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

/**
 * The file and directory property dialog, which is a model-less {@link DataSpiderInternalFrame}
 * that can be cancelled and applied.
 */
public class FilePropertiesDialog extends WizardDialogPane {
	private final DataSpiderInternalFrame owner;
	private final StudioContext context;
	private final DSFile file;
	private final FileManager fileManager;
	private FilePropertiesPage page;
	/**
	 * Stays null until createDialogInternalFrame runs, so ok() and cancel() must not be reached
	 * before then.
	 */
	private DataSpiderInternalFrame frame;

	/**
	 * Constructs a {@link FilePropertiesDialog} object.
	 * @param owner an owner {@link DataSpiderInternalFrame} object
	 * @param context an {@link StudioContext} instance
	 * @param file an object for displaying its properties
	 * @param fileManager an implementation of {@link FileManager}
	 * @param userManager an implementation of {@link UserManager}
	 */
	FilePropertiesDialog(
			DataSpiderInternalFrame owner,
			StudioContext context,
			DSFile file,
			FileManager fileManager,
			UserManager userManager) {
		// userManager is not checked here; the FilePropertiesPage constructor asserts it when
		// initGUI passes it on.
		Assert.notNull(owner, "DataSpiderInternalFrame");
		Assert.notNull(context, "StudioContext");
		Assert.notNull(file, "DSFile");
		Assert.notNull(fileManager, "FileManager");
		this.owner = owner;
		this.context = context;
		this.file = file;
		this.fileManager = fileManager;
		
		// The page is created here so that apply() and the page list have it before any frame or
		// button exists.
		initGUI(userManager);
	}

	/**
	 * {@inheritDoc}
	 * Overrides the default ButtonPanel.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// The OK button runs apply() and then closes the frame.
		JButton okButton = new JButton(new OKAction());
		okButton.setName("FINISH");
		buttonPanel.add(okButton, "AFFIRMATIVE");
		
		JButton cancelButton = new JButton(new CancelAction());
		cancelButton.setName("CANCEL");
		buttonPanel.add(cancelButton, "CANCEL");
		
		JButton applyButton = new JButton(new ApplyAction());
		// "APPLY" is the name the page passes to fireButtonEvent to enable or disable this button
		// as edits are made or applied.
		applyButton.setName("APPLY");
		// The mnemonic is the first character of the localized resource string.
		applyButton.setMnemonic(Messages.getString("dialog.button.apply.mnemonic").charAt(0));
		buttonPanel.add(applyButton, "ALTERNATIVE");

		return buttonPanel;
	}
	
	/**
	 * Creates a {@link DataSpiderInternalFrame} object, which uses "this" {@link WizardDialogPane}
	 * object as its content.
	 * @return {@link DataSpiderInternalFrame}
	 */
	DataSpiderInternalFrame createDialogInternalFrame() {
		// The title and small icon are chosen by whether the file is a directory.
		String title = file.isDirectory() ? Messages.getString("dialog.title.directory") : Messages.getString("dialog.title.file");
		frame = new DataSpiderInternalFrame(title, owner);
		frame.setFrameIcon( file.isDirectory() 
				? getStudioResources().getDirectorySmallIcon()
				: getStudioResources().getFileSmallIcon() );
		// Closing through the frame's own close control goes through cancel(), so pending edits
		// are discarded just as with the Cancel button.
		frame.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				cancel();
			}
		});
		
		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);
        
        // initComponents builds the pane's content and button panel, so it must run before
        // getPreferredSize is measured.
        initComponents();

		frame.setName("FilePropertiesDialog.frame");
        Dimension d = getPreferredSize();
		// Adds 30 pixels of width and 100 of height to the pane's preferred size, for example
		// 400x300 becomes a 430x400 frame.
		frame.setPreferredSize( new Dimension(d.width + 30, d.height + 100) );
		frame.pack();

		return frame;
	}
	
	private void initGUI(UserManager userManager) {
		WizardStyle.setStyle(0);
		PageList model = new PageList();
		page = new FilePropertiesPage(context, file, userManager);
		model.append(page);
		setPageList(model);
	}
	
	/**
	 * Each step is in its own try block, so a failed chown still lets chgrp and chmod run, with
	 * one error dialog per failure.
	 */
	private void apply() {
		String path = page.getFile().getAbsolutePath();

		if (page.needsChown()) {
			try {
				fileManager.chown(path, page.getOwnerUser());
			} catch (Exception e) {
				showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString("error.dialog.chown.message"), e);
			}
		}
		
		if (page.needsChgrp()) {
			try {
				fileManager.chgrp(path, page.getGroup());
			} catch (Exception e) {
				showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString("error.dialog.chgrp.message"), e);
			}
		}

		if (page.needsChmod()) {
			try {
				fileManager.chmod(path, page.getPermission());
			} catch (Exception e) {
				showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString("error.dialog.chmod.message"), e);
			}
		}
		
		try {
			// The file is fetched again so the page compares later edits against the stored state,
			// and reinit clears the flags and disables Apply. If this fetch fails, the page keeps
			// the old file and its flags.
			DSFile file = fileManager.getFileFor(path);
			page.reinit(file);
		} catch (Exception e) {
			showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString("error.dialog.general.message"), e);
		}
	}
	
	private void ok() {
		// The frame is disposed even when apply() reported errors.
		apply();
		frame.dispose();
	}
	
	private void cancel() {
		frame.dispose();
	}
	
	private void showErrorDialog(String title, String message, Throwable t) {
		ErrorDialog dialog = new ErrorDialog(this, title, message, t, true);
		dialog.setVisible(true);
	}

	private StudioResources getStudioResources() {
		return context.getStudioResources();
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
			super(Messages.getString("dialog.button.apply.text"));
		}
		
		public void actionPerformed(ActionEvent event) {
			apply();
		}
	}
}
