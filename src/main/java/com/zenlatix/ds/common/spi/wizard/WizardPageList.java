/*
 * Ordered list of wizard pages that Wizard.initialize walks to create one parameter group per
 * page.
 */
package com.zenlatix.ds.common.spi.wizard;

import java.util.ArrayList;
import java.util.List;

/**
 * 組態設定精靈頁面列表。
 */
public class WizardPageList {

	private final List<WizardPage> pageList = new ArrayList<WizardPage>();
	private final WizardPage currentPage = null;

	public WizardPageList() {
		super();
	}

	/**
	 * 新增組態設定頁面。
	 * 
	 * @param page
	 */
	public void addPage(WizardPage page) {
		pageList.add(page);
	}

	public WizardPage getCurrentPage() {
		return currentPage;
	}

	public WizardPage[] getPages() {
		// A copy, in the order the pages were added.
		return pageList.toArray(new WizardPage[pageList.size()]);
	}

	public WizardPage getPage(String pageKey) {
		// Returns the first page with a matching key, or null if none matches; since duplicate
		// keys are allowed, later pages with the same key are unreachable here.
		for (WizardPage page : pageList) {
			if (page.getKey().equals(pageKey)) {
				return page;
			}
		}
		return null;
	}

}
