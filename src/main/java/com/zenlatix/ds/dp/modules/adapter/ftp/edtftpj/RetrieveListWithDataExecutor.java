/*
 * Downloads remote files into local paths for each PATH_CONFIG row and records one FTPSchema entry
 * per handled item, with status UPDATED, NG or an "exists" status derived from the force
 * condition. When isGet is false it runs as a dry run: files that would be fetched are only
 * logged, and directories are neither created nor recorded. A false ForceProperty means every file
 * is downloaded. Otherwise FORCE_CONDITION chooses between comparing modification times and
 * checking whether the local file exists. Recursive mode mirrors remote directories under the
 * local path.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataTypeProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceCondition;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.PropertyConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.net.SocketException;
import java.net.SocketTimeoutException;

public class RetrieveListWithDataExecutor extends GetFTPDataExecutor {

    public RetrieveListWithDataExecutor(FTPClient client, OperationContext context, OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) {
        super(client, context, conf, schemaConfiguration);
    }

    public FTPSchema execute(boolean isGet, LoggingContext log) throws Exception {
        String dirOptionValue = conf.getValue("DIR_OPTION").toString();
        String dateOptionValue = conf.getValue("DATE_OPTION").toString();

        int directoryOption = DirectoryOption.getDirectoryOption(dirOptionValue);
        // isForce is the negation of ForceProperty.getValue. When the property is false, files are
        // downloaded unconditionally and FORCE_CONDITION is never read.
        boolean isForce = !ForceProperty.getValue(conf);
        int forceCondition = ForceCondition.UNKNOWN;
        if (!isForce) {
            String forceConditionValue = conf.getValue("FORCE_CONDITION").toString();
            forceCondition = ForceCondition.getForceCondition(forceConditionValue);
        }
        boolean needDateInfo = DateOption.needDateInfo(dateOptionValue);
        FTPSchema schema = new FTPSchema(getClient().getRemoteHost(), Integer.toString(getClient().getPortNumber()), getClient().getUserName(),
                getSchemaConfiguration());

        for (int i = 0, length = getRowIndex(); i < length; i++) {
            RemotePathname remotePathname = new RemotePathname(this.getClient(), conf.getTable("PATH_CONFIG").getValue(i, "REMOTE_PATH").toString(), log);
            LocalPathname localPathname = new LocalPathname(this.context, conf.getTable("PATH_CONFIG").getValue(i, "LOCAL_PATH").toString());

            // A negative option falls back to IGNORE, and the fallback persists for later rows
            // because the variable sits outside the loop.
            if (directoryOption < 0)
                directoryOption = DirectoryOption.IGNORE;

            // The local side must be a concrete path. Rejecting it throws out of execute, and
            // files from earlier rows stay downloaded.
            if (localPathname.hasWildcard())
                throw new IllegalArgumentException(PropertyConstants.LOCAL_PATHNAME.toString() + " has wildcard characters. : " + localPathname.getPathname());

            // The transfer type is chosen per row from DATA_TYPE.
            DataType dt = DataTypeProperty.getValue(conf.getTable("PATH_CONFIG").getValue(i, "DATA_TYPE").toString());

            switch (directoryOption) {
                case DirectoryOption.IGNORE:
                    getFile(schema, remotePathname, localPathname, dt, isForce, forceCondition, isGet, false, needDateInfo, log);
                    break;
                case DirectoryOption.RECURSIVE:
                    getFile(schema, remotePathname, localPathname, dt, isForce, forceCondition, isGet, true, needDateInfo, log);
                    break;
                default:
                    throw new IllegalStateException("not support directory operation value : " + directoryOption);
            }
        }
        return schema;
    }

    void getFile(FTPSchema schema, RemotePathname remotePathname, LocalPathname localPathname, DataType dt, boolean force, int forceCondition, boolean isGet,
            boolean recursive, boolean needDateInfo, LoggingContext log) throws Exception {
        Assert.notNull(remotePathname, "remotePathname");
        Assert.notNull(localPathname, "localPathname");
        Assert.notNull(dt, "dt");
        // A directory or mask can produce many files, so the local target must be a directory.
        // Each isDirectory call here is a separate server round trip.
        if ((remotePathname.isDirectory() || remotePathname.hasWildcard()) && !localPathname.isDirectory())
            throw new FTPException(Constants.getString(Res.CANT_GET_MULTIPLE_FILES_INTO_FILE.toString()));

        boolean isFile = false;
        // A single remote file is fetched without recursion. An empty listing for it means the
        // file does not exist.
        if (!remotePathname.isDirectory() && !remotePathname.hasWildcard()) {
            recursive = false;
            isFile = true;
        }

        FileInfo[] list = remotePathname.getFileInfoList(recursive, needDateInfo);

        if (isFile && list.length == 0)
            throw new FTPException(Constants.getString(Res.NO_SUCH_FILE_OR_DIRECTORY.toString(), new String[] {remotePathname.getPathname()}));

        for (int i = 0, length = list.length; i < length; i++) {
            // The "." and ".." entries and entries whose type is unsupported are skipped without
            // any schema row.
            if (list[i].isCurrentDirectory() || list[i].isParentDirectory())
                continue;

            if (!list[i].isSupportFileType())
                continue;

            // In non-recursive mode directory entries are skipped entirely. In recursive mode they
            // are mirrored locally only when isGet is true.
            if (list[i].isDirectory()) {
                if (recursive) {
                    Pathname local = createTargetPathname(remotePathname, list[i], localPathname, log);
                    if (isGet) {
                        // An existing local directory is recorded with the exists status for the
                        // force condition. A missing one is created without parents and recorded
                        // as UPDATED, or as NG if mkdir returns false.
                        if (local.exists())
                            schema.addPathname(list[i].getAbsolutePath(), local.getPathname(), getExistsStatusValue(forceCondition), null,
                                    FTPSchema.SchemaConstants.DIRECTORY.toString(), (long)-1, list[i].getDate());
                        else {
                            if (local.mkdir(false, log))
                                schema.addPathname(list[i].getAbsolutePath(), local.getPathname(), FTPSchema.SchemaConstants.UPDATED.toString(), null, FTPSchema.SchemaConstants.DIRECTORY.toString(),
                                        (long)-1, list[i].getDate());
                            else
                                schema.addPathname(list[i].getAbsolutePath(), local.getPathname(), FTPSchema.SchemaConstants.NG.toString(), null, FTPSchema.SchemaConstants.DIRECTORY.toString(),
                                        (long)-1, list[i].getDate());
                        }
                    }
                }
            } else {
                RemotePathname remote = (RemotePathname) remotePathname.convertToPathname(list[i]);
                LocalPathname local = (LocalPathname) createTargetPathname(remotePathname, list[i], localPathname, log);

                // The local parent is created without its own parents, and the mkdir result is not
                // checked. If it fails, the download below fails and is recorded as NG.
                Pathname localParent = local.getParentPathname();
                if (!localParent.exists())
                    localParent.mkdir(false, log);

                log.finfo(Constants.getString(Res.GETTING_FILE_FROM_SERVER.toString(), new Object[] {list[i].getAbsolutePath(), local.getPathname()}));

                if (force) {
                    downloadFile(schema, remote, list[i], local, dt, isGet, needDateInfo, log);
                } else {
                    // UNKNOWN is handled like MODIFIED: the file is downloaded only when
                    // remote.after(local). A condition other than MODIFIED, UNKNOWN or EXISTANCE
                    // produces neither a download nor a schema row.
                    if ((ForceCondition.MODIFIED == forceCondition) || (ForceCondition.UNKNOWN == forceCondition)) {
                        if (remote.after(local))
                            downloadFile(schema, remote, list[i], local, dt, isGet, needDateInfo, log);
                        else
                            noNeedToDownload(schema, list[i], local, dt, forceCondition, needDateInfo, log);
                    } else if (ForceCondition.EXISTANCE == forceCondition) {
                        // EXISTANCE downloads only files that are missing locally, whatever their
                        // dates.
                        if (!local.exists())
                            downloadFile(schema, remote, list[i], local, dt, isGet, needDateInfo, log);
                        else
                            noNeedToDownload(schema, list[i], local, dt, forceCondition, needDateInfo, log);
                    }
                }
            }
        }
        return;
    }

    private void downloadFile(FTPSchema schema, RemotePathname remote, FileInfo remoteFileInfo, LocalPathname local, DataType dt, boolean isGet, boolean needDateInfo,
            LoggingContext log) throws Exception {
        // Dry run: only the NEED_UPDATE message is logged, and the file gets no schema row.
        if (isGet == false) {
            log.finfo(Constants.getString(Res.NEED_UPDATE.toString(), new Object[] {local.getPathname()}));
        } else {
            try {
                remote.get(local, dt);
                schema.addPathname(remoteFileInfo.getAbsolutePath(), local.getPathname(), FTPSchema.SchemaConstants.UPDATED.toString(), dt.toString(),
                        FTPSchema.SchemaConstants.FILE.toString(), remoteFileInfo.getSize(), remoteFileInfo.getDate());
            } catch (SocketException se) {
                throw se;
            } catch (SocketTimeoutException ste) {
                throw ste;
            } catch (Exception e) {
                log.warn(Messages.getString("RetrieveListWithDataExecutor.warn.download.failed", new String[] {remote.getPathname(), local.getPathname()}), e);
                schema.addPathname(remoteFileInfo.getAbsolutePath(), local.getPathname(), FTPSchema.SchemaConstants.NG.toString(), dt.toString(), FTPSchema.SchemaConstants.FILE.toString(),
                        (long)-1, remoteFileInfo.getDate());
            }
        }
    }

    private void noNeedToDownload(FTPSchema schema, FileInfo remoteFileInfo, Pathname local, DataType dt, int forceCondition, boolean needDateInfo, LoggingContext log) throws Exception {
        // The warning text and the status value both depend on forceCondition. The entry keeps the
        // remote size and date.
        log.fwarn(Constants.getString(getExistsMessage(forceCondition), new Object[] {local.getPathname()}));

        schema.addPathname(remoteFileInfo.getAbsolutePath(), local.getPathname(), getExistsStatusValue(forceCondition), dt.toString(), FTPSchema.SchemaConstants.FILE.toString(),
                remoteFileInfo.getSize(), remoteFileInfo.getDate());
    }

}
