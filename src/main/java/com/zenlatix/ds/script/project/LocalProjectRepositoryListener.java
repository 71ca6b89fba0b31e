package com.zenlatix.ds.script.project;

/**
 * Notices from the repository of a local project: an entry was locked or unlocked by someone, or
 * the project was updated.
 */
public interface LocalProjectRepositoryListener {

	/**
	 * @param entryID the entry locked
	 */
	void entryLocked(String entryID);

	/**
	 * @param entryID the entry unlocked
	 */
	void entryUnlocked(String entryID);

	/**
	 * @param param what the repository tells about the update
	 */
	void projectUpdated(Object param);
}
