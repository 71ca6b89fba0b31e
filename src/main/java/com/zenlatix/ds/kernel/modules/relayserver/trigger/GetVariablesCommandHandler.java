/*
 * Returns the input or output variables of a named trigger module as "group" params, each of which
 * nests "variable" params. The module name and the input flag are read as param text. The
 * manager's metadata supplies the variable groups, and two static helpers build the nested params.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.common.trigger.TriggerVariable;
import com.zenlatix.ds.common.trigger.TriggerVariableGroup;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * 指定された名前のトリガモジュールの入力変数または出力変数をクライアントに返信するCommandHandlerクラスです。
 * 
 *
 */
public class GetVariablesCommandHandler implements CommandHandler{

    public Result handleCommand(CommandContext context, Command command)
            throws Exception {
        String moduleName = command.getParam("moduleName").getText();
        // parseBoolean gives true only for "true" in any letter case; any other text, or null,
        // selects the output variables.
        boolean input = Boolean.parseBoolean(command.getParam("input").getText());
        
        TriggerManager triggerManager = context.getDataSpiderShell().getProxy(TriggerManager.class);
        TriggerModuleMetaData metaData = triggerManager.getMetaData(moduleName);
        TriggerVariableGroup[] groups = input ? metaData.getInputVariables() : metaData.getOutputVariables();
        
        Result result = new Result();
        // A null group array gives an empty result rather than an exception.
        if(groups != null) {
	        for (TriggerVariableGroup group : groups) {
	            result.addParam(toGroupParam(group));
	        }
        }
        return result;
    }
    
    /**
     * Builds one group param labelled with its display name and adds one child param per variable,
     * in the group's order. A null group fails the Assert before any param is built.
     */
    private static Param toGroupParam(TriggerVariableGroup group) {
        Assert.notNull(group, "TriggerVariableGroup");
        
        Param param = new Param("group").attr("displayName", group.getDisplayName());
        for(TriggerVariable var : group.getTriggerVariables()) {
            param.addParam(toVariableParam(var));
        }
        return param;
    }
    
    /**
     * Each variable becomes a leaf param with no children, carrying its variable name and display
     * name as attributes; a null variable fails the Assert.
     */
    private static Param toVariableParam(TriggerVariable var) {
        Assert.notNull(var, "TriggerVariable");
        
        return new Param("variable").attr("name", var.getVariableName()).attr("displayName", var.getDisplayName());
    }
}
