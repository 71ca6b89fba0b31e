/*
 * Runs a script in a new script runner session, opened with the user and password from the first
 * two arguments, or as root when a third argument parses as true. With the w option set it blocks
 * until the script finishes and returns its result; otherwise it queues the script and returns the
 * execution ID. Both paths arrange for the session to be closed once it is no longer needed.
 */
package com.zenlatix.ds.kernel.modules.mgr.command.impl;

import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.kernel.modules.mgr.command.Command;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSession;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionFactory;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionObserver;

public class run implements Command {

    private ScriptRunnerSessionFactory srsFactory;

    public void setModuleContext(ModuleContext context) throws Exception {
        this.srsFactory = context.getModuleProxy(ScriptRunnerSessionFactory.class);
    }

    public Object execute(CommandParam request) throws Exception {
        // The w option's boolean value chooses between waiting for the result and queueing the
        // script.
        boolean waitFlag = request.getOptionByShortName('w').getBooleanValue();
        // The first two arguments are read even when running as root, so they must be present in
        // every request.
        String user = request.getArguments().get(0).getStringArgument();
        String password = request.getArguments().get(1).getStringArgument();

        boolean executeByRoot = false;

        // The third argument is optional; Boolean.parseBoolean gives true only for true in any
        // case, so with arguments user, pw, TRUE the session opens as root, and a missing or other
        // value keeps the user login.
        if (request.getArguments().size() > 2) {
            executeByRoot = Boolean.parseBoolean(request.getArguments().get(2).getStringArgument());
        }

        final ScriptRunnerSession session;

        if (executeByRoot) {
            session = srsFactory.newSessionAsRoot("COMMAND_MANAGER");
        }
        else {
            session = srsFactory.newSession(user, password.toCharArray(), "COMMAND_MANAGER");
        }

        // The attachment must be the ScriptRunnerParam that describes the script to run.
        ScriptRunnerParam param = (ScriptRunnerParam) request.getAttachment();

        if (waitFlag) {
            try {
                // blocking
                ScriptRunnerResult result = session.execute(param);

                return result;
            }
            finally {
                session.close();
            }
        }

        // async

        session.setObserver(new ScriptRunnerSessionObserver() {
            // Closes the session when the queued execution ends; a failure to close is discarded.
            public void executionEnd(ScriptRunnerResult result) {
                try {
                    session.close();
                }
                catch (Exception ignore) {
                }
            }
        });

        // The session is closed by the observer when the execution ends, or here when the
        // script cannot be queued.
        String executionId;
        try {
            executionId = session.enqueue(param);
        }
        catch (Exception e) {
            try {
                session.close();
            }
            catch (Exception ignore) {
            }
            // The enqueue failure is rethrown after closing, so an error from close never replaces
            // it.
            throw e;
        }

        return executionId;
    }

}
