/*
 * Stand-in for com.jidesoft.wizard.WizardDialog of JIDE's commercial Components product (not served
 * by any registry), written with the members this project calls.
 */
package com.jidesoft.wizard;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;
import com.jidesoft.dialog.StandardDialogPane;

import java.awt.Frame;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * A dialog showing a {@link WizardDialogPane}: banner, the current page, and the Back / Next /
 * Finish / Cancel buttons. The page list and the finish and cancel actions go to the pane.
 */
public class WizardDialog extends com.jidesoft.dialog.StandardDialog {

	private static final long serialVersionUID = 1L;

	public WizardDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public WizardDialog(Frame owner, String title) {
		this(owner, title, true);
	}

	protected StandardDialogPane createStandardDialogPane() {
		return new WizardDialogPane();
	}

	/**
	 * @return the pane of this dialog
	 */
	public WizardDialogPane getWizardDialogPane() {
		return (WizardDialogPane) getStandardDialogPane();
	}

	public void setPageList(PageList pageList) {
		getWizardDialogPane().setPageList(pageList);
	}

	public PageList getPageList() {
		return getWizardDialogPane().getPageList();
	}

	public void setNextAction(Action action) {
		getWizardDialogPane().setNextAction(action);
	}

	public void setFinishAction(Action action) {
		getWizardDialogPane().setFinishAction(action);
	}

	public void setCancelAction(Action action) {
		getWizardDialogPane().setCancelAction(action);
	}

	public JComponent createBannerPanel() {
		return getWizardDialogPane().createBannerPanel();
	}

	public JComponent createContentPanel() {
		return getWizardDialogPane().createContentPanel();
	}

	public ButtonPanel createButtonPanel() {
		return getWizardDialogPane().createButtonPanel();
	}
}
