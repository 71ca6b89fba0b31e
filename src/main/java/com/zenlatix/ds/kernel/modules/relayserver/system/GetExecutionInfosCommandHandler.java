/*
 * Reports the executions the ScriptRunnerContainer currently holds, one execution param per entry.
 * Each entry carries the execution id, script key, owner, start time, description and queue order,
 * all obtained through the shell's proxy.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.ExecutionInfo;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/getExecutionInfos" request.
 */
public class GetExecutionInfosCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    ScriptRunnerContainer srContainer = context.getDataSpiderShell()
        .getProxy(ScriptRunnerContainer.class);
    Result result = new Result();

    // If the container returns an empty collection, the loop adds nothing and the reply is a
    // Result with no params rather than an error.
    for (ExecutionInfo info : srContainer.getCurrentExecutionInfo()) {
      // Each pass calls param on the same result, so entries build up in the order the container
      // returns them. The script key goes through toString, and the start time and queue order
      // through String.valueOf. The id, owner and description are passed as their getters return
      // them.
      result.param("execution").attr("id", info.getExecutionID())
          .attr("script", info.getScriptPK().toString()).attr("owner", info.getOwner())
          .attr("startTime", String.valueOf(info.getStartTimestamp()))
          .attr("description", info.getDescription())
          .attr("queueOrder", String.valueOf(info.getQueueOrder()));
    }

    return result;
  }

}
