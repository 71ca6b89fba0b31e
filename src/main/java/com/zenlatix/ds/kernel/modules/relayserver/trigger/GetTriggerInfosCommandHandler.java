/*
 * Reports each trigger module known to TriggerInformationManager as a "triggerInfo" param. Each
 * param holds the module name, the module's label from the manager's metadata, and whether the
 * manager accepts the module, sent as "true" or "false". The result is returned to the client once
 * the loop has run over all modules.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.common.trigger.util.TriggerInformation;
import com.zenlatix.ds.common.trigger.util.TriggerInformationManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * トリガにおいてインストールされているモジュールの一覧の配信のための<code>CommandHandler</code>です。
 * 
 */
public class GetTriggerInfosCommandHandler implements CommandHandler {

    public Result handleCommand(CommandContext context, Command command)
            throws Exception {
        
        TriggerManager triggerManager = context.getDataSpiderShell()
        .getProxy(TriggerManager.class);
        
        Result result = new Result();
        
        // トリガマネージャーからすべてのトリガの情報を取得
        TriggerInformationManager manager = TriggerInformationManager.getInstance(triggerManager);
        for(TriggerInformation info : manager.getAllTriggerInformation()) {
        	// The metadata and module info are fetched outside the try, so an exception here
        	// propagates and ends the whole command instead of skipping one module.
        	TriggerModuleMetaData metadata = triggerManager.getMetaData(info.getModuleName());
        	TriggerModuleInfo moduleInfo = metadata.getModuleInfo();
        	// A failure while building one entry, such as in the label lookup or the isAccept
        	// call, is logged with the module name. That module is then left out and the loop
        	// continues with the rest.
        	try {
        		result.addParam(new Param("triggerInfo")
                    .attr("moduleName", info.getModuleName())
                    .attr("moduleLabel", moduleInfo.getLabel())
                    .attr("isLicensed", String.valueOf(triggerManager.isAccept(info.getModuleName())))
                );
        	} catch(Exception e) {
        		Res.log().warn("failed to get trigger information" + ": " + info.getModuleName(), e);
        	}
        }

        // 結果を返す
        return result;
    }

}
