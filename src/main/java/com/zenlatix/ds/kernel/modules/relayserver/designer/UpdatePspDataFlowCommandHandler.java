/*
 * Handles a relay-server command that switches the PSP block state of data flows on or off in the
 * scripts of a local project. The handler reads the "enabled" flag, and a factory picks an updater
 * by "targetType": one script chosen by id, every script under a folder path, or every script in
 * the project. Each updater runs the same pass on each chosen script. The pass fills in missing
 * PSP support flags on data mapper components, toggles each eligible data flow, propagates the
 * inPSPBlock attribute to the flow's endpoint components, and marks the entry modified. The result
 * lists the ids of entries that report modified.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.mapper.model.MappingFileReader2;
import com.zenlatix.ds.script.model.DataFlow;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.script.model.ForeachDataProcessingCallComponent;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Relation;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.ScriptComponent;
import com.zenlatix.ds.script.model.VariableProcessingComponent;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.ByteArrayInputStream;
import java.util.Properties;

public class UpdatePspDataFlowCommandHandler implements CommandHandler {
	private static final String KEY_ID = "id";
	private static final String KEY_SCRIPT = "script";
	private static final String KEY_SCRIPT_ID = "scriptId";
	private static final String KEY_REPOSITORY_PATH = "repositoryPath";
	private static final String KEY_ENABLED = "enabled";
	private static final String KEY_MODIFIED = "modified";
	private static final String KEY_TARGET_TYPE = "targetType";
	private static final String KEY_PROJECT = "project";
	private static final String KEY_FOLDER = "folder";
	private static final String KEY_FOLDER_PATH = "folderPath";
	private static final String KEY_PSP_BLOCK = "inPSPBlock";

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		// Boolean.parseBoolean yields true only for "true" in any letter case, so any other text
		// disables.
		boolean enabled = Boolean.parseBoolean(command.getParam(KEY_ENABLED).getText());

		return PspDataFlowUpdater.newInstance(context, command).update(enabled);
	}

	/**
	 * Base updater for a single script; the subclasses override only update and reuse the project
	 * resolved here and updatePspDataFlow.
	 */
	private static class PspDataFlowUpdater {
		protected final CommandContext context;
		protected final Command command;
		protected final LocalProject project;

		public static PspDataFlowUpdater newInstance(CommandContext context, Command command) throws Exception {
			String typeString = command.getParam(KEY_TARGET_TYPE).getText();
			PspDataFlowUpdater updater = null;

			// Any targetType other than "project" or "folder" falls through to the single-script
			// updater, which then needs a scriptId param.
			if (typeString.equals(KEY_PROJECT)) {
				updater = new ProjectPspDataFlowUpdater(context, command);
			} else if (typeString.equals(KEY_FOLDER)) {
				updater = new FolderPspDataFlowUpdater(context, command);
			} else {
				updater = new PspDataFlowUpdater(context, command);
			}

			return updater;
		}

		protected PspDataFlowUpdater(CommandContext context, Command command) throws Exception {
			this.context = context;
			this.command = command;

			// The project is resolved once at construction from the repository path and the team
			// development setting, and every update call on this instance works on it.
			String repositoryPath = command.getParam(KEY_REPOSITORY_PATH).getText();
			LocalProjectManager localProjectManager = context.getLocalProjectManager();
			boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
			this.project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
		}

		public Result update(boolean enabled) throws Exception {
			String scriptId = command.getParam(KEY_SCRIPT_ID).getText();
			ScriptEntry targetEntry = null;

			// Only the first entry with a matching id is updated, because the loop breaks there.
			for (ScriptEntry scriptEntry : project.getScriptEntries()) {
				if (scriptEntry.getID().equals(scriptId)) {
					targetEntry = scriptEntry;
					updatePspDataFlow(targetEntry, enabled);
					break;
				}
			}

			if (targetEntry == null) {
				throw new IllegalStateException("Script not found. Script id: " + scriptId);
			}

			Result result = new Result();
			Param modifiedParam = new Param(KEY_MODIFIED);

			// The modified param is returned even when empty; it gets a script child only if the
			// entry reports modified.
			if (targetEntry.isModified()) {
				modifiedParam.addParam(new Param(KEY_SCRIPT).attr(KEY_ID, targetEntry.getID()));
			}

			result.addParam(modifiedParam);

			return result;
		}

		/**
		 * A data flow is toggled only if all of these hold: its source supports output PSP, its
		 * source has no other outgoing DataFlow, its target supports input PSP, the script's
		 * parallel stream processing option is off, and its current state differs from the
		 * requested one. modified() is called once per script, and only if at least one flow
		 * changed.
		 */
		protected void updatePspDataFlow(ScriptEntry scriptEntry, boolean enabled) throws Exception {
			boolean modified = false;
			Script script = scriptEntry.getScript();
			// This must run before the loop, because the support checks for mapper components fall
			// back to the attributes it fills in.
			initializePSPSupported(script);

			relation_loop: for (Relation relation : script.getRelations()) {
				if (!(relation instanceof DataFlow)) {
					continue relation_loop;
				}
				DataFlow dataFlow = (DataFlow) relation;

				if (!PspDataFlowUpdater.isOutputPSPSupported(context, dataFlow.getFrom())) {
					continue relation_loop;
				}

				boolean hasMultiDataFlow = false;
				// This checks for a second DataFlow from the same source. For example, with flows
				// A->B and A->C both are skipped, since each finds the other.
				inner_relation_loop: for (Relation rel : script.getRelations()) {
					if (rel.getFrom().getID().equals(dataFlow.getFrom().getID()) && rel instanceof DataFlow
							&& !rel.getID().equals(dataFlow.getID())) {
						hasMultiDataFlow = true;
						break inner_relation_loop;
					}
				}

				if (hasMultiDataFlow) {
					continue relation_loop;
				}

				if (!PspDataFlowUpdater.isInputPSPSupported(context, dataFlow.getTo())) {
					continue relation_loop;
				}

				// This is a script-wide option, so when it is on, no flow in the script changes.
				if (script.getParallelStreamProcessingOption()) {
					continue relation_loop;
				}

				// Flows already in the requested state are skipped, so they do not set modified.
				if (dataFlow.isInPSPBlock() == enabled) {
					continue relation_loop;
				}

				// The flow's own flag must be set before propagation. When disabling, the endpoint
				// scan would otherwise still see this flow as in block and never clear its
				// endpoints.
				dataFlow.setInPSPBlock(enabled);
				setDataFlowInPSPBlock(script, dataFlow, enabled);
				modified = true;
			}
			if (modified) {
				scriptEntry.modified();
			}
		}

		/**
		 * For each VariableProcessingComponent whose model, parsed as Properties, has TYPE
		 * "dataMapper", both support attributes are derived from the MAPPING_DOCUMENT_2 mapping
		 * unless both attributes already exist.
		 */
		private static void initializePSPSupported(Script script) throws Exception {
			for (ProcessComponent component : script.getComponents()) {
				if (component instanceof VariableProcessingComponent) {
					Properties properties = new Properties();
					String model = ((VariableProcessingComponent) component).getModel();

					try (ByteArrayInputStream stream = new ByteArrayInputStream(model.getBytes())) {
						properties.load(stream);
					}

					// only data mapper components carry PSP support flags
					if (!"dataMapper".equals(properties.get("TYPE"))) {
						continue;
					}

					Attributes attributes = component.getAttributes();

					// If only one of the two keys is present, both are overwritten with the same
					// computed value.
					if (!attributes.keySet().contains("inputPSPSupported")
							|| !attributes.keySet().contains("outputPSPSupported")) {
						String mapping = properties.getProperty("MAPPING_DOCUMENT_2");
						Boolean isPSPSupported = PspDataFlowUpdater.isPSPSupported(mapping);

						attributes.setBoolean("inputPSPSupported", isPSPSupported);
						attributes.setBoolean("outputPSPSupported", isPSPSupported);
					}
				}
			}
		}

		private static Boolean isPSPSupported(String mapping) {
			return MappingFileReader2.isPspSupported(mapping);
		}

		/**
		 * Operation metadata, when available, takes precedence. Otherwise the component attribute
		 * is used, and it defaults to false when absent.
		 */
		private static boolean isOutputPSPSupported(CommandContext context, ScriptComponent component) throws Exception {
			OperationInfo operationInfo = getOperationInfo(context, component);

			if (operationInfo != null) {
				return operationInfo.getBooleanAttribute("operation.supports.output.psp");
			}

			return component.getAttributes().getBoolean("outputPSPSupported", false);
		}

		private static boolean isInputPSPSupported(CommandContext context, ScriptComponent component) throws Exception {
			OperationInfo operationInfo = getOperationInfo(context, component);

			if (operationInfo != null) {
				return operationInfo.getBooleanAttribute("operation.supports.input.psp");
			}

			return component.getAttributes().getBoolean("inputPSPSupported", false);
		}

		/**
		 * Resolves module metadata through the shell's DataProcessingConnectionManager proxy, but
		 * only for (Foreach)DataProcessingCallComponent. Any other component returns null, which
		 * sends the callers to the attribute fallback.
		 */
		private static OperationInfo getOperationInfo(CommandContext context, ScriptComponent component) throws Exception {
			String moduleName = null;
			String operationName = null;

			if (component instanceof DataProcessingCallComponent) {
				DataProcessingCallComponent dpc = (DataProcessingCallComponent) component;

				moduleName = dpc.getModuleName();
				operationName = dpc.getOperationName();
			}
			if (component instanceof ForeachDataProcessingCallComponent) {
				ForeachDataProcessingCallComponent dpc = (ForeachDataProcessingCallComponent) component;

				moduleName = dpc.getModuleName();
				operationName = dpc.getOperationName();
			}

			// Both names are needed; if either is null, no lookup happens and null is returned.
			if (moduleName != null && operationName != null) {
				DataSpiderShell shell = context.getDataSpiderShell();
				DataProcessingConnectionManager dpcManager = shell
						.getProxy(DataProcessingConnectionManager.class);
				DataProcessingConnection connection = dpcManager.getConnection(null);
				DataProcessingModuleMetaData moduleMetaData = connection.getMetaData(moduleName);

				return moduleMetaData.getOperationInfo(operationName);
			}

			return null;
		}

		/**
		 * Sibling flows are updated before the endpoint attributes, so the disable branch checks
		 * the siblings' new state.
		 */
		private static void setDataFlowInPSPBlock(Script script, DataFlow dataFlow, boolean inPSP) {
			PspDataFlowUpdater.updateSameSourceOutputDataFlowInPSPStatus(script, dataFlow, inPSP);
			PspDataFlowUpdater.updateConnectedModelInPSPStatus(script, dataFlow, inPSP);
		}

		/**
		 * Every other DataFlow leaving the same source component gets the same inPSPBlock value;
		 * the passed flow itself is skipped.
		 */
		private static void updateSameSourceOutputDataFlowInPSPStatus(Script script, DataFlow dataFlow, boolean inPSP) {
			String componentId = dataFlow.getFrom().getID();

			relation_loop: for (Relation relation : script.getRelations()) {
				if (!relation.getFrom().getID().equals(componentId)) {
					continue relation_loop;
				}
				if (!(relation instanceof DataFlow)) {
					continue relation_loop;
				}
				if (relation.getID().equals(dataFlow.getID())) {
					continue relation_loop;
				}

				((DataFlow) relation).setInPSPBlock(inPSP);
			}
		}

		/**
		 * Enabling marks both endpoints in block. Disabling clears an endpoint only if no in-block
		 * DataFlow still touches it as source or target. For example, with A->B and B->C both in
		 * block, disabling A->B clears A but keeps B, because B->C is still in block.
		 */
		private static void updateConnectedModelInPSPStatus(Script script, DataFlow dataFlow, boolean inPSP) {
			if (inPSP) {
				dataFlow.getFrom().getAttributes().setBoolean(KEY_PSP_BLOCK, true);
				dataFlow.getFrom().modified();
				dataFlow.getTo().getAttributes().setBoolean(KEY_PSP_BLOCK, true);
				dataFlow.getTo().modified();
			} else {
				boolean hasFromInPSPDataFlow = false;

				inner_relation_loop: for (Relation relation : script.getRelations()) {
					// Both directions are checked because the source component may also be the
					// target of another in-block flow.
					if (relation.getFrom().getID().equals(dataFlow.getFrom().getID()) && relation instanceof DataFlow && ((DataFlow) relation).isInPSPBlock()) {
						hasFromInPSPDataFlow = true;
						break inner_relation_loop;
					}
					if (relation.getTo().getID().equals(dataFlow.getFrom().getID()) && relation instanceof DataFlow && ((DataFlow) relation).isInPSPBlock()) {
						hasFromInPSPDataFlow = true;
						break inner_relation_loop;
					}
				}

				if (!hasFromInPSPDataFlow) {
					dataFlow.getFrom().getAttributes().setBoolean(KEY_PSP_BLOCK, false);
					dataFlow.getFrom().modified();
				}

				boolean hasToInPSPDataFlow = false;

				inner_relation_loop: for (Relation relation : script.getRelations()) {
					// The same two-way check is applied to the target component.
					if (relation.getTo().getID().equals(dataFlow.getTo().getID()) && relation instanceof DataFlow && ((DataFlow) relation).isInPSPBlock()) {
						hasToInPSPDataFlow = true;
						break inner_relation_loop;
					}
					if (relation.getFrom().getID().equals(dataFlow.getTo().getID()) && relation instanceof DataFlow && ((DataFlow) relation).isInPSPBlock()) {
						hasToInPSPDataFlow = true;
						break inner_relation_loop;
					}
				}

				if (!hasToInPSPDataFlow) {
					dataFlow.getTo().getAttributes().setBoolean(KEY_PSP_BLOCK, false);
					dataFlow.getTo().modified();
				}
			}
		}
	}

	/**
	 * Updates every script whose name starts with folderPath plus "/". With folderPath "a", "a/s1"
	 * and "a/b/s2" match, but "ab/s3" and a script named just "a" do not.
	 */
	private static class FolderPspDataFlowUpdater extends PspDataFlowUpdater {

		protected FolderPspDataFlowUpdater(CommandContext context, Command command) throws Exception {
			super(context, command);
		}

		@Override
		public Result update(boolean enabled) throws Exception {
			String folderPath = command.getParam(KEY_FOLDER_PATH).getText();
			Result result = new Result();
			Param modifiedParam = new Param(KEY_MODIFIED);

			// No error is raised when nothing matches; the modified param then comes back empty.
			for (ScriptEntry scriptEntry : project.getScriptEntries()) {
				if (scriptEntry.getName().startsWith(folderPath + "/")) {
					updatePspDataFlow(scriptEntry, enabled);

					if (scriptEntry.isModified()) {
						modifiedParam.addParam(new Param(KEY_SCRIPT).attr(KEY_ID, scriptEntry.getID()));
					}
				}
			}

			result.addParam(modifiedParam);

			return result;
		}
	}

	/**
	 * Updates every script entry in the project, with no scriptId or folderPath needed.
	 */
	private static class ProjectPspDataFlowUpdater extends PspDataFlowUpdater {

		protected ProjectPspDataFlowUpdater(CommandContext context, Command command) throws Exception {
			super(context, command);
		}

		@Override
		public Result update(boolean enabled) throws Exception {
			Result result = new Result();
			Param modifiedParam = new Param(KEY_MODIFIED);

			for (ScriptEntry scriptEntry : project.getScriptEntries()) {
				updatePspDataFlow(scriptEntry, enabled);

				// Each entry that reports modified after its pass is listed.
				if (scriptEntry.isModified()) {
					modifiedParam.addParam(new Param(KEY_SCRIPT).attr(KEY_ID, scriptEntry.getID()));
				}
			}

			result.addParam(modifiedParam);

			return result;
		}
	}
}
