/*
 * Pairs the eight trigger-retry command names with their handlers when the servlet is initialized,
 * keyed by this servlet's class through RequestHandler.register. Each handler fetches the
 * TriggerRetryManager proxy from the context on every command and keeps no fields of its own.
 */
package com.zenlatix.ds.kernel.modules.relayserver.triggerretry;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

public class TriggerRetryManagerServlet extends RelayServerServlet {

    private static final long serialVersionUID = 8164234730138163951L;

    @Override
    public void init() throws ServletException {
        // getRecord and getRecordByUnread both return all records when their filter param is
        // absent, while removeRecord with no ids removes nothing.
        RequestHandler.register(TriggerRetryManagerServlet.class,
                new KeyValue<CommandHandler>("checkAvailable", new CheckAvailableCommandHandler()),
                new KeyValue<CommandHandler>("execute", new ExecuteCommandHandler()),
                new KeyValue<CommandHandler>("removeRecord", new RemoveRetryRecordCommandHandler()),
                new KeyValue<CommandHandler>("getRecord", new GetRetryRecordCommandHandler()),
                new KeyValue<CommandHandler>("getRecordByUnread", new GetRetryRecordByUnreadCommandHandler()),
                new KeyValue<CommandHandler>("changeUnread", new ChangeUnreadCommandHandler()),
                new KeyValue<CommandHandler>("getImageStatus", new GetImageStatusCommandHandler()),
                new KeyValue<CommandHandler>("getInputData", new GetInputDataCommandHandler())
        );
    }

}
