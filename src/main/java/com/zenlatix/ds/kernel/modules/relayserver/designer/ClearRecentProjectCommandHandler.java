/*
 * Clears the recent-projects list kept through the session's FileManager proxy and reports the
 * outcome as a Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.project.RecentProjects;

public class ClearRecentProjectCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(final CommandContext context, final Command command) throws Exception {

		Result ret = new Result();

		FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);

		// A failure becomes an error Result instead of propagating, so the caller always gets a
		// reply.
		try {
			RecentProjects.clear(fileManager);
		} catch (Exception e) {
			ret = Result.createError(e);
		}

		return ret;

	}
}
