/*
 * Reports log retention settings. The handler reads four values from the LoggingManager proxy and
 * returns them as attributes on a dsLogConfig param: two retention periods and two on/off flags
 * for deleting and archiving logs.
 */
package com.zenlatix.ds.kernel.modules.relayserver.logging;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetDSLogConfigCommandHandler implements CommandHandler {
    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        LoggingManager loggingManager = context.getDataSpiderShell().getProxy(LoggingManager.class);
        // String.valueOf turns the booleans into true or false and the periods into their string
        // form, because the attributes are set as strings.
        return new Result().param("dsLogConfig") //
                .attr("logRetentionPeriod", String.valueOf(loggingManager.getLogRetentionPeriod())) //
                .attr("logDeleteEnabled", String.valueOf(loggingManager.isLogDelete())) //
                .attr("archiveRetentionPeriod", String.valueOf(loggingManager.getArchiveRetentionPeriod())) //
                .attr("logArchiveEnabled", String.valueOf(loggingManager.isLogArchive()));
    }

}
