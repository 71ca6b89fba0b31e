/*
 * Collects script compilation failures reported through LocalProjectListener callbacks, keyed by
 * entry ID, so callers can ask whether anything failed and fetch the failure for one script. Most
 * callbacks have empty bodies; only the two compile callbacks write into the maps. Call init
 * before a new run, because the maps otherwise keep failures from earlier runs. hasFailure reads
 * all four maps, while getCompilationFailureFor reads only the two compile maps.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.project.LocalEntry;
import com.zenlatix.ds.script.project.LocalProjectListener;
import com.zenlatix.ds.script.project.ProjectSchemaEntry;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LocalProjectListenerImpl 
	implements LocalProjectListener {
	private static final boolean DEBUG = false;
	
	/**
	 * Each map goes from entry ID to the reported Throwable; a second failure for the same ID
	 * replaces the first, because HashMap.put overwrites.
	 */
	private final Map<String, Throwable> storeEntryFailureMap = new HashMap<String, Throwable>();
	private final Map<String, Throwable> commitEntryFailureMap = new HashMap<String, Throwable>();
	private final Map<String, Throwable> scriptModelCompileFailureMap = new HashMap<String, Throwable>();
	private final Map<String, Throwable> scriptJavaCompileFailureMap = new HashMap<String, Throwable>();
	
	/**
	 * Returns true as soon as any map holds an entry, so a single recorded failure for any entry
	 * is enough; returns false after init.
	 */
	public boolean hasFailure() {
		if (storeEntryFailureMap.size() > 0) return true;
		if (commitEntryFailureMap.size() > 0) return true;
		if (scriptModelCompileFailureMap.size() > 0) return true;
		if (scriptJavaCompileFailureMap.size() > 0) return true;
		
		return false;
	}
	
	/**
	 * A model compile failure takes precedence: if both maps hold an entry for this ID, the Java
	 * compile failure is never returned. Returns null when neither map has the ID.
	 */
	public Throwable getCompilationFailureFor(ScriptEntry entry) {
		Assert.notNull(entry, "Entry");
		
		Throwable modelCompilationFailure = scriptModelCompileFailureMap.get(entry.getID());
		if (modelCompilationFailure != null) return modelCompilationFailure;
		
		Throwable javaCompilationFailure = scriptJavaCompileFailureMap.get(entry.getID());
		if (javaCompilationFailure != null) return javaCompilationFailure;
		
		return null;
	}
	
	/**
	 * Resets all four maps so hasFailure and getCompilationFailureFor reflect only failures
	 * reported after this call.
	 */
	public void init() {
		storeEntryFailureMap.clear();
		commitEntryFailureMap.clear();
		scriptModelCompileFailureMap.clear();
		scriptJavaCompileFailureMap.clear();
		
	}
	
	public void checkOutStart(String location) {
	}
	
	public void checkOutDownloadEntry(int counter, int size,
									  LocalEntry entry) {
	}

	public void checkOutEnd() {
	}

	public void storeProjectStart() {
	}

	public void storeEntrySucceeded(int counter, int size,
									LocalEntry entry) {
	}
	
	public void storeEntryFailed(int counter, int size,
								 LocalEntry entry,
								 Throwable t) {
	}

	public void storeSchema() {
	}

	public void storeArchived(int counter, int size, File file) {
	}

	public void storeProjectEnd() {
	}

	public void scriptModelCompileFailed(ScriptEntry entry,
										 Throwable t) {
		// Stored as reported, so t may be null here, unlike in the Java compile case below.
		scriptModelCompileFailureMap.put(entry.getID(), t);
	}
	
	public void scriptJavaCompileFailed(ScriptEntry entry,
										int javacStatus,
										String compiledLog,
										Throwable t) {
		// Without a Throwable, one is built from the compiler log, for example "Failed to compile
		// script: " followed by the log text, so the stored failure is never null.
		if (t == null) {
			t = new Exception("Failed to compile script: " + compiledLog);
		} else {
			// A supplied Throwable has its stack trace printed to standard error before it is
			// stored.
			t.printStackTrace();
		}
		scriptJavaCompileFailureMap.put(entry.getID(), t);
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

	public void updateLocalEntryCompare(int counter, int size,
										LocalEntry local,
										ProjectSchemaEntry repoEntry) {
	}
	
	public void updateLocalEntryAdd(LocalEntry local) {
	}
	
	public void updateLocalEntryUpdated(LocalEntry local) {
	}
	
	public void updateLocalEntryConflicted(LocalEntry local, ProjectSchemaEntry repoEntry,
										   ProjectSchemaEntry conflictedEntry) {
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

	public void commitEntryFailed(int counter, int size,
								  LocalEntry localEntry,
								  Throwable t) {
	}
	
	public void commitVersion(String version) {
	}
	
	public void commitEnd() {
	}
}
