package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

/**
 * Common view of a file entry, whether built from a local file or from a server listing.
 */
public interface CompatFileInfo {

    /** Means that size of the file is unknown. */
    public static final int SIZE_UNKNOWN = -1;
    
    /** <p>A format string for the result of <code>getDate</code> ("yyyyMMddHHmmss").</p> */
    public static final String DATE_FORMAT = "yyyyMMddHHmmss";
    
    /**
     * <p>Checks whether this object indicates the current directory.</p>
     * @return <code>true</code> if the object indicates the current directory;
     * otherwise <code>false</code>.
     */
    boolean isCurrentDirectory();

    /**
     * <p>Checks whether this object indicates the parent directory.</p>
     * @return <code>true</code> if the object indicates the parent directory;
     * otherwise <code>false</code>.
     */
    boolean isParentDirectory();

    /**
     * <p>Checks whether this file indicates a directory.</p>
     * @return <code>true</code> if this file indicates a directory; otherwise
     * <code>false</code>.
     */
    boolean isDirectory();

    /**
     * <p>Checks whether this file indicates the file type that is supported by this
     * adapter; <code>true</code> if supported; otherwise <code>false</code>.</p>
     * @return <code>true</code> if supported; otherwise <code>false</code>.
     */
    boolean isSupportFileType();

    /**
     * <p>Returns a permission string of this file.</p>
     * @return A permission string of this file. It may be <code>null</code>.
     */
    String getPermission();

    /**
     * <p>Returns a file type.</p>
     * @return A file type.
     */
    int getType();

    /**
     * <p>Returns an owner of this file.</p>
     * @return An owner of this file. It may be <code>null</code>.
     */
    String getOwner();

    /**
     * <p>Returns a group of this file.</p>
     * @return A group of this file. It may be <code>null</code>.
     */
    String getGroup();

    /**
     * <p>Returns a file size.</p>
     * @return A file size.
     */
    int getSize();

    /**
     * <p>Returns a file date. The format is {@link #DATE_FORMAT yyyyMMddHHmmss}.</p>
     * @return A file date. If not specified the date of the file, this method returns
     * <code>null</code>.
     * @throws Exception If an unexpected error occurs.
     */
    String getDate() throws Exception;

    /**
     * <p>Returns a file name.</p>
     * @return A file name.
     */
    String getName();

    /**
     * <p>A parent directory path.</p>
     * @return A parent directory path.
     */
    String getParentPath();

    /**
     * <p>Returns an absolute path of this directory.</p>
     * @return An absolute path of this directory.
     */
    String getAbsolutePath();

}
