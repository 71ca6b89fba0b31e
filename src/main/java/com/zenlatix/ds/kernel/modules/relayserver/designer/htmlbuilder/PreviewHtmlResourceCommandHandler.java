/*
 * Serves preview HTML through the resource interface, with both responses sent as UTF-8 HTML
 * marked no-cache. A GET maps the id in args[0] to a temp file via
 * PreviewHtmlUtil.getTempFilePath, streams it to the client, then deletes it, so a file written by
 * PushPreviewHtmlCommandHandler can be fetched once. A POST involves no file and echoes the posted
 * "html" parameter back as the page.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.htmlbuilder;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * A preview html resource handler 
 */
public class PreviewHtmlResourceCommandHandler implements ResourceCommandHandler {

    public void handleGetResourceCommand(CommandContext ctx, String[] args) throws Exception {
        ctx.setContentType("text/html; charset=utf-8");
        ctx.setNoCache();
        
        String fileId = args[0];
        File file = new File(PreviewHtmlUtil.getTempFilePath(fileId));
        // Stops ids that resolve outside the temp directory, such as one containing "../", by
        // throwing FileNotFoundException before any byte is written.
        if (!isInTempDir(file)) {
            throw new FileNotFoundException(fileId);
        }
        
        OutputStream out = null;
        InputStream  in = null;
        try {
            out = ctx.getOutputStream();
            in = new FileInputStream(file);
            
            int len = 0;
            byte[] b = new byte[2048];
            // Copies in chunks of up to 2048 bytes until read returns -1 at end of file.
            while ((len = in.read(b)) > 0)
                out.write(b, 0, len);
                
        }
        finally {
            if(out!=null) out.close();
            if(in!=null) in.close();
            // Deletion runs even when streaming fails, so a second GET for the same id finds no
            // file.
            file.delete();
        }
        
    }

    private static boolean isInTempDir(File file) throws IOException {
        // Builds the path for an empty id and takes its canonical parent, which is the temp
        // directory every generated file lives in.
        File baseDir = new File(PreviewHtmlUtil.getTempFilePath("")).getCanonicalFile().getParentFile();
        File parent = file.getCanonicalFile().getParentFile();
        // Only an exact match of canonical parents passes, so files in subdirectories of the temp
        // directory are rejected as well.
        return baseDir != null && baseDir.equals(parent);
    }

    public void handlePostResourceCommand(CommandContext ctx, String[] args) throws Exception {
        ctx.setContentType("text/html; charset=utf-8");
        ctx.setNoCache();
        Writer writer = null;
        try{ 
            String html = ctx.getParameter("html");
            // The writer encodes the text as UTF-8 to match the declared charset; closing it also
            // closes the response stream.
            writer = new OutputStreamWriter(ctx.getOutputStream(), "UTF-8");
            writer.write(html);
        }
        finally{
            if(writer!=null) writer.close();
        }
    }
}
