/*
 * Builds command handlers that apply a change about one custom logic definition to every mapper in
 * a project that uses it. Each public factory passes a MapperContainingCustomLogicConsumer to
 * createCommandHandler. The resulting handler resolves the project and collects the dataMapper and
 * variableMapper components whose MAPPING_DOCUMENT_2 holds the definition. It runs the consumer on
 * each, marks the scripts containing them modified and returns their IDs. The input-handler
 * factories rewrite the mapping document, while update and remove only mark the mapper modified.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.mapper.model.MappingDocumentUtil;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.VariableProcessingComponent;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;

public class CustomLogicDefinitionCommandHandlerFactory {
	private static final String KEY_REPOSITORY_PATH = "repositoryPath";
	private static final String KEY_DEFINITION_ID = "definitionId";
	private static final String KEY_HANDLER_INDEX = "handlerIndex";
	private static final String KEY_MODIFIED = "modified";
	private static final String KEY_ID = "id";
	private static final String KEY_SCRIPT = "script";

	/**
	 * The consumer runs on every mapper before any script entry is marked. An exception from one
	 * mapper therefore ends the command before entries are marked or a Result is built, and
	 * nothing here reverts mappers handled earlier.
	 */
	private static CommandHandler createCommandHandler(MapperContainingCustomLogicConsumer consumer) {
		return new CommandHandler() {

			@Override
			public Result handleCommand(CommandContext context, Command command) throws Exception {
				String repositoryPath = command.getParam(KEY_REPOSITORY_PATH).getText();
				String definitionId = command.getParam(KEY_DEFINITION_ID).getText();

				LocalProjectManager localProjectManager = context.getLocalProjectManager();
				boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
				LocalProject project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath,
						teamDevelopment);

				List<VariableProcessingComponent> mappers = getAllMappersContainingCustomLogic(project, definitionId);

				for (VariableProcessingComponent mapper : mappers) {
					consumer.accept(command, mapper, definitionId);
				}

				List<ScriptEntry> scriptEntries = getScriptEntriesContainingMapper(project, mappers);
				// The result holds one "modified" param with a "script" child carrying an "id"
				// attribute per changed entry; with no matching mappers the param has no children.
				Param modifiedParam = new Param(KEY_MODIFIED);

				for (ScriptEntry entry : scriptEntries) {
					entry.modified();
					modifiedParam.addParam(new Param(KEY_SCRIPT).attr(KEY_ID, entry.getID()));
				}

				Result result = new Result();

				result.addParam(modifiedParam);
				return result;
			}
		};
	}

	public static CommandHandler addInputHandlerCommandHandler() {
		// Each matching custom logic element gets an input handler added. documentXml is
		// reassigned from that element's owner document after each change, and the value left
		// after the loop is written back; that is the unchanged XML when no element matches.
		return createCommandHandler((command, mapper, definitionId) -> {
			Properties properties = MappingDocumentUtil.getModelProperties(mapper);
			String documentXml = properties.getProperty("MAPPING_DOCUMENT_2");

			for (Element logic : MappingDocumentUtil.getAllCustomLogicElements(documentXml, definitionId)) {
				MappingDocumentUtil.addInputHandlerToFile(logic);
				documentXml = XMLUtil.toString(logic.getOwnerDocument(), false);
			}

			properties.setProperty("MAPPING_DOCUMENT_2", documentXml);
			MappingDocumentUtil.setModelProperties(mapper, properties);
			mapper.modified();
		});
	}

	public static CommandHandler removeInputHandlerCommandHandler() {
		return createCommandHandler((command, mapper, definitionId) -> {
			// handlerIndex is parsed once per mapper. Integer.parseInt throws
			// NumberFormatException if the text is not an integer, which stops the command at the
			// first mapper.
			int index = Integer.parseInt(command.getParam(KEY_HANDLER_INDEX).getText());
			Properties properties = MappingDocumentUtil.getModelProperties(mapper);
			String documentXml = properties.getProperty("MAPPING_DOCUMENT_2");

			for (Element logic : MappingDocumentUtil.getAllCustomLogicElements(documentXml, definitionId)) {
				MappingDocumentUtil.removeInputHandlerFromFile(logic, index);
				documentXml = XMLUtil.toString(logic.getOwnerDocument(), false);
			}

			properties.setProperty("MAPPING_DOCUMENT_2", documentXml);
			MappingDocumentUtil.setModelProperties(mapper, properties);
			mapper.modified();
		});
	}

	public static CommandHandler updateCustomLogicDefinitionCommandHandler() {
		return createCommandHandler((command, mapper, definitionId) -> {
			mapper.modified();
		});
	}

	public static CommandHandler removeCustomLogicDefinitionCommandHandler() {
		return createCommandHandler((command, mapper, definitionId) -> {
			mapper.modified();
		});
	}

	/**
	 * Scans every component of every script in the project. Only components whose TYPE model
	 * property is dataMapper or variableMapper have their MAPPING_DOCUMENT_2 checked for the
	 * definition ID.
	 */
	private static List<VariableProcessingComponent> getAllMappersContainingCustomLogic(LocalProject project,
			String definitionId) throws Exception {
		List<VariableProcessingComponent> mappers = new ArrayList<>();

		for (ScriptEntry target : project.getScriptEntries()) {
			Script script = target.getScript();

			for (ProcessComponent component : script.getComponents()) {
				if (component instanceof VariableProcessingComponent) {
					VariableProcessingComponent mapper = (VariableProcessingComponent) component;
					Properties properties = MappingDocumentUtil.getModelProperties(mapper);
					String mapperType = (String) properties.get("TYPE");

					if ("dataMapper".equals(mapperType) || "variableMapper".equals(mapperType)) {
						String documentXml = properties.getProperty("MAPPING_DOCUMENT_2");

						if (MappingDocumentUtil.hasCustomLogicDefinition(documentXml, definitionId)) {
							mappers.add(mapper);
						}
					}
				}
			}
		}

		return mappers;
	}

	/**
	 * Matches by component ID rather than object identity and breaks at the first match, so each
	 * script entry is listed once even when it holds several matching mappers.
	 */
	private static List<ScriptEntry> getScriptEntriesContainingMapper(LocalProject project,
			List<VariableProcessingComponent> mappers) throws Exception {
		List<ScriptEntry> scriptEntries = new ArrayList<>();

		for (ScriptEntry target : project.getScriptEntries()) {
			Script script = target.getScript();

			for (ProcessComponent component : script.getComponents()) {
				if (component instanceof VariableProcessingComponent && mappers.stream().anyMatch(
						(VariableProcessingComponent mapper) -> mapper.getID().equals(component.getID()))) {
					scriptEntries.add(target);
					break;
				}
			}
		}

		return scriptEntries;
	}

	/**
	 * Unlike the java.util.function types, accept may throw checked exceptions, which
	 * handleCommand passes on to its caller since it declares throws Exception.
	 */
	@FunctionalInterface
	private interface MapperContainingCustomLogicConsumer {
		public void accept(Command command, VariableProcessingComponent mapper, String definitionId) throws Exception;
	}
}
