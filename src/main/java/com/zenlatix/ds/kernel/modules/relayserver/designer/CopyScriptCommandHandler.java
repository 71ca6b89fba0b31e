/*
 * Handles a copy-script command: it finds the script whose ID equals originalId in the source
 * project and creates a copy under a new name in the target project. The content is copied by
 * Script.copyTo, which reports each old-to-new component ID to a ScriptCopyIDChangeHandler. The
 * collected map is then used to repoint the component IDs that control components and comment
 * components store in their attributes.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.fw.memento.ListAttribute;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.model.CommentComponent;
import com.zenlatix.ds.script.model.ControlComponent;
import com.zenlatix.ds.script.model.IDChangeHandler;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CopyScriptCommandHandler implements CommandHandler {
	/**
	 * Sentinel value of the index parameter meaning no position is recorded in the target
	 * project's extensions.
	 */
	private static final int INDEX_DEFAULT_VALUE = -1;
	private static final String KEY_ENDLINE_SOURCE_COMPS = "endLineSourceComps";
	private static final String FIELD_ASSOCIATED_COMPONENT = "associatedComponent";

	/**
	 * Integer.parseInt throws NumberFormatException if index is not an integer. The Result
	 * returned on success carries no params. An unknown originalId ends in IllegalStateException
	 * once every source entry has been checked.
	 */
	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {

		String sourceRepositoryPath = command.getParam("sourceRepositoryPath").getText();
		String targetRepositoryPath = command.getParam("targetRepositoryPath").getText();
		String originalId = command.getParam("originalId").getText();
		String newScriptName = command.getParam("newName").getText();
		int index = Integer.parseInt(command.getParam("index").getText());
		LocalProjectManager localProjectManager = context.getLocalProjectManager();

		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);

		LocalProject sourceProject = LocalProjectUtil.getLocalProject(localProjectManager, sourceRepositoryPath,
				teamDevelopment);
		LocalProject targetProject = LocalProjectUtil.getLocalProject(localProjectManager, targetRepositoryPath,
				teamDevelopment);

		Result result = new Result();

		for (ScriptEntry scriptEntry : sourceProject.getScriptEntries()) {
			if (scriptEntry.getID().equals(originalId)) {
				ScriptEntry newScriptEntry = copyCreateScriptEntry(targetProject, scriptEntry, newScriptName);

				Script script = newScriptEntry.getScript();
				// Both timestamps are set to the current time in epoch milliseconds, overwriting
				// whatever the copy carried.
				script.getAttributes().setLong("created", Calendar.getInstance().getTime().getTime());
				script.getAttributes().setLong("lastUpdated", Calendar.getInstance().getTime().getTime());

				if (index != INDEX_DEFAULT_VALUE) {
					// For example, an index of 3 and a new script ID of s42 stores 3 under the key
					// "id_s42".
					targetProject.getExtensions().setInt("id_" + newScriptEntry.getID(), index);
				}

				return result;
			}
		}

		throw new IllegalStateException("script not found. script id: " + originalId);
	}

	private ScriptEntry copyCreateScriptEntry(LocalProject project, ScriptEntry originalScript, String newName)
			throws Exception {
		// Only the description is taken from the original entry before the script body is copied.
		ScriptEntry newScriptEntry = project.newScriptEntry(newName, "");

		newScriptEntry.setDescription(originalScript.getDescription());

		Script newScript = newScriptEntry.getScript();
		ScriptCopyIDChangeHandler idChangeHandler = new ScriptCopyIDChangeHandler();

		originalScript.getScript().copyTo(newScript, idChangeHandler);
		// Runs after copyTo has finished, since the ID map is complete only once every component
		// has been copied.
		applyIdChanges(newScript, idChangeHandler.getIdMap());
		return newScriptEntry;
	}

	private static void applyIdChanges(Script script, Map<String, String> idMap) {
		for (ProcessComponent comp : script.getComponents()) {
			if (comp instanceof ControlComponent) {
				applyIdChanges_ControlComponentStartModel(comp, idMap);
			} else if (comp instanceof CommentComponent) {
				applyIdChanges_MemoModel((CommentComponent) comp, idMap);
			}
		}
	}

	/**
	 * Maps each stored ID through idMap. With endLineSourceComps ["c1","c2"] and a map {c1→c7,
	 * c2→c8}, the list becomes ["c7","c8"]. An ID absent from the map becomes null in the new
	 * list.
	 */
	private static void applyIdChanges_ControlComponentStartModel(ProcessComponent comp, Map<String, String> idMap) {
		ListAttribute endLineSourceComps = comp.getAttributes().getListAttribute(KEY_ENDLINE_SOURCE_COMPS);
		String[] oldEndLineSourceComps = endLineSourceComps.toArray();
		String[] newEndLineSourceComps = new String[oldEndLineSourceComps.length];
		int length = oldEndLineSourceComps.length;

		for (int i = 0; i < length; i++) {
			newEndLineSourceComps[i] = idMap.get(oldEndLineSourceComps[i]);
		}

		endLineSourceComps.setStrings(newEndLineSourceComps);
	}

	/**
	 * Unlike the control case, an associated component ID with no mapping leaves the attribute
	 * unchanged.
	 */
	private static void applyIdChanges_MemoModel(CommentComponent comment, Map<String, String> idMap) {
		String newId = idMap.get(comment.getAttributes().getString(FIELD_ASSOCIATED_COMPONENT));

		if (newId == null) {
			return;
		}

		comment.getAttributes().setString(FIELD_ASSOCIATED_COMPONENT, newId);
	}

	private static class ScriptCopyIDChangeHandler implements IDChangeHandler {

		private final HashMap<String, String> idMap = new HashMap<>();

		@Override
		public void idChanged(String oldId, String newId) {
			idMap.put(oldId, newId);
		}

		void clear() {
			idMap.clear();
		}

		Map<String, String> getIdMap() {
			// Returns a copy of the map, so later idChanged or clear calls do not alter a map
			// already handed out.
			return (Map<String, String>) idMap.clone();
		}
	}

}
