/*
 * Uploads local files listed in the PATH_CONFIG table to the FTP server and records a result row
 * for each entry it acts on in one FTPSchema. execute reads the directory, date and overwrite
 * options once. For each table row it builds a local and a remote pathname and hands them to
 * putFile, with or without recursion. putFile lists the matching local entries, mirrors
 * directories when recursive, creates missing remote parents and decides per file whether to
 * upload, delegating to uploadFile or noNeedToUpload. All rows share the schema, and its result
 * count becomes the executor's count after the last row.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataTypeProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceCondition;
import com.zenlatix.ds.dp.modules.adapter.ftp.PropertyConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * ローカルファイルをFTPサーバに取り込む処理を実行するクラス.
 */
public class UpdateExecutorCompat232 extends PutFTPDataExecutor {

    /**
     * コンストラクタ.
     * @param client FTPクライアント
     * @param context 演算コンテキスト
     * @param conf 設定
     * @param schemaConfiguration スキーマ設定
     */
    public UpdateExecutorCompat232(
            FTPClient client,
            OperationContext context,
            OperationConfiguration conf,
            FTPSchemaConfiguration schemaConfiguration) {
        super(client, context, conf, schemaConfiguration);
    }

    public FTPSchema execute(LoggingContext log) throws Exception {
        String dirOptionValue = ((Object) conf.getValue("DIR_OPTION")).toString();
        String dateOptionValue = ((Object) conf.getValue("DATE_OPTION")).toString();
        int directoryOption = DirectoryOption.getDirectoryOption(dirOptionValue);

        // 上書き処理の設定を取得する
        boolean isForce = ! getForce();
        int forceCondition = ForceCondition.UNKNOWN;

        // FORCE_CONDITION is read only when isForce is false; otherwise forceCondition stays
        // UNKNOWN, which putFile never consults because its force branch uploads unconditionally.
        if (!isForce) {
            // 指定したFTPパスにすでにファイルが存在する場合の処理指定を取得する
            String forceConditionValue = ((Object) conf.getValue("FORCE_CONDITION")).toString();
            forceCondition = ForceCondition.getForceCondition(forceConditionValue);
        }

        // Computed once and passed to every putFile call, so the date option applies to all rows
        // alike.
        boolean needDateInfo = DateOption.needDateInfo(dateOptionValue);

        // A single schema collects the outcome of every row; putFile and its helpers append to it
        // rather than returning results.
        FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName(), getSchemaConfiguration());

        // getRowIndex supplies the number of PATH_CONFIG rows; with zero rows no upload happens
        // and the result count is taken from an empty schema.
        int length = getRowIndex();
        for (int n = 0; n < length; n++) {
            RemotePathname remotePath =
                new RemotePathname(
                    getClient(),
                    ((Object) conf.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH")).
                        toString());

            LocalPathname localPath =
                new LocalPathname(
                    getContext(),
                    ((Object) conf.getTable("PATH_CONFIG").getValue(n, "LOCAL_PATH")).
                        toString());

            DataType dt =
                DataTypeProperty.getValue(((Object) conf.getTable("PATH_CONFIG").getValue(
                        n,
                        "DATA_TYPE")).
                        toString());

            // A negative option value falls back to IGNORE; because the variable itself is
            // overwritten, the fallback also holds for all later rows.
            if (directoryOption < 0) {
                directoryOption = DirectoryOption.IGNORE;
            }

            // IGNORE uploads only the matched entries, RECURSIVE also walks subdirectories, and
            // any other value throws, abandoning the remaining rows before the result count is
            // set.
            switch (directoryOption) {
                case DirectoryOption.IGNORE : {
                    putFile(schema, localPath, remotePath, dt, isForce, forceCondition, false, needDateInfo, log);
                    break;
                }
                case DirectoryOption.RECURSIVE : {
                    putFile(schema, localPath, remotePath, dt, isForce, forceCondition, true, needDateInfo, log);
                    break;
                }
                default : {
                    throw new AssertionException("not support directory operation value : " + directoryOption);
                }
            }
        }

        // Runs only after every row succeeded, so an exception from any row leaves the executor's
        // count unchanged.
        this.setResultCount(schema.getResultCount());

        return schema;
    }

    /**
     * 指定したパスのファイル及びディレクトリ情報をFTPサーバに取り込みます.
     * Wild cardはファイルの指定のみ可能です。
     * @param schema 処理結果スキーマ
     * @param localPath ローカルパス
     * @param remotePath リモートパス
     * @param dt データタイプ
     * @param force true:上書きする, false:上書き指定に従う
     * @param forceCondition 上書き時の処理種別(ForceCondition)
     * @param recursive 再帰処理 true:する, false:しない
     * @param needDateInfo true:日付を取得する false:日付を取得しない
     * @param log ロギングコンテキスト
     * @throws Exception FTP接続に失敗する場合など
     */
    void putFile(
        FTPSchema schema,
        LocalPathname localPath,
        RemotePathname remotePath,
        DataType dt,
        boolean force,
        int forceCondition,
        boolean recursive,
        boolean needDateInfo,
        LoggingContext log)
        throws Exception {
        // Arguments are checked before any file access so a missing pathname or data type fails
        // immediately with its parameter name.
        Assert.notNull(remotePath, "remotePath");
        Assert.notNull(localPath, "localPath");
        Assert.notNull(dt, "dt");

        // Existence is checked only for a concrete path; a wildcard pattern may legitimately match
        // nothing and then simply yields an empty list.
        if (!localPath.hasWildcard()) {
            if (!localPath.exists(log)) {
                throw new FileNotFoundException(localPath.toString());
            }
        }

        // Wildcards are allowed only on the local side, since the remote path is the target
        // location for every matched file.
        if (remotePath.hasWildcard()) {
            throw new IllegalArgumentException(PropertyConstants.REMOTE_PATHNAME.toString() + " has wildcard characters.");
        }

        // A plain, non-wildcard file has no subdirectories, so recursion is switched off before
        // listing.
        if (!localPath.isDirectory(log) && !localPath.hasWildcard()) {
            /*  subdirectoryのcheckをできないようにする */
            recursive = false;
        }

        // ローカルファイル及びディレクトリ情報を取得する
        CompatFileInfo[] list = localPath.getFileInfoList(recursive, needDateInfo, log);

        // Each listed entry is processed independently; an upload failure other than a socket
        // error is recorded as NG and the loop continues.
        int max = list.length;
        for (int i = 0; i < max; i++) {
            CompatFileInfo info = list[i];

            // The "." and ".." entries would map back onto the target directory itself, so they
            // are skipped without a record.
            if (info.isCurrentDirectory() || info.isParentDirectory()) {
                continue;
            }
            // Unsupported file types are skipped silently and produce no schema row.
            if (!info.isSupportFileType()) {
                continue;
            }
            // Directories are never uploaded as files; in recursive mode they are recreated
            // remotely, recorded with a null data type and size -1.
            if (info.isDirectory()) {
                if (recursive) {
                    // create directory
                    RemotePathname remote =
                        (RemotePathname) createTargetPathname(localPath, info, remotePath, log);
                    // An existing remote directory is left as is and gets the same status an
                    // existing file would get under the current forceCondition.
                    if (remote.exists(log)) {
                        schema.addPathname(
                                remote.getPathname(),
                                info.getAbsolutePath(),
                                FTPAdapterUtil.getExistsStatusValue(forceCondition),
                                null,
                                FTPSchema.SchemaConstants.DIRECTORY.toString(),
                                -1,
                                info.getDate());
                        
                    } else {
                        // mkdir's boolean result decides between UPDATED and NG; a failed creation
                        // does not stop later entries.
                        if (remote.mkdir(false, log)) { // ディレクトリがなければ、ディレクトリを作成
                            schema.addPathname(
                                remote.getPathname(),
                                info.getAbsolutePath(),
                                FTPSchema.SchemaConstants.UPDATED.toString(),
                                null,
                                FTPSchema.SchemaConstants.DIRECTORY.toString(),
                                -1,
                                info.getDate());
                            
                        } else {
                            schema.addPathname(
                                    remote.getPathname(),
                                    info.getAbsolutePath(),
                                    FTPSchema.SchemaConstants.NG.toString(),
                                    null,
                                    FTPSchema.SchemaConstants.DIRECTORY.toString(),
                                    -1,
                                    info.getDate());
                        }
                    }
                }
                // Also reached in non-recursive mode, where a directory entry is skipped without
                // any record.
                continue;
            }

            // localFileInfoから RemoteFileInfoのpathを作成
            LocalPathname local = (LocalPathname) localPath.convertToPathname(info);
            // The remote target is derived from the entry's position under localPath, so nested
            // files keep their relative layout under remotePath.
            RemotePathname remote = (RemotePathname) createTargetPathname(localPath, info, remotePath, log);

            // The parent is created before the transfer so a file whose directory entry was not
            // listed earlier still has somewhere to go; the mkdir result is not checked, so a
            // failure surfaces only when the put itself fails.
            Pathname remoteParent = remote.getParentPathname(log);
            if (!remoteParent.exists(log)) {    // 親フォルダが無ければ早めにフォルダ作成する
                remoteParent.mkdir(false, log);
                
            }
            log.finfo(
                Constants.getString(
                    LocalKeys.PUTTING_FILE_INTO_SERVER.toString(),
                    new Object[] { remote.getPathname(), local.getPathname()}));

            // ローカルファイルをアップロードするかどうか判断する.
            if (force) {
                // With force set the file is sent regardless of the remote state.
                uploadFile(schema, local, info, remote, dt, log);
            } else {
                // MODIFIED and UNKNOWN share one rule: upload only when the local file is newer
                // than the remote one, otherwise keep the remote file and record that.
                if (ForceCondition.MODIFIED == forceCondition
                    || ForceCondition.UNKNOWN == forceCondition) {
                    if (local.after(remote, log)) {
                        uploadFile(schema, local, info, remote, dt, log);
                    } else {
                        noNeedToUpload(schema, info, remote, dt, forceCondition, log);
                    }
                } else if (ForceCondition.EXISTANCE == forceCondition) {
                    // EXISTANCE uploads only to a free remote name; an existing file is kept
                    // whatever its timestamp. Any other forceCondition value neither uploads nor
                    // records the file.
                    if (!remote.exists(log)) {
                        uploadFile(schema, local, info, remote, dt, log);
                    } else {
                        noNeedToUpload(schema, info, remote, dt, forceCondition, log);
                    }
                }
            }
        }
    }
    
    /**
     * ファイルをアップロードします.
     * @param schema 処理結果スキーマ
     * @param local アップロードするローカル上のファイルパス
     * @param localFileInfo ファイル情報
     * @param remote アップロード先リモートファイルパス
     * @param dt データタイプ
     * @param log ロギングコンテキスト
     * @throws Exception FTP接続に失敗した場合や, ファイル読み込みに失敗した場合
     */
    private void uploadFile(
        FTPSchema schema,
        LocalPathname local,
        CompatFileInfo localFileInfo,
        RemotePathname remote,
        DataType dt,
        LoggingContext log)
        throws Exception {
        // Kept outside the try so the finally block can close a stream that was opened before put
        // failed.
        InputStream lis = null;
        try {
            lis = local.getInputStream();
            remote.put(lis, dt,log);
        } catch (SocketException se) {
            throw se;
        } catch (SocketTimeoutException ste) {
            throw ste;
        } catch (Exception e) {
            // Any other failure, for example an unreadable local file, is logged and recorded as
            // NG with size -1, and the caller continues with the next entry.
            log.warn(e.toString());
            schema.addPathname(
                remote.getPathname(),
                localFileInfo.getAbsolutePath(),
                FTPSchema.SchemaConstants.NG.toString(),
                dt.toString(),
                FTPSchema.SchemaConstants.FILE.toString(),
                -1,
                localFileInfo.getDate());
            return;
        } finally {
            if (lis != null)
                lis.close();
        }
        // The size is read back from the server after a successful put, so the recorded size is
        // the remote size, which can differ from the local one after an ASCII transfer.
        int size = FTPAdapterUtil.getRemotePathSize(remote, log);
        schema.addPathname(
            remote.getPathname(),
            localFileInfo.getAbsolutePath(),
            FTPSchema.SchemaConstants.UPDATED.toString(),
            dt.toString(),
            FTPSchema.SchemaConstants.FILE.toString(),
            size,
            localFileInfo.getDate());
    }

    /**
     * Records a file that was left untouched: it logs the forceCondition-specific message and
     * stores the existing remote file's size under the matching exists status.
     */
    private void noNeedToUpload(
        FTPSchema schema,
        CompatFileInfo localFileInfo,
        RemotePathname remote,
        DataType dt,
        int forceCondition,
        LoggingContext log)
        throws Exception {
        int size = FTPAdapterUtil.getRemotePathSize(remote, log);
        log.fwarn(Constants.getString(FTPAdapterUtil.getExistsMessage(forceCondition), new Object[] { remote.getPathname()}));
        schema.addPathname(
            remote.getPathname(),
            localFileInfo.getAbsolutePath(),
            FTPAdapterUtil.getExistsStatusValue(forceCondition),
            dt.toString(),
            FTPSchema.SchemaConstants.FILE.toString(),
            size,
            localFileInfo.getDate());
    }
}
