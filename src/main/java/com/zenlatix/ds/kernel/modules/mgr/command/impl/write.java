/*
 * Writes the byte array attached to the request to the file manager path given as the first
 * argument, and returns the number of bytes written.
 */
package com.zenlatix.ds.kernel.modules.mgr.command.impl;

import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.mgr.command.Command;

import java.io.OutputStream;

public class write implements Command {

    private FileManager fm;

    public void setModuleContext(ModuleContext context) throws Exception {
        this.fm = context.getModuleProxy(FileManager.class);
    }

    public Object execute(CommandParam param) throws Exception {
        String path = param.getArguments().get(0).getStringArgument();
        // The attachment must be a byte array; any other type fails here with ClassCastException.
        byte[] data = (byte[]) param.getAttachment();

        OutputStream out = null;

        try {
            out = fm.getOutputStream(path);
            out.write(data);
        }
        finally {
            // The stream is closed even when the write fails.
            if (out != null) {
                out.close();
            }
        }

        // The whole array goes out in one write call, so the count returned is its length, for
        // example 4 for a four-byte attachment.
        return data.length;
    }
}
