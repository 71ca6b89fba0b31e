/*
 * Read-only view of a deployed project: its name, archive, repository path, and entry lookup by
 * class. It is not a test project unless this default is overridden.
 */
package com.zenlatix.ds.script.runtime;

import java.util.Map;

public interface RuntimeProject {

	public String getName();
	
	public String getArchive();
	
	public String getRepositoryPath();
	
	public abstract Map getEntries(Class entryClass);

	public abstract <T extends RuntimeEntry> T getEntry(Class<T> entryClass, String entryID);

	default public boolean isTestProject() {
		return false;
	}
}
