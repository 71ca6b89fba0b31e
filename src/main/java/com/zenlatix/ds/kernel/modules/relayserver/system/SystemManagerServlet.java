/*
 * Binds command names to handler instances for this servlet class when the servlet is initialised.
 * init passes the servlet class and 24 name and handler pairs to RequestHandler.register. The
 * names match the commands the handlers document, such as cleanupTmp for /system/cleanupTmp. The
 * handlers shown hold no fields, so one instance can serve any number of requests.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

/**
 * The SystemManagerServlet class is for SystemManager. (SystemManager.java)
 */
public class SystemManagerServlet extends RelayServerServlet {

  /**
   * The unchecked suppression covers the generic varargs array of KeyValue<CommandHandler> that
   * Java builds for the register call.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void init() throws ServletException {
    // Each key is the command name a request uses, and its value is the handler to run. Most
    // handlers are constructed directly. The paired get/set commands for system properties, max
    // execution count and team development come from factory methods instead. The name
    // isShowPspScriptEnabled maps to ShowPspCommandHandler. A new command for this servlet is
    // added by appending another pair to this list.
    RequestHandler.register(SystemManagerServlet.class, //
        new KeyValue<CommandHandler>("getProductionInfo", new GetProductionInfoCommandHandler()), //
        new KeyValue<CommandHandler>("getServerInfo", new GetServerInfoCommandHandler()), //
        new KeyValue<CommandHandler>("getSystemProperties",
            SystemPropertyHandlerFactory.createGetSystemPropertiesHandler()), //
        new KeyValue<CommandHandler>("getSystemProperty",
            SystemPropertyHandlerFactory.createGetSystemPropertyHandler()), //
        new KeyValue<CommandHandler>("getWebContainerConfig",
            new GetWebContainerConfigCommandHandler()), //
        new KeyValue<CommandHandler>("updateWebContainerConfig",
            new UpdateWebContainerConfigCommandHandler()), //
        new KeyValue<CommandHandler>("cleanupTmp", new CleanupTmpCommandHandler()), //
        new KeyValue<CommandHandler>("shutdown", new ShutdownCommandHandler()), //
        new KeyValue<CommandHandler>("getCharsetInfo", new GetCharsetInfoCommandHandler()), //
        new KeyValue<CommandHandler>("getMemoryInfo", new GetMemoryInfoCommandHandler()), //
        new KeyValue<CommandHandler>("runGc", new RunGcCommandHandler()), //
        new KeyValue<CommandHandler>("getMaxExecutionCount",
            MaxExecutionCountHandlerFactory.createGetHandler()), //
        new KeyValue<CommandHandler>("setMaxExecutionCount",
            MaxExecutionCountHandlerFactory.createSetHandler()), //
        new KeyValue<CommandHandler>("getExecutionInfos", new GetExecutionInfosCommandHandler()), //
        new KeyValue<CommandHandler>("killExecution", new KillExecutionCommandHandler()), //
        new KeyValue<CommandHandler>("getSessionInfos", new GetSessionInfosCommandHandler()), //
        new KeyValue<CommandHandler>("getSessionId", new GetSessionIdCommandHandler()), //
        new KeyValue<CommandHandler>("invalidateSession", new InvalidateSessionCommandHandler()), //
        new KeyValue<CommandHandler>("getThreadCount", new GetThreadCountCommandHandler()), //
        new KeyValue<CommandHandler>("getThreadInfo", new GetThreadInfoCommandHandler()), //
        new KeyValue<CommandHandler>("isTeamDevelopmentEnabled",
            TeamDevelopmentHandlerFactory.isEnabledHandler()), //
        new KeyValue<CommandHandler>("setTeamDevelopmentEnabled",
            TeamDevelopmentHandlerFactory.setEnabledHandler()), //
        new KeyValue<CommandHandler>("isShowPspScriptEnabled", new ShowPspCommandHandler()), //
        new KeyValue<CommandHandler>("ping", new PingCommandHandler()) //
    );
  }

}
