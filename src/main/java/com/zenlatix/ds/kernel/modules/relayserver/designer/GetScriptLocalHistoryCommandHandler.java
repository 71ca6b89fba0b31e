/*
 * Finds one script by repository path and ID in the local project and returns each of its local
 * history strings as a history param. The project is resolved through LocalProjectUtil, using the
 * team development flag taken from the context.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

/**
 * スクリプトのローカルヒストリ値取得コマンド getScriptLocalHistory を処理する。
 */
public class GetScriptLocalHistoryCommandHandler implements CommandHandler {
    
    /**
     * CommandHandler#handleCommand()の実装
     * @param context
     * @param command
     * @throws Exception
     */
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        
        Param param = command.getParam("script");
        String repositoryPath = param.getAttribute("repositoryPath");
        String scriptID = param.getAttribute("id");
        
        LocalProjectManager localProjectManager = context.getLocalProjectManager();
        boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
        LocalProject project =
            LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
        
        String[] localHistories = null;
        // The loop does not stop at the first match, so if several entries carried the same ID,
        // the last one's history would be used.
        for (ScriptEntry scriptEntry : project.getScriptEntries()) {
            if (scriptEntry.getID().equals(scriptID)) {
                localHistories = scriptEntry.getLocalHistory();
            }
        }
        
        // An unknown ID and an entry whose getLocalHistory returns null both give an empty result,
        // not an error.
        if (localHistories == null) {
            return new Result();
        }
        
        Result ret = new Result();
        
        // Params follow the array order from getLocalHistory; an empty array also yields an empty
        // result.
        for (String localHistory : localHistories) {
            ret.addParam(new Param("history", localHistory));
        }
        
        return ret;
    }
}
