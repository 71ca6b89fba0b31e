/*
 * Writes new SQS launcher settings from the request's config parameter into the manager, then
 * restarts observation so the new values take effect. It echoes the parsed enabled flag back to
 * the client.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptrunner_amazonsqs;

import com.zenlatix.ds.common.kernel.modules.AmazonSQSServiceLauncherManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UpdateConfigCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        Param param = command.getParam("config");

        AmazonSQSServiceLauncherManager serviceLauncherManager = context.getDataSpiderShell().getProxy(AmazonSQSServiceLauncherManager.class);
        // The setters run one after another before the restart; if one throws, the values already
        // set stay written and observation is not restarted.
        serviceLauncherManager.setAwsAccessKey(param.getAttribute("awsAccessKey"));
        serviceLauncherManager.setAwsSecretKey(param.getAttribute("awsSecretKey"));
        serviceLauncherManager.setAwsRegionCode(param.getAttribute("awsRegionCode"));
        serviceLauncherManager.setPollingQueueName(param.getAttribute("pollingQueueName"));
        // Boolean.parseBoolean gives true only for the text true in any letter case; a missing or
        // different value turns the launcher off.
        boolean enabled = Boolean.parseBoolean(param.getAttribute("enabled"));
        serviceLauncherManager.setEnabled(enabled);
        // The restart comes last, after all five values are set.
        serviceLauncherManager.restartObserve();

        // The reply reports the flag as parsed here, not as re-read from the manager.
        return new Result().param("scriptRunnerSQSStatus").attr("enabled", Boolean.toString(enabled));
    }
}
