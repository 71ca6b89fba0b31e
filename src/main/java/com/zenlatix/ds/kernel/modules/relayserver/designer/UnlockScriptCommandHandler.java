/*
 * Releases a script lock for the calling user. The project is looked up from repositoryPath under
 * the team development setting. Its script entries are scanned for the ID, and the first match is
 * checked and then unlocked. The checks run in a fixed order: an unversioned entry answers before
 * any lock is read, and a valid lock of another user answers before unlock() is called. So
 * unlock() runs only for the caller's own lock or for a lock that isn't valid.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.EntryLock;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

/**
 * Handles the command unlockScript: releases the calling user's lock of a script. A lock held
 * by another user is left alone and reported as "lockedByOthers"; the answers are the statuses
 * of lockScript and getScriptLockInfo ("unlocked", "lockedByOthers", "notVersioned").
 */
public class UnlockScriptCommandHandler implements CommandHandler {

    /**
     * CommandHandler#handleCommand()の実装
     * @param context
     * @param command
     * @throws Exception
     */
    public Result handleCommand(CommandContext context, Command command) throws Exception {

        String repositoryPath = command.getParam("repositoryPath").getText();
        String scriptID = command.getParam("id").getText();

        LocalProjectManager localProjectManager = context.getLocalProjectManager();
        boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
        LocalProject project =
            LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);

        // The caller is named by the shell's UserManager, and the name is matched against the lock
        // owner with equals, so the match is exact and case-sensitive.
        UserManager userManager = context.getDataSpiderShell().getProxy(UserManager.class);
        String userName = userManager.getUser().getName();

        Result result = new Result();
        for (ScriptEntry scriptEntry : project.getScriptEntries()) {
            if (scriptEntry.getID().equals(scriptID)) {
                // With no working version the answer is notVersioned, and no lock is read or
                // released.
                if (scriptEntry.getWorkingVersion() == null) {
                    result.addParam("status", "notVersioned");
                    return result;
                }
                EntryLock lock = ScriptLockUtil.getLock(scriptEntry);
                // Only a valid lock owned by a different name blocks; a lock of the caller, or one
                // that isn't valid whatever its owner, goes on to unlock().
                if (lock.isValid() && !lock.getOwner().equals(userName)) {
                    result.addParam("status", "lockedByOthers");
                    result.addParam(ScriptLockUtil.createLockInfoParam(lock.getOwner(),
                                                                       lock.getTimestamp(),
                                                                       lock.getHost(),
                                                                       scriptEntry.getName()));
                    return result;
                }
                // unlock() does nothing when no valid lock is left.
                scriptEntry.unlock();
                result.addParam("status", "unlocked");
                return result;
            }
        }

        // Reached only when no script entry of the project has the ID; since every match returns,
        // entries after the first with that ID are never looked at.
        throw new IllegalStateException("script not found. script id: " + scriptID);
    }
}
