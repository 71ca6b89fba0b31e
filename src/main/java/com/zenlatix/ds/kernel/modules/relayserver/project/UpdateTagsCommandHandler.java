/*
 * Sets a tag on each listed version of a project repository, then returns the repository's project
 * description. Each version element supplies the version name and the tag as attributes. Tags are
 * applied one at a time in request order, so an exception stops the loop before later versions.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UpdateTagsCommandHandler implements CommandHandler {
    /** {@inheritDoc} */
    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        String repositoryPath = command.getParam("repositoryPath").getText();
        ProjectRepositoryManager prm = context.getDataSpiderShell().getProxy(ProjectRepositoryManager.class);

        for (Param param : command.getParams("version")) {
            ProjectUtil.setTag(prm, repositoryPath, param.getAttribute("name"), param.getAttribute("tag"));
        }

        Result result = new Result();
        // The description is built only after every tag has been set.
        result.addParam(ProjectUtil.toProjectParam(context.getLocalProjectManager(), repositoryPath));

        return result;
    }
}
