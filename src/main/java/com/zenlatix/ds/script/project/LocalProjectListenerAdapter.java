/*
 * Gives every LocalProjectListener callback an empty body, so a subclass overrides only the
 * notices it needs. The callbacks fall into phases by prefix (check-out, store, script compile,
 * repository initialisation, update, commit), most framed by start and end notices; no state is
 * kept.
 */
package com.zenlatix.ds.script.project;

import java.io.File;

/**
 * A {@link LocalProjectListener} that ignores every notice; extend it to handle some.
 */
public class LocalProjectListenerAdapter implements LocalProjectListener {

	public void checkOutStart(String location) {
	}

	public void checkOutDownloadEntry(int counter, int size, LocalEntry entry) {
	}

	public void checkOutEnd() {
	}

	public void storeProjectStart() {
	}

	public void storeEntrySucceeded(int counter, int size, LocalEntry entry) {
	}

	/**
	 * Failures passed here are dropped; a listener that must report a failed store has to override
	 * this.
	 */
	public void storeEntryFailed(int counter, int size, LocalEntry entry, Throwable t) {
	}

	public void storeSchema() {
	}

	public void storeArchived(int counter, int size, File file) {
	}

	public void storeProjectEnd() {
	}

	public void scriptModelCompileFailed(ScriptEntry entry, Throwable t) {
	}

	/**
	 * The javac status, compile log and cause are all discarded unless overridden.
	 */
	public void scriptJavaCompileFailed(ScriptEntry entry, int javacStatus, String compiledLog, Throwable t) {
	}

	public void repositoryInitStart() {
	}

	public void repositoryInitDirectoryCreated(String path) {
	}

	public void repositoryInitEntryAdd(int counter, int size, LocalEntry entry) {
	}

	public void repositoryInitSchemaAdd(String version) {
	}

	public void repositoryInitProjectPropertiesStored() {
	}

	/**
	 * Ignores the cause of a failed initialisation; override to surface it.
	 */
	public void repositoryInitFailed(Throwable t) {
	}

	public void repositoryInitDirectoryRemoved(String path) {
	}

	public void repositoryInitDirectoryRemoveFailed(String path, Throwable t) {
	}

	public void repositoryInitEnd() {
	}

	public void updateStart() {
	}

	public void updateLocalEntryCompare(int counter, int size, LocalEntry local, ProjectSchemaEntry repoEntry) {
	}

	public void updateLocalEntryAdd(LocalEntry local) {
	}

	public void updateLocalEntryUpdated(LocalEntry local) {
	}

	/**
	 * Conflicts between the local entry and the repository entries go unnoticed by default;
	 * override to show or resolve them.
	 */
	public void updateLocalEntryConflicted(LocalEntry local, ProjectSchemaEntry repoEntry, ProjectSchemaEntry conflictedEntry) {
	}

	public void updateLocalEntryUpdateFailed(LocalEntry local, ProjectSchemaEntry repoEntry) {
	}

	public void updateEnd() {
	}

	public void commitStart() {
	}

	public void commitEntryNotRequired(int counter, int size, LocalEntry localEntry) {
	}

	public void commitEntryAdded(int counter, int size, LocalEntry localEntry) {
	}

	public void commitEntrySucceeded(int counter, int size, LocalEntry localEntry) {
	}

	/**
	 * Commit failures and their causes are likewise ignored here.
	 */
	public void commitEntryFailed(int counter, int size, LocalEntry localEntry, Throwable t) {
	}

	public void commitVersion(String version) {
	}

	public void commitEnd() {
	}
}
