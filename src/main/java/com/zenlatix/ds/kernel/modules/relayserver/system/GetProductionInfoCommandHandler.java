/*
 * Describes the running product by copying seven static LocalSystem values into a single
 * production param. That param is returned as the only content of a new Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * This class handles "/system/getProductionInfo" request.
 */
public class GetProductionInfoCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    Result result = new Result();

    Param productionParam = new Param("production")
        .attr("abbreviation", LocalSystem.getProductionAbbreviation())
        .attr("context", LocalSystem.getProductionContext())
        .attr("description", LocalSystem.getProductionDescription())
        .attr("title", LocalSystem.getProductionTitle())
        .attr("vendor", LocalSystem.getProductionVendor())
        .attr("copyright", LocalSystem.getProductionVendorCopyright())
        .attr("version", LocalSystem.getProductionVersion());

    // The Param is added with addParam because it is already fully built, rather than started
    // through result.param.
    result.addParam(productionParam);

    return result;
  }

}
