/*
 * Returns the owner, group and mode of one named resource pool of a given type. When the
 * connection manager knows no pool by that name and type, it falls back to the logged-in user's
 * name, that user's primary group and a fixed default mode. The answer is one "securityInfo"
 * parameter with three string attributes.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * コマンド : リソースのセキュリティ情報を取得
 */
public class GetSecurityInfoCommandHandler implements CommandHandler {
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Param param = command.getParam("resource");
		String name = param.getAttribute("name");
		String type = param.getAttribute("type");
		
		DataSpiderShell shell = context.getDataSpiderShell();
		DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
		
		// A null PoolInfo means no such pool is defined yet, and the three fallbacks below take
		// over.
		PoolInfo info = dpcManager.getPoolInfo(name, type);
		
		UserManager userManager = shell.getProxy(UserManager.class);
		DSUser loginUser = userManager.getUser();
		
		String owner = (info == null) ? loginUser.getName() : info.getConf().getOwner();
		String group = (info == null) ? loginUser.getPrimaryGroup() : info.getConf().getGroup();
		// 0644 is a Java octal literal, so String.valueOf yields "420", not "644". A stored mode
		// is sent the same way, in decimal.
		int mode = (info == null) ? 0644 : info.getConf().getMode();
		
		return new Result().param("securityInfo")
			.attr("owner", owner)
			.attr("group", group)
			.attr("mode", String.valueOf(mode));
	}
}
