/*
 * Action constraint holding settings for a file choice: a base directory, a list of extensions and
 * a description, each set through a setter that rejects null and read back through a plain getter.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

public class FileSelectionAction extends ActionConstraint {
	private static final long serialVersionUID = 1906907870960933152L;

	private String baseDir;
	private String[] extensions;
	private String description;

	public FileSelectionAction() {
	}

	public void setBaseDir(String baseDir) {
		Assert.notNull(baseDir, "BaseDir");
		this.baseDir = baseDir;
	}
	
	public String getBaseDir() {
		return this.baseDir;
	}
	
	public void setExtensions(String[] extensions) {
		Assert.notNull(extensions, "Extensions");
		// The array is kept by reference, so later changes to it by the caller show through
		// getExtensions.
		this.extensions = extensions;
	}
	
	public String[] getExtensions() {
		return this.extensions;
	}
	
	@Override
	public void setDescription(String description) {
		Assert.notNull(description, "Description");
		this.description = description;
	}
	
	@Override
	public String getDescription() {
		return this.description;
	}
}
