/*
 * Stand-in for com.jidesoft.wizard.AbstractWizardPage of JIDE's commercial Dialogs product (not
 * served by any registry), written on jide-oss's AbstractDialogPage with the members this project
 * calls.
 */
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * A page of a WizardDialogPane. Its content comes from createWizardContent when the page is first
 * shown; setupWizardButtons sets the wizard buttons for the page.
 */
public abstract class AbstractWizardPage extends AbstractDialogPage {

	private WizardDialogPane owner;

	public AbstractWizardPage(String title) {
		super(title);
	}

	public AbstractWizardPage(String title, String description) {
		super(title, description);
	}

	public AbstractWizardPage(String title, String description, Icon icon) {
		super(title, description, icon);
	}

	/**
	 * @return the wizard this page was added to, or null
	 */
	public WizardDialogPane getOwner() {
		return owner;
	}

	/**
	 * Called by WizardDialogPane when the page is added to its page list.
	 */
	public void setOwner(WizardDialogPane owner) {
		this.owner = owner;
	}

	/**
	 * @return the thin empty border that pages put around their content panel
	 */
	public Border getContentThinBorder() {
		return BorderFactory.createEmptyBorder(4, 4, 4, 4);
	}

	/**
	 * @return the content of the page
	 */
	public abstract JComponent createWizardContent();

	/**
	 * Shows, hides, enables and disables the wizard buttons for this page, with fireButtonEvent.
	 */
	public abstract void setupWizardButtons();

	/**
	 * Builds the page from createWizardContent; called once, when the page is first shown.
	 */
	public void lazyInitialize() {
		setLayout(new BorderLayout());
		add(createWizardContent(), BorderLayout.CENTER);
	}
}
