/*
 * Builds two stateless command handlers for the team development switch. One reads the current
 * state through TeamDevelopmentUtil and returns it as the string parameter isEnabled. The other
 * parses the enabled parameter and passes it to the manager proxy.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class TeamDevelopmentHandlerFactory {

   /**
    * Instances cannot be created outside the class; callers use the static factory methods.
    */
   private TeamDevelopmentHandlerFactory() {
   }

   public static CommandHandler isEnabledHandler() {
      return new CommandHandler() {
         public Result handleCommand(CommandContext ctx, Command command) throws Exception {
            boolean isEnabled = TeamDevelopmentUtil.isTeamDevelopmentEnabled(ctx);
            // The flag travels as text, so the client receives "true" or "false".
            return new Result().param("isEnabled", String.valueOf(isEnabled));
         }
      };
   }

   public static CommandHandler setEnabledHandler() {
      return new CommandHandler() {
         public Result handleCommand(CommandContext ctx, Command command) throws Exception {
            // Boolean.parseBoolean gives true only for "true", ignoring case; any other text, or
            // null, turns the feature off.
            boolean isEnabled = Boolean.parseBoolean(command.getParam("enabled").getText());
            TeamDevelopmentUtil.getManager(ctx).setTeamDevelopmentEnabled(isEnabled);

            // An empty Result signals success, and failures reach the caller as exceptions.
            return new Result();
         }
      };
   }
}
