/*
 * Builds the designer help set by loading a master help-set file found through the class loader,
 * then merging in extra `.hs` files from the help directory. Each candidate file in that directory
 * must pass `isSubHelpSet`: it must not be a directory or the master file itself, and its name
 * must end with the default locale's language plus `.hs`. If the master fails to load, the method
 * returns null and no sub help sets are tried. A sub that fails is logged and skipped, so the
 * master is still returned with whatever subs did load.
 */
package com.zenlatix.ds.studio.common.help;

import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

import javax.help.HelpSet;

/**
 * HS ファイル初期化クラス.
 *
 */
final class HelpSetInitializer extends Thread {

    /** DataSpider Help Set ファイル名 */
    static final String HELP_SET_BASE_NAME = "DesignerHelp.hs";

    /** JavaHelp 設定ファイル名 */
    static final String CONF_NAME = "DesignerHelp.conf";

    /**
     * デザイナー用ヘルプセットを取得します.
     * @return デザイナー用ヘルプセット
     */
    static DataSpiderHelpSet getDesignerHelpSet() {
        // デザイナー用のヘルプセットを初期化
        ClassLoader cl = HelpInternalFrame.class.getClassLoader();
        // The master is resolved by name through the class loader of `HelpInternalFrame`, not from
        // the directory that is scanned below.
        URL designerHelpSetURL = HelpSet.findHelpSet(cl, HELP_SET_BASE_NAME);
        Res.studio().info(Messages.getString("log.helpset.initialize.start", designerHelpSetURL.toString()));

        DataSpiderHelpSet designerHelpSet;
        try {
            designerHelpSet = new DataSpiderHelpSet(designerHelpSetURL);
            Res.studio().info(Messages.getString("log.helpset.initialize.succeeded", HELP_SET_BASE_NAME));
        } catch (Exception e) {
            // マスターヘルプセットが初期化失敗した場合、サブヘルプセットは追加されない
            Res.studio().info(Messages.getString("log.helpset.initialize.failed", HELP_SET_BASE_NAME), e);
            // A null result means the caller gets no designer help set at all.
            return null;
        }

        // デザイナー用のヘルプディレクトリでヘルプセットファイルを検索
        for (File file : getHelpDirectory().listFiles()) {

            // マスターヘルプセットと同じベースヘルプセットファイルの場合は読み込まない
            if (isSubHelpSet(designerHelpSet, file)) {
                String fileName = file.getName();
                try {
                    Res.studio().info(Messages.getString("log.helpset.initialize.start", fileName));

                    // Only the file name from disk is used here; the URL is looked up again
                    // through the class loader, not taken from the `File`.
                    URL subHelpSetURL = HelpSet.findHelpSet(cl, fileName);
                    HelpSet subHelpSet = new DataSpiderHelpSet(subHelpSetURL);

                    // Subs are merged in the order `listFiles` returns, and that order is not
                    // specified.
                    designerHelpSet.add(subHelpSet);
                    Res.studio().info(Messages.getString("log.helpset.initialize.succeeded", fileName));
                } catch (Exception e) {
                    // Each sub is loaded inside its own try, so one broken file does not stop the
                    // rest of the loop.
                    Res.studio().info(Messages.getString("log.helpset.initialize.failed", fileName), e);
                }
            }
        }

        return designerHelpSet;
    }

    /**
     * サブヘルプセットファイルかどうかを調べます.
     * @param designerHelpSet マスターヘルプセットファイル
     * @param file 読み込み対象のファイル
     */
    private static boolean isSubHelpSet(HelpSet designerHelpSet, File file) {
        // 読み込み対象がディレクトリの場合はスキップ
        if (file.isDirectory()) {
            return false;
        }

        // マスターヘルプセットと同じベースヘルプセットファイルの場合は読み込まない
        try {
            // URIs are compared so that the master file, which sits in the same directory, is
            // never added to itself.
            if (file.toURI().equals(designerHelpSet.getHelpSetURL().toURI())) {
                return false;
            }
        } catch (URISyntaxException e) {
            // A help-set URL that cannot be converted to a URI makes every file count as not a
            // sub.
            return false;
        }

        // 言語設定が異なる場合は読み込まない
        if (!(file.getName().endsWith(Locale.getDefault().getLanguage() + ".hs"))) {
            return false;
        }

        return true;
    }

    /**
     * デザイナー用のヘルプディレクトリを取得します.
     *
     * @return デザイナー用のヘルプディレクトリ
     */
    private static File getHelpDirectory() {

        // デザイナー用のヘルプ格納ディレクトリ
        String helpDirectory = LocalSystem.getDataSpiderDir("doc/help");
        // Adds a trailing slash to the path returned for "doc/help" when it lacks one.
        if (!helpDirectory.endsWith("/")) {
            helpDirectory = helpDirectory + "/";
        }

        return new File(helpDirectory);
    }
}
