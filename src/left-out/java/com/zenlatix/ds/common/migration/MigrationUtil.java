/*
 * Converts names, paths and primary keys of 1.5-format scripts and projects into the current
 * format, and detects whether a stream holds a 1.5 script or project. The three toServistaScriptPK
 * overloads all end in the two-argument form, which builds a ScriptPK from toServistaProjectPath
 * and toServistaScriptPath. The two detection methods read the given stream and turn any failure
 * into false instead of throwing. All members are static and the class keeps no mutable state.
 */
package com.zenlatix.ds.common.migration;

import com.zenlatix.dataspider.common.script.ScriptPrimaryKey;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.ScriptPK;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 1.5のスクリプトを現行形式に移行するために利用するメソッドを提供します。<br>
 */
public class MigrationUtil {

    /**
     * 移行したスクリプトを保存するプロジェクトの名前<br>
     */
    public static final String PROJECT_NAME_MIGRATED_SCRIPTS = Messages.getString("MigrationUtil.ProjectForMigration");

    /**
     * 移行先のパス<br>
     */
    public static final String MIGRATION_TARGET_PATH = "/dses15";

    /** 互換性タブ名 */
    public static final String TAB_NAME_COMPATTIBILITY = Messages.getString("MigrationUtil.TabName.Compatibility");
    /** 互換性制約キー */
    public static final String CONSTRAINT_KEY_COMPATIBILITY = "COMPATIBILITY";
    /** 互換性制約グループキー */
    public static final String GROUP_KEY_COMPATIBILITY = "GROUP_COMPATIBILITY";
    /** 互換性制約ラベル */
    public static final String CONSTRAINT_LABEL_COMPATIBILITY = Messages.getString("MigrationUtil.15DataFormat");
    /** 互換性制約説明 */
    public static final String CONSTRAINT_DESC_COMPATIBILITY = Messages.getString("MigrationUtil.15DataFormatDesc");

    /**
     * Private so the class is only used through its static members and never instantiated.
     */
    private MigrationUtil() {
    }

    /**
     * 1.5のリソース表示名を互換リソース表示名に変換します<br>
     * 
     * @param resourceDisplayName
     *            リソース表示名
     * @return 互換リソース表示名
     */
    public static String toCompatResourceDisplayName(String resourceDisplayName) {
        // Null is checked with Assert.notNull first; the result is the given name followed by the
        // localized compatibility suffix from Messages.
        Assert.notNull(resourceDisplayName, "ResourceDisplayName");
        return resourceDisplayName + Messages.getString("MigrationUtil.15Compatible");
    }

    /**
     * 1.5の処理表示名を互換処理表示名に変換します<br>
     * 
     * @param operationDisplayName
     *            処理表示名
     * @return 互換処理表示名
     */
    public static String toCompatOperationDisplayName(String operationDisplayName) {
        // Same rule as toCompatResourceDisplayName: null check, then the localized compatibility
        // suffix is appended.
        Assert.notNull(operationDisplayName, "OperationDisplayName");
        return operationDisplayName + Messages.getString("MigrationUtil.15Compatible");
    }

    /**
     * 1.5のファイルパスを互換ファイルパスに変換します<br>
     * 
     * @param filePath
     *            ファイルパス
     * @return 互換ファイルパス
     */
    public static String toServistaFilePath(String filePath) {
        // Null passes through unchanged; any other path gets MIGRATION_TARGET_PATH prefixed as-is,
        // e.g. "/in/a.csv" becomes "/dses15/in/a.csv", while "a.csv" without a leading slash
        // becomes "/dses15a.csv".
        if (filePath == null) {
            return filePath;
        } else {
            return MIGRATION_TARGET_PATH + filePath;
        }
    }

    /**
     * 1.5のスクリプトの引数に対応する変数名を返します<br>
     * 
     * @param index
     *            引数の番号(0から1ずつ増える)
     * @return 引数の変数名
     */
    public static String toScriptArgumentVariableName(int index) {
        // Argument numbers in the name are 1-based, so index 0 gives "argument1" and index 2 gives
        // "argument3"; a negative index is not rejected.
        StringBuilder sb = new StringBuilder();
        sb.append("argument");
        sb.append(index + 1);
        return sb.toString();
    }

    /**
     * 変数名が引数を指すものか確認します<br>
     * 
     * @param variableName
     *            変数名
     * @return 判定
     */
    public static boolean isScriptArgumentVariable(String variableName) {
        if (variableName == null) {
            return false;
        }
        // Matches "argument" followed by one or more digits and nothing else, so every name built
        // by toScriptArgumentVariableName passes, as does "argument0", while "argument" or
        // "argument1x" fail.
        return variableName.matches("^argument\\d+$");
    }

    /**
     * 標準入力部品の変数名を返します<br>
     * 
     * @return 標準入力部品の変数名
     */
    public static String getStandardInputVariableName() {
        return "standard_input";
    }

    /**
     * 標準出力部品の変数名を返します<br>
     * 
     * @return 標準出力部品の変数名
     */
    public static String getStandardOutputVariableName() {
        return "standard_output";
    }

    /**
     * 1.5のスクリプトのプライマリーキーを、現行のスクリプトのプライマリーキーに変換します
     * 
     * @param pk 1.5のスクリプトのプライマリーキー
     * @return 現行のスクリプトのプライマリーキー
     */
    public static ScriptPK toServistaScriptPK(ScriptPrimaryKey pk) {
        // The path and name fields go to the two-argument overload, so a null or empty name puts
        // the path into the migrated-scripts project.
        Assert.notNull(pk, "ScriptPrimaryKey");
        String path = pk.path;
        String name = pk.name;
        return toServistaScriptPK(path, name);
    }

    /**
     * 1.5のスクリプトのパスを、現行のスクリプトのプライマリーキーに変換します
     * 
     * @param scriptPath 1.5のスクリプトのパス
     * @return 現行のスクリプトのプライマリーキー
     */
    public static ScriptPK toServistaScriptPK(String scriptPath) {
        // With no script name, the whole path becomes a script inside
        // PROJECT_NAME_MIGRATED_SCRIPTS.
        return toServistaScriptPK(scriptPath, null);
    }

    /**
     * 1.5のスクリプトのプライマリーキーを、現行のスクリプトのプライマリーキーに変換します
     * 
     * @param projectPath 1.5のプロジェクトのパス
     * @param scriptName 1.5のスクリプトの名前
     * @return 現行のスクリプトのプライマリーキー
     */
    public static ScriptPK toServistaScriptPK(String projectPath, String scriptName) {
        // Null or empty name: the fixed migration project is used and the flattened path becomes
        // the script, e.g. ("/a/b", null) gives script "_a_b"; otherwise ("/a", "/s") gives
        // project "_a" and script "s".
        if (scriptName == null || scriptName.equals("")) {
            return ScriptPK.ofDeployedProject(PROJECT_NAME_MIGRATED_SCRIPTS, toServistaProjectPath(projectPath));
        } else {
            return ScriptPK.ofDeployedProject(toServistaProjectPath(projectPath), toServistaScriptPath(scriptName));
        }
    }

    /**
     * 1.5のプロジェクトのパスを、現行のプロジェクトのパスに変換します
     * 
     * @param path 1.5のプロジェクトのパス
     * @return 現行のプロジェクトのパス
     */
    public static String toServistaProjectPath(String path) {
        // Each "/" becomes "_", flattening a nested 1.5 path into one name, e.g. "/x/y" becomes
        // "_x_y".
        return StringUtil.replaceAll(path, "/", "_");
    }

    /**
     * 1.5のスクリプトのパスを、現行のスクリプトのパスに変換します
     * 
     * @param path 1.5のスクリプトのパス
     * @return 現行のスクリプトのパス
     */
    public static String toServistaScriptPath(String path) {
        // Null and empty paths come back unchanged; otherwise the first character is dropped
        // whatever it is, e.g. "/s" becomes "s".
        if (path == null || path.length() < 1) {
            return path;
        }
        return path.substring(1);
    }

    /**
     * 1.5のスクリプトかどうかを確認します
     * 
     * @param in スクリプトのInputStream
     * @return 1.5のスクリプトかどうか
     */
    public static boolean is15Script(InputStream in) {
        try {
            // The whole stream is parsed as XML; a parse error or any other exception yields
            // false.
            Document doc = XMLUtil.parseStream(in);
            Element root = doc.getDocumentElement();
            // Only a root element named exactly "resource" marks a 1.5 script.
            if (root == null || !root.getNodeName().equals("resource")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 1.5のプロジェクトかどうかを確認します
     * 
     * @param in プロジェクトのInputStream
     * @return 1.5のプロジェクトかどうか
     */
    public static boolean is15Project(InputStream in) {
        ZipInputStream zipIn = null;
        try {
            // Entries are read in order until one named exactly "ls.properties" turns up; names
            // are compared whole, so "dir/ls.properties" does not count.
            zipIn = new ZipInputStream(in);
            ZipEntry entry = zipIn.getNextEntry();
            while (entry != null) {
                if ("ls.properties".equals(entry.getName())) {
                    // Returning here still runs the finally block, which closes the zip stream and
                    // with it the stream passed in.
                    return true;
                }
                entry = zipIn.getNextEntry();
            }
            return false;
        } catch (Exception e) {
            // A corrupt or non-zip stream yields false rather than an exception.
            return false;
        } finally {
            if (zipIn != null) {
                try {
                    // Errors while closing are ignored so they cannot change the result already
                    // chosen.
                    zipIn.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
