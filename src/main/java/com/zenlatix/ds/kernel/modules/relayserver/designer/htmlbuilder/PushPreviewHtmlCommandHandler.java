/*
 * Saves the text of the "content" parameter as a UTF-8 temp file under a fresh GID id and returns
 * that id as "fileId". The client passes it to the preview resource, whose GET serves the file
 * once and deletes it.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.htmlbuilder;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.io.PrintWriter;

/**
 * A command to save preview html to temp dir  
 */
public class PushPreviewHtmlCommandHandler implements CommandHandler  {

    public Result handleCommand(CommandContext ctx, Command cmd) throws Exception {
        
        Param html = cmd.getParam("content");
        String fileId = GID.nextID();
        PrintWriter out = null;
        try {
            // A PrintWriter built from a file name creates or truncates the file; closing it in
            // finally flushes the text to disk.
            out = new PrintWriter(PreviewHtmlUtil.getTempFilePath(fileId), "UTF-8");
            out.write(html.getText());
        }
        finally {
            if(out!=null) out.close();
        }
        return new Result("fileId", fileId);
    }

}
