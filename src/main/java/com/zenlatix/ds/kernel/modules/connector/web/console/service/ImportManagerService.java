package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;

/**
 * The import page's access to the import manager.
 */
public class ImportManagerService {
	private final ImportManager importManager;

	public ImportManagerService(ImportManager importManager) {
		Assert.notNull(importManager, "ImportManager");
		this.importManager = importManager;
	}

	/** Imports the file the information names and returns the result. */
	public ImportInfo executeImport(ImportInfo info) throws Exception {
		// The info goes to the manager unchanged, and its result or exception reaches the caller
		// as is.
		return importManager.executeImport(info);
	}
}
