/*
 * Lists the server components in the same shape as the option-component handler: one component
 * param per Component, built by ComponentUtil and wrapped in a single serverComponents param. The
 * wrapper is added even when the list is empty, and component order follows the order in which the
 * LicenseManager's collection iterates.
 */
package com.zenlatix.ds.kernel.modules.relayserver.license;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetServerComponentsCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        LicenseManager licenseManager = context.getDataSpiderShell().getProxy(LicenseManager.class);
        Param param = new Param("serverComponents");
        for (Component comp : licenseManager.getServerComponents()) {
            param.addParam(ComponentUtil.toComponentParam(comp));
        }
        return new Result().param(param);
    }

}
