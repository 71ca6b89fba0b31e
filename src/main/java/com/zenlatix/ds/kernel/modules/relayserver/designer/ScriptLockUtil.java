package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.script.project.EntryLock;
import com.zenlatix.ds.script.project.LocalEntry;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.IOException;

/**
 * スクリプトのロック関連処理用ユティリティクラス
 */
public class ScriptLockUtil {

    /**
     * ロック情報を表すParamオブジェクトを作成する
     *
     * @param user ロックしているユーザ名
     * @param lockDate ロックした時刻
     * @param host ロックしているホスト名
     * @param path ロックされているスクリプトのパス
     * @return ロック情報を表すParamオブジェクト
     */
    public static Param createLockInfoParam(String user, String lockDate, String host, String path) {
        return new Param("lockInfo").attr("userName", user)
                                    .attr("lockedDate", lockDate)
                                    .attr("hostName", host)
                                    .attr("scriptPath", path);
    }

    /**
     * スクリプトの最新のロック情報を取得し、返す。
     *
     * @param localEntry ロック情報を取得したいスクリプトを含むローカルエントリ
     * @return EntryLock ロック情報
     * @throws ProjectException プロジェクト管理関連でエラーが発生した場合
     * @throws IOException 入出力関連エラーが発生した場合
     */
    public static EntryLock getLock(LocalEntry localEntry) throws ProjectException, IOException {
        // Reloads the lock before reading it, so the returned lock reflects the latest stored
        // state rather than a cached one.
        Assert.notNull(localEntry, "LocalEntry");
        localEntry.reloadEntryLock();
        return localEntry.getLock();
    }

    /**
     * 指定されたローカルプロジェクトのすべてのスクリプトのロック状態をリロードする
     *
     * @param localProject スクリプトのロック状態をリロードしたいスクリプトを含むローカルプロジェクト
     * @throws ProjectException プロジェクト管理関連でエラーが発生した場合
     * @throws IOException 入出力関連エラーが発生した場合
     */
    public static void reloadAllScriptEntryLock(LocalProject localProject) throws ProjectException, IOException {
        Assert.notNull(localProject, "LocalProject");
        // Any failure stops the loop, and entries after the failing one keep their old lock state.
        for (ScriptEntry scriptEntry : localProject.getScriptEntries()) {
            scriptEntry.reloadEntryLock();
        }
    }
}
