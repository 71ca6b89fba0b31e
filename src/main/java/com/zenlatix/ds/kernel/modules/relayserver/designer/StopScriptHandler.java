package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.SessionCommandHandler;

/**
 * Handles the command stopScript: ends the calling session's script run of the designer. The
 * session's run and debug handlers stop waiting at breakpoints, and the execution named by the
 * param "executionId" (the ID of the execution start event) is killed in the script runner
 * container. The result param "killed" tells whether the container ended an execution.
 */
public class StopScriptHandler implements CommandHandler {

    /** How long the container waits for the killed execution to end, in milliseconds. */
    private static final long KILL_TIMEOUT = 10000L;

    /** The commands of DesignerServiceServlet whose session handlers run scripts. */
    private static final String[] EXECUTION_COMMANDS = { "executeScript", "debugScript" };

    public Result handleCommand(CommandContext context, Command command) throws Exception {
        DataSpiderShell shell = context.getDataSpiderShell();
        String sessionID = shell.getSessionID();
        RequestHandler requestHandler = RequestHandler.getInstance(DesignerServiceServlet.class);
        // Both run handlers are told to stop because the session may be running either one. A
        // handler that is not session based is skipped.
        for (String name : EXECUTION_COMMANDS) {
            CommandHandler handler = requestHandler.getCommandHandler(name);
            if (handler instanceof SessionCommandHandler) {
                ((SessionCommandHandler) handler).getAsyncCommandHandler(sessionID).stopProcess();
            }
        }

        boolean killed = false;
        Param executionIdParam = command.getParam("executionId");
        // With no executionId, or an empty one, nothing is killed. Breakpoint waits are still
        // ended, and "killed" is reported as false.
        if (executionIdParam != null && executionIdParam.getText() != null
                && executionIdParam.getText().length() > 0) {
            ScriptRunnerContainer container = shell.getProxy(ScriptRunnerContainer.class);
            // This call can hold the request for up to KILL_TIMEOUT, 10000 ms, while the execution
            // ends.
            killed = container.kill(executionIdParam.getText(), KILL_TIMEOUT);
        }
        Result result = new Result();
        result.addParam("killed", String.valueOf(killed));
        return result;
    }
}
