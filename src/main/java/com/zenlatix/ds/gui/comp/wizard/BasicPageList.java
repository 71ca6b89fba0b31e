package com.zenlatix.ds.gui.comp.wizard;

import com.zenlatix.ds.common.fw.Assert;
import com.jidesoft.dialog.PageList;

/**
 * The pages of a BasicWizardDialogPane, in order; it accepts BasicWizardPages only.
 */
public class BasicPageList {

	private final PageList pageList = new PageList();

	/**
	 * Adds a page at the end.
	 */
	public void append(BasicWizardPage page) {
		// Null is rejected here, before the page reaches the JIDE list.
		Assert.notNull(page, "page");
		pageList.append(page);
	}

	/**
	 * Inserts a page after the page with the given full title.
	 */
	public void insertAfter(BasicWizardPage page, String pageFullTitle) {
		Assert.notNull(page, "page");
		pageList.insertAfter(page, pageFullTitle);
	}

	public void remove(BasicWizardPage page) {
		pageList.remove(page);
	}

	/**
	 * @return the index of the page with the given full title, or -1
	 */
	public int getPageIndexByFullTitle(String pageFullTitle) {
		return pageList.getPageIndexByFullTitle(pageFullTitle);
	}

	/**
	 * @return the JIDE page list holding the pages
	 */
	public PageList getPageList() {
		// This returns the held list itself, not a copy, so changes made through it change this
		// object's pages.
		return pageList;
	}
}
