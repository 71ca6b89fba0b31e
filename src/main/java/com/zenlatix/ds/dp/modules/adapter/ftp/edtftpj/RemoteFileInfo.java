package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.enterprisedt.net.ftp.FTPFile;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * FTPサーバーのファイルの情報を保持します。
 * 
 */
public class RemoteFileInfo implements FileInfo {

	static final String PATH_SEPARATOR = "/";
	
	// 出力フォーマット
	private final SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private final FTPFile file;

    private final String baseDirectory;
    
    private final LoggingContext log;
    
    private boolean isSupportFileType = true;

    /** The date set by setDate, which replaces the listed one; null keeps the listed date. */
    private Date lastModified;

    /**
     * コンストラクタ
     *
     * @param file ファイル
     * @param baseDirectory ベースディレクトリ
     * @param log デバッグ用のロガー
     */
    private RemoteFileInfo(FTPFile file, String baseDirectory, LoggingContext log) {
    	// A '/' is added only when missing, so getAbsolutePath is always the directory plus "/"
    	// plus the name. A null baseDirectory throws here.
    	if (!baseDirectory.endsWith("/")) {
    		baseDirectory = baseDirectory + "/";
    	}
    	this.file = file;
    	this.baseDirectory = baseDirectory;
    	this.log = log;
    }

    /**
     * RemoteFileInfo の新しいインスタンスを作成し、返します。
     *
     * @param file ファイル
     * @param baseDirectory ベースディレクトリ
     * @param log デバッグ用のロガー
     * @return RemoteFileInfo 新しいRemoteFileInfo
     */
    static RemoteFileInfo getInstance(FTPFile file, String baseDirectory, LoggingContext log) {
        return new RemoteFileInfo(file, baseDirectory, log);
    }

    /**
     *
     * @return String 絶対パス
     */
    public String getAbsolutePath() {
        return baseDirectory + file.getName();
    }

    /**
     *
     * @return String 日付
     */
    public String getDate() throws Exception {
    	// Directories and entries with no timestamp report null instead of a formatted date.
    	if (lastModified() == null || file.isDir()) {
    		return null;
    	} else {
        	try {
        		java.util.Date date = lastModified();
        		// The output has the form yyyyMMddHHmmss, for example 20240131235959, using the
        		// JVM's default time zone. The SimpleDateFormat is a per-instance field and is not
        		// synchronized.
        		return outputFormat.format(date);
        	} catch (Exception e) {
        		if (log != null) {
        			log.fwarn(e.toString());
        		}
        		return null;
        	}
    	}
    }

    /**
     * 親ディレクトリを返します。
     */
    public String getParentPath() {
    	String path = getAbsolutePath();
    	if (path.lastIndexOf(PATH_SEPARATOR) < 0) {
    		return "";
    	} else if (path.lastIndexOf(PATH_SEPARATOR) == 0) {
    		return PATH_SEPARATOR;
    	} else if (path.lastIndexOf(PATH_SEPARATOR) == path.length() - 1) {
    		// As in Pathname.getBaseDirectory, a path ending in '/' is returned unchanged.
    		return path;
    	} else {
    		return path.substring(0, path.lastIndexOf(PATH_SEPARATOR)) + PATH_SEPARATOR;
    	}
    }
    
    /**
     *
     * @return String 権限
     */
    public String getPermission() {
        return file.getPermissions();
    }

    /**
     *
     * @return サイズ
     */
    public long getSize() {
        return file.size();
    }

    /**
     * このファイルがカレントディレクトリかどうかを返します。
     *
     * @return boolean カレントディレクトリの場合は true
     */
    public boolean isCurrentDirectory() {
        // Comparing names means the "." and ".." checks work only when the listing includes those
        // entries by name.
        String name = getName();
        if (name!=null && name.equals(".")) {
            return true;
        }
        return false;
    }

    /**
     * ファイルがディレクトリを意味するかどうかを返します。
     *
     * @return boolean ファイルがディレクトリを意味する場合は true
     */
    public boolean isDirectory() {
    	return file.isDir();
    }

    /**
     * 親ディレクトリかどうかを返します。
     *
     * @return boolean 親ディレクトリかどうか
     */
    public boolean isParentDirectory() {
        String name = getName();
        if (name!=null && name.equals("..")) {
            return true;
        }
        return false;
    }

    /**
     * ファイルタイプをサポートするかどうかを返します。
     * @return boolean ファイルタイプをサポートするかどうか
     */
    public boolean isSupportFileType() {
        return isSupportFileType;
    }
    
    /**
     * ファイルタイプをサポートするかどうかを設定します。
     */
    protected void setIsSupportFileType(boolean isSupportFileType) {
        this.isSupportFileType = isSupportFileType;
    }

    /**
     * グループを返します。
     *
     * @return グループ
     */
    public String getGroup() {
        return file.getGroup();
    }

    /**
     * ファイル名を返します。
     *
     * @return ファイル名
     */
    public String getName() {
    	return file.getName();
    }

    /**
     * オーナーを返します。
     *
     * @return オーナー
     */
    public String getOwner() {
        return file.getOwner();
    }

    /**
     * ファイルのタイプを返します。
     *
     * @return ファイルタイプ
     */
    public int getType() {
        return file.getType();
    }
    
    /**
     * 日付を設定します。
     */
    public void setDate(java.util.Date date) throws Exception {
    	// Later getDate calls on this instance return the new value; the listed FTPFile is unchanged.
    	lastModified = date;
    }

    private Date lastModified() {
    	return lastModified != null ? lastModified : file.lastModified();
    }    
}
