/*
 * Adapts an edtFTPj ProFTPClientInterface to the adapter's FTPClient interface; subclasses supply
 * only the login handshake and whether the server supports MDTM. Most operations forward directly
 * to the wrapped client. Login state is tracked locally so logout sends QUIT only after a
 * successful login. Listing changes the client's working directory before each dirDetails call, so
 * the working directory is shared state; dele resets it to the root before deleting. Listings are
 * turned into FileInfo objects, optionally with modification dates, and can be expanded
 * recursively.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFile;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public abstract class AbstractFTPClient implements FTPClient {

    private static final String CURRENT_DIRECTORY = ".";

    private static final String PARENT_DIRECTORY = "..";

    /**
     * Fixed timestamp returned by modtime when the server lacks MDTM, parsed with the
     * yyyyMMddhhmmss pattern used there.
     */
    private static final String EPOCH_TIME_STRING = "19710101000000";

    private final ProFTPClientInterface client;

    private final String user;

    private final String password;

    protected final LoggingContext log;

    /**
     * Set only after doLogin returns normally and cleared by logout.
     */
    private boolean isLoggedIn = false;

    protected AbstractFTPClient(
        ProFTPClientInterface client,
        String username,
        String password,
        LoggingContext log) {

        this.client = client;
        this.log = log;
        this.user = username;
        this.password = password;
    }

    protected abstract void doLogin() throws Exception;

    protected abstract boolean supportsMDTM();

    protected ProFTPClientInterface getClient() {
        return client;
    }

    public int getPortNumber() {
        return client.getRemotePort();
    }

    public String getUserName() {
        return user;
    }

    protected String getPassword() {
        return password;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    /**
     * Any exception from doLogin, socket-level or otherwise, propagates and leaves isLoggedIn
     * false.
     */
    public void login() throws Exception {
        try {
            doLogin();
            isLoggedIn = true;
        } catch (SocketException se) {
            throw se;
        } catch (SocketTimeoutException ste) {
            throw ste;
        }
    }

    /**
     * Does nothing when not logged in, so repeated logout calls send QUIT at most once per login.
     */
    public void logout() throws Exception {
        if (isLoggedIn()) {
            client.quit();
            isLoggedIn = false;
        }
    }

    /**
     * Lists one level of a remote path. For a directory it changes into it and lists its contents;
     * otherwise it changes into the parent and lists entries matching the base name. Either way
     * the client's working directory is left at baseDirectory.
     */
    private FileInfo[] getFileInfoList(String remotePathName, boolean needDateInfo)
        throws Exception {
        RemotePathname rp = new RemotePathname(this, remotePathName, log);
        FTPFile[] ftpfiles = null;
        String baseDirectory = null;

        if (rp.isDirectory()) {
            baseDirectory = rp.getPathname();
            client.chdir(baseDirectory);
            try {
                // An IOException while listing is treated as lacking permission: a warning is
                // logged and the directory counts as empty instead of failing the operation.
                ftpfiles = client.dirDetails("");
            } catch (IOException e) {
                log.warn(Messages.getString("AbstractFTPClient.error.remote.permission.failed", new String[] { baseDirectory }));
                ftpfiles = new FTPFile[0];
            }
        } else {
            baseDirectory = rp.getBaseDirectory();
            client.chdir(baseDirectory);
            try {
                ftpfiles = client.dirDetails(rp.getBaseName());
            } catch (FTPException ftpe) {
                // An FTP error reply for a non-directory target is reported as a missing file or
                // directory, keeping the original exception as the cause.
                com.zenlatix.ds.dp.modules.adapter.ftp.FTPException e =
                    new com.zenlatix.ds.dp.modules.adapter.ftp.FTPException(Constants.getString(
                            LocalKeys.NO_SUCH_FILE_OR_DIRECTORY.toString(),
                            new String[] { rp.getPathname() }));
                e.initCause(ftpe);
                throw e;
            } catch (ParseException e) {
                String errorMessage = e.getMessage();
                // Only a parse failure whose message names the requested base name is taken to
                // mean no match and yields an empty list; any other parse failure is rethrown.
                if (errorMessage != null && errorMessage.startsWith("Failed to parse line '" + rp.getBaseName() + ":")) {
                    ftpfiles = new FTPFile[0];
                } else {
                    throw e;
                }
            } catch (IOException e) {
                log.warn(Messages.getString("AbstractFTPClient.error.remote.permission.failed", new String[] { baseDirectory }));
                ftpfiles = new FTPFile[0];
            }
        }

        return convertToFileInfo(ftpfiles, baseDirectory, needDateInfo);
    }

    private FileInfo[] convertToFileInfo(FTPFile[] ftpfiles, String baseDirectory, boolean needDateInfo)
            throws Exception {
        List<FileInfo> fileinfos = new ArrayList<FileInfo>();

        // Dot entries are dropped here too, so callers receive only real children.
        for (FTPFile file : ftpfiles) {
            if (log.isDebugEnabled()) {
                log.debug(file.getRaw());
            }
            String name = file.getName();
            if (CURRENT_DIRECTORY.equals(name) || PARENT_DIRECTORY.equals(name)) {
                continue;
            }
            RemoteFileInfo fileinfo =
                RemoteFileInfo.getInstance(file, baseDirectory, log);
            // Directories never carry a date, and neither does any entry when dates were not
            // requested; with MDTM support each remaining file costs one extra modtime request,
            // and without it the date from getInstance is kept.
            if (fileinfo.isDirectory() || !needDateInfo) {
                fileinfo.setDate(null);
            } else {
                if (supportsMDTM()) {
                    fileinfo.setDate(modtime(fileinfo.getAbsolutePath()));
                }
            }
            fileinfos.add(fileinfo);
        }
        return fileinfos.toArray(new FileInfo[0]);
    }

    /**
     * Results list all entries of the current level first, then each subdirectory's subtree in
     * listing order; for a directory holding s/ and f, with s containing g, the order is s, f, g.
     */
    FileInfo[] getFileInfoList(String remotePathName, boolean recursive, boolean needDateInfo)
            throws Exception {
        List<FileInfo> files = new ArrayList<FileInfo>();
        List<FileInfo> basefiles =
            Arrays.asList(getFileInfoList(remotePathName, needDateInfo));
        files.addAll(basefiles);

        for (FileInfo file : basefiles) {
            if (file.isDirectory() && recursive) {
                List<FileInfo> childs =
                    Arrays.asList(getFileInfoList(file.getAbsolutePath(), true, needDateInfo));
                files.addAll(childs);
            }
        }

        return files.toArray(new FileInfo[0]);
    }

    /**
     * Without MDTM support every path reports the same fixed date, so date comparisons cannot tell
     * remote files apart.
     */
    public java.util.Date modtime(String path) throws Exception {
        if (supportsMDTM()) {
            return client.modtime(path);
        }

        // MDTM非対応の場合は固定の日時を返す
        SimpleDateFormat remoteFormatter = new SimpleDateFormat("yyyyMMddhhmmss");
        Date epochDate = null;
        try {
            epochDate = remoteFormatter.parse(EPOCH_TIME_STRING);
        } catch (ParseException e) {
        }
        return epochDate;
    }

    public void cwd(String dirname) throws Exception {
        client.chdir(dirname);
    }

    public void dele(String remotePathname) throws Exception {
        // 現在のディレクトリをルートに変更して削除を試みる
        cwd("/");
        client.delete(remotePathname);
    }

    public void rmdir(String dirName) throws Exception {
        client.rmdir(dirName);
    }

    public String getRemoteHost() {
        return client.getRemoteHost();
    }

    public void setTimeout(int timeout) throws Exception {
        client.setTimeout(timeout);
    }

    public void chdir(String targetDir) throws Exception {
        client.chdir(targetDir);
    }

    public void cdup() throws Exception {
        client.cdup();
    }

    public void mkdir(String targetDir) throws Exception {
        client.mkdir(targetDir);
    }

    private FTPTransferType convertDataType(DataType dt) throws Exception {
        // Only ASCII and BINARY map to an edtFTPj transfer type; any other value, including null,
        // is rejected.
        if (dt != DataType.ASCII && dt != DataType.BINARY) {
            throw new IllegalArgumentException("dt is illegal");
        }
        if (dt.equals(DataType.ASCII)) {
            return FTPTransferType.ASCII;
        }
        return FTPTransferType.BINARY;
    }

    public void setType(DataType dt) throws Exception {
        client.setType(convertDataType(dt));
    }

    public void put(InputStream is, String pathname, boolean append)
        throws Exception {
        client.put(is, pathname, append);
    }

    public void get(OutputStream os, String targetPath)
        throws Exception {
        client.get(os, targetPath);
    }
}
