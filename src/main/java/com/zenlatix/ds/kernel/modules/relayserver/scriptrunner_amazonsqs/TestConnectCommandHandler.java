/*
 * Tests a connection with the settings supplied in the request, not the stored ones. The four
 * config attributes go straight to the manager proxy and are never saved.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptrunner_amazonsqs;

import com.zenlatix.ds.common.kernel.modules.AmazonSQSServiceLauncherManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class TestConnectCommandHandler implements CommandHandler {
    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        Param param = command.getParam("config");

        AmazonSQSServiceLauncherManager serviceLauncherManager = context.getDataSpiderShell().getProxy(AmazonSQSServiceLauncherManager.class);
        // Attributes are passed untrimmed, and nothing here is caught, so a failed test reaches
        // the caller only as an exception thrown out of handleCommand.
        serviceLauncherManager.testConnect(
                param.getAttribute("awsAccessKey"),
                param.getAttribute("awsSecretKey"),
                param.getAttribute("awsRegionCode"),
                param.getAttribute("pollingQueueName")
        );

        // An empty result means the test call returned without throwing.
        return new Result();
    }
}
