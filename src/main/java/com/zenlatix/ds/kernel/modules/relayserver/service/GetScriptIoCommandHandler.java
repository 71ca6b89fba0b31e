/*
 * Describes the input and output variables of one script in one service. The result always holds
 * an "inputVariables" and an "outputVariables" param, and each variable fetched through
 * ScriptRunnerContainerUtil becomes a child "variable" param with its name and type name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.service;

import com.zenlatix.ds.client.common.util.ScriptRunnerContainerUtil;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.model.Variable;

public class GetScriptIoCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		String serviceName = command.getParam("serviceName").getText();
		String scriptName = command.getParam("scriptName").getText();
		
		ScriptRunnerContainer srContainer = context.getDataSpiderShell().getProxy(
		ScriptRunnerContainer.class);
		
		// Both container params are added before the name checks, so even the early returns give a
		// reply with the same shape, just with no children.
		Result result = new Result();
		Param inputVariablesParam = new Param("inputVariables");
		result.addParam(inputVariablesParam);
		Param outputVariablesParam = new Param("outputVariables");
		result.addParam(outputVariablesParam);
		
		// check null and empty
		if ( serviceName == null || serviceName.length() == 0 ) {
			return result;
		}
		
		if ( scriptName == null || scriptName.length() == 0 ) {
			return result;
		}

		Variable[] inputVariables = ScriptRunnerContainerUtil.getScriptInputVariables(srContainer, serviceName, scriptName);
		Variable[] outputVariables = ScriptRunnerContainerUtil.getScriptOutputVariables(srContainer, serviceName, scriptName);
		// Each child records the variable name and the name of its type object, not the type
		// object itself.
		for ( Variable inputVariable : inputVariables ) {
			Param inputVariableParam = new Param("variable");
			inputVariableParam.addAttribute("name", inputVariable.getName());
			inputVariableParam.addAttribute("type", inputVariable.getType().getName());
			inputVariablesParam.addParam(inputVariableParam);
		}
		
		// Outputs are added to their own container in the same form as inputs, so a client tells
		// them apart only by the parent param.
		for ( Variable outputVariable : outputVariables ) {
			Param outputVariableParam = new Param("variable");
			outputVariableParam.addAttribute("name", outputVariable.getName());
			outputVariableParam.addAttribute("type", outputVariable.getType().getName());
			outputVariablesParam.addParam(outputVariableParam);
		}
		return result;
	}

}
