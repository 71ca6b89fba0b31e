package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * ファイル情報を表すインタフェースです.
 */
public interface FileInfo {
    /**
     * Marker for a size that is not known, for example when the entry is not a file; FTPSchema
     * leaves the size attribute out for it.
     */
    long SIZE_UNKNOWN = -1;
    
    /** date format type. */
    String DATE_FORMAT = "yyyyMMddHHmmss";
    
    /**
     * ls の結果が "." である場合は true
     * @return current directory の場合は true
     */
    boolean isCurrentDirectory();
    
    /**
     * ls の結果が ".." である場合は true
     * @return Parent directory の場合は true
     */
    boolean isParentDirectory();
    
    /**
     * @return Directory の場合 true
     */
    boolean isDirectory();
    
    /**
     * ファイルタイプです。
     *        Normal File or Link File を 扱う.
     * @return ファイルタイプが 対象の場合は true , 対象外は falseを返す.
     */
    boolean isSupportFileType();
    
    /**
     * permission を返します.
     * @return permission
     */
    String getPermission();

    /**
     * @return type
     */
    int getType();

    /**
     * owner を返します.
     * @return owner
     */
    String getOwner();
    
    /**
     * group を返します.
     * @return group
     */
    String getGroup();

    /**
     * file サイズを返します.
     * 
     * <p>file でない場合は、Size unknown (-1) を返します.</p>
     * @return file size
     */
    long getSize();
    
    /**
     * timestamp を取得する (yyyyMMddHHmmss)
     * @return timestamp string
     */
    String getDate() throws Exception;
    
    /**
     * name を返します.
     * @return name
     */
    String getName();
    
    /**
     * folder 名を取得します.
     * @return 絶対パスがfilename の場合のfolder
     */
    String getParentPath();
    
    /**
     * directory も対象となる絶対パスを返します.
     * 
     * <ul>
     * <li>directory list で対象となる 絶対パスが取得できる.</li>
     * <li>raw list では、resolveした上で, ディレクトリが初期ディレクトリからの相対になる場合を絶対パス化する</li>
     * </ul>
     * @return 絶対パス
     */
    String getAbsolutePath();
}
