/*
 * Abstract base for the entries the MyApps explorer shows. It holds the path given at construction
 * and leaves the name, owner, timestamps, creator, modifier and directory flag to subclasses. The
 * path is returned unchanged by getAbsoluteFilePath and as a string by getAbsolutePath, while
 * compareTo orders entries by the subclass-supplied name.
 */
package com.zenlatix.ds.studio.myapps;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.studio.common.explorer.StudioFile;

/**
 * ファイルを表す。
 * 
 */
public abstract class MyAppsFile implements StudioFile {

    /**
     * Protected so subclasses can reach the path; it is set once in the constructor behind the
     * null check there.
     */
    protected final FilePath filePath;

    /**
     * インスタンスを生成する。
     * 
     * @param filePath 対応するファイルパス
     */
    public MyAppsFile(final FilePath filePath) {
        // Rejects a missing path up front, so getAbsolutePath and getAbsoluteFilePath can
        // dereference the field without their own null checks.
        Assert.notNull(filePath, "MyAppsFilePath");
        this.filePath = filePath;
    }

    /**
     * ファイル名を返す。
     * 
     * @see com.zenlatix.ds.studio.common.explorer.StudioFile#getName()
     */
    public abstract String getName();

    /**
     * ファイルのオーナーを返す。
     * 
     * @see com.zenlatix.ds.studio.common.explorer.StudioFile#getOwner()
     */
    public abstract String getOwner();

    /**
     * ファイルが作成された日時を返す。
     * 
     * @see com.zenlatix.ds.studio.common.explorer.StudioFile#getCreated()
     */
    public abstract long getCreated();

    /**
     * ファイルが更新された日時を返す。
     * 
     * @see com.zenlatix.ds.studio.common.explorer.StudioFile#getModified()
     */
    public abstract long getModified();

    /**
     * ファイルを作成した人を返す。
     * 
     * @see com.zenlatix.ds.studio.common.explorer.StudioFile#getCreator()
     */
    public abstract String getCreator();

    /**
     * ファイルを更新した人を返す。
     * 
     * @see com.zenlatix.ds.studio.common.explorer.StudioFile#getModifier()
     */
    public abstract String getModifier();

    /**
     * このオブジェクトが表すファイルシステム上のファイルが
     * ディレクトリであるかを返す。
     * 
     * @see com.zenlatix.ds.studio.common.explorer.StudioFile#isDirectory()
     */
    public abstract boolean isDirectory();

    /*
     * (非 Javadoc)
     * 
     * @see com.zenlatix.ds.studio.common.explorer.StudioFile#getAbsoluteFilePath()
     */
    public FilePath getAbsoluteFilePath() {
        return filePath;
    }

    /**
     * 絶対ファイルパス表現を取得する。
     * 
     * @return 絶対ファイルパス表現
     * @see FilePath#getAbsolutePath()
     */
    public String getAbsolutePath() {
        return filePath.getAbsolutePath();
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o) {
        // Only MyAppsFile instances can be compared; any other type ends in a ClassCastException
        // that names the actual class, as the Comparable contract allows.
        if (!(o instanceof MyAppsFile)) {
            throw new ClassCastException(
                    "Object to compare to was expected to be a type of MyAppsFile, but was "
                            + o.getClass().getName());
        }
        // Ordering is by name alone using String.compareTo, so it is case-sensitive and two files
        // with equal names compare as 0; for example "B" (code 66) sorts before "a" (code 97).
        return getName().compareTo(((MyAppsFile) o).getName());
    }

}
