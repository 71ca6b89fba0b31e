/*
 * Package-private helpers for a LocalProject. They give project and repository names that fall
 * back to placeholder texts, collect the global resource names a script refers to, and sync
 * resource config entries with those names. They also store and build a project for one script,
 * and find a script entry by name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.designer.model.LocalProjectListenerImpl;
import com.zenlatix.ds.common.dp.system.ConfigurationUtil;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.DataProcessingResourceConfigEntry;
import com.zenlatix.ds.script.project.LocalEntry;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

class DesignerUtil {
	/**
	 * Returns one fixed placeholder text for a null project and another if getProjectName throws
	 * any Exception, so the call does not fail on a null or broken project.
	 */
	static String getProjectName(LocalProject localProject) {
		if (localProject == null) {
			return "(プロジェクトが指定されていません)";
		} else {
			try {
				return localProject.getProjectName();
			} catch (Exception e) {
				return "(プロジェクト名が取得できません)";
			}
		}
	}

	/**
	 * Same pattern as getProjectName, with the same two placeholder texts, applied to
	 * getRepositoryName.
	 */
	static String getRepositoryName(LocalProject localProject) {
		if (localProject == null) {
			return "(プロジェクトが指定されていません)";
		} else {
			try {
				return localProject.getRepositoryName();
			} catch (Exception e) {
				return "(プロジェクト名が取得できません)";
			}
		}
	}

	/**
	 * Each DataProcessingCallComponent adds the values, cast to String, of the Properties that
	 * retrieveReferenceNames extracts from its operation properties. Other component types add
	 * nothing, and the HashSet drops duplicates.
	 */
	static Collection<String> getUsedGlobalResources(Script script) {
		Set<String> resourceNameSet = new HashSet<>();
		for (ProcessComponent component : script.getComponents()) {
			if (component instanceof DataProcessingCallComponent) {
				DataProcessingCallComponent dpcComponent = (DataProcessingCallComponent) component;
				Properties resourceProps = ConfigurationUtil.retrieveReferenceNames(dpcComponent.getOperationProperties());
				for (Object resourceNameObj : resourceProps.values()) {
					resourceNameSet.add((String) resourceNameObj);
				}
			}
		}
		return resourceNameSet;
	}

	static void refreshGlobalResourceEntries(LocalProject localProject) throws Exception {
		Set<String> usedGlobalResourceNameSet = new HashSet<>();
		for (ScriptEntry scriptEntry : localProject.getScriptEntries()) {
			usedGlobalResourceNameSet.addAll(getUsedGlobalResources(scriptEntry.getScript()));
		}
		// Starts as every used name and drops each name that already has an entry, leaving the
		// names to create. For example, with used {A, B} and entries {B, C}, C is removed, B is
		// kept and A is created.
		Set<String> unregisteredGlobalResourceNameSet = new HashSet<>(usedGlobalResourceNameSet);
		for (DataProcessingResourceConfigEntry entry : (DataProcessingResourceConfigEntry[]) localProject.getLocalEntries(DataProcessingResourceConfigEntry.class)) {
			if (usedGlobalResourceNameSet.contains(entry.getName())) {
				unregisteredGlobalResourceNameSet.remove(entry.getName());
			} else {
				localProject.removeLocalEntry(entry.getID());
			}
		}
		for (String unregisteredGlobalResourceName : unregisteredGlobalResourceNameSet) {
			// A new entry gets the resource name as both its entry name and its pool name.
			DataProcessingResourceConfigEntry entry = (DataProcessingResourceConfigEntry) localProject.newLocalEntry(DataProcessingResourceConfigEntry.class, unregisteredGlobalResourceName, "");
			entry.getConfig().setPoolName(unregisteredGlobalResourceName);
			entry.modified();
		}
	}

	/**
	 * Stores every resource config entry and then the script entry with one shared listener. It
	 * then asks that listener for a compilation failure of this script and throws
	 * ScriptCompileException if there is one. The whole project is built only when there is none.
	 */
	public static File build(LocalProject localProject, ScriptEntry scriptEntry, boolean forBuild) throws Exception {
		final LocalProjectListenerImpl listener = new LocalProjectListenerImpl();
		for (LocalEntry localEntry : localProject.getLocalEntries(DataProcessingResourceConfigEntry.class)) {
			DataProcessingResourceConfigEntry entry = (DataProcessingResourceConfigEntry) localEntry;
			entry.getConfig().setPoolName(localEntry.getName());
			entry.modified();
			entry.store(true, listener);
		}
		scriptEntry.store(forBuild, listener);

		Throwable compilationError = listener.getCompilationFailureFor(scriptEntry);
		if (compilationError != null) {
			throw new ScriptCompileException(localProject, scriptEntry.getName(), compilationError);
		}
		return localProject.build(false);
	}
	
	/**
	 * Linear search by exact name: returns the first match, or null, which callers must check.
	 */
	public static ScriptEntry getScriptEntry(LocalProject localProject, String scriptPath) throws Exception {
		for (ScriptEntry scriptEntry : localProject.getScriptEntries()) {
			if (scriptEntry.getName().equals(scriptPath)) {
				return scriptEntry;
			}
		}
		return null;
	}
}
