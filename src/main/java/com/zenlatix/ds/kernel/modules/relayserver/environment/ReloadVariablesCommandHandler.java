/*
 * Asks the EnvironmentManager to reload its variables and replies with an empty result; the
 * command's params are not read.
 */
package com.zenlatix.ds.kernel.modules.relayserver.environment;

import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * ユーザ供給の特殊環境設定を再読込する。<br>
 * GUIから特殊環境設定の追加・更新・削除は各コマンドから実行される。<br>
 * 
 */

public class ReloadVariablesCommandHandler implements CommandHandler {

	public Result handleCommand(CommandContext context, Command command) throws Exception {
		EnvironmentManager envManager = context.getDataSpiderShell().getProxy(EnvironmentManager.class);
		// Any exception from reload propagates out of handleCommand, which declares throws
		// Exception.
		envManager.reload();
		
		return new Result();
	}

}
