/*
 * Runs a fixed export sequence for one kind of resource. exportAll asks the subclass for every
 * name through getAllContents. export then calls prepareDownload once, download once per name and
 * postDownload once, and finally storeAcl. Each name lands in the exported or not-exported list
 * depending on whether its download threw, and those lists drive the messages added to the shared
 * ExportInfo. Subclasses write under exportTmpDir and localEtcDir.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.ie.ExportInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * エクスポートリソースの取得を行う基底クラス。
 */
abstract class AbstractExportHelper {
    /**
     * Export 対象となる一時ディレクトリ
     */
    protected File exportTmpDir;

    /**
     * Export対象のetcディレクトリ
     */
    protected File localEtcDir;

    /**
     * export情報メッセージ格納クラス
     */
    protected ExportInfo info;

    /**
     * エクスポート対象のコンテンツ一覧
     */
    protected String[] contents;

    /**
     * エクスポートしたリソースの一覧を格納するフィールド
     */
    protected final List<String> exportContentList = new ArrayList<String>();

    /**
     * エクスポートしなかったリソースの一覧を格納するフィールド
     */
    protected final List<String> notExportContentList = new ArrayList<String>();

    /**
     * 初期化を行う。
     *
     * @param exportTmpDir
     *            Export 対象の親ディレクトリ
     */
    AbstractExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir) {
        // The three values are only stored here; subclasses read them when they write files.
        this.info = info;
        this.exportTmpDir = exportTmpDir;
        this.localEtcDir = localEtcDir;
    }

    /**
     * 全 Export 対象の export を行う。
     */
    public void exportAll() {
        final String[] allContents;
        try {
            allContents = getAllContents();
        } catch (Exception e) {
            // If the name list cannot be obtained, one generic error is reported and nothing is
            // exported, not even the ACL step.
            Res.log().fwarn("Failed to get " + getEntryName() + " all list", e);
            info.addErrorMessage(Messages.getString("export.error", getDisplayEntryName()));
            return;
        }

        export(allContents);
    }

    /**
     * 処理対象エントリーを表す名称を返す。
     */
    abstract String getEntryName();

    /**
     * 処理対象エントリーをユーザー向けに表す名称を返す。
     */
    abstract String getDisplayEntryName();

    /**
     * 全 Export 対象を取得する。
     */
    abstract String[] getAllContents() throws Exception;

    /**
     * 選択された Export 対象の export を行う。
     *
     * @param contents
     *            Export 対象の名前リスト
     */
    public void export(String[] contents) {
        // The two result lists below are not cleared here, so a second call on the same instance
        // adds to the earlier results.
        this.contents = contents;
        try {
            prepareDownload();

            for(String content : contents) {
                // A failing name is logged and recorded as not exported, and the loop goes on;
                // with names a, b, c where b throws, the completion message lists [a, c] and the
                // error lists [b].
                try {
                	download(content);
                    exportContentList.add(content);
                } catch(Exception e) {
                    Res.log().fwarn("Failed to download " + getDisplayEntryName() + "[" + content + "]", e);
                    notExportContentList.add(content);
                }
            }

            // postDownload runs even if every download failed; an exception from it or from
            // prepareDownload skips both messages and reaches the outer handler.
            postDownload();

            if(!exportContentList.isEmpty()) {
                info.addMessage(Messages.getString("export.completion", getDisplayEntryName(), exportContentList.toString()));
            }

            if(!notExportContentList.isEmpty()) {
                info.addErrorMessage(Messages.getString("export.error", getDisplayEntryName()) + notExportContentList.toString());
            }
        } catch (Exception e) {
            Res.log().fwarn("Failed to export " + getEntryName(), e);
            info.addErrorMessage(Messages.getString("export.error", getDisplayEntryName()));
        }

        // storeAcl has its own try after the export block, so ACLs are still written when
        // preparation or postDownload failed, and its failure gets a separate acl.error message.
        try {
            storeAcl();
        } catch (Exception e) {
            Res.log().fwarn("Failed to get acl info for " + getEntryName(), e);
            info.addErrorMessage(Messages.getString("acl.error", getDisplayEntryName()));
        }
    }

    /**
     * 処理を開始する前に必要な処理を行う。
     *
     * @throws Exception
     */
    protected void prepareDownload() throws Exception {

    }

    /**
     * indivisual export を行う
     *
     * @param content 取得したい内容
     * @throws Exception
     */
    abstract void download(String content) throws Exception;

    /**
     * 処理完了後に必要な処理を行う。
     *
     * @throws Exception
     */
    protected void postDownload() throws Exception {

    }

    /**
     * エクスポートした各 resource の acl を acl.xml に書き出す。
     *
     * @throws Exception
     */
    abstract void storeAcl() throws Exception;
}
