/*
 * Reports whether the SQS launcher feature is licensed by asking the manager proxy, and returns
 * the answer as a single parameter.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptrunner_amazonsqs;

import com.zenlatix.ds.common.kernel.modules.AmazonSQSServiceLauncherManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class IsLicensedCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {

        AmazonSQSServiceLauncherManager serviceLauncherManager = context.getDataSpiderShell().getProxy(AmazonSQSServiceLauncherManager.class);

        boolean licensed = serviceLauncherManager.isLicensed();
        // The flag is sent as the text true or false under the name isLicensed, so a client reads
        // a string, not a typed boolean.
        return new Result().param("isLicensed", Boolean.toString(licensed));
    }
}
