/*
 * Shows a wizard-style dialog with one read-only page that describes an entry lock. The lock is
 * null-checked at construction and handed to that page when init runs.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.script.project.EntryLock;

public class LockInformationDialog extends BasicWizardDialogPane
{

	private final EntryLock lock;

	/**
	 * Constructor LockInformationDialog.
	 * @param lock
	 */
	public LockInformationDialog(EntryLock lock)
	{
		super(Messages.getString("LockInformationDialog.Title")); //$NON-NLS-1$
		Assert.notNull(lock, "Lock"); //$NON-NLS-1$
		this.lock = lock;
	}

	protected boolean init(BasicPageList pageList)
	{
		pageList.append(new LockInformationPage(lock));
		return false;
	}

	/**
	 * Finishing does no work and always reports true.
	 */
	protected boolean finish()
	{
		return true;
	}

}
