package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataTypeProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema.SchemaConstants;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceCondition;
import com.zenlatix.ds.dp.modules.adapter.ftp.PropertyConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Uploads local files to the FTP server, choosing per file between forced upload, upload only when
 * absent, or upload only when the local copy is newer, and records each outcome in an FTPSchema.
 */
public class UpdateExecutor extends PutFTPDataExecutor {

    public UpdateExecutor(FTPClient client, OperationContext context, OperationConfiguration conf,
            FTPSchemaConfiguration schemaConfiguration) {
        super(client, context, conf, schemaConfiguration);
    }

    public FTPSchema execute(LoggingContext log) throws Exception {
        String dirOptionValue = conf.getValue("DIR_OPTION").toString();
        String dateOptionValue = conf.getValue("DATE_OPTION").toString();
        int directoryOption = DirectoryOption.getDirectoryOption(dirOptionValue);
        // isForce is true when getForce() returns false; every later use of force/isForce relies
        // on this inversion, so flipping it swaps forced upload and conditional upload.
        boolean isForce = !getForce();

        // -1 marks "no condition read"; FORCE_CONDITION is only looked up when isForce is false,
        // and putFile treats -1 like 0, falling through to the timestamp comparison.
        int forceCondition = ForceCondition.UNKNOWN;
        if (!isForce) {
            String forceConditionValue = conf.getValue("FORCE_CONDITION").toString();
            forceCondition = ForceCondition.getForceCondition(forceConditionValue);
        }

        boolean needDateInfo = DateOption.needDateInfo(dateOptionValue);

        FTPSchema schema =
                new FTPSchema(getClient().getRemoteHost(),//
                        Integer.toString(getClient().getPortNumber()),//
                        getClient().getUserName(),//
                        getSchemaConfiguration());

        // Each PATH_CONFIG row from 0 to getRowIndex()-1 is processed in turn and all results go
        // into one schema, so an exception in one row stops the rows after it.
        for (int i = 0, length = getRowIndex(); i < length; i++) {
            RemotePathname remotePath =
                    new RemotePathname(getClient(), conf.getTable("PATH_CONFIG").getValue(i, "REMOTE_PATH").toString(),
                            log);
            LocalPathname localPath =
                    new LocalPathname(getContext(), conf.getTable("PATH_CONFIG").getValue(i, "LOCAL_PATH").toString());

            DataType dt = DataTypeProperty.getValue(conf.getTable("PATH_CONFIG").getValue(i, "DATA_TYPE").toString());

            // A negative directory option falls back to 1; only 1 (no recursion) and 3 (recursive)
            // are handled, any other value throws.
            if (directoryOption < 0) {
                directoryOption = DirectoryOption.IGNORE;
            }

            switch (directoryOption) {
                case DirectoryOption.IGNORE:
                    putFile(schema,//
                            localPath,//
                            remotePath,//
                            dt,//
                            isForce,//
                            forceCondition,//
                            false,//
                            needDateInfo,//
                            log);
                    break;
                case DirectoryOption.RECURSIVE:
                    putFile(schema, //
                            localPath, //
                            remotePath, //
                            dt, //
                            isForce, //
                            forceCondition, //
                            true, //
                            needDateInfo,//
                            log);
                    break;
                default:
                    throw new IllegalStateException("not support directory operation value : " + directoryOption);
            }
        }

        return schema;
    }

    /**
     * Uploads one PATH_CONFIG entry; the local path may hold wildcards, the remote path may not.
     */
    private void putFile(FTPSchema schema,//
            LocalPathname localPath,//
            RemotePathname remotePath,//
            DataType dt,//
            boolean force,//
            int forceCondition,//
            boolean recursive,//
            boolean needDateInfo,//
            LoggingContext log) throws Exception {

        Assert.notNull(remotePath, "remotePath");
        Assert.notNull(localPath, "localPath");
        Assert.notNull(dt, "dt");

        // A wildcard local path is allowed to match nothing, so existence is only checked for a
        // literal path.
        if (!localPath.hasWildcard() && !localPath.exists()) {
            throw new FileNotFoundException(localPath.toString());
        }

        // 원격 경로에 와일드 카드가 있으면 예외를 발생한다.
        if (remotePath.hasWildcard()) {
            throw new IllegalArgumentException(//
                    PropertyConstants.REMOTE_PATHNAME.toString() + " has wildcard characters.");
        }

        // Recursion only makes sense for a directory or a wildcard match; a single plain file is
        // never walked.
        if (!(localPath.isDirectory() || localPath.hasWildcard())) {
            recursive = false;
        }

        FileInfo[] list = localPath.getFileInfoList(recursive, needDateInfo);

        int max = list.length;
        for (int i = 0; i < max; i++) {
            FileInfo info = list[i];

            // 현재 또는 상위디렉토리 정보일 경우
            if (info.isCurrentDirectory() || info.isParentDirectory()) {
                // 생략한다.

                // 지원하지 않는 파일 타입
            } else if (!info.isSupportFileType()) {
                // 생략한다.

                // 디렉토리일경우
            } else if (info.isDirectory()) {
                // Without recursion directories are skipped entirely and are not recorded in the
                // schema.
                if (recursive) {
                    RemotePathname remote = (RemotePathname) createTargetPathname(localPath, info, remotePath, log);
                    // An existing remote directory is reported with the same status as an existing
                    // file under forceCondition, not as UPDATED.
                    if (remote.exists()) {
                        schema.addPathname(remote.getPathname(), //
                                info.getAbsolutePath(), //
                                getExistsStatusValue(forceCondition), //
                                null,//
                                SchemaConstants.DIRECTORY.toString(), //
                                -1L,//
                                info.getDate());
                    } else if (remote.mkdir(false, log)) {
                        schema.addPathname(remote.getPathname(), //
                                info.getAbsolutePath(), //
                                SchemaConstants.UPDATED.toString(), //
                                null,//
                                SchemaConstants.DIRECTORY.toString(), //
                                -1L,//
                                info.getDate());
                    } else {
                        schema.addPathname(remote.getPathname(), //
                                info.getAbsolutePath(), //
                                SchemaConstants.NG.toString(), //
                                null,//
                                SchemaConstants.DIRECTORY.toString(), //
                                -1L,//
                                info.getDate());
                    }
                }

                // 파일일경우
            } else {
                LocalPathname local = (LocalPathname) localPath.convertToPathname(info);
                RemotePathname remote = (RemotePathname) createTargetPathname(localPath, info, remotePath, log);
                Pathname remoteParent = remote.getParentPathname();

                // The parent is created so put() has a target; a failed mkdir here is not checked
                // and surfaces as a put failure instead.
                if (!remoteParent.exists()) {
                    // 파일이 업로드될 위치가 존재하지 않을때만 생성 시킨다.
                    remoteParent.mkdir(false, log);
                }

                log.finfo(Constants.getString(LocalKeys.PUTTING_FILE_INTO_SERVER.toString(),//
                        new Object[] { remote.getPathname(), local.getPathname() }));

                // 강제 업로드여부가 true인 경우
                if (force//
                        ) {
                    uploadFile(schema, local, info, remote, dt, log);

                    // 조건 값이 0, -1 이 아닐때
                } else if (ForceCondition.MODIFIED != forceCondition//
                        && ForceCondition.UNKNOWN != forceCondition//
                        ) {
                    // 덮어쓰지 않을때의 조건만
                    if (ForceCondition.EXISTANCE == forceCondition) {
                        // 원격 호스트에 파일이 존재 하지 않을경우
                        if (!remote.exists()) {
                            uploadFile(schema, local, info, remote, dt, log);
                        } else {
                            noNeedToUpload(schema, info, remote, dt, forceCondition, log);
                        }
                    }

                    // Local 파일이 Remote 파일 보다 수정시간이 최신일 경우
                } else if (local.after(remote)) {
                    uploadFile(schema, local, info, remote, dt, log);
                } else {
                    noNeedToUpload(schema, info, remote, dt, forceCondition, log);
                }
            }
        }
    }

    /**
     * Socket errors are rethrown to abort the whole run, since the connection is unusable; any
     * other failure is logged, recorded as NG with size -1, and the loop continues with the next
     * file.
     */
    private void uploadFile(FTPSchema schema, LocalPathname local, FileInfo localFileInfo, //
            RemotePathname remote, DataType dt, LoggingContext log) throws Exception {

        InputStream in = null;

        try {
            in = local.getInputStream();
            remote.put(in, dt, isAppend());
        } catch (SocketException e) {
            throw e;
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (Exception e) {
            log.warn(Messages.getString("UpdateExecutor.warn.upload.failed", //$NON-NLS-1$
                    new String[] { remote.getPathname(), local.getPathname() }), e);
            schema.addPathname(remote.getPathname(),//
                    localFileInfo.getAbsolutePath(),//
                    SchemaConstants.NG.toString(),//
                    dt.toString(), //
                    SchemaConstants.FILE.toString(),//
                    -1L,//
                    localFileInfo.getDate());
            // Returning here skips the size lookup and the UPDATED entry, so a file is recorded
            // exactly once.
            return;
        } finally {
            // The stream is closed on every path, including the rethrown socket errors.
            if (in != null) {
                in.close();
            }
        }

        // 업로드 파일의 파일 사이즈를 반환 받는다.
        long size = getRemotePathSize(remote, log);

        // 업데이트 됨
        schema.addPathname(remote.getPathname(), //
                localFileInfo.getAbsolutePath(), //
                SchemaConstants.UPDATED.toString(),//
                dt.toString(),//
                SchemaConstants.FILE.toString(),//
                size,//
                localFileInfo.getDate());
    }

    /**
     * Records a file left as is, with the current remote size and the status and warning text
     * chosen by forceCondition.
     */
    private void noNeedToUpload(FTPSchema schema, FileInfo localFileInfo, RemotePathname remote, DataType dt,//
            int forceCondition, LoggingContext log) throws Exception {

        // 원격 호스트 파일의 사이즈를 결과 값으로 추가한다.
        long size = getRemotePathSize(remote, log);

        log.fwarn(Constants.getString(getExistsMessage(forceCondition),//
                new Object[] { remote.getPathname() }));

        schema.addPathname(remote.getPathname(), //
                localFileInfo.getAbsolutePath(),//
                getExistsStatusValue(forceCondition),//
                dt.toString(),//
                SchemaConstants.FILE.toString(),//
                size,//
                localFileInfo.getDate());
    }
}
