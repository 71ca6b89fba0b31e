/*
 * Applies the global log retention and archive settings, taken from the attributes of the
 * command's "dsLogConfig" parameter, to the LoggingManager and returns an empty result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.logging;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UpdateDSLogConfigCommandHandler implements CommandHandler {
	public UpdateDSLogConfigCommandHandler() {
	}
	
	public Result handleCommand(CommandContext context, Command command) throws Exception {
        Param param = command.getParam("dsLogConfig");
        LoggingManager loggingManager = context.getDataSpiderShell().getProxy(LoggingManager.class);
        // The setters run in order and are not undone. If archiveRetentionPeriod is not a number,
        // parseInt throws after the retention period and delete flag have already been set.
        // Boolean.parseBoolean yields false for any value other than "true" ignoring case.
        loggingManager.setLogRetentionPeriod(Integer.parseInt(param.getAttribute("logRetentionPeriod")));
        loggingManager.setLogDelete(Boolean.parseBoolean(param.getAttribute("logDeleteEnabled")));
        loggingManager.setArchiveRetentionPeriod(Integer.parseInt(param.getAttribute("archiveRetentionPeriod")));
        loggingManager.setLogArchive(Boolean.parseBoolean(param.getAttribute("logArchiveEnabled")));
        return new Result();
	}
}
