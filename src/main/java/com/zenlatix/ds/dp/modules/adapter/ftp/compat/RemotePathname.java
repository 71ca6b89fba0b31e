/*
 * Wraps a path on the FTP server and carries out the Pathname operations over the shared
 * FTPClientCompat: it changes directory with cwd, lists with nlst, and parses the listing through
 * the client's FileInfoParser, or it calls mdtm, put, get or mkdir. Each operation first changes
 * the client's working directory, so every RemotePathname built on one client shares that
 * server-side state. No call relies on where an earlier call left the directory; each one moves it
 * again before working. getFileInfoList has three cases: a single file, a directory, or a wildcard
 * mask matched against its base directory.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * リモートロケーションのファイルを保持するクラスです。
 */
class RemotePathname extends Pathname {

    /**
     * The constructor casts the given FTPClient to this type, so passing any other client fails
     * with ClassCastException.
     */
    private final FTPClientCompat client;

    /**
     * インスタンスを生成します。
     */
    RemotePathname(FTPClient client, String pathname) throws Exception {
        super(pathname);

        this.client = (FTPClientCompat) client;
    }

    @Override
    CompatFileInfo[] getFileInfoList(boolean recursive, boolean needDateInfo, LoggingContext log) throws Exception {
        FileInfoParser parser = client.getFileInfoParser(needDateInfo);

        // Single-file case: lists the parent directory with -alL and keeps only the entry named
        // like this path's base name, so a missing file yields an empty array instead of an error.
        if (!isDirectory(log) && !hasWildcard()) {
            client.cwd(getBaseDirectory());

            String pwd = client.pwd(log);

            String[] list = client.nlst(new String[] {"-alL"}, log);
            CompatFileInfo[] fileInfos = parser.parse(pwd, list, log);
            CompatFileInfo targetInfo = getTargetFileInfo(fileInfos);

            return targetInfo == null ? new CompatFileInfo[0] : new CompatFileInfo[] {targetInfo};
        }
        // Directory case: works from inside the directory itself; with recursive set, one -alLR
        // listing returns the whole subtree, so no per-directory calls are needed.
        if (!hasWildcard()) {
            client.cwd(getPathname());

            String pwd = client.pwd(log);

            String[] pathList;
            if (recursive) {
                pathList = client.nlst(new String[] {"-alLR"}, log);
            } else {
                pathList = client.nlst(new String[] {"-alL"}, log);
            }

            return parser.parse(pwd, pathList, log);
        }
        // Wildcard case: lists the base directory and filters the entries with the whole pathname
        // as the mask.
        client.cwd(getBaseDirectory());

        String pwd = client.pwd(log);

        String[] pathList = client.nlst(new String[] {"-alL"}, log);
        CompatFileInfo[] fileInfoList = parser.parse(pwd, pathList, log);

        String mask = getPathname();
        fileInfoList = getFileInfoListWithPattern(fileInfoList, mask);

        if (!recursive) {
            return fileInfoList;
        }
        ArrayList<CompatFileInfo> list = new ArrayList<CompatFileInfo>();
        list.addAll(Arrays.asList(fileInfoList));

        // Recursive wildcard: each matched directory except . and .. is wrapped as a new
        // RemotePathname and listed recursively. Its entries are appended after all the top-level
        // matches, so a parent entry comes before its contents.
        for (int i = 0, max = fileInfoList.length; i < max; i++) {
            CompatFileInfo info = fileInfoList[i];

            if ((info.isCurrentDirectory()) || (info.isParentDirectory())) {
                continue;
            }
            if (info.isDirectory()) {
                RemotePathname child = (RemotePathname) getPathname(info.getAbsolutePath(), log);
                CompatFileInfo[] childFileInfoList = child.getFileInfoList(true, needDateInfo, log);
                list.addAll(Arrays.asList(childFileInfoList));
            }
        }
        return list.toArray(new CompatFileInfo[0]);
    }

    /**
     * Linear search for an exact match on the base name; the first match wins, and a null list or
     * no match returns null.
     */
    private CompatFileInfo getTargetFileInfo(CompatFileInfo[] list) {
        if (list == null) {
            return null;
        }
        String name = getBaseName();
        for (int i = 0, max = list.length; i < max; i++) {
            if (name.equals(list[i].getName())) {
                return list[i];
            }
        }
        return null;
    }

    @Override
    String[] getRelatePathFileList(String relatePath, LoggingContext log) throws Exception {
        // The relative path is resolved by the server against the base directory, which becomes
        // the working directory first.
        client.cwd(getBaseDirectory());
        return client.nlst(relatePath, log);
    }

    @SuppressWarnings("unused")
    private int getFileInfoListSize(CompatFileInfo[] list) {
        int count = 0;
        for (int i = 0, max = list.length; i < max; i++) {
            if (list[i].isCurrentDirectory() || list[i].isParentDirectory()) {
                continue;
            }
            count++;
        }
        return count;
    }

    @Override
    boolean isDirectory(LoggingContext log) throws Exception {
        // A wildcard mask is never treated as a directory; otherwise the empty relative path means
        // the path itself.
        return hasWildcard() ? false : isDirectory("", log);
    }

    @Override
    boolean isDirectory(String relatePath, LoggingContext log) throws Exception {
        try {
            // Probes by trying to enter the directory: success means it is a directory, and cdup
            // then steps back to its parent. Any FTPException, including a missing path, counts as
            // "not a directory"; other exceptions still propagate.
            client.cwd(relatePath.equals("") ? getPathname() : getBaseDirectory() + '/' + relatePath);
            client.cdup(log);
            return true;
        } catch (FTPException e) {
            return false;
        }
    }

    @Override
    boolean exists(LoggingContext log) throws Exception {
        // Lists the base directory and accepts both the bare name and the "./"-prefixed form, so a
        // base name "a.txt" matches either "a.txt" or "./a.txt".
        client.cwd(getBaseDirectory());

        try {
            String[] list = client.nlst("", log);

            for (int i = 0; i < list.length; i++) {
                String name = getBaseName();
                String nameWithCurrentDir = "./" + name;

                if (list[i].equals(name)) {
                    return true;
                }
                if ((list[i].startsWith("./")) && (list[i].equals(nameWithCurrentDir))) {
                    return true;
                }
            }
            return false;
        } catch (FTPException ftpe) {
            // An NLST failure that FTPWorkaround accepts is logged as a warning and reported as
            // "does not exist"; any other failure is rethrown.
            if (FTPWorkaround.canIgnoreFTPExceptionForNLST(ftpe, log)) {
                log.fwarn(Constants.getString(LocalKeys.IGNORE_ERROR_MSG.toString(), new String[] {
                    ftpe.getMessage()
                }));
                return false;
            }
            throw ftpe;
        }
    }

    @Override
    Date getLastModifiedDate(LoggingContext log) throws Exception {

        // Directories are rejected before MDTM is sent, so the server is only asked for a file's
        // time.
        if (isDirectory(log)) {
            throw new IllegalStateException("path is directory");
        }

        String lastModified = client.mdtm(getPathname(), log);

        // The MDTM reply is taken as a 14-digit timestamp; appending "GMT" lets the z pattern read
        // it as UTC. This parse overload returns null instead of throwing if the text does not
        // fit.
        SimpleDateFormat remoteFormatter = new SimpleDateFormat("yyyyMMddHHmmssz");

        return remoteFormatter.parse(lastModified + "GMT", new ParsePosition(0));
    }

    void put(InputStream input, DataType dataType, LoggingContext log) throws Exception {
        client.put(input, getPathname(), dataType, log);
    }

    void get(OutputStream output, DataType dataType, LoggingContext log) throws Exception {
        client.get(getPathname(), output, dataType, log);
    }

    /**
     * Downloads straight into a local Pathname, leaving the client to open and close the
     * destination.
     */
    void get(Pathname local, DataType dataType, LoggingContext log) throws Exception {

        client.get(getPathname(), local, dataType, log);
    }

    @Override
    boolean mkdir(boolean createParent, LoggingContext log) {
        try {
            if (exists(log)) {
                return false;
            }
            Pathname parent = getParentPathname(log);
            if (createParent) {
                if (!parent.exists(log)) {
                    // The result is not checked; if the parent could not be created, the cwd below
                    // throws and the method returns false.
                    parent.mkdir(createParent, log);
                }
            } else {
                if (!parent.exists(log)) {
                    return false;
                }
            }
            client.cwd(parent.getPathname());
            client.mkdir(getBaseName());
            return true;
        } catch (Exception e) {}
        return false;
    }

    @Override
    Pathname getParentPathname(LoggingContext log) throws Exception {
        return new RemotePathname(client, getBaseDirectory());
    }

    @Override
    Pathname getPathname(String relatePath, LoggingContext log) throws Exception {
        if (isAbsolutePath(relatePath)) {

            return new RemotePathname(client, relatePath);
        }
        Pathname dir = isDirectory(log) ? this : getParentPathname(log);

        String parent = dir.getPathname();

        String p = parent.endsWith("/") ? parent + relatePath : parent + '/' + relatePath;

        return new RemotePathname(client, p);
    }

    @Override
    OutputStream getOutputStream() {
        // Remote content is moved only through put and get, never through streams.
        throw new UnsupportedOperationException("RemotePathname#getOutputStream()");
    }

    @Override
    InputStream getInputStream() {
        throw new UnsupportedOperationException("RemotePathname#getInputStream()");
    }

    @Override
    Pathname convertToPathname(CompatFileInfo info) throws Exception {
        // Builds the path from the listing entry's absolute path, so the result does not depend on
        // this path's location.
        return new RemotePathname(client, info.getAbsolutePath());
    }
}
