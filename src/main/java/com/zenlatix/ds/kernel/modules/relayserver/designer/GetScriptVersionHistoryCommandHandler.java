/*
 * Returns the version history of one script, found by repository path and ID in the local project,
 * as one versionInfo param per history entry. Each param carries the version, the modification
 * value converted to text with String.valueOf, and the modifier, as built by toVersionInfoParam.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.fw.Assert;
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
import com.zenlatix.ds.script.project.VersionInfo;

/**
 * スクリプトのバージョン履歴取得コマンド getScriptVersionHistory を処理する。
 */
public class GetScriptVersionHistoryCommandHandler implements CommandHandler {
    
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
        
        VersionInfo[] versions = null;
        for (ScriptEntry scriptEntry : project.getScriptEntries()) {
            // Only entries that have a version are considered, so an unversioned script with a
            // matching ID leaves versions null.
            if (scriptEntry.getID().equals(scriptID) && scriptEntry.getVersion() != null) {
                versions = scriptEntry.getVersionHistory();
            }
        }
        
        // No matching versioned entry, or a null history array, gives an empty result rather than
        // an error.
        if (versions == null) {
            return new Result();
        }
        
        Result ret = new Result();
        
        // Params keep the order of the array returned by getVersionHistory.
        for (VersionInfo version : versions) {
            ret.addParam(toVersionInfoParam(version));
        }
        
        return ret;
    }
    
    /**
     * Maps one VersionInfo to a versionInfo param. Assert.notNull rejects a null element of the
     * history array before any getter is called on it.
     */
    private static Param toVersionInfoParam(VersionInfo versionInfo) {
        Assert.notNull(versionInfo, "versionInfo");
        return new Param("versionInfo")
            .attr("version", versionInfo.getVersion())
            .attr("modified", String.valueOf(versionInfo.getModified()))
            .attr("modifier", versionInfo.getModifier());
    }
}
