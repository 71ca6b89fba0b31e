/*
 * Builds the only page of the lock information dialog. It is a form that lists the lock's owner,
 * host and timestamp as labels, under a title, description and large icon loaded from resources.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.script.project.EntryLock;

import javax.swing.JLabel;

class LockInformationPage extends BasicWizardPage
{

	private final EntryLock lock;

	/**
	 * Constructor LockInformationPage.
	 * @param lock
	 */
	LockInformationPage(EntryLock lock)
	{
		super(Messages.getString("LockInformationPage.Title"),
		//$NON-NLS-1$
				Messages.getString("LockInformationPage.Description"),
				//$NON-NLS-1$
				ResourceManager.getImageIcon("LockInformation_large.png")); //$NON-NLS-1$
		// The null check can only follow the super call, so the title, description and icon are
		// loaded even when lock is null.
		Assert.notNull(lock, "Lock"); //$NON-NLS-1$
		this.lock = lock;
	}

	protected void initButtons()
	{
		// Only the third of the three button flags is turned on for this page.
		setButtonsEnabled(false, false, true);
	}

	/**
	 * Each JLabel copies its string when it is created, so the rows show the lock's values as they
	 * were when this ran, not any later changes.
	 */
	protected void initContentPane()
	{
		String owner = lock.getOwner();

		FormPanel panel = new FormPanel();
		panel.setDefaultDialogBorder();

		// Owner
		panel.append(Messages.getString("LockInformationPage.Owner.Label"), //$NON-NLS-1$
				new JLabel(owner));

		// Host
		panel.append(Messages.getString("LockInformationPage.Host.Label"), //$NON-NLS-1$
				new JLabel(lock.getHost()));

		// Locked date
		panel.append(Messages.getString("LockInformationPage.LockedDate.Label"), //$NON-NLS-1$
				new JLabel(lock.getTimestamp()));

		// The form is added as one component after all three rows are appended.
		addComponent(panel);
	}

}
