/*
 * Registers the database-management relay commands against this servlet class when the servlet
 * container calls init. Each key is a command name, paired with a handler. The handler is created
 * once here rather than per request, so handlers should keep no per-request state, and none of the
 * handlers in this package has fields. The get commands read settings and pool state, and the
 * update commands write them. The last three commands drive the connection-config wizard.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

public class DatabaseManagerServlet extends RelayServerServlet {

    @Override
    public void init() throws ServletException {
        // The updatePoolCapacity and updatePoolLifetime handlers restart the database manager
        // after writing. updateConnectionConfig writes its settings without a restart. The names
        // given here are the command names clients must use.
        RequestHandler.register(DatabaseManagerServlet.class,
                new KeyValue<CommandHandler>("isRepositoryAvailable", new IsRepositoryAvailableCommandHandler()),
                new KeyValue<CommandHandler>("getAvailableTypes", new GetAvailableTypesCommandHandler()),
                new KeyValue<CommandHandler>("getConnectionConfig", new GetConnectionConfigCommandHandler()),
                new KeyValue<CommandHandler>("updateConnectionConfig", new UpdateConnectionConfigCommandHandler()),
                new KeyValue<CommandHandler>("testConnect", new TestConnectCommandHandler()),
                new KeyValue<CommandHandler>("cleanupRepository", new CleanupRepositoryCommandHandler()),
                new KeyValue<CommandHandler>("getCurrentConnectionSize", new GetCurrentConnectionSizeCommandHandler()),
                new KeyValue<CommandHandler>("release", new ReleaseCommandHandler()),
                new KeyValue<CommandHandler>("getPoolCapacity", new GetPoolCapacityCommandHandler()),
                new KeyValue<CommandHandler>("updatePoolCapacity", new UpdatePoolCapacityCommandHandler()),
                new KeyValue<CommandHandler>("getPoolLifetime", new GetPoolLifetimeCommandHandler()),
                new KeyValue<CommandHandler>("updatePoolLifetime", new UpdatePoolLifetimeCommandHandler()),
                new KeyValue<CommandHandler>("getTestConnectConfig", new GetTestConnectConfigCommandHandler()),
                new KeyValue<CommandHandler>("updateTestConnectConfig", new UpdateTestConnectConfigCommandHandler()),
                new KeyValue<CommandHandler>("getReconnectConfig", new GetReconnectConfigCommandHandler()),
                new KeyValue<CommandHandler>("updateReconnectConfig", new UpdateReconnectConfigCommandHandler()),
                new KeyValue<CommandHandler>("createWizard", ConnectionConfiguratorHandlerFactory.createWizardHandler()),
                new KeyValue<CommandHandler>("updateWizard", ConnectionConfiguratorHandlerFactory.updateWizardHandler()),
                new KeyValue<CommandHandler>("createConnectionConfig", new CreateConnectionConfigCommandHandler()));
    }
}
