/*
 * Reports whether the JVM system property psp.creation.enabled is set to true. The answer is an
 * isEnabled param of "true" or "false".
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/isShowPspScriptEnabled" request.
 */
public class ShowPspCommandHandler implements CommandHandler {
  @Override
  public Result handleCommand(final CommandContext context, Command command) throws Exception {

    boolean enabled = false;

    // The property is read on every request. Boolean.parseBoolean accepts "true" in any letter
    // case and treats every other value as false, so "TRUE" gives true and "yes" gives false. An
    // unset property keeps the starting value of false.
    final String pspOptionValue = System.getProperty("psp.creation.enabled");
    if (pspOptionValue != null) {
      if (Boolean.parseBoolean(pspOptionValue)) {
        enabled = true;
      }
    }

    return new Result().param("isEnabled", String.valueOf(enabled));
  }
}
