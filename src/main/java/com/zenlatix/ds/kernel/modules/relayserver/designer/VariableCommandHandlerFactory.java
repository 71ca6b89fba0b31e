/*
 * Builds three relay-server command handlers that add, remove and update a variable of a script in
 * a local project. Each handler reads the repository path and script id from the command. It
 * resolves the project through LocalProjectUtil using the team-development flag, then finds the
 * script entry by id before changing anything. Variable properties arrive in a nested memento
 * param. The handlers change the Script model, mark the entry modified and broadcast a
 * DesignerEventUtil event to all scripts. Create answers with the new variable's id, while remove
 * and update answer with the ids of every modified script in the project.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.model.DataFlow;
import com.zenlatix.ds.script.model.Relation;
import com.zenlatix.ds.script.model.ReturnComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.ScriptOriginComponent;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.Variable;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only static factory methods, and each call returns a new anonymous handler that keeps no
 * state between commands.
 */
public class VariableCommandHandlerFactory {
	
	/**
	 * KEY_ID is read as an attribute of the memento and written as an attribute of result params;
	 * the other keys name child params of the command, the memento or the result.
	 */
	private static final String KEY_ID = "id";
	private static final String KEY_MEMENTO = "memento";
	private static final String KEY_SCRIPT = "script";
	private static final String KEY_SCRIPT_ID = "scriptId";
	private static final String KEY_REPOSITORY_PATH = "repositoryPath";
	private static final String KEY_MODIFIED = "modified";
	private static final String KEY_VARIABLE = "variable";
	private static final String KEY_NAME = "name";
	private static final String KEY_BASE = "base";
	private static final String KEY_EXTENSION = "extension";
	private static final String KEY_INITIAL_VALUE = "initialValue";
	private static final String KEY_VALUE_TYPE = "valueType";
	private static final String KEY_INPUT_PARAM = "inputParam";
	private static final String KEY_OUTPUT_PARAM = "outputParam";
	private static final String KEY_INDEX = "index";
	private static final String KEY_DESCRIPTION = "description";
	
	/**
	 * The returned handler expects a memento with children name, base (initialValue, valueType,
	 * inputParam, outputParam), extension (index) and description.
	 */
	public static CommandHandler createVariableCommandHandler() {
		return new CommandHandler() {
			public com.zenlatix.ds.kernel.modules.relayserver.communication.Result handleCommand(
					com.zenlatix.ds.kernel.modules.relayserver.CommandContext context,
					com.zenlatix.ds.kernel.modules.relayserver.communication.Command command)
					throws Exception {
				
				Param mementoParam = command.getParam(KEY_MEMENTO);
				String repositoryPath = command.getParam(KEY_REPOSITORY_PATH).getText();
				String scriptID = command.getParam(KEY_SCRIPT_ID).getText();

				LocalProjectManager localProjectManager = context.getLocalProjectManager();
				// The flag is only passed on, so LocalProjectUtil decides how the repository path
				// maps to a project.
				boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
				LocalProject project = LocalProjectUtil.getLocalProject(
						localProjectManager, repositoryPath, teamDevelopment);
				
				ScriptEntry scriptEntry = null;
				
				// The break keeps the first entry whose id matches; with no match the handler
				// throws below, before the script is touched.
				for (ScriptEntry entry : project.getScriptEntries()) {
					if (entry.getID().equals(scriptID)) {
						scriptEntry = entry;
						break;
					}
				}
				
				if (scriptEntry == null) {
					throw new IllegalStateException("Script not found. Script id: "
							+ scriptID);
				}
				
				// All memento values are read and parsed before defineVariable runs, so malformed
				// input throws without leaving a half-built variable in the script.
				String variableName = mementoParam.getParam(KEY_NAME).getText();
				
				
				Param baseParam = mementoParam.getParam(KEY_BASE);
				String initialValue = baseParam.getParam(KEY_INITIAL_VALUE).getText();
				Type valueType = Type.getInstance(baseParam.getParam(KEY_VALUE_TYPE).getText());
				// Boolean.parseBoolean yields true only for "true" in any letter case; any other
				// text, such as "yes" or "1", gives false.
				boolean inputParam = Boolean.parseBoolean(baseParam.getParam(KEY_INPUT_PARAM).getText());
				boolean outputParam = Boolean.parseBoolean(baseParam.getParam(KEY_OUTPUT_PARAM).getText());
				
				Param extensionParam = mementoParam.getParam(KEY_EXTENSION);
				// Integer.parseInt throws NumberFormatException for text such as "" or "2a", which
				// ends the command before any change.
				int index = Integer.parseInt(extensionParam.getParam(KEY_INDEX).getText());
				
				String description = mementoParam.getParam(KEY_DESCRIPTION).getText();
				
				Script script = scriptEntry.getScript();
				
				// The variable is created before its initial value, index and flags are set, so the
				// new variable exists for a moment with default values for these properties.
				Variable variable = script.defineVariable(valueType, variableName);
				variable.setInitialValue(initialValue);
				variable.setIndex(index);
				variable.setInputParam(inputParam);
				variable.setOutputParam(outputParam);
				variable.setDescription(description);
				
				// The entry is flagged before the event goes out, so listeners reacting to the add
				// already see the script as modified.
				scriptEntry.modified();
				
				// The event is sent to every script of the project, not just the one that owns the
				// variable.
				DesignerEventUtil.notifyEventToAllScript(project, variable,
						new DesignerEventUtil.VariableAddEventArgs(project, scriptEntry, variable));
				
				Result result = new Result();
				
				// The id comes from the variable that defineVariable created, so the client learns
				// the id the script assigned.
				Param variableParam = new Param(KEY_VARIABLE)
					.attr(KEY_ID, variable.getID());
				
				result.addParam(variableParam);
				
				return result;
			}
		};
	}
	
	/**
	 * The returned handler needs only the memento's id attribute to pick the variable; the other
	 * memento children are not read.
	 */
	public static CommandHandler removeVariableCommandHandler() {
		return new CommandHandler() {
			public Result handleCommand(
					com.zenlatix.ds.kernel.modules.relayserver.CommandContext context,
					Command command) throws Exception {
				Param mementoParam = command.getParam(KEY_MEMENTO);
				String repositoryPath = command.getParam(KEY_REPOSITORY_PATH).getText();
				String scriptID = command.getParam(KEY_SCRIPT_ID).getText();

				LocalProjectManager localProjectManager = context.getLocalProjectManager();
				boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
				LocalProject project = LocalProjectUtil.getLocalProject(
						localProjectManager, repositoryPath, teamDevelopment);
				
				ScriptEntry scriptEntry = null;
				
				for (ScriptEntry entry : project.getScriptEntries()) {
					if (entry.getID().equals(scriptID)) {
						scriptEntry = entry;
						break;
					}
				}
				
				if (scriptEntry == null) {
					throw new IllegalStateException("Script not found. Script id: "
							+ scriptID);
				}
				
				Script script = scriptEntry.getScript();
				
				// A missing or unknown id makes findVariableById return null, and the handler then
				// throws without removing anything.
				String variableID = mementoParam.getAttribute(KEY_ID);
				Variable variable = findVariableById(script, variableID);
				
				if (variable == null) {
					throw new IllegalStateException("Variable not found. Variable id: "
							+ variableID);
				}
				
				// The variable is removed first so that renumbering covers only the remaining
				// variables.
				script.removeVariable(variable);
				refreshVariableIndices(script);
				
				scriptEntry.modified();
				
				// The removed variable object is still passed to listeners after it has left the
				// script.
				DesignerEventUtil.notifyEventToAllScript(project, variable,
						new DesignerEventUtil.VariableDeleteEventArgs(project, scriptEntry, variable));
				
				Result result = new Result();
				
				// Every entry of the project whose isModified is true is listed, including ones
				// changed earlier or by listeners, not only the edited script.
				Param modifiedParam = new Param(KEY_MODIFIED);
				for (ScriptEntry entry : project.getScriptEntries()) {
					if (entry.isModified()) {
						modifiedParam.addParam(new Param(KEY_SCRIPT)
							.attr(KEY_ID, entry.getID()));
					}
				}
				
				result.addParam(modifiedParam);
				
				return result;
			}
			
			// Renumbers the variables so their indices form 0, 1, 2 … in their previous order,
			// closing the gap left by a removal.
			private void refreshVariableIndices(Script script) throws Exception {
				Variable[] variables = script.getVariables();
				// Arrays.sort on objects is stable, so variables with equal indices keep the order
				// getVariables gave them.
				Arrays.sort(variables, (left, right) -> {
					return left.getIndex() - right.getIndex();
				});
				
				// Example: remaining indices 0, 2, 3 become 0, 1, 2 after the removed variable at
				// index 1 is gone.
				int index = 0;
				for (Variable variable : variables) {
					variable.setIndex(index);
					++index;
				}
			}
		};
	}
	
	/**
	 * Linear scan by id that returns the first match, or null when no variable has that id.
	 */
	private static Variable findVariableById(Script script, String id) {
		Variable[] variables = script.getVariables();
		
		for (Variable variable : variables) {
			if (variable.getID().equals(id)) {
				return variable;
			}
		}
		
		return null;
	}
	
	/**
	 * The returned handler reads the same memento layout as create plus an id attribute. It
	 * applies only the properties that differ from the current variable.
	 */
	public static CommandHandler updateVariableCommandHandler() {
		return new CommandHandler() {
			public Result handleCommand(CommandContext context,
					Command command) throws Exception {
				Param mementoParam = command.getParam(KEY_MEMENTO);
				String repositoryPath = command.getParam(KEY_REPOSITORY_PATH).getText();
				String scriptID = command.getParam(KEY_SCRIPT_ID).getText();

				LocalProjectManager localProjectManager = context.getLocalProjectManager();
				boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
				LocalProject project = LocalProjectUtil.getLocalProject(
						localProjectManager, repositoryPath, teamDevelopment);
				
				ScriptEntry scriptEntry = null;
				
				// Without a break the scan runs to the end, so if ids repeat the last matching
				// entry is used.
				for (ScriptEntry entry : project.getScriptEntries()) {
					if (entry.getID().equals(scriptID)) {
						scriptEntry = entry;
					}
				}
				
				if (scriptEntry == null) {
					throw new IllegalStateException("Script not found. Script id: "
							+ scriptID);
				}
				
				// As in create, all memento values are parsed before the variable is located or
				// changed, so a parse failure leaves the script as it was.
				String variableID = mementoParam.getAttribute(KEY_ID);
				
				String variableName = mementoParam.getParam(KEY_NAME).getText();
				
				
				Param baseParam = mementoParam.getParam(KEY_BASE);
				String initialValue = baseParam.getParam(KEY_INITIAL_VALUE).getText();
				Type valueType = Type.getInstance(baseParam.getParam(KEY_VALUE_TYPE).getText());
				boolean inputParam = Boolean.parseBoolean(baseParam.getParam(KEY_INPUT_PARAM).getText());
				boolean outputParam = Boolean.parseBoolean(baseParam.getParam(KEY_OUTPUT_PARAM).getText());
				
				Param extensionParam = mementoParam.getParam(KEY_EXTENSION);
				int index = Integer.parseInt(extensionParam.getParam(KEY_INDEX).getText());
				
				String description = mementoParam.getParam(KEY_DESCRIPTION).getText();
				
				Script script = scriptEntry.getScript();
				
				Variable variable = findVariableById(script, variableID);
				
				if (variable == null) {
					throw new IllegalStateException("Variable not found. Variable id: "
							+ variableID);
				}
				
				
				// A rename also rewrites the names stored in data flows from the script origin and
				// into the return component, so those links follow the new name.
				if (!variable.getName().equals(variableName)) {
					String oldName = variable.getName();
					variable.setName(variableName);
					updateVariableNameForRelations(scriptEntry, oldName, variable.getName());
					DesignerEventUtil.notifyEventToAllScript(project, variable,
							new DesignerEventUtil.VariableNameChangeEventArgs(project, scriptEntry, variable, oldName, variableName));
				}
				
				// Each changed property that has its own event type sends it with both old and new
				// values. Initial value, index and description change silently.
				if (!variable.getType().equals(valueType)) {
					Type oldType = variable.getType();
					variable.setType(valueType);
					DesignerEventUtil.notifyEventToAllScript(project, variable,
							new DesignerEventUtil.VariableValueTypeChangeEventArgs(project, scriptEntry, variable, oldType, valueType));
				}
				
				if (!variable.getInitialValue().equals(initialValue)) {
					variable.setInitialValue(initialValue);
				}
				
				// Unlike remove, the index is set as given without renumbering the other
				// variables.
				if (variable.getIndex() != index) {
					variable.setIndex(index);
				}
				
				if (variable.isInputParam() != inputParam) {
					boolean oldValue = variable.isInputParam();
					variable.setInputParam(inputParam);
					// Turning input off drops the data flows from the script origin that carried
					// this variable. The rename step above has already run, so the match uses the
					// new name.
					if (!variable.isInputParam()) {
						removeRelationsFromScriptOriginComponent(scriptEntry, variable);
					}
					DesignerEventUtil.notifyEventToAllScript(project, variable,
							new DesignerEventUtil.VariableInputTypeChangeEventArgs(project, scriptEntry, variable, oldValue, inputParam));
				}
				
				if (variable.isOutputParam() != outputParam) {
					boolean oldValue = variable.isOutputParam();
					variable.setOutputParam(outputParam);
					// Turning output off drops the data flows into the return component that use
					// this variable's name, again matched against the already-updated name.
					if (!variable.isOutputParam()) {
						removeRelationsToReturnComponent(scriptEntry, variable);
					}
					DesignerEventUtil.notifyEventToAllScript(project, variable,
							new DesignerEventUtil.VariableOutputTypeChangeEventArgs(project, scriptEntry, variable, oldValue, outputParam));
				}
				
				if (!variable.getDescription().equals(description)) {
					variable.setDescription(description);
				}
				
				// The entry is marked modified even when no property differed.
				scriptEntry.modified();
				
				Result result = new Result();
				
				// Builds the same modified-scripts list as the remove handler.
				Param modifiedParam = new Param(KEY_MODIFIED);
				for (ScriptEntry entry : project.getScriptEntries()) {
					if (entry.isModified()) {
						modifiedParam.addParam(new Param(KEY_SCRIPT)
							.attr(KEY_ID, entry.getID()));
					}
				}
				
				result.addParam(modifiedParam);
				
				return result;
			}
			
			// Only data flows whose source is the script origin or whose target is the return
			// component are renamed. The matching side name must equal the old name exactly.
			private void updateVariableNameForRelations(
					ScriptEntry scriptEntry, String oldName, String newName)
					throws Exception {
				Script script = scriptEntry.getScript();
				
				for (Relation relation : script.getRelations()) {
					if (relation instanceof DataFlow) {
						// A single flow can match on both sides, and each side is checked on its
						// own.
						if (relation.getFrom() instanceof ScriptOriginComponent) {
							if (((DataFlow) relation).getFromName().equals(oldName)) {
								((DataFlow) relation).setFromName(newName);
							}
						}
						
						// Names on other ends of data flows are left as they are.
						if (relation.getTo() instanceof ReturnComponent) {
							if (((DataFlow) relation).getToName().equals(oldName)) {
								((DataFlow) relation).setToName(newName);
							}
						}
					}
				}
				
			}
			
			// Removes every data flow that starts at the script origin and carries the given
			// variable's current name.
			private void removeRelationsFromScriptOriginComponent(ScriptEntry scriptEntry, Variable variable) throws Exception {
				Script script = scriptEntry.getScript();
				
				// Matches are collected first and removed afterwards, so the relations are not
				// changed while the loop is still reading them.
				List<Relation> removeTargets = new ArrayList<Relation>();
				
				for (Relation relation : script.getRelations()) {
					if (relation instanceof DataFlow) {
						if (relation.getFrom() instanceof ScriptOriginComponent) {
							if (((DataFlow) relation).getFromName().equals(variable.getName())) {
								removeTargets.add(relation);
							}
						}
					}
				}
				
				for (Relation relation : removeTargets) {
					script.removeRelation(relation);
				}
			}
			
			// Mirror of the origin case: removes every data flow into the return component whose
			// target name equals the variable's current name.
			private void removeRelationsToReturnComponent(ScriptEntry scriptEntry, Variable variable) throws Exception {
				Script script = scriptEntry.getScript();
				
				List<Relation> removeTargets = new ArrayList<Relation>();
				
				for (Relation relation : script.getRelations()) {
					if (relation instanceof DataFlow) {
						if (relation.getTo() instanceof ReturnComponent) {
							if (((DataFlow) relation).getToName().equals(variable.getName())) {
								removeTargets.add(relation);
							}
						}
					}
				}
				
				// Removal after the scan, for the same reason as the origin case.
				for (Relation relation : removeTargets) {
					script.removeRelation(relation);
				}
			}
		};
	}
}
