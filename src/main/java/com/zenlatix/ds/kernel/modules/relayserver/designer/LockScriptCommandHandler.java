/*
 * Tries to lock one script for the current user and reports the outcome. The script is found by
 * repository path and ID in the local project. A valid lock held by anyone is left as it is; an
 * absent or invalid lock is replaced by calling lock on the entry. The reply carries a status of
 * notVersioned, locked or lockedByOthers. Except for notVersioned, it also carries a lock info
 * param built by ScriptLockUtil.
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
 * スクリプトをロックするコマンド lockScript を処理する。
 */
public class LockScriptCommandHandler implements CommandHandler {
    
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
        
        UserManager userManager = context.getDataSpiderShell().getProxy(UserManager.class);
        String userName = userManager.getUser().getName();
        
        Result result = new Result();
        for (ScriptEntry scriptEntry : project.getScriptEntries()) {
            if (scriptEntry.getID().equals(scriptID)) {
                // A script without a working version is not locked; the handler returns at once
                // with no lock info.
                if (scriptEntry.getWorkingVersion() == null) {
                    result.addParam("status", "notVersioned");
                    return result;
                }
                EntryLock lock = ScriptLockUtil.getLock(scriptEntry);
                // A valid lock is never taken over: its owner keeps it, and the status only says
                // whether that owner is the current user.
                if (lock.isValid()) {
                    if (lock.getOwner().equals(userName)) {
                        result.addParam("status", "locked");
                    } else {
                        result.addParam("status", "lockedByOthers");
                    }
                } else {
                    // Locking happens only in this branch. The status is added after lock returns,
                    // so an exception from lock leaves the handler before any status is set.
                    scriptEntry.lock();
                    result.addParam("status", "locked");
                }
                // Owner, timestamp and host come from the EntryLock object fetched above from
                // ScriptLockUtil; the script name comes from the entry.
                result.addParam(ScriptLockUtil.createLockInfoParam(lock.getOwner(),
                                                                   lock.getTimestamp(),
                                                                   lock.getHost(),
                                                                   scriptEntry.getName()));
                return result;
            }
        }
        
        // Reached only when no entry in the project has the given ID.
        throw new IllegalStateException("script not found. script id: " + scriptID);
    }
}
