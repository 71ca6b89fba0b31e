/*
 * Applies a designer edit of one script's properties. It finds the entry by id in the local
 * project and writes the name, extension attributes, options, description and transaction
 * attribute into the model. Each value is written only when it differs from the stored one. A
 * rename is announced to the project's scripts through DesignerEventUtil. The entry is then marked
 * modified, and the result lists every project entry that reports modified.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.model.OriginComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.util.Properties;

public class UpdateScriptPropertyCommandHandler implements CommandHandler {
	private static final String KEY = "key";
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_PROPERTY = "property";
	private static final String KEY_SCRIPT = "script";
	private static final String KEY_REPOSITORY_PATH = "repositoryPath";
	private static final String KEY_MODIFIED = "modified";

	private static final String KEY_EXTENSION = "extension";
	private static final String KEY_OPTION = "option";

	private static final String KEY_CREATED = "created";
	private static final String KEY_LAST_UPDATED = "lastUpdated";
	private static final String KEY_TEST_ARGUMENT_VALUES = "testArgumentValues";
	private static final String KEY_TEST_ARGUMENT_VALUES_ENABLED = "testArgumentValuesEnabled";
	private static final String KEY_GRID_SIZE = "gridSize";

	/**
	 * These option keys serve both as child param names in the request and as keys in the script's
	 * option store.
	 */
	private static final String KEY_PARALLEL_STREAM = "KEY_OPTION_PARALLEL_STREAM_PROCESSING";
	private static final String KEY_SUPPORTS_LARGE_DATA = "DATA_PROCESSING_CONNECTION_OPTION_XMLFW_CONF";

	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_TX_ATTR = "txAttr";

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		// All edited values come as attributes and children of the single "script" param.
		Param scriptParam = command.getParam(KEY_SCRIPT);
		String repositoryPath = scriptParam.getAttribute(KEY_REPOSITORY_PATH);
		String scriptID = scriptParam.getAttribute(KEY_ID);
		String scriptName = scriptParam.getAttribute(KEY_NAME);
		LocalProjectManager localProjectManager = context.getLocalProjectManager();
		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
		ScriptEntry scriptEntry = null;
		Result result = new Result();

		// The first entry whose id matches is the one used.
		for (ScriptEntry entry: project.getScriptEntries()) {
			if (entry.getID().equals(scriptID)) {
				scriptEntry = entry;
				break;
			}
		}

		if (scriptEntry == null) {
			throw new IllegalStateException("Script not found. Script id: " + scriptID);
		}

		// script name
		String oldName = scriptEntry.getName();

		// oldName is captured before setName, so the event carries both the old and the new name.
		if (!oldName.equals(scriptName)) {
			scriptEntry.setName(scriptName);
			DesignerEventUtil.notifyEventToAllScript(
				project,
				scriptEntry,
				new DesignerEventUtil.ScriptNameChangeEventArgs(project, scriptEntry, oldName, scriptName));
		}

		Script script = scriptEntry.getScript();

		// extension properties
		Param extensionParam = scriptParam.getParam(KEY_EXTENSION);

		Attributes attrs = script.getAttributes();

		// created
		long created = Long.parseLong(extensionParam.getParam(KEY_CREATED).getText());

		// An absent attribute reads as 0, so a requested 0 writes nothing.
		if (attrs.getLong(KEY_CREATED, 0L) != created) {
			attrs.setLong(KEY_CREATED, created);
		}

		// lastUpdated
		long lastUpdated = Long.parseLong(extensionParam.getParam(KEY_LAST_UPDATED).getText());

		if (attrs.getLong(KEY_LAST_UPDATED, 0L) != lastUpdated) {
			attrs.setLong(KEY_LAST_UPDATED, lastUpdated);
		}

		// testArgumentValues
		Properties props = new Properties();
		// Each property child becomes a key-to-text pair; a repeated key keeps the last value.
		Param[] params = extensionParam.getParam(KEY_TEST_ARGUMENT_VALUES).getParams(KEY_PROPERTY);

		for (Param para: params) {
			props.setProperty(para.getAttribute(KEY), para.getText());
		}

		Properties testArgumentValues = attrs.getProperties(KEY_TEST_ARGUMENT_VALUES);

		// If the attribute is absent, the set is always stored, even when it is empty.
		if (testArgumentValues == null || !testArgumentValues.equals(props)) {
			attrs.setProperties(KEY_TEST_ARGUMENT_VALUES, props);
		}

		// testArgumentValuesEnabled
		boolean testArgumentValuesEnabled = Boolean.parseBoolean(extensionParam.getParam(KEY_TEST_ARGUMENT_VALUES_ENABLED).getText());

		// An absent flag reads as false, so a requested false writes nothing.
		if (attrs.getBoolean(KEY_TEST_ARGUMENT_VALUES_ENABLED, false) != testArgumentValuesEnabled) {
			attrs.setBoolean(KEY_TEST_ARGUMENT_VALUES_ENABLED, testArgumentValuesEnabled);
		}

		// gridSize
		int gridSize = Integer.parseInt(extensionParam.getParam(KEY_GRID_SIZE).getText());

		if(attrs.getInt(KEY_GRID_SIZE, 0) != gridSize) {
			attrs.setInt(KEY_GRID_SIZE, gridSize);
		}

		// script option properties
		Param optionParam = scriptParam.getParam(KEY_OPTION);

		// parallelStreaming
		Param parallelParam = optionParam.getParam(KEY_PARALLEL_STREAM);

		// Each option child is optional; when it is absent, that option keeps its current value.
		if (parallelParam != null) {
			boolean isParallelStreaming = Boolean.parseBoolean(parallelParam.getText());

			if (script.getParallelStreamProcessingOption() != isParallelStreaming) {
				script.setParallelStreamProcessingOption(isParallelStreaming);
			}
		}

		// supportsLargeData
		Param xmlfwConfParam = optionParam.getParam(KEY_SUPPORTS_LARGE_DATA);

		if (xmlfwConfParam != null) {
			String isSupportsLargeDataString = xmlfwConfParam.getText();
			String isConf = script.getOption(KEY_SUPPORTS_LARGE_DATA);

			// The value is compared and stored as raw text, not parsed.
			if (isConf == null || !isConf.equals(isSupportsLargeDataString)) {
				script.setOption(KEY_SUPPORTS_LARGE_DATA, isSupportsLargeDataString);
			}
		}

		// description
		String description = scriptParam.getParam(KEY_DESCRIPTION).getText();

		if (!scriptEntry.getDescription().equals(description)) {
			scriptEntry.setDescription(description);
		}

		// txAttr
		OriginComponent origin = script.getOrigin();
		// Integer.parseInt throws NumberFormatException on non-numeric text.
		int txAttr = Integer.parseInt(scriptParam.getParam(KEY_TX_ATTR).getText());

		if (origin.getTXAttribute() != txAttr) {
			origin.setTXAttribute(txAttr);
		}

		// script modify
		scriptEntry.modified();

		Param modifiedParam = new Param(KEY_MODIFIED);

		// Every project entry that reports modified is listed, not only the edited script.
		for (ScriptEntry entry: project.getScriptEntries()) {
			if (entry.isModified()) {
				modifiedParam.addParam(new Param(KEY_SCRIPT).attr(KEY_ID, entry.getID()));
			}
		}

		result.addParam(modifiedParam);

		return result;
	}
}
