package com.zenlatix.ds.common.migration;

import com.zenlatix.dataspider.common.script.ScriptPrimaryKey;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.ScriptPK;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Element;

/**
 * Migration 関連ユーティリティ。
 *
 */
public class MigrationUtil {

    /**
     * マイグレーションスクリプトを入れる Servista プロジェクトの名前。
     */
    public static final String PROJECT_NAME_MIGRATED_SCRIPTS = Messages.getString("MigrationUtil.ProjectForMigration"); //$NON-NLS-1$
    /**
     * マイグレーションスクリプトリソースのパスプレフィックス。
     */
    public static final String MIGRATION_TARGET_PATH = "/dses15"; //$NON-NLS-1$

    /**
     * マイグレーション互換を示す制約名。
     */
    public static final String CONSTRAINT_KEY_COMPATIBILITY = "COMPATIBILITY"; //$NON-NLS-1$

    /**
     * マイグレーション互換を示す制約グループ名。
     */
    public static final String GROUP_KEY_COMPATIBILITY = "GROUP_COMPATIBILITY"; //$NON-NLS-1$

    /**
     * マイグレーション互換を示す制約ラベル。
     */
    public static final String CONSTRAINT_LABEL_COMPATIBILITY = Messages.getString("MigrationUtil.15DataFormat"); //$NON-NLS-1$


    /**
     * マイグレーション互換を示す制約説明。
     */
    public static final String CONSTRAINT_DESC_COMPATIBILITY = Messages.getString("MigrationUtil.15DataFormatDesc"); //$NON-NLS-1$

    /**
     * マイグレーション互換を示すルール特性名。
     */
    public static final String TAB_NAME_COMPATTIBILITY = Messages.getString("MigrationUtil.TabName.Compatibility"); //$NON-NLS-1$

    /**
     * コンストラクタ。
     */
    private MigrationUtil() {
        super();
    }

    /**
     * 指定されたリソースの表示名を、マイグレーション互換バージョンの表示名に変換します。
     * 標準ではリソース表示名の末尾に [15 compatible version] という文字列を連結します。
     * @param name リソース表示名
     * @return マイグレーション互換バージョンの表示名。
     */
    public static String toCompatResourceDisplayName(String name) {

        Assert.notNull(name, "ResourceDisplayName"); //$NON-NLS-1$
        // Only concatenation is done here; the suffix comes from the message bundle, so the result
        // depends on the active locale.
        return name + Messages.getString("MigrationUtil.15Compatible"); //$NON-NLS-1$
    }

    /**
     * 指定されたオペレーションの表示名を、マイグレーション互換オペレーションの表示名に変換します。
     * (マイグレーション対象となる Servlet 1.5 は、[ServiceName]_[OperationName] という名前であるとします。)
     * 標準ではリソース表示名の末尾に [15 compatible version]] という文字列を連結します。
     * @param name オペレーション表示名
     * @return マイグレーション互換バージョンの表示名。
     */
    public static String toCompatOperationDisplayName(String name) {

        Assert.notNull(name, "OperationDisplayName"); //$NON-NLS-1$

        // Identical to the resource variant; both share the same message key, so changing that key
        // changes resource and operation names together.
        return name + Messages.getString("MigrationUtil.15Compatible"); //$NON-NLS-1$
    }

    
    /**
     * Servlet1.5 資源を Servista ファイルとして扱う場合の、資源パスを作成します。
     * @param path 資源パス。
     * @return Servista Servlet 資源として扱う場合のパス。
     */
    public static String toServistaFilePath(String path) {

        if (path == null)
        {
            // Null passes through unchanged instead of being prefixed, so callers get null back
            // rather than the string "/dses15null".
            return path;
        }

        // The path is expected to start with "/"; for example "/a/b.xml" becomes
        // "/dses15/a/b.xml". Without a leading slash the prefix and path run together.
        return MIGRATION_TARGET_PATH + path;
    }
    
    /**
     * Servista スクリプトで使用するマイグレーション互換スクリプト引数変数名を作成します。
     * 互換スクリプトでは第 n (n=0,1,2,...) 引数を encoder.getString("argumentN") で参照できます。
     * 本メソッドは n から "argumentN" の変数名を作成します。
     * @param index 引数インデックス( 0, 1, 2, ... )
     * @return 文字列変数名
     */
    public static String toScriptArgumentVariableName(int index) {

        StringBuilder builder = new StringBuilder();
        builder.append("argument"); //$NON-NLS-1$
        // The name is one-based although the index is zero-based: index 0 yields "argument1",
        // index 2 yields "argument3".
        builder.append(index + 1);

        return builder.toString();
    }
    
    /**
     * 指定された変数名が、スクリプト引数変数名かどうかを判定します。
     *
     * @param name 変数名
     * @return スクリプト引数変数名の場合は true、そうでない場合は false
     */
    public static boolean isScriptArgumentVariable(String name) {
        if (name == null) {
            return false;
        }

        // Any run of digits matches, including "argument0", which toScriptArgumentVariableName
        // never produces.
        return name.matches("^argument\\d+$"); //$NON-NLS-1$
    }
    
    /**
     * Servista の標準入力を保持する変数の名前を取得します。
     * 互換スクリプトではこの入力変数を InputEncoder 経由で参照が可能です。
     * @return Servista の標準入力変数名。
     */
    public static String getStandardInputVariableName() {

        return "standard_input"; //$NON-NLS-1$
    }

    /**
     * Servista の標準出力を表す変数の名前を取得します。
     * 互換スクリプトからの出力は Servista の標準出力経由で取得が可能です。
     * @return Servista の標準出力変数名。
     */
    public static String getStandardOutputVariableName() {

        return "standard_output"; //$NON-NLS-1$
    }

    
    /**
     * 1.5 スクリプトのプライマリキーを Servista プライマリキーに変換します。
     * 1.5 スクリプトは、ServiceName_OperationName のように名前付きのスクリプトである場合と、
     * ユーザ名で名前付けられた無名スクリプトの 2 種類があります。
     * @param scp 1.5 スクリプトのプライマリキー
     * @return Servista プライマリキー
     */
    public static ScriptPK toServistaScriptPK(ScriptPrimaryKey scp) {

        Assert.notNull(scp, "ScriptPrimaryKey"); //$NON-NLS-1$
        return toServistaScriptPK(scp.path, scp.name);
    }

    /**
     * 互換スクリプトパスから Servista スクリプトプライマリキーを作成します。
     * 互換スクリプトパス (Dataspider Servlet Server 1.5 以前のスクリプトへのパス) を表す文字列です。
     * @param compatScriptPath 互換スクリプトパス。
     * @return 作成された Servista スクリプトプライマリキー。
     */
    public static ScriptPK toServistaScriptPK(String compatScriptPath) {

        return toServistaScriptPK(compatScriptPath, null);
    }

    /**
     * 1.5 スクリプトのプライマリキーを Servista プライマリキーに変換します。
     * 第二引数が null や空文字でない場合は、スクリプトパスから変換したプロジェクトパスと、
     * コンポーネント名から変換したスクリプトパスで Servista プライマリキーを作成します。
     *
     * 第二引数が null または空文字の場合は、マイグレーション用プロジェクトに、
     * スクリプトパスから変換したパスで Servista プライマリキーを作成します。
     *
     * @param scriptPath 1.5 スクリプトパス。
     * @param componentName 1.5 コンポーネント名。
     * @return 変換された Servista プライマリキー
     */
    public static ScriptPK toServistaScriptPK(String scriptPath, String componentName) {

        // An empty component name is treated like null, so the script goes into the shared
        // migration project under the converted path.
        if (componentName == null || componentName.equals("")) { //$NON-NLS-1$

            return ScriptPK.ofDeployedProject(
                PROJECT_NAME_MIGRATED_SCRIPTS,
                toServistaProjectPath(scriptPath));
        }

        // With a component name, the converted script path becomes the project and the component
        // name becomes the script, e.g. path "a/b" and name "/root" give project "a_b" and script
        // "root".
        return ScriptPK.ofDeployedProject(
            toServistaProjectPath(scriptPath),
            toServistaScriptPath(componentName));
    }

    /**
     * 1.5 スクリプトパスを Servista のプロジェクトパスに変換します。
     * パス中の "/" を "_" に置き換えます。
     * @param path 1.5 スクリプトパス
     * @return Servista プロジェクトパス。
     */
    public static String toServistaProjectPath(String path) {

        // Every "/" is replaced, so a leading slash also becomes a leading "_"; "/a/b" becomes
        // "_a_b".
        return StringUtil.replaceAll(
            path,
            "/", //$NON-NLS-1$
            "_"); //$NON-NLS-1$
    }

    /**
     * 1.5 コンポーネント (ユーザー) 名を Servista のスクリプトパスに変換します。
     * <table border="1">
     * <tr><th>1.5 コンポーネント名</th><th>Servista スクリプトパス</th></tr>
     * <tr><td>/root</td><td>root</td></tr>
     * </table>
     * @param name 1.5 ユーザー名
     * @return Servista スクリプトパス
     */
    public static String toServistaScriptPath(String name) {

        if (name == null || name.length() < 1) {
            return name;
        }

        // 先頭の 1 文字を取り除く
        return name.substring(1);
    }

    /**
     * 対象ストリームがデータス互換リソースかどうかを確認します。
     * JSP, HTML, XML などを含む、構造の異なるリソースは判定できない場合があります。
     * @param resourceInputStream リソースデータストリーム
     * @return データス互換リソースの場合は true、そうでない場合は false
     */
    public static boolean is15Script(InputStream resourceInputStream) {

        // Any parse failure, including I/O or malformed XML, is reported as false rather than
        // thrown.
        try {
            org.w3c.dom.Document scriptDoc =
                XMLUtil.parseStream(resourceInputStream);
            Element root = scriptDoc.getDocumentElement();

            // Only the root element name is checked, so any XML whose root is "resource" counts as
            // a script.
            if (root == null || !root.getNodeName().equals("resource")) { //$NON-NLS-1$
                return false;
            }

            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 対象ストリームが SBZ (データス互換プロジェクト) かどうかを確認します。
     * @param sbzInputStream SBZ データストリーム
     * @return データス互換プロジェクトの場合は true、そうでない場合は false
     */
    public static boolean is15Project(InputStream sbzInputStream) {

        ZipInputStream zis = null;

        try {
            zis = new ZipInputStream(sbzInputStream);

            // Entries are read in order and the scan stops at the first match, so the stream is
            // left partly consumed.
            for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
                if ("ls.properties".equals(ze.getName())) { //$NON-NLS-1$
                    return true;
                }
            }
            // An empty or non-zip stream has no entries and ends here with false.
            return false;

        } catch (Exception e) {
            return false;

        } finally {
            if (zis != null) {
                try {
                    // Closing the zip stream also closes the caller's stream; close errors are
                    // ignored so the result still stands.
                    zis.close();
                } catch (Exception e) {
                }
            }
        }

    }
}
