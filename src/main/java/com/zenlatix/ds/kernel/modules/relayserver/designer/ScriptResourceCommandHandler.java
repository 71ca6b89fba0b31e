package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.project.ProjectUtil;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The resource "script": one script of an opened project. The first key is the script ID and
 * the request parameter "repositoryPath" names the project.
 * GET writes the script content in the form the web client reads (as in the "content" of a
 * loaded project); POST replaces the script with the one in the request body, in the saved form
 * of a script (stored with the project by the next storeProject).
 */
public class ScriptResourceCommandHandler implements ResourceCommandHandler {

    /**
     * ResourceCommandHandler#handleGetResourceCommand()の実装
     * @param context
     * @param path
     * @throws Exception
     */
    public void handleGetResourceCommand(CommandContext context, String[] path) throws Exception {
        ScriptEntry scriptEntry = getScriptEntry(context, path);
        String content = ProjectUtil.toWebClientScriptContent(scriptEntry);
        // The length header is the byte count after UTF-8 encoding, not the character count. For
        // example, "é" is one character but two bytes.
        byte[] data = content.getBytes("UTF-8");
        context.setContentType("text/xml; charset=utf-8");
        context.setNoCache();
        context.setContentLength(data.length);
        OutputStream os = context.getOutputStream();
        // The stream is closed even when the write fails.
        try {
            os.write(data);
        } finally {
            os.close();
        }
    }

    /**
     * ResourceCommandHandler#handlePostResourceCommand()の実装
     * @param context
     * @param path
     * @throws Exception
     */
    public void handlePostResourceCommand(CommandContext context, String[] path) throws Exception {
        ScriptEntry scriptEntry = getScriptEntry(context, path);
        InputStream in = context.getInputStream();
        Script script;
        try {
            // The stream is closed even if deserialization fails. In that case the entry keeps its
            // old script, because setScript runs only after a successful read.
            script = Script.deserialize(in);
        } finally {
            in.close();
        }
        scriptEntry.setScript(script);
        // marked modified, so that the next store writes it
        scriptEntry.modified();
    }

    private static ScriptEntry getScriptEntry(CommandContext context, String[] path) throws Exception {
        // Only the first path element is used as the script ID, and any further elements are
        // ignored.
        if (path.length == 0) {
            throw new IllegalArgumentException("Script ID should not be null.");
        }
        String scriptID = path[0];
        String repositoryPath = context.getParameter("repositoryPath");
        // Both checks run before the project is looked up.
        if (repositoryPath == null) {
            throw new IllegalArgumentException("repositoryPath should not be null.");
        }
        LocalProjectManager localProjectManager = context.getLocalProjectManager();
        boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
        LocalProject project =
            LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
        for (ScriptEntry scriptEntry : project.getScriptEntries()) {
            if (scriptEntry.getID().equals(scriptID)) {
                return scriptEntry;
            }
        }
        // An unknown script ID fails both GET and POST before anything is written or replaced.
        throw new IllegalStateException("script not found. script id: " + scriptID);
    }
}
