package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.lsc.LogSearchConditionManager;
import com.zenlatix.ds.studio.common.explorer.ServerProxy;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.myapps.MyAppsFilePath;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * LogSearchConditionManagerのプロクシ。
 *
 */
public class LogSearchConditionManagerProxy
        implements
        ServerProxy {

    private final LogSearchConditionManager lscManager;

    /**
     * カレント・ディレクトリ。
     */
    private StudioFile currentDirectory;

    /**
     * コンストラクタ。
     *
     * @param manager LogSearchConditionManager
     * @throws Exception 例外が発生した場合
     */
    public LogSearchConditionManagerProxy(LogSearchConditionManager manager)
            throws Exception {

        Assert.notNull(manager, "LogSearchConditionManager"); //$NON-NLS-1$
        lscManager = manager;
    }

    /**
     * 親ディレクトリを返す。常にルート・ディレクトリ。
     *
     * @param file ファイル
     * @see ServerProxy#getParentDirectory(StudioFile)
     */
    public StudioFile getParentDirectory(StudioFile file) throws Exception {
        // Conditions form a flat list, so every file's parent is the root.
        return MyLogs.ROOT_DIR;
    }

    // ファイル作成関連 ----------------------------------------------

    /**
     * 新規ディレクトリの作成。
     *
     * @param containingDir 親ディレクトリ
     * @see ServerProxy#createNewDirectory(StudioFile)
     */
    public StudioFile createNewDirectory(StudioFile containingDir)
            throws Exception {
        throw new UnsupportedOperationException("createNewDirectory() is not supported in LogSearchConditionManagerProxy."); //$NON-NLS-1$
    }

    /**
     * 新規ファイルの作成。
     *
     * @param containingDir 親ディレクトリ
     * @param extension 拡張子
     * @see ServerProxy#createNewFile(StudioFile, String)
     */
    public StudioFile createNewFile(StudioFile containingDir, String extension)
            throws Exception {
        throw new UnsupportedOperationException("createNewFile() is not supported in LogSearchConditionManagerProxy."); //$NON-NLS-1$
    }

    /**
     * ファイル名を変更する。
     *
     * @param oldName もとの名前
     * @param newName 新しい名前
     * @see ServerProxy#renameFile(String, String)
     */
    public StudioFile renameFile(String oldName, String newName)
            throws Exception {

        // The existence check scans getFiles, which includes the new-condition row, so a name
        // equal to that row's label is also rejected.
        if (exists(newName)) {
            throw new IOException("LogSearchCondition already exists: " + newName); //$NON-NLS-1$
        }

        // 新しい名前で条件を作成する。
        LogSearchCondition oldCondition = lscManager.getMyLogSearchCondition(oldName);
        LogSearchCondition newCondition = new LogSearchCondition(newName);
        if (oldCondition.getTimeCondition() != null) {
            newCondition.setTimeCondition(oldCondition.getTimeCondition());
        }
        if (oldCondition.getResultCondition() != null) {
            newCondition.setResultCondition(oldCondition.getResultCondition());
        }
        if (oldCondition.getExecutorCondition() != null) {
            newCondition.setExecutorCondition(oldCondition.getExecutorCondition());
        }
        if (oldCondition.getScriptNameCondition() != null) {
            newCondition.setScriptNameCondition(oldCondition.getScriptNameCondition());
        }
        if (oldCondition.getExecutionIdCondition() != null) {
            newCondition.setExecutionIdCondition(oldCondition.getExecutionIdCondition());
        }

        // 作成日時
        newCondition.setCreated(oldCondition.getCreated());

        // 更新日時
        newCondition.setModified(oldCondition.getModified());

        // 更新する
        updateCondition(oldName, newCondition);

        // currentDirectory must have been set through cd first, otherwise this call throws a
        // NullPointerException.
        return new MyLogsFile(new MyAppsFilePath(currentDirectory.getAbsolutePath()),
                lscManager.getMyLogSearchCondition(newName));
    }

    /**
     * ファイルを削除する。
     *
     * @param file ファイル
     * @see ServerProxy#rm(StudioFile)
     */
    public void rm(StudioFile file) throws Exception {
        Assert.notNull(file, "StudioFile"); //$NON-NLS-1$
        String name = file.getName();
        lscManager.removeLogSearchCondition(name);
    }

    /**
     * ファイルをダウンロードする。
     *
     * @param serverPath サーバー側のパス
     * @param localPath ローカルパス
     * @see ServerProxy#download(String, String)
     */
    public void download(String serverPath, String localPath) throws Exception {
        throw new UnsupportedOperationException("download() is not supported in LogSearchConditionManagerProxy."); //$NON-NLS-1$
    }

    /**
     * ファイルをアップロードする。
     *
     * @param localPath ローカル・パス
     * @param serverPath サーバー側パス
     * @see ServerProxy#upload(String, String)
     */
    public void upload(String localPath, String serverPath) throws Exception {
        throw new UnsupportedOperationException("upload() is not supported in LogSearchConditionManagerProxy."); //$NON-NLS-1$
    }

    // ファイル操作関連 ----------------------------------------------

    /**
     * ファイルの移動。
     *
     * @param fromPath 移動元パス
     * @param toPath 移動先パス
     * @see ServerProxy#mv(StudioFile, StudioFile)
     */
    public void mv(StudioFile fromPath, StudioFile toPath) throws Exception {
        throw new UnsupportedOperationException("mv() is not supported in LogSearchConditionManagerProxy."); //$NON-NLS-1$
    }

    /**
     * ファイルのコピー。
     *
     * @param fromPath コピー元パス
     * @param toPath コピー先パス
     * @see ServerProxy#cp(StudioFile, StudioFile)
     */
    public void cp(StudioFile fromPath, StudioFile toPath) throws Exception {
        throw new UnsupportedOperationException("cp() is not supported in LogSearchConditionManagerProxy."); //$NON-NLS-1$
    }

    /**
     * ファイルの書き込み可否を返す。
     *
     * @param file ファイル
     * @see ServerProxy#canWrite(StudioFile)
     */
    public boolean canWrite(StudioFile file) throws Exception {
        // Always read-only from the explorer's point of view.
        return false;
    }

    /**
     * ロックする。
     *
     * @param path パス
     * @see ServerProxy#flock(String)
     */
    public void flock(String path) throws Exception {
        throw new UnsupportedOperationException("flock() is not supported in LogSearchConditionManagerProxy."); //$NON-NLS-1$
    }

    /**
     * アンロックする。
     *
     * @param path パス
     * @see ServerProxy#unlock(String)
     */
    public void unlock(String path) throws Exception {
        throw new UnsupportedOperationException("unlock() is not supported in LogSearchConditionManagerProxy."); //$NON-NLS-1$
    }

    // 参照関連 ------------------------------------------------------

    /**
     * カレントディレクトリを返す。
     *
     * @see ServerProxy#pwd()
     */
    public StudioFile pwd() throws Exception {
        return currentDirectory;
    }

    /**
     * directoryを新しいワーキングディレクトリとする。
     *
     * @param directory ディレクトリ
     * @see ServerProxy#cd(StudioFile)
     */
    public void cd(StudioFile directory) throws Exception {
        Assert.notNull(directory, "Directory"); //$NON-NLS-1$
        currentDirectory = directory;
    }

    /**
     * 指定したパスのStudioFileを取得する。
     *
     * @param file ファイル名
     * @see ServerProxy#getFileFor(String)
     */
    public StudioFile getFileFor(String file) throws Exception {
        Assert.notNullNorBlank(file, "Path"); //$NON-NLS-1$
        // Builds a file holding only a path, with no condition attached.
        return new MyLogsFile(new MyAppsFilePath(file));
    }

    /**
     * 現在のディレクトリにあるファイルの一覧を取得する。
     *
     * @param directory ディレクトリ
     * @see ServerProxy#getFiles(String)
     */
    public StudioFile[] getFiles(String directory) throws Exception {

        // The first entry is always the synthetic new-condition row, followed by one entry per
        // stored condition; with no conditions, the list has exactly one element.
        List list = new ArrayList();

        // 新しい条件の行。
        StudioFile newConditionRow = new MyLogsFile(new MyAppsFilePath(
                FilePath.SEPARATOR + Messages.getString("row.new.condition"))); //$NON-NLS-1$
        list.add(newConditionRow);

        // ディレクトリの内容。
        LogSearchCondition[] conditions = lscManager.getMyLogSearchConditions();
        for (int i = 0, n = conditions.length; i < n; i++) {
            // The directory argument is ignored; the entries are placed under currentDirectory.
            list.add(new MyLogsFile(new MyAppsFilePath(
                    currentDirectory.getAbsolutePath()), conditions[i]));
        }

        return (StudioFile[]) list.toArray(new StudioFile[0]);
    }

    public InputStream getInputStream(String file) throws Exception {
        throw new UnsupportedOperationException("getInputStream() is not supported in LogSearchConditionManagerProxy."); //$NON-NLS-1$
    }

    public OutputStream getOutputStream(String file) throws Exception {
        throw new UnsupportedOperationException("getOutputStream() is not supported in LogSearchConditionManagerProxy."); //$NON-NLS-1$
    }

    /**
     * ファイルが存在するかどうかを返す。
     *
     * @param file ファイル名
     * @see ServerProxy#exists(String)
     */
    public boolean exists(String file) throws Exception {

        Assert.notNullNorBlank(file, "name"); //$NON-NLS-1$

        // Lists the current directory and compares names exactly, case included.
        StudioFile[] fileList = getFiles(pwd().getAbsolutePath());
        for (int i = 0, n = fileList.length; i < n; i++) {
            StudioFile studioFile = fileList[i];
            if (studioFile.getName().equals(file)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ディレクトリかどうかを返す。
     * この実装では常にfalse。
     *
     * @param dir ディレクトリ
     * @see ServerProxy#isDirectory(String)
     */
    public boolean isDirectory(String dir) throws Exception {
        // The tree is flat, so nothing is a directory.
        return false;
    }

    // My Logs 関連 -------------------------------------------------------------

    /**
     * 新規の ログ検索条件を追加する。
     *
     * @param newCondition ログ検索条件
     * @throws Exception 例外
     */
    void addNewCondition(LogSearchCondition newCondition) throws Exception {
        Assert.notNull(newCondition, "LogSearchCondition"); //$NON-NLS-1$
        lscManager.addLogSearchCondition(newCondition);
    }

    /**
     * 指定のログ検索条件を更新する。
     *
     * @param name もとの名前
     * @param newCondition 新しいログ検索条件
     * @throws Exception 例外
     */
    void updateCondition(String name, LogSearchCondition newCondition)
            throws Exception {
        Assert.notNullNorBlank(name, "name"); //$NON-NLS-1$
        Assert.notNull(newCondition, "LogSearchCondition"); //$NON-NLS-1$
        // The name identifies the existing condition; newCondition may carry a different name.
        lscManager.updateLogSearchCondition(name, newCondition);
    }

}
