/*
 * Runs one deployed script per queued request. doLaunch opens a script-runner session with the
 * request's connection credentials, registers an end-of-execution observer, then enqueues the
 * single runner unit through executeScript. The observer is set before enqueueing so that it is in
 * place when the execution ends. It logs the outcome, sends the wrapped result to the named result
 * queue through the message controller, and closes the session. If enqueueing throws, doLaunch
 * closes the session itself and rethrows.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.servicelauncher;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSession;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionFactory;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionObserver;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSRequest;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSResult;

import java.io.IOException;

public final class ScriptLauncher {
    
    private final ModuleContext context;
    private final MessageController messageController;

    public ScriptLauncher(ModuleContext context, MessageController messageController) {
        this.context = context;
        this.messageController = messageController;
    }

    /**
     * Requires exactly one runner unit: an empty list or a list of two throws
     * IllegalArgumentException before any session is opened.
     */
    void doLaunch(ScriptRunnerSQSRequest request, String resultQueueName, String senderId) throws Exception {
        Res.log().info(request.spiderConnection.description);
        
        if (request.runnerUnitList.size() != 1) {
            throw new IllegalArgumentException(Messages.getString("ScriptLauncher.CanExecuteOneScriptPerRequest"));
        }
        
        String user = request.spiderConnection.user;
        String password = request.spiderConnection.password;
        String description = request.spiderConnection.description;

        ScriptRunnerSessionFactory sessionFactory = context.getModuleProxy(ScriptRunnerSessionFactory.class);
        ScriptRunnerSession scriptRunnerSession = sessionFactory.newSession(user, password.toCharArray(), description);
        
        // The observer captures resultQueueName and senderId, so each execution's result is routed
        // back to the queue and sender of its own request.
        setCallback(resultQueueName, senderId, scriptRunnerSession);
        
        try {
            executeScript(request.runnerUnitList.get(0), scriptRunnerSession);
        } catch (Exception e) {
            // A failure while closing is only logged, so the original enqueue exception is the one
            // rethrown to the caller.
            try {
                scriptRunnerSession.close();
            } catch (Exception closeError) {
                Res.log().warn(closeError.getMessage(), closeError);
            }
            throw e;
        }
    }

    private void setCallback(final String resultQueueName, final String senderId, final ScriptRunnerSession scriptRunnerSession) {
        // executionEnd runs outside doLaunch, so its exceptions are caught and logged rather than
        // propagated.
        scriptRunnerSession.setObserver(new ScriptRunnerSessionObserver() {
            @Override
            public void executionEnd(ScriptRunnerResult result) {
                try {
                    Res.log().info(Messages.getString("ScriptLauncher.ExecID", result.getExecutionID()));
                    // Failure detail is logged only when the result carries a failure object, and
                    // a failed result is still sent to the queue.
                    if (!result.isSucceeded()) {
                        Res.log().warn(Messages.getString("ScriptLauncher.ScriptFailed"));
                        if (result.getFailure() != null) {
                            Res.log().warn(result.getFailure().getDetail());
                        }
                    }
                    
                    messageController.sendResult(resultQueueName, senderId, new ScriptRunnerSQSResult(result));
                } catch (Exception e) {
                    Res.log().warn(e.getMessage(), e);
                } finally {
                    // The session opened in doLaunch is closed here once the execution ends
                    // (doLaunch closes it when the script cannot be queued); a failed send still
                    // reaches this close.
                    try {
                        scriptRunnerSession.close();
                    } catch (Exception e) {
                        Res.log().warn(e.getMessage(), e);
                    }
                }
            }

        });
    }

    /**
     * Builds the parameters from the unit's project name, script name, input map and option map.
     * It returns the value from enqueue, which doLaunch does not use.
     */
    private String executeScript(ScriptRunnerSQSRequest.RunnerUnit runnerUnit, ScriptRunnerSession scriptRunnerSession) throws IOException, ScriptRunnerException {
        ScriptRunnerParam param = new ScriptRunnerParam();
        ScriptPK pk = ScriptPK.ofDeployedProject(runnerUnit.projectName, runnerUnit.scriptName);
        param.setScriptPK(pk);
        param.setInput(runnerUnit.getInputMap());
        param.setOption(runnerUnit.getOptionMap());
      
        Res.log().info("Execute script from ScriptRunnerSQS. :" + pk.getServiceName() + ", " + pk.getScriptName());
        // The guard skips the six debug calls, which include the full input and option maps,
        // unless debug logging is enabled.
        if (Res.log().isDebugEnabled()) {
            Res.log().debug("INPUT >>>");
            Res.log().debug(param.getInput());
            Res.log().debug("<<< INPUT");
            Res.log().debug("OPTION >>>");
            Res.log().debug(param.getOption());
            Res.log().debug("<<< OPTION");
        }
        
        // Enqueueing does not wait for the script to finish; the result arrives later through the
        // observer's executionEnd.
        return scriptRunnerSession.enqueue(param);
    }

}
