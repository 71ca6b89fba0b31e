/*
 * Answers a region list request by reading the region map from the SQS launcher manager proxy and
 * turning it into a nested regions parameter for the client.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptrunner_amazonsqs;

import com.zenlatix.ds.common.kernel.modules.AmazonSQSServiceLauncherManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.Map;

public class GetAwsRegionsCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        AmazonSQSServiceLauncherManager serviceLauncherManager = context.getDataSpiderShell().getProxy(AmazonSQSServiceLauncherManager.class);
        Map awsRegionMap = serviceLauncherManager.getAwsRegionMap();
        // Each map key becomes a region code and its value becomes the display name; the raw Map
        // is passed on unchecked as a map of strings.
        return new Result().param(ScriptRunnerSQSConfigUtil.createAwsRegionsParam(awsRegionMap));
    }
}
