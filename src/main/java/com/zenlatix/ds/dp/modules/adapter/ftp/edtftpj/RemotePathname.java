/*
 * Represents a path on the remote server and answers path questions by sending commands through
 * the shared FTP client. Directory tests change into the path and step back up. Existence checks
 * list the parent directory. Wildcard listings list the parent once, filter the entries by the
 * mask, and then recurse into matched directories through child RemotePathname objects. Relative
 * paths are joined onto this path if it is a directory, otherwise onto its parent. Several queries
 * move the client's working directory, so the working directory is shared, changing state across
 * calls.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.enterprisedt.net.ftp.FTPException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class RemotePathname extends Pathname {
    private final AbstractFTPClient client;

    RemotePathname(final FTPClient client, final String path, LoggingContext log) throws Exception {
        super(path, log);
        // The FTPClient passed in must be an AbstractFTPClient, otherwise this cast throws
        // ClassCastException.
        this.client = (AbstractFTPClient)client;
    }

    @Override
    FileInfo[] getFileInfoList(final boolean recursive, final boolean needDataInfo) throws Exception {
        // A path without wildcards is handed to the client whole, so recursion happens in the
        // client's own listing.
        if (!hasWildcard())
            return client.getFileInfoList(getPathname(), recursive, needDataInfo);

        String parentPathName = getParentPathname().getPathname();
        FileInfo[] parentFiles = client.getFileInfoList(parentPathName, false, needDataInfo);
        String mask = getPathname();
        FileInfo[] fileInfoList = getFileInfoListWithPattern(parentFiles, mask);
        if (!recursive)
            return fileInfoList;

        ArrayList<FileInfo> list = new ArrayList<FileInfo>();
        list.addAll(Arrays.asList(fileInfoList));

        // Only the matched entries are walked. Each matched directory is listed recursively
        // through a child built from its absolute path, and its entries are appended after the
        // matches.
        int max = fileInfoList.length;
        for (int i = 0; i < max; i++) {
            FileInfo info = fileInfoList[i];
            if (info.isDirectory()) {
                RemotePathname child = (RemotePathname)getPathname(info.getAbsolutePath());
                FileInfo[] childFileInfoList = child.getFileInfoList(true, needDataInfo);
                list.addAll(Arrays.asList(childFileInfoList));
            }
        }
        return list.toArray(new FileInfo[0]);
    }

    @Override
    boolean isDirectory() throws Exception {
        // A mask can match many entries, so it never counts as a single directory.
        if (hasWildcard())
            return false;
        // The test is whether the server accepts a change into the path. Any FTPException,
        // including one for a missing path, yields false. The following cdup leaves the client one
        // level above the tested path.
        try {
            client.chdir(getPathname());
            client.cdup();
        }
        catch (FTPException e) {
            return false;
        }
        return true;
    }

    @Override
    boolean exists() throws Exception {
        try {
            // Lists the parent non-recursively and without date info, then compares each entry
            // with the base name. Entries returned as "./name" also count as a match.
            FileInfo[] files = client.getFileInfoList(getBaseDirectory(), false, false);
            for (FileInfo file : files) {
                String name = getBaseName();
                String nameWithCurrentDir = "./" + name;
                String filename = file.getName();
                if (file.getName().equals(name))
                    return true;
                if (filename.startsWith("./") && filename.equals(nameWithCurrentDir)) {
                    return true;
                }
            }
        } catch (FTPException ftpe) {
            // Listing failures that FTPWorkaround judges ignorable are logged as warnings and
            // reported as "does not exist". All other FTP errors propagate.
            if (FTPWorkaround.canIgnoreFTPExceptionForNLST(ftpe, log)) {
                log.fwarn(Constants.getString(Res.IGNORE_ERROR_MSG.toString(), new String[]{ftpe.getMessage()}));
                return false;
            }
            throw ftpe;
        }
        return false;
    }

    @Override
    Date getLastModifiedDate() throws Exception {
        // Costs a chdir/cdup round trip before MDTM. Wildcard paths are never directories, so they
        // reach modtime unchanged.
        if (isDirectory())
            throw new IllegalStateException("path is directory");
        return client.modtime(getPathname());
    }

    @Override
    boolean mkdir(final boolean createParent, final LoggingContext log) {
        // Returns false if the path already exists, if the parent is missing and createParent is
        // false, or on any exception, so all failures look the same to callers.
        try {
            if (exists())
                return false;

            final Pathname parent = getParentPathname();
            if (createParent) {
                // Missing ancestors are created by recursing upward. The parent's result is
                // ignored, and a failed parent surfaces as an exception at chdir below, which is
                // caught and returned as false.
                if (!parent.exists())
                    parent.mkdir(createParent, log);
            } else {
                if (!parent.exists())
                    return false;
            }

            // The new directory is created by its base name after changing into the parent, which
            // leaves the client's working directory at the parent.
            client.chdir(parent.getPathname());
            client.mkdir(getBaseName());
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    @Override
    Pathname getParentPathname() throws Exception {
        return new RemotePathname(client, getBaseDirectory(), log);
    }

    @Override
    Pathname getPathname(final String p) throws Exception {
        // Absolute paths are used as given. A relative name is joined to this path if it is a
        // directory, otherwise to its parent. For example, file /in/a.txt with "b.txt" gives
        // /in/b.txt.
        if (isAbsolutePath(p))
            return new RemotePathname(client, p, log);
        final Pathname dir;
        // isDirectory sends chdir and cdup to the server, so resolving a relative name costs a
        // round trip.
        if (isDirectory())
            dir = this;
        else
            dir = getParentPathname();
        final String target;
        final String pathname = dir.getPathname();
        // Avoids a doubled separator: a parent of "/" plus "b.txt" gives "/b.txt", not "//b.txt".
        if (pathname.endsWith("/"))
            target = pathname + p;
        else
            target = pathname + '/' + p;
        return new RemotePathname(client, target, log);
    }

    @Override
    Pathname convertToPathname(FileInfo info) throws Exception {
        return new RemotePathname(client, info.getAbsolutePath(), log);
    }

    /**
     * Write an <code>InputStream</code> to the file specified in the current
     * <code>Pathname</code>.
     * 
     * @param is the <code>InputStream</code> to use for this put operation.
     * @param dt data type.
     * @param append whether to append to the remote file.
     */
    void put(final InputStream is, final DataType dt, boolean append) throws Exception {
        // The client is shared, so the transfer type is set before every transfer rather than
        // once.
        client.setType(dt);
        client.put(is, getPathname(), append);
    }

    private void get(final OutputStream os, final DataType dt, final LoggingContext log) throws Exception {
        client.setType(dt);
        client.get(os, getPathname());
    }

    void get(final LocalPathname local, final DataType dt) throws Exception {
        client.setType(dt);
        LocalPathOutputStream localOut = null;
        try {
            localOut = local.getLocalPathOutputStream();
            get(localOut, dt, log);
            // If the transfer wrote nothing, as with an empty remote file, an empty write is
            // issued so the local stream still registers a write.
            if (!localOut.isWritingStarted())
                localOut.write(new byte[0]);
        }
        finally {
            // The stream is closed even when the transfer throws. The null check covers a failure
            // to open the local stream.
            if (null != localOut)
                localOut.close();
        }
    }
}
