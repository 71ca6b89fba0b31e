/*
 * Compares two saved versions of the current script and builds the difference data for a report.
 * For each version, the owning project version is found by timestamp and restored from the
 * repository into a temporary project. The script is located there by its server model ID, and its
 * version is checked against the requested one. Components and variables of the two scripts are
 * then matched by server model ID into added, changed and deleted entries. Restored projects
 * accumulate in tempProjects until close, so callers must close the comparator, for example in
 * try-with-resources.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.diff.ComponentDiffExtractor;
import com.zenlatix.ds.designer.gui.dialog.diff.ComponentDiffExtractors;
import com.zenlatix.ds.designer.gui.dialog.diff.ComponentDiffInfo;
import com.zenlatix.ds.designer.gui.dialog.diff.ScriptDiffInfo;
import com.zenlatix.ds.designer.gui.dialog.diff.ScriptDiffInfoBuilder;
import com.zenlatix.ds.designer.gui.dialog.diff.VariableDiffInfo;
import com.zenlatix.ds.designer.gui.dialog.diff.VariableDiffInfoBuilders;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentWithServerModel;
import com.zenlatix.ds.designer.model.ControlComponentEndModel;
import com.zenlatix.ds.designer.model.ControlComponentStartModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.script.project.VersionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

final class ScriptComparator implements AutoCloseable {

	private final Services services;

	private final ScriptModel currentScript;

	/**
	 * Repository path and project versions are captured once from the current project and reused
	 * for every restore.
	 */
	private final String repositoryPath;

	private final ProjectVersionInfo[] projectVersions;

	/**
	 * Every project restored by getHistoricalScriptModel is recorded here so that close can
	 * release it.
	 */
	private final List<ProjectModel> tempProjects = new ArrayList<>();

	ScriptComparator(Services services, ScriptModel currentScript)
			throws Exception {
		this.services = services;
		this.currentScript = currentScript;
		var currentProject = currentScript.getParentProject();
		this.repositoryPath = currentProject.getRepositoryPath();
		this.projectVersions = currentProject.getVersions();
	}

	@Override
	public void close() throws Exception {
		// Each temporary project is closed independently; a failure is only logged, so the
		// remaining projects still get closed.
		tempProjects.forEach(p -> {
			try {
				p.close();
			} catch (Exception e) {
				Res.designer().warn(() -> "Failed to close temp project: " + p.getName(), e);
			}
		});
	}

	/**
	 * Restores the old version first, then the new one; component diffs and variable diffs are
	 * built separately and combined with both version labels in that order.
	 */
	ScriptDiffInfo compareVersions(VersionInfo oldVersion,
			VersionInfo newVersion) throws Exception {

		var oldTarget = getScriptModel(oldVersion);
		var newTarget = getScriptModel(newVersion);

		var componentDiffInfoList = compareComponents(oldTarget, newTarget);
		var variableDiffInfoList = compareVariables(oldTarget, newTarget);

		return ScriptDiffInfoBuilder.build(services,
				Arrays.asList(oldVersion.getVersion(), newVersion.getVersion()),
				oldTarget, newTarget, componentDiffInfoList,
				variableDiffInfoList);

	}

	/**
	 * Restores the script as of the given version; a version mismatch is rethrown as
	 * ScriptComparisonException with a localized message naming the version.
	 */
	private ScriptModel getScriptModel(VersionInfo version) throws Exception {
		var projectVersion = searchProjectVersionIndex(projectVersions, version);
		var scriptModel = getHistoricalScriptModel(projectVersion);
		try {
			checkRestoredScriptVersion(version, projectVersion, scriptModel);
		} catch (UnsupportedOperationException e) {
			throw new ScriptComparisonException(
					Messages.getString("ScriptComparator.UnsupportedScriptComparison", //$NON-NLS-1$
							version.getVersion()),
					e);
		}
		return scriptModel;
	}

	/**
	 * Binary search for the first project version whose modified time is not earlier than the
	 * script version's, returning projectVersions[left]. With times [10, 20, 30] a target of 20
	 * returns 20, and a target of 25 ends with left = 2 and returns 30.
	 */
	private static ProjectVersionInfo searchProjectVersionIndex(
			ProjectVersionInfo[] projectVersions, VersionInfo scriptVersion) {
		// assert projectVersions are sorted in ascending order based on modified

		long targetModified = scriptVersion.getModified();
		int left = 0;
		int right = projectVersions.length - 1;

		while (left <= right) {

			int center = (left + right) / 2;
			if (projectVersions[center].getModified() < targetModified) {
				left = center + 1;
				continue;
			}
			right = center - 1;
		}
		return projectVersions[left];
	}

	private static void checkRestoredScriptVersion(VersionInfo version,
			ProjectVersionInfo projectVersion, ScriptModel script)
			throws Exception {

		String expectedScriptVersion = version.getVersion();
		String actualScriptVersion = script.getVersion();

		// The restored script must carry exactly the requested version string; otherwise the
		// project snapshot chosen by timestamp does not hold that script version.
		if (!expectedScriptVersion.equals(actualScriptVersion)) {
			String detailMessage = String.format(
					"expected version{script=%s}, actual version{project=%s, script=%s}", //$NON-NLS-1$
					expectedScriptVersion, projectVersion.getVersion(),
					actualScriptVersion);
			throw new UnsupportedOperationException(detailMessage);
		}
	}

	private ScriptModel getHistoricalScriptModel(
			ProjectVersionInfo projectVersion) throws Exception {

		var ss = services.find(ServerService.class);
		var ws = new WorkspaceModel();
		// A new WorkspaceModel is created for each restore, so the two versions are loaded into
		// separate temporary projects.
		var tempProject = ws.restoreProjectForComparison(ss, repositoryPath,
				projectVersion.getVersion());
		tempProjects.add(tempProject);

		return tempProject.getScriptByID(currentScript.getServerModelID());
	}

	/**
	 * Variables present in both versions yield an entry only when the builder finds a difference;
	 * new-only variables are added and old-only ones deleted, with new-order entries before
	 * deletions.
	 */
	private List<VariableDiffInfo> compareVariables(ScriptModel oldVersion,
			ScriptModel newVersion) throws Exception {

		var oldVariables = oldVersion.getVariables();
		var newVariables = newVersion.getVariables();

		var diffs = new ArrayList<VariableDiffInfo>();
		var oldIdMap = toIdMap(oldVariables);
		var newIdMap = toIdMap(newVariables);
		for (VariableModel newVariable : newVariables) {
			var id = newVariable.getServerModelID();
			var oldVariable = oldIdMap.get(id);
			if (oldVariable != null) {
				var extractor = VariableDiffInfoBuilders
						.forExistingVariable(oldVariable, newVariable);
				extractor.buildAsOptional().ifPresent(diffs::add);
			} else {
				diffs.add(VariableDiffInfoBuilders
						.forAddedVariable(newVariable).build());
			}
		}
		for (VariableModel oldVariable : oldVariables) {
			var id = oldVariable.getServerModelID();
			if (!newIdMap.containsKey(id)) {
				diffs.add(VariableDiffInfoBuilders
						.forDeletedVariable(oldVariable).build());
			}
		}

		return diffs;
	}

	/**
	 * Components are visited in execution order, new version first, then deletions from the old
	 * version; an existing component yields an entry only when its extractor reports a change.
	 */
	private List<ComponentDiffInfo> compareComponents(ScriptModel oldVersion,
			ScriptModel newVersion) throws Exception {

		var oldModels = oldVersion.getComponentsByExecOrder();
		var newModels = newVersion.getComponentsByExecOrder();

		var diffs = new ArrayList<ComponentDiffInfo>();

		var oldIdMap = toIdMap(oldModels);
		var newIdMap = toIdMap(newModels);
		for (ComponentModel newModel : newModels) {
			var id = getServerModelId(newModel);
			if (!oldIdMap.containsKey(id)) {
				var extractor = ComponentDiffExtractors
						.forAddedModel(newModel);
				diffs.add(extractor.buildDiffInfo(services));
			} else {
				var extractor = ComponentDiffExtractors.forExistingModel(
						oldIdMap.get(id), newModel);
				extractor.buildAsOptional(services).ifPresent(diffs::add);
			}
		}
		for (ComponentModel oldModel : oldModels) {
			var id = getServerModelId(oldModel);
			if (!newIdMap.containsKey(id)) {
				var extractor = ComponentDiffExtractors
						.forDeletedModel(oldModel);
				diffs.add(extractor.buildDiffInfo(services));
			}
		}

		return diffs;
	}

	/**
	 * Only components with a server model ID are keyed; Collectors.toMap throws
	 * IllegalStateException if two of them share an ID.
	 */
	private static Map<String, ComponentModel> toIdMap(
			ComponentModel[] models) {
		return Arrays.stream(models)
				.filter(ComponentWithServerModel.class::isInstance)
				.collect(Collectors.toMap(
						m -> ((ComponentWithServerModel) m).getServerModelID(),
						Function.identity()));
	}

	private static Map<String, VariableModel> toIdMap(
			VariableModel[] models) {
		return Arrays.stream(models)
			.collect(
				Collectors.toMap(
					VariableModel::getServerModelID,
					Function.identity()));
	}

	/**
	 * A control end component takes the ID of its associated start, so an end is treated as added,
	 * kept or deleted according to its start's ID; any other type without a server model ID fails
	 * the assertion.
	 */
	private static String getServerModelId(ComponentModel model) {
		if (model instanceof ControlComponentEndModel) {
			var start = ((ControlComponentEndModel) model).getAssociatedStart();
			return start.getServerModelID();
		}

		if (model instanceof ComponentWithServerModel) {
			var withServer = (ComponentWithServerModel) model;
			return withServer.getServerModelID();
		}

		Assert.fail("Unexpected type: " + model.getClass());
		return null;
	}

	private static class ScriptComparisonException extends Exception {

		ScriptComparisonException(String message, Throwable cause) {
			super(message, cause);
		}

	}
}
