package com.zenlatix.ds.script.project;

import java.io.File;

/**
 * Progress and failure notices of a local project's store, update, commit, check-out and
 * repository creation. {@link LocalProjectListenerAdapter} ignores them all.
 */
public interface LocalProjectListener {

	/** A check-out from a repository started. */
	void checkOutStart(String location);

	/** An entry was downloaded during a check-out. */
	void checkOutDownloadEntry(int counter, int size, LocalEntry entry);

	/** The check-out ended. */
	void checkOutEnd();

	/** Storing the project started. */
	void storeProjectStart();

	/** An entry was stored. */
	void storeEntrySucceeded(int counter, int size, LocalEntry entry);

	/** Storing an entry failed. */
	void storeEntryFailed(int counter, int size, LocalEntry entry, Throwable t);

	/** The project schema is being stored. */
	void storeSchema();

	/** A file was added to the project archive. */
	void storeArchived(int counter, int size, File file);

	/** Storing the project ended. */
	void storeProjectEnd();

	/** The script model of an entry could not be compiled (invalid script). */
	void scriptModelCompileFailed(ScriptEntry entry, Throwable t);

	/** The Java source generated for a script did not compile (status -1 when javac did not run). */
	void scriptJavaCompileFailed(ScriptEntry entry, int javacStatus, String compiledLog, Throwable t);

	/** Creating a repository started. */
	void repositoryInitStart();

	/** A repository directory was created. */
	void repositoryInitDirectoryCreated(String path);

	/** An entry was added to the new repository. */
	void repositoryInitEntryAdd(int counter, int size, LocalEntry entry);

	/** The project schema was added to the new repository. */
	void repositoryInitSchemaAdd(String version);

	/** The project properties were stored. */
	void repositoryInitProjectPropertiesStored();

	/** Creating the repository failed. */
	void repositoryInitFailed(Throwable t);

	/** The directory of a failed repository was removed. */
	void repositoryInitDirectoryRemoved(String path);

	/** Removing the directory of a failed repository failed. */
	void repositoryInitDirectoryRemoveFailed(String path, Throwable t);

	/** Creating the repository ended. */
	void repositoryInitEnd();

	/** Updating from the repository started. */
	void updateStart();

	/** A local entry is compared with the repository's. */
	void updateLocalEntryCompare(int counter, int size, LocalEntry local, ProjectSchemaEntry repoEntry);

	/** An entry new in the repository was added locally. */
	void updateLocalEntryAdd(LocalEntry local);

	/** A local entry was updated from the repository. */
	void updateLocalEntryUpdated(LocalEntry local);

	/** A local entry conflicts with the repository's. */
	void updateLocalEntryConflicted(LocalEntry local, ProjectSchemaEntry repoEntry, ProjectSchemaEntry conflictedEntry);

	/** Updating a local entry failed. */
	void updateLocalEntryUpdateFailed(LocalEntry local, ProjectSchemaEntry repoEntry);

	/** Updating ended. */
	void updateEnd();

	/** Committing to the repository started. */
	void commitStart();

	/** An entry needed no commit. */
	void commitEntryNotRequired(int counter, int size, LocalEntry localEntry);

	/** An entry is being added to the repository. */
	void commitEntryAdded(int counter, int size, LocalEntry localEntry);

	/** An entry was committed. */
	void commitEntrySucceeded(int counter, int size, LocalEntry localEntry);

	/** Committing an entry failed. */
	void commitEntryFailed(int counter, int size, LocalEntry localEntry, Throwable t);

	/** The project version committed. */
	void commitVersion(String version);

	/** Committing ended. */
	void commitEnd();
}
