/*
 * Hosts a BasicWizardDialogPane in an internal frame and wires the pane's finish and cancel
 * buttons to actions that close the frame. Showing the frame checks that the pane has pages and
 * sizes it around the pane's components. Disposing it disposes each BasicWizardPage, then the
 * pane, then the frame.
 */
package com.zenlatix.ds.gui.comp.wizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.PageList;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class BasicWizardDialog extends DataSpiderInternalFrame {

	private final BasicWizardDialogPane pane;

	/**
	 * The constructor.
	 * 
	 * @param pane the dialog pane
	 * @param title the title
	 * @param owner the owner of this dialog
	 */
	BasicWizardDialog(BasicWizardDialogPane pane, String title,
			DataSpiderInternalFrame owner) {
		super(title, owner);

		Assert.notNull(pane, "dialog pane");

		this.pane = pane;

		// Runs only after the pane field is assigned, because it adds the pane and installs the
		// finish and cancel actions on it.
		init();
	}

	/**
	 * The constructor.
	 * 
	 * @param pane the dialog pane
	 * @param title the title
	 */
	BasicWizardDialog(BasicWizardDialogPane pane, String title) {
		super(title);

		Assert.notNull(pane, "dialog pane");

		this.pane = pane;

		init();
	}

	private void init() {
		getContentPane().add(pane);

		pane.setFinishAction(new FinishAction());
		pane.setCancelAction(new CancelAction());
	}

	@Override
	public void dispose() {

		int length = pane.getPageList().getPageCount();
		for (int i = 0; i < length; i++) {
			AbstractDialogPage page = pane.getPageList().getPage(i);
			if (page instanceof BasicWizardPage) {
				BasicWizardPage wizardPage = (BasicWizardPage) page;
				// A failing page is printed and skipped, so later pages and the pane are still
				// disposed.
				try {
					wizardPage.dispose();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		pane.dispose();

		super.dispose();
	}

	@Override
	public void setVisible(boolean visible) {
		// The pane is null only before a constructor assigns it; until then the frame acts as a
		// plain internal frame.
		if (pane == null) {
			super.setVisible(visible);
			return;
		}

		if (visible) {
			PageList pageList = pane.getPageList();
			if (pageList == null)
				throw new IllegalStateException(
						"PageList is null. Call init() or init(IServices) first.");
			// An empty page list is rejected as well as a negative size.
			if (pageList.getSize() <= 0)
				throw new IllegalStateException(
						"Size of PageList is less than 0. You need to add PageList in init(BasicPageList) method.: "
								+ pageList.getSize());

			// Packing again after initComponents resizes the frame to the components just built.
			pack();
			pane.initComponents();
			pack();
		}

		super.setVisible(visible);
	}

	private class FinishAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			PageList pageList = pane.getPageList();
			int length = pageList.getSize();
			for (int i = 0; i < length; i++) {
				AbstractDialogPage page = pageList.getPage(i);
				if (page instanceof BasicWizardPage) {
					BasicWizardPage wizardPage = (BasicWizardPage) page;
					wizardPage.finish();
				}
			}

			// If the pane returns false, the frame stays open and the pane is not marked as
			// submitted.
			boolean succeeded = pane.finish();
			if (succeeded) {
				pane.setSubmitted();

				setVisible(false);
				dispose();
			}
		}
	}

	private class CancelAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			// Submitted is never set on this path, so the pane's isCancelled returns true.
			pane.cancel();

			setVisible(false);
			dispose();
		}
	}
}
