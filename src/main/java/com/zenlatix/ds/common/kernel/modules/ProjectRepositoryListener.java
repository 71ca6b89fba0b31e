package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.kernel.ModuleEventListener;

/**
 * Told by the {@link ProjectRepositoryManager} about changes of project repositories (registered
 * through a {@link com.zenlatix.ds.common.kernel.ModuleEventListenerProxy}).
 */
public interface ProjectRepositoryListener extends ModuleEventListener {

	/**
	 * An entry of the repository was locked.
	 */
	void entryLocked(String repositoryPath, String entryID, String name);

	/**
	 * An entry of the repository was unlocked.
	 */
	void entryUnlocked(String repositoryPath, String entryID, String name);

	/**
	 * A project of the repository was updated.
	 */
	void projectUpdated(String repositoryPath, Object param);
}
