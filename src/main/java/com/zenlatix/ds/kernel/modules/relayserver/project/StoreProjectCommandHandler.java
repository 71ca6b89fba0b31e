/*
 * Saves a local project after writing three spec values from the command into its extensions. A
 * temporary listener adds a local history record for each entry whose store succeeds, and a
 * finally block removes it whether or not storing fails. Script locks are reloaded before the
 * store. The user's project backup is cleared only after the store returns normally, and then the
 * refreshed project description is returned.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.designer.ScriptLockUtil;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalEntry;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectListenerAdapter;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;

public class StoreProjectCommandHandler implements CommandHandler {

    /**
     * Each key is used twice, as the command parameter name to read and as the extension key to
     * write, so renaming one changes both the request format and the stored key.
     */
    private static final String KEY_SPEC_COMPANY_NAME = "specCompanyName";

    private static final String KEY_SPEC_PROJECT_NAME = "specProjectName";

    private static final String KEY_SPEC_AUTHOR_NAME = "specAuthorName";

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        String repositoryPath = command.getParam("repositoryPath").getText();
        LocalProjectManager localProjectManager = context.getLocalProjectManager();
        boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
        final LocalProject project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);

        String specCompanyName = command.getParam(KEY_SPEC_COMPANY_NAME).getText();
        String specProjectName = command.getParam(KEY_SPEC_PROJECT_NAME).getText();
        String specAuthorName = command.getParam(KEY_SPEC_AUTHOR_NAME).getText();
        project.getExtensions().setString(KEY_SPEC_COMPANY_NAME, specCompanyName);
        project.getExtensions().setString(KEY_SPEC_PROJECT_NAME, specProjectName);
        project.getExtensions().setString(KEY_SPEC_AUTHOR_NAME, specAuthorName);

        // Only storeEntrySucceeded is overridden; counter and size are ignored, and the stored
        // entry's ID is recorded in local history.
        project.setLocalProjectListener(new LocalProjectListenerAdapter() {
            @Override
            public void storeEntrySucceeded(int counter, int size, LocalEntry localEntry) {
                project.addLocalHistory(localEntry.getID());
            }
        });

        try {
            // The extension changes made above are flagged first, then all script entry locks are
            // reloaded, and only then is the project stored.
            project.extensionModified();
            ScriptLockUtil.reloadAllScriptEntryLock(project);
            project.store();

        } finally {
            // 例外が発生してもlistenerが残らないよう、必ずここでlistenerを外す
            project.setLocalProjectListener(null);
        }

        UserManager userManager = context.getDataSpiderShell().getProxy(UserManager.class);
        // Reached only when store did not throw, so a failed store leaves the backup in place.
        LocalProjectUtil.clearProjectBackup(userManager, repositoryPath);

        return ProjectUtil.toProjectResult(localProjectManager, project, context);
    }

}
