/*
 * Reads a whole file through the file manager, with the path given as the first argument, and
 * returns its content as a byte array.
 */
package com.zenlatix.ds.kernel.modules.mgr.command.impl;

import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.mgr.command.Command;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class read implements Command {

    private FileManager fm;

    public void setModuleContext(ModuleContext context) throws Exception {
        this.fm = context.getModuleProxy(FileManager.class);
    }

    public Object execute(CommandParam request) throws Exception {
        // At least one argument is required; the path string is passed as is to the file manager.
        String path = request.getArguments().get(0).getStringArgument();

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        InputStream in = null;
        try {
            in = fm.getInputStream(path);
            byte[] buf = new byte[1024];
            int read = in.read(buf);
            // Copies in chunks of up to 1024 bytes; the loop ends on the first read that returns
            // no bytes, which is -1 at end of stream.
            while (read > 0) {
                out.write(buf, 0, read);
                read = in.read(buf);
            }
        }
        finally {
            // The stream is closed even when reading fails, and the null check covers
            // getInputStream throwing before in is assigned.
            if (in != null) {
                in.close();
            }
        }

        return out.toByteArray();
    }

}
