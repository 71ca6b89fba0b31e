/*
 * Reports the lock state of one script for the current user without changing the lock. The script
 * is found by repository path and ID in the local project. The status param is notVersioned,
 * locked, lockedByOthers or unlocked. For the two locked states, a lock info param built by
 * ScriptLockUtil follows, holding owner, timestamp, host and script name.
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
 * スクリプトのロック情報を取得するコマンド getScriptLockInfo を処理する。
 */
public class GetScriptLockInfoCommandHandler implements CommandHandler {
    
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
        
        // The current user's name is what decides between locked and lockedByOthers below.
        UserManager userManager = context.getDataSpiderShell().getProxy(UserManager.class);
        String userName = userManager.getUser().getName();
        
        Result result = new Result();
        for (ScriptEntry scriptEntry : project.getScriptEntries()) {
            if (scriptEntry.getID().equals(scriptID)) {
                // A script with no working version has no lock to report, so the handler returns
                // before asking ScriptLockUtil for one.
                if (scriptEntry.getWorkingVersion() == null) {
                    result.addParam("status", "notVersioned");
                    return result;
                }
                EntryLock lock = ScriptLockUtil.getLock(scriptEntry);
                // Only a valid lock counts; an invalid lock is reported as unlocked, with no lock
                // info param.
                if (lock.isValid()) {
                    // The test is exact string equality between owner and user name, so any
                    // difference, even in letter case, reports lockedByOthers.
                    if (lock.getOwner().equals(userName)) {
                        result.addParam("status", "locked");
                    } else {
                        result.addParam("status", "lockedByOthers");
                    }
                    result.addParam(ScriptLockUtil.createLockInfoParam(lock.getOwner(),
                                                                       lock.getTimestamp(),
                                                                       lock.getHost(),
                                                                       scriptEntry.getName()));
                } else {
                    result.addParam("status", "unlocked");
                }
                return result;
            }
        }
        
        // Reached only when no entry in the project has the given ID; the client then gets an
        // exception instead of a status.
        throw new IllegalStateException("script not found. script id: " + scriptID);
    }
}
