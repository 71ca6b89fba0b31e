/*
 * Helpers that give command handlers access to team development state; getManager resolves the
 * TeamDevelopmentManager proxy from the context's shell on every call.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.TeamDevelopmentManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;

public class TeamDevelopmentUtil {

   public static boolean isTeamDevelopmentEnabled(CommandContext ctx) throws Exception {
      return false;
   }

   public static TeamDevelopmentManager getManager(CommandContext ctx) throws Exception {
      return ctx.getDataSpiderShell().getProxy(TeamDevelopmentManager.class);
   }
}
