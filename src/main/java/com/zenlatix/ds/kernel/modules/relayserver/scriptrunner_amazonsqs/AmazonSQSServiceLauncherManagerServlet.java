/*
 * Registers the five Amazon SQS settings commands with the relay request dispatcher, so that each
 * command name routed to this servlet reaches its own handler instance.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptrunner_amazonsqs;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

public class AmazonSQSServiceLauncherManagerServlet extends RelayServerServlet {

    @Override
    public void init() throws ServletException {
        // The handlers are created once, in init, and every later request shares them; none of the
        // five handlers has fields, so no per-request state leaks between calls.
        RequestHandler.register(
                AmazonSQSServiceLauncherManagerServlet.class,
                new KeyValue<CommandHandler>("loadConfig", new LoadConfigCommandHandler()),
                new KeyValue<CommandHandler>("updateConfig", new UpdateConfigCommandHandler()),
                new KeyValue<CommandHandler>("getAwsRegions", new GetAwsRegionsCommandHandler()),
                new KeyValue<CommandHandler>("testConnect", new TestConnectCommandHandler()),
                new KeyValue<CommandHandler>("isLicensed", new IsLicensedCommandHandler())
        );
    }
}
