/*
 * Streams a text file to or from the client while converting its character encoding. The request
 * path segments name the file, and the last segment also carries the charset and whether to use
 * the server-local file operation. A GET decodes the file in that charset and sends UTF-8. A POST
 * reads a UTF-8 request body and writes it to the file in that charset, creating missing parent
 * directories first.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.Concurrentable;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class TextResourceCommandHandler implements ResourceCommandHandler, Concurrentable {

    @Override
    public void handleGetResourceCommand(CommandContext context, String[] paths) throws Exception {
        ResourceInfo info = parse(paths);
        FileOperation fileOperation = getFileOperation(context, info.isServerLocal());

        // Content type and no-cache are set before the response stream is fetched, because headers
        // must be in place before any body bytes are written.
        context.setContentType("text/plain; charset=utf-8");
        context.setNoCache();

        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            reader = new BufferedReader(new InputStreamReader(fileOperation.getInputStream(
                info.getPath()), info.getCharsetName()));
            // Output is always UTF-8, matching the charset declared in the content type, whatever
            // the file's own charset.
            writer = new BufferedWriter(new OutputStreamWriter(context.getOutputStream(), "UTF-8"));

            char[] buf = new char[4096];
            for (int readChars = reader.read(buf); readChars != -1; readChars = reader.read(buf)) {
                writer.write(buf, 0, readChars);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (writer != null) {
                writer.close();
            }
        }
    }

    @Override
    public void handlePostResourceCommand(CommandContext context, String[] paths) throws Exception {
        ResourceInfo info = parse(paths);
        FileOperation fileOperation = getFileOperation(context, info.isServerLocal());

        // Makes sure the parent directory exists before getOutputStream opens the file.
        FileCommandUtil.ensureParentCreated(fileOperation, info.getPath());

        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            // The request body is decoded as UTF-8 and re-encoded in the requested charset, the
            // reverse of the GET path.
            reader = new BufferedReader(new InputStreamReader(context.getInputStream(), "UTF-8"));
            writer = new BufferedWriter(new OutputStreamWriter(fileOperation.getOutputStream(
                info.getPath()), info.getCharsetName()));
            char[] buf = new char[4096];
            for (int readChars = reader.read(buf); readChars != -1; readChars = reader.read(buf)) {
                writer.write(buf, 0, readChars);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (writer != null) {
                writer.close();
            }
        }
    }

    private FileOperation getFileOperation(CommandContext context, boolean serverLocal) throws Exception {
        if (serverLocal) {
            return FileCommandUtil.getLocalFileOperation(context);
        } else {
            return FileCommandUtil.getFileOperation(context);
        }
    }

    // The last path segment carries ";charset=<name>;serverLocal=<bool>" suffixes.
    private static ResourceInfo parse(String[] paths) throws Exception {
        // Example: {"dir","a.txt;charset=Shift_JIS;serverLocal=true"} gives the path
        // SEPARATOR+"dir"+SEPARATOR+"a.txt", the charset "Shift_JIS" and serverLocal true.
        int lastIndex = paths.length - 1;
        String[] args = new String[paths.length];
        // All segments except the last are copied unchanged, and the last slot is filled once its
        // suffixes are removed.
        System.arraycopy(paths, 0, args, 0, lastIndex);
        String lastPath = paths[lastIndex];

        // Suffixes are split from the right, so serverLocal must be the final suffix with charset
        // just before it.
        int index = lastPath.lastIndexOf(";");
        String serverLocalParam = lastPath.substring(index + 1);
        // Boolean.valueOf gives true only for "true" in any letter case, and any other value means
        // the file view of the FileManager proxy.
        boolean isServerLocal = Boolean.valueOf(serverLocalParam.substring("serverLocal=".length()));
        lastPath = lastPath.substring(0, index);

        index = lastPath.lastIndexOf(";");
        String charsetParam = lastPath.substring(index + 1);
        String charsetName = charsetParam.substring("charset=".length());
        lastPath = lastPath.substring(0, index);
        args[lastIndex] = lastPath;

        return new ResourceInfo(FileCommandUtil.getFilePath(args), charsetName, isServerLocal);
    }

    /**
     * Immutable result of parse, holding the joined file path, the charset name and the
     * serverLocal flag.
     */
    private static class ResourceInfo {

        private final String path;
        private final String charsetName;
        private final boolean serverLocal;

        public ResourceInfo(String path, String charsetName, boolean serverLocal) {
            super();
            this.path = path;
            this.charsetName = charsetName;
            this.serverLocal = serverLocal;
        }

        public String getPath() {
            return path;
        }

        public String getCharsetName() {
            return charsetName;
        }

        public boolean isServerLocal() {
            return serverLocal;
        }
    }
}
