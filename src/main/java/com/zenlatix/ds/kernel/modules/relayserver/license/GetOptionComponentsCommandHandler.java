/*
 * Lists the option components: each Component from the LicenseManager proxy becomes one component
 * param via ComponentUtil, and all of them are nested under a single optionComponents param in the
 * result. When the manager returns no components, the reply still carries the empty
 * optionComponents wrapper.
 */
package com.zenlatix.ds.kernel.modules.relayserver.license;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetOptionComponentsCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        LicenseManager licenseManager = context.getDataSpiderShell().getProxy(LicenseManager.class);
        Param param = new Param("optionComponents");
        for (Component comp : licenseManager.getOptionComponents()) {
            param.addParam(ComponentUtil.toComponentParam(comp));
        }
        return new Result().param(param);
    }

}
