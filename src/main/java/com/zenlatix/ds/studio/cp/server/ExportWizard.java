/*
 * Hosts the export wizard in an internal frame, where the item-selection, directory-selection and
 * completion pages run in that order over one ExportInfo that each page reads and fills. The
 * constructor builds the frame, the model and the page list. showWizard must then be called to
 * place the pane in the frame and display it. Finish, Cancel and closing the frame all just
 * dispose the frame.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioManager;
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

class ExportWizard extends WizardDialogPane implements ImportExportWizardController {

	private final DataSpiderInternalFrame owner;
	private final StudioManager studioManager;
	private final FileManager fileManager;
	private final LaunchManager launchManager;
	private final ExportManager exportManager;

	/**
	 * Internal frame the wizard is shown in; it is created in the constructor with owner as its
	 * parent and titled with the product abbreviation.
	 */
	private final DataSpiderInternalFrame frame;

	private ExportItemSelectionPage itemSelectionPage;
	private ExportDirSelectionPage dirSelectionPage;
	private CompletionPage completionPage;

	// model(data)
	private final ExportInfo info;

	ExportWizard(DataSpiderInternalFrame owner, StudioManager studioManager, FileManager fileManager, LaunchManager launchManager,
			ExportManager exportManager) {

		Assert.notNull(owner, "Owner component");
		Assert.notNull(studioManager, "StudioManager");
		Assert.notNull(fileManager, "FileManager");
		Assert.notNull(exportManager, "ExportManager");
		Assert.notNull(launchManager, "LaunchManager");

		this.owner = owner;
		this.studioManager = studioManager;
		this.exportManager = exportManager;
		this.launchManager = launchManager;
		this.fileManager = fileManager;

		frame = new DataSpiderInternalFrame(Messages.getString("title.export.wizard", LocalSystem.getProductionAbbreviation()), owner);
		// Created before initGUI because every page constructor receives it.
		info = new ExportInfo(false);

		initGUI();
	}

	// override
	public void setDefaultButtonByName(String buttonName) {
		// Looks the button up by name in the wizard's button panel. getRootPane is null until
		// showWizard has added this pane to the frame, so this call only works after that.
		ButtonPanel buttonPanel = getButtonPanel();
		JButton button = (JButton) buttonPanel.getButtonByName(buttonName);
		getRootPane().setDefaultButton(button);
	}

	void showWizard() {
		frame.setName("ExportWizard.frame");
		frame.setFrameIcon(IconManager.getImage("icon.dsserver.small"));
		frame.addInternalFrameListener(new ExportWizardListener());

		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);
		// Components are initialized after the pane is in the frame and before pack, so pack can
		// size the frame from the wizard's preferred size.
		super.initComponents();
		frame.pack();
		launchManager.showInternalDialog(frame, 1);
	}

	private void initGUI() {

		WizardStyle.setStyle(0);
		PageList model = new PageList();
		// Each page gets this wizard as its controller; the item selection page also gets the page
		// list model.
		itemSelectionPage = new ExportItemSelectionPage(this, studioManager, info, model);
		dirSelectionPage = new ExportDirSelectionPage(this, fileManager, exportManager, info);
		completionPage = new CompletionPage(this, false, info);

		model.append(itemSelectionPage);
		model.append(dirSelectionPage);
		model.append(completionPage);
		setPageList(model);

		// The Finish and Cancel actions both end by disposing the frame; no export work is done in
		// this class.
		setFinishAction(new OKAction());
		setCancelAction(new CancelAction());
		// Preferred size of 600 by 400 pixels, which pack uses for the frame.
		setPreferredSize(new Dimension(600, 400));
	}

	private void ok() {
		frame.dispose();
	}

	private void cancel() {
		frame.dispose();
	}

	// add a ENTER key listener
	private void addEnterKeyListeners() {
		// Buttons are looked up by their names in the button panel and cast to JButton.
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

	private class ExportWizardListener extends InternalFrameAdapter {

		/**
		 * Closing the frame from its title bar is handled the same way as Cancel.
		 */
		public void internalFrameClosing(InternalFrameEvent e) {
			cancel();
		}
	}

	private class OKAction extends AbstractAction {

		private OKAction() {
			super(SwingResources.OK_BUTTON_TEXT);
		}

		public void actionPerformed(ActionEvent e) {
			ok();
		}
	}

	private class CancelAction extends AbstractAction {

		private CancelAction() {
			super(SwingResources.CANCEL_BUTTON_TEXT);
		}

		public void actionPerformed(ActionEvent e) {
			cancel();
		}
	}
}
