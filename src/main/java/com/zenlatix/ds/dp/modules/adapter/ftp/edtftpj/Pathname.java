package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.modules.adapter.ftp.InvalidPathnameException;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ドメインモデル 要素取得のため使用するメソッドを定義します。
 *
 */
abstract class Pathname {
    static final char PATH_SEPARATOR = '/';
    private final static char[] wildcardChar = {'*','?'};
	private final String path;
    protected final LoggingContext log;

    /**
     * Pathname を構築します。<br>
     * Pathname の最後に '/' が存在した場合は、'/' を削除します。
     * フィールドの構築後、checkPath() を行います。
     * @param path 設定するパス
     * @param log LoggingContext
     * @throws Exception 生成時の例外
     */
    protected Pathname(String path, LoggingContext log) throws Exception {
		// Both arguments are checked before removeLastSeparator runs, because that method and
		// checkPath both read path.
		Assert.notNull(path, "path");
		Assert.notNull(log, "log");
		this.path = removeLastSeparator(path);
        this.log = log;
        // checkPath runs last because it reads the trimmed path through hasWildcard and
        // getBaseDirectory.
        checkPath();
    }

    /**
     * パスを返します。
     * @return String パス
     */
    String getPathname() {
        return path;
    }

    /**
     * ベースネームを返します。
     * ベースネームは、最後の '/' 以降の文字列です。<br>
     * 例：/home/usr/hoge.txt の場合、hoge.txt が返ります。<br>
     * *.txt の場合、*.txt が返ります。 
     * @return String ベースネーム, 「最後の'/' がない場合はパス, 存在する場合は最後の'/'以降」
     */
    String getBaseName() {
        // Since the constructor strips one trailing '/', "/home/usr/" becomes "/home/usr" and
        // yields "usr" rather than "".
        return path.lastIndexOf('/') != -1 ? path.substring(path.lastIndexOf('/') + 1) : path;
    }

    /**
     * ディレクトリ名を返します。
     * ベースディレクトリは、先頭から最後の '/' までの文字列です。<br>
     * 例：/home/usr/hoge/xyz.txt の場合、/home/usr/hoge/ がベースディレクトリです。<br>
     * @return String ベースディレクトリ <br>
     * 1. '/'がない場合は""
     * 2. 最後の'/'が先頭にある場合は、'/'
     * 3. それ以外の場合、先頭から最後の / までの文字列
     */
    String getBaseDirectory() {
        if (path.lastIndexOf('/') < 0) {
            return "";
        }
        else if (path.lastIndexOf('/') ==0) {
            return "/";
        }
        else if (path.lastIndexOf('/') == path.length() - 1) {
            // This branch is reached only for a path ending in "//", because one trailing slash is
            // already stripped, or for an unstripped single "/".
            return path;
        }
        else {
            // For example "/home/usr/hoge/xyz.txt" gives "/home/usr/hoge/", with the trailing '/'
            // added back.
            return path.substring(0, path.lastIndexOf('/')) + '/';
        }
    }

    /**
     * パスにワイルドカード文字が含まれているかどうかを返します。
     * @return boolean ワイルドカード文字が含まれている場合、true
     */
    boolean hasWildcard(){
        for (int i=0; i<wildcardChar.length; i++){
            if (path.indexOf(wildcardChar[i]) != -1) {
                return true;
            }
        }
        return false;
    }
    /**
     * compare targetPath's modified date and own's.
     * 指定したパスと所有しているパスの更新日時を比較し、所有しているパス（自身）が古いかどうかを返します。
     * @param targetPath 比較対象のPathname
     * @return boolean <br>
     * 比較対象が存在しない場合、もしくは最終更新日時が古い場合、true を返します。
     * 最終更新日時が新しい場合、もしくは同じ場合、false返します。
     * @exception Exception 比較時の例外
     */
    boolean before(Pathname targetPath) throws Exception {
		Assert.notNull(targetPath, "targetPath");
        // A target that does not exist counts as older, so transfers toward a missing file always
        // go ahead.
        if (!targetPath.exists()) {
            return true;
        }

        // Equal timestamps give false, so a file is treated as older only when strictly before.
        return this.getLastModifiedDate().before(targetPath.getLastModifiedDate());
    }

    /**
     * 指定したパスと所有しているパスの更新日時を比較し、所有しているパス（自身）が新しいかどうかを返します。
     * @param targetPath 比較対象のPathname
     * @return boolean
     * 比較対象が存在しない場合、もしくは最終更新日時が新しい場合、true を返します。
     * 最終更新日時が古い場合、もしくは同じ場合、false返します。
     * @exception Exception 比較時の例外
     */
    boolean after(Pathname targetPath) throws Exception {
		Assert.notNull(targetPath, "targetPath");
        if (!targetPath.exists()) {
            return true;
        }

        // Equal timestamps give false here as well, so a file is treated as newer only when
        // strictly after.
        return this.getLastModifiedDate().after(targetPath.getLastModifiedDate());
    }

    /**
     * ファイルパスが、ディレクトリーパスの場合、 true を返します。
     * @return boolean ディレクトリーパスの場合、 true を返します。
     * @throws Exception 実行時の例外
     */
    abstract boolean isDirectory() throws Exception;

    /**
     * ファイルが存在する場合、 true を返します。
     * @return boolean 存在する場合、 true を返します。
     * @throws Exception 実行時の例外
     */
    abstract boolean exists() throws Exception;

    /**
     * ディレクトリを作成します。
     * @param log ログ出力
     * @return リクエストは成功か？
     */
    abstract boolean mkdir(boolean createMultiDir, LoggingContext log);

    /**
     * 最終更新日時を返します。
     * @return Date 最終更新日時
     * @throws Exception 取得時の例外
     */
    abstract Date getLastModifiedDate() throws Exception;

    /**
     * 親のパスを返します。
     * @return Pathname 親のパス
     * @throws Exception 呼び出し時の例外
     */
    abstract Pathname getParentPathname() throws Exception;

    /**
     * 配下の子のファイルの一覧を取得します。
     * @param includeDate 日付情報を含めるかどうか
     * @param includeSize サイズ情報を含めるかどうか
     * @return FileInfo[] 配下の子
     * @throws Exception 取得時の例外
     */
    abstract FileInfo[] getFileInfoList(boolean includeDate, boolean includeSize) throws Exception;

    /**
     * FileInfoをPathnameに変換して返します。
     * @param fileInfo fileInfo ファイル情報
     * @return Pathname ファイルパス
     */
    abstract Pathname convertToPathname(FileInfo fileInfo) throws Exception ;

    /**
     * パスを返します。
     * @param path 設定するパス
     * @return Pathname ファイルパス
     */
    abstract Pathname getPathname(String path) throws Exception ;

     /**
     * 最後のパスの分離子を削除します。
     * @param pathName パス
     * @return String　最後のパスの区切り文字が削除されたパスを表す文字列
     */
    private static String removeLastSeparator(String pathName){
        Assert.notNull(pathName, "pathName");
        // A single "/" is kept as is, so the root never becomes an empty string, and only one
        // trailing '/' is removed.
        return ((pathName.length() > 1) && (pathName.charAt(pathName.length() - 1) == '/')) ? (pathName.substring(0, pathName.length() - 1)) : pathName;
    }

    /**
     * パスかどうかをチェックします。
     * @throws InvalidPathnameException 無効なパス名
     */
    private void checkPath() throws InvalidPathnameException {
        if (hasWildcard()) {
            String baseDir = getBaseDirectory();
            // Only '*' in the directory part is rejected, so a '?' in a directory name still
            // passes this check.
            if (baseDir.indexOf("*") != -1) {
                throw new InvalidPathnameException(Constants.getString(LocalKeys.WILD_CARD_INVALID.toString(), new String[]{getPathname()}));
            }
        }
    }

    /**
     * パターンを処理します。
     * @param fileInfoList ファイルリスト
     * @param pattern パターン
     * @return FileInfo[] ファイル情報
     */
    protected FileInfo[] getFileInfoListWithPattern(FileInfo[] fileInfoList, String pattern) {
        Assert.notNull(pattern, "pattern");

        // Null input gives null rather than an empty array, so callers must handle both.
        if (fileInfoList == null) {
            return null;
        }

        //文字検索正規表現を作成
        StringBuffer newMask = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            // Regex metacharacters in the pattern such as '.', '+' or '(' are escaped, so they
            // match literally.
            if (pattern.charAt(i) != '*' && pattern.charAt(i) != '?') {
                if ("\\.[]{}()+^$|".indexOf(pattern.charAt(i)) != -1) {
                    newMask.append('\\'); // para escapar o caracter
                }
            } else {
                // A '*' or '?' becomes ".*" or ".?". For example "*.txt" becomes ".*\.txt", and
                // '?' matches zero or one character.
                newMask.append('.');
            }
            newMask.append(pattern.charAt(i));
        }
        // matches() already has to cover the whole input, so the '$' adds nothing, and the pattern
        // is tried against the full absolute path, not just the base name.
        Pattern p = Pattern.compile(newMask.toString() + '$');

        ArrayList<FileInfo> fileList = new ArrayList<>();
        for (int i = 0; i < fileInfoList.length; i++) {
            // "." and ".." entries are skipped so that a pattern like "*" never selects the
            // current or parent directory.
            if (fileInfoList[i].isCurrentDirectory() || fileInfoList[i].isParentDirectory()) {
                continue;
            }
            Matcher m = p.matcher(fileInfoList[i].getAbsolutePath());
            if (m.matches()) {
                fileList.add(fileInfoList[i]);
            }
        }

        return fileList.toArray(new FileInfo[0]);
    }

    /**
     * 文字列形式でパスを返します。
     * @return 文字列化したパス
     */
    @Override
    public String toString() {
        return path;
    }

    /**
     * 絶対パスかどうかを判断します。
     */
    protected boolean isAbsolutePath(String path) {
        return path.startsWith("/");
    }

}
