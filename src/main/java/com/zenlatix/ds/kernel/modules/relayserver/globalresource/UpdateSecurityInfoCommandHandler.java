/*
 * Changes the owner, group and permission mode of one pool's configuration. It reads the
 * configuration from the connection manager, applies the values from the "securityInfo" param and
 * hands the configuration back through updatePool with the same type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UpdateSecurityInfoCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        Param resource = command.getParam("resource");
        String name = resource.getAttribute("name");
        String type = resource.getAttribute("type");
        DataSpiderShell shell = context.getDataSpiderShell();
        DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
        // The configuration is taken from the current pool info, so settings other than owner,
        // group and mode keep their present values when it is passed to updatePool.
        PoolConf conf = dpcManager.getPoolInfo(name, type).getConf();

        Param securityInfo = command.getParam("securityInfo");
        String owner = securityInfo.getAttribute("owner");
        String group = securityInfo.getAttribute("group");
        // A missing or non-numeric mode throws NumberFormatException before any setter runs, so
        // the configuration is left unchanged.
        int mode = Integer.parseInt(securityInfo.getAttribute("mode"));

        conf.setOwner(owner);
        conf.setGroup(group);
        conf.setMode(mode);

        // The setters alone only change this object. This call is what submits the edited
        // configuration under the given type.
        dpcManager.updatePool(conf, type);

        return new Result();
    }
}
