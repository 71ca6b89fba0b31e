/*
 * Builds the get and set handlers for the container's maximum execution count. Both are anonymous
 * subclasses of a private base that resolves the ScriptRunnerContainer proxy. The getter replies
 * with the current limit as a count param. The setter parses a count param, applies it, and
 * replies with an empty Result. Each factory call returns a new instance.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class is factory to create CommandHandler to get/set maxExecutionCount.
 * <ul>
 * <li>"/system/getMaxExecutionCount"</li>
 * <li>"/system/setMaxExecutionCount"</li>
 * </ul>
 */
public class MaxExecutionCountHandlerFactory {

  /**
   * Creates CommandHandler to get maxExecutionCount.
   * 
   * @return CommandHandler
   */
  public static CommandHandler createGetHandler() {
    return new MaxExecutionCountCommandHandler() {

      @Override
      public Result handleCommand(CommandContext context, Command command) throws Exception {
        return new Result().param("count",
            String.valueOf(getScriptRunnerContainer(context).getMaxExecutionCount()));
      }

    };
  }

  /**
   * Creates CommandHandler to update maxExecutionCount.
   * 
   * @return CommandHandler
   */
  public static CommandHandler createSetHandler() {
    return new MaxExecutionCountCommandHandler() {

      @Override
      public Result handleCommand(CommandContext context, Command command) throws Exception {
        // Integer.parseInt throws NumberFormatException for text such as "abc" or "3000000000", so
        // the container is never called on bad input. Zero and negative values parse fine and are
        // passed on as given. A missing count param fails at getText.
        int count = Integer.parseInt(command.getParam("count").getText());

        getScriptRunnerContainer(context).setMaxExecutionCount(count);

        return new Result();
      }

    };
  }

  /**
   * Shared base so both handlers resolve the container the same way. It is abstract because each
   * anonymous subclass supplies its own handleCommand.
   */
  private static abstract class MaxExecutionCountCommandHandler implements CommandHandler {

    protected ScriptRunnerContainer getScriptRunnerContainer(CommandContext context)
        throws Exception {
      return context.getDataSpiderShell().getProxy(
          ScriptRunnerContainer.class);
    }

  }

}
