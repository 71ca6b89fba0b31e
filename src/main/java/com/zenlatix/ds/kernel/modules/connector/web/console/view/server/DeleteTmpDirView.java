package com.zenlatix.ds.kernel.modules.connector.web.console.view.server;

/**
 * The result of deleting the server's temporary directory.
 */
public class DeleteTmpDirView {
	/**
	 * Fixed at construction; the view only carries the outcome to a page.
	 */
	private final boolean deleted;

	public DeleteTmpDirView(boolean deleted) {
		this.deleted = deleted;
	}

	/** Returns whether the directory was deleted. */
	public boolean isDeleted() {
		return deleted;
	}
}
