/*
 * Builds command handlers that delete the project named by the command's repositoryPath text and
 * reply with a removed parameter that echoes that path. Both handlers share handleCommand from the
 * abstract base class. They differ only in the purge call their remove step makes: purgeProject or
 * purgeLocalProject on the context's LocalProjectManager. Each remove clears the user's backup
 * first, then purges, then clears the cached local project for that path.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.Concurrentable;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;

public class RemoveHandlerFactory {

	private RemoveHandlerFactory() {
		// Do nothing
	}

	public static CommandHandler removeProjectHandler() {
		return new AbstractRemoveProjectCommandHandler() {
			protected void remove(LocalProjectManager forceManager, UserManager userManager, String repositoryPath) throws Exception {
				LocalProjectUtil.clearProjectBackup(userManager, repositoryPath);
				forceManager.purgeProject(repositoryPath);
				LocalProjectUtil.clearLocalProject(forceManager, repositoryPath);
			}
		};
	}

	public static CommandHandler removeLocalOnlyProjectHandler() {
		return new AbstractRemoveProjectCommandHandler() {
			protected void remove(LocalProjectManager forceManager, UserManager userManager, String repositoryPath) throws Exception {
				LocalProjectUtil.clearProjectBackup(userManager, repositoryPath);
				forceManager.purgeLocalProject(repositoryPath);
				LocalProjectUtil.clearLocalProject(forceManager, repositoryPath);
			}
		};
	}

	/**
	 * Marked Concurrentable as well as CommandHandler. handleCommand resolves the path and the
	 * UserManager proxy, then hands the actual removal to the subclass.
	 */
	private static abstract class AbstractRemoveProjectCommandHandler implements CommandHandler, Concurrentable {
		public Result handleCommand(CommandContext context, Command command) throws Exception {
			Result result = new Result();
			String repositoryPath = command.getParam("repositoryPath").getText();
			UserManager userManager = context.getDataSpiderShell().getProxy(UserManager.class);
			remove(context.getLocalProjectManager(), userManager, repositoryPath);
			// The reply is built only after remove returns, so an exception from remove propagates
			// with no removed parameter.
			result.addParam(new Param("removed").attr("repositoryPath", repositoryPath));
			return result;
		}

		protected abstract void remove(LocalProjectManager forceManager, UserManager userManager, String repositoryPath) throws Exception;
	}

}
