/*
 * Lists every charset name CharsetUtil reports as one charset param each. Every entry carries a
 * default attribute that marks whether that name is the default charset name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handle "/system/getCharsetInfo" request.
 */
public class GetCharsetInfoCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    Result result = new Result();

    // The default name is read once before the loop, so every entry is compared against the same
    // value.
    String defaultCharsetName = CharsetUtil.getDefaultCharsetName();

    for (String charsetName : CharsetUtil.getCharsetNames()) {
      // The default attribute is the text "true" or "false". Because equals is case-sensitive,
      // only a name that matches the default exactly is flagged. If the default is not in the
      // list, every entry reads false.
      result.addParam(new Param("charset").attr("name", charsetName)
          .attr("default", String.valueOf(charsetName.equals(defaultCharsetName))));
    }

    return result;
  }

}
