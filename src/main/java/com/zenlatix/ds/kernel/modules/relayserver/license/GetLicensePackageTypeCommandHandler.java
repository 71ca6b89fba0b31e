/*
 * Answers the license-package query. It fetches the package from the LicenseManager proxy and
 * returns one package param. That param's name attribute is the type name, and its type attribute
 * is getType converted with String.valueOf.
 */
package com.zenlatix.ds.kernel.modules.relayserver.license;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetLicensePackageTypeCommandHandler implements CommandHandler {
    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        LicenseManager licenseManager = context.getDataSpiderShell().getProxy(LicenseManager.class);
        // Written out in full because the simple name Package would otherwise resolve to
        // java.lang.Package.
        com.zenlatix.ds.common.license.Package pkg = licenseManager.getLicensePackageType();
        Result result = new Result();
        result.addParam(new Param("package").attr("name", pkg.getTypeName())
                .attr("type", String.valueOf(pkg.getType())));
        return result;
    }
}
