/*
 * Presents a two-step import wizard, a file selection page followed by a completion page, inside
 * its own internal frame. The constructor checks its collaborators, creates the titled frame and
 * builds the page list. showWizard must be called afterwards to put the pane into the frame, build
 * the wizard's components, size the frame and hand it to the LaunchManager for display. Both pages
 * get one shared ImportInfo, and finishing, cancelling or closing the frame all end by disposing
 * the frame.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;
import com.zenlatix.ds.studio.LaunchManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class ImportWizard extends WizardDialogPane implements ImportExportWizardController {

	private final DataSpiderInternalFrame owner;
	private final FileManager fileManager;
	private final LaunchManager launchManager;
	private final ImportManager importManager;

	private final DataSpiderInternalFrame frame;

	/*
	 * Wizard pages
	 */
	private ImportFileSelectionPage fileSelectionPage;
	private CompletionPage completionPage;

	ImportWizard(DataSpiderInternalFrame owner, FileManager fileManager,
			LaunchManager launchManager, ImportManager importManager) {

		Assert.notNull(owner, "Owner component");
		Assert.notNull(fileManager, "FileManager");
		Assert.notNull(launchManager, "LaunchManager");
		Assert.notNull(importManager, "ImportManager");

		this.owner = owner;
		this.fileManager = fileManager;
		this.launchManager = launchManager;
		this.importManager = importManager;

		// The title is a localized message filled with the product abbreviation; the frame is
		// created here so ok and cancel always have a frame to dispose.
		String title = Messages.getString("title.import.wizard", LocalSystem
				.getProductionAbbreviation());
		this.frame = new DataSpiderInternalFrame(title, owner);

		initGUI();
	}

	/**
	 * Makes the named button of the wizard's button panel the root pane's default button. The cast
	 * assumes that button is a JButton, and getRootPane() only returns a root pane once this pane
	 * sits in a frame, so call this after showWizard.
	 */
	public void setDefaultButtonByName(String buttonName) {
		ButtonPanel buttonPanel = getButtonPanel();
		JButton button = (JButton) buttonPanel.getButtonByName(buttonName);
		getRootPane().setDefaultButton(button);
	}

	/**
	 * Meant to be called once after construction; each call registers another closing listener on
	 * the frame.
	 */
	void showWizard() {
		frame.setName("ImportWizard.frame");
		frame.setFrameIcon(IconManager.getImage("icon.dsserver.small"));
		frame.addInternalFrameListener(new ImportWizardListener());

		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);

		// Builds the wizard's visible parts from the page list set in initGUI; it runs before pack
		// so the frame is sized from the finished contents.
		super.initComponents();

		frame.pack();

		launchManager.showInternalDialog(frame, 1);
	}

	private void initGUI() {
		WizardStyle.setStyle(0);

		// The append order fixes the page order: file selection first, completion second.
		PageList model = new PageList();

		// A single ImportInfo instance is passed to both pages, so both work on the same import
		// data.
		ImportInfo info = new ImportInfo();
		this.fileSelectionPage = new ImportFileSelectionPage(this, fileManager,
				importManager, info);
		this.completionPage = new CompletionPage(this, true, info);

		model.append(fileSelectionPage);
		model.append(completionPage);

		setPageList(model);

		// Finish and cancel are bound to ok and cancel below, and both only dispose the frame.
		setFinishAction(new OKAction());
		setCancelAction(new CancelAction());
	
		// This preferred size is what frame.pack() in showWizard uses.
		setPreferredSize(new Dimension(600, 400));
	}

	private void ok() {
		frame.dispose();
	}

	private void cancel() {
		frame.dispose();
	}

	private void addEnterKeyListeners() {
		ButtonPanel buttonPanel = getButtonPanel();
		JButton backButton = (JButton) buttonPanel.getButtonByName("BACK");
		JButton nextButton = (JButton) buttonPanel.getButtonByName("NEXT");
		JButton finishButton = (JButton) buttonPanel.getButtonByName("FINISH");
		JButton cancelButton = (JButton) buttonPanel.getButtonByName("CANCEL");

		SwingUtil.addEnterKeyListener(backButton);
		SwingUtil.addEnterKeyListener(nextButton);
		SwingUtil.addEnterKeyListener(finishButton);
		SwingUtil.addEnterKeyListener(cancelButton);
	}

	/**
	 * Routes the frame's close request through cancel, so closing the frame acts like the Cancel
	 * button.
	 */
	private class ImportWizardListener extends InternalFrameAdapter {
		@Override
		public void internalFrameClosing(final InternalFrameEvent event) {
			cancel();
		}
	}

	private class OKAction extends AbstractAction {
		private OKAction() {
			super(SwingResources.OK_BUTTON_TEXT);
		}

		@Override
		public void actionPerformed(final ActionEvent event) {
			ok();
		}
	}

	private class CancelAction extends AbstractAction {
		private CancelAction() {
			super(SwingResources.CANCEL_BUTTON_TEXT);
		}

		@Override
		public void actionPerformed(final ActionEvent event) {
			cancel();
		}
	}

}
