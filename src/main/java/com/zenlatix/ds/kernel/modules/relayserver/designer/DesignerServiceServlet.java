/*
 * Serves designer commands and resources over HTTP. When the container initializes the servlet,
 * init registers each command name with its handler and each resource kind with its resource
 * handler, in two registries keyed by this servlet class. GET and POST requests pass unchanged to
 * RelayServerServlet. The debugScript and executeScript names registered here are the same strings
 * DebugCallbackServlet and ExecuteCallbackServlet return, together with this class, so a rename
 * must be made in all three files.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceRequestHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.htmlbuilder.PushPreviewHtmlCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.GetLogicConfiguratorHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.LoadSchemaCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConfiguratorHandlerFactory;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.SessionCommandHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Keeps no instance fields; its handler tables go to the static RequestHandler.register and
 * ResourceRequestHandler.register methods under the key DesignerServiceServlet.class.
 */
public class DesignerServiceServlet extends RelayServerServlet {
	/**
	 * The container calls init once per servlet instance before routing any request to it, so all
	 * handlers are registered before the first doGet or doPost; the handlers are created here, one
	 * call per command.
	 */
	@Override
	public void init() throws ServletException {
		// Each KeyValue pairs a command name with its handler. debugScript and executeScript wrap
		// a factory in SessionCommandHandler, while stopScript and breakpoint get plain handler
		// instances. Several names share one factory class: CompileConditionalHandlerFactory
		// supplies five, compileConditional through deserializeConditional;
		// CustomLogicDefinitionCommandHandlerFactory supplies four; VariableCommandHandlerFactory
		// supplies three. updateLogicProperty is bound to
		// LogicIconConfiguratorHandlerFactory.updateOperationPropertyHandler().
		RequestHandler.register(
				DesignerServiceServlet.class,
				new KeyValue<CommandHandler>(
						"getPaletteItemCategory",
						new GetPaletteItemCategoriesHandler()
				),
				new KeyValue<CommandHandler>(
						"createOperationConfigurator",
						OperationConfiguratorHandlerFactory.createOperationConfiguratorHandler()
				),
				new KeyValue<CommandHandler>(
						"updateOperationProperty",
						OperationConfiguratorHandlerFactory.updateOperationPropertyHandler()
				),
				new KeyValue<CommandHandler>(
						"validateOperationProperty",
						OperationConfiguratorHandlerFactory.validateOperationPropertyHandler()
				),
				new KeyValue<CommandHandler>(
						"releaseOperationProperty",
						OperationConfiguratorHandlerFactory.releaseOperationPropertyHandler()
				),
				new KeyValue<CommandHandler>(
						"getLogicConfigurator",
						new GetLogicConfiguratorHandler()
				),
				new KeyValue<CommandHandler>(
						"createLogicConfigurator",
						LogicIconConfiguratorHandlerFactory.createLogicIconConfiguratorHandler()
				),
				new KeyValue<CommandHandler>(
						"updateLogicProperty",
						LogicIconConfiguratorHandlerFactory.updateOperationPropertyHandler()
				),
				new KeyValue<CommandHandler>(
						"getOperationInfoHandler",
						new GetOperationInfoHandler()
				),
				new KeyValue<CommandHandler>(
						"debugScript",
						new SessionCommandHandler(ExecuteScriptHandlerFactory.createDebugScriptHandlerFactory())
				),
				new KeyValue<CommandHandler>(
						"executeScript",
						new SessionCommandHandler(ExecuteScriptHandlerFactory.createExecuteScriptHandlerFactory())
				),
				new KeyValue<CommandHandler>(
						"stopScript",
						new StopScriptHandler()
				),
				new KeyValue<CommandHandler>(
						"buildScript",
						new BuildScriptHandler()
				),
				new KeyValue<CommandHandler>(
						"buildProject",
						new BuildProjectHandler()
				),
				new KeyValue<CommandHandler>(
						"breakpoint",
						new BreakPointHandler()
				),
				new KeyValue<CommandHandler>(
						"createNewScript",
						new CreateNewScriptHandler()
				),
				new KeyValue<CommandHandler>(
						"copyScript",
						new CopyScriptCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"updateScriptProperty",
						new UpdateScriptPropertyCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"createNewVariable",
						VariableCommandHandlerFactory.createVariableCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"updateVariable",
						VariableCommandHandlerFactory.updateVariableCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"removeVariable",
						VariableCommandHandlerFactory.removeVariableCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"updatePspDataFlow",
						new UpdatePspDataFlowCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"compileConditional",
						CompileConditionalHandlerFactory.createCompileConditionHandler()
				),
				new KeyValue<CommandHandler>(
						"getSubConditionDisplayStrings",
						CompileConditionalHandlerFactory.createGetSubConditionDisplayStringsHandler()
				),
				new KeyValue<CommandHandler>(
						"getSupportedRelations",
						CompileConditionalHandlerFactory.createGetSupportedRelationsHandler()
				),
				new KeyValue<CommandHandler>(
						"serializeConditional",
						CompileConditionalHandlerFactory.createSerializeHandler()
				),
				new KeyValue<CommandHandler>(
						"deserializeConditional",
						CompileConditionalHandlerFactory.createDeserializeHandler()
				),
				new KeyValue<CommandHandler>(
						"clearRecentProject",
						new ClearRecentProjectCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"loadSchema",
						new LoadSchemaCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"getScriptVersionHistory",
						new GetScriptVersionHistoryCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"restoreScript",
						new RestoreScriptCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"getScriptLocalHistory",
						new GetScriptLocalHistoryCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"restoreScriptFromLocalHistory",
						new RestoreScriptFromLocalHistoryCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"resetScriptConflictState",
						new ResetScriptConflictStateCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"getScriptLockInfo",
						new GetScriptLockInfoCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"lockScript",
						new LockScriptCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"unlockScript",
						new UnlockScriptCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"getHelpPath",
						new GetHelpPathCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"getHelpPathFromMessageCode",
						new GetHelpPathFromMessageCodeHandler()
				),
				new KeyValue<CommandHandler>(
						"pushPreviewHtml",
						new PushPreviewHtmlCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"parseProperties",
						new ParsePropertiesCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"addCustomLogicDefinitionInputHandler",
						CustomLogicDefinitionCommandHandlerFactory.addInputHandlerCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"removeCustomLogicDefinitionInputHandler",
						CustomLogicDefinitionCommandHandlerFactory.removeInputHandlerCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"updateCustomLogicDefinition",
						CustomLogicDefinitionCommandHandlerFactory.updateCustomLogicDefinitionCommandHandler()
				),
				new KeyValue<CommandHandler>(
						"removeCustomLogicDefinition",
						CustomLogicDefinitionCommandHandlerFactory.removeCustomLogicDefinitionCommandHandler()
				)
		);
		// Resource kinds go to a second registry, ResourceRequestHandler, under the same servlet
		// key: script, adapter, componentModel, config and scriptExecutionXml. The adapter kind is
		// served by ImageResourceCommandHandler.
		ResourceRequestHandler.register(
				DesignerServiceServlet.class,
				new KeyValue<ResourceCommandHandler>(
						"script",
						new ScriptResourceCommandHandler()
				),
				new KeyValue<ResourceCommandHandler>(
						"adapter",
						new ImageResourceCommandHandler()
				),
				new KeyValue<ResourceCommandHandler>(
						"componentModel",
						new ComponentModelResourceHandler()
				),
				new KeyValue<ResourceCommandHandler>(
						"config",
						new ConfigResourceHandler()
				),
				new KeyValue<ResourceCommandHandler>(
						"scriptExecutionXml",
						new ScriptExecutionXmlResourceHandler()
				)
		);
	}

	/**
	 * Only forwards to RelayServerServlet.doGet, so all GET behaviour is inherited.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		super.doGet(request, response);
	}

	/**
	 * Only forwards to RelayServerServlet.doPost, so all POST behaviour is inherited.
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		super.doPost(request, response);
	}
}
