/*
 * Holds one DSFile that never changes after construction and answers every accessor by asking it,
 * so the view reads the wrapped file's state live. Identity is delegated too: equals, hashCode and
 * compareTo all defer to the wrapped DSFile, so two wrappers around equal files are equal, hash
 * alike and sort like their files, and getDSFile gives callers the underlying object.
 */
package com.zenlatix.ds.studio.common.explorer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.Lock;

/**
 * DSFile을 구현하는것이 아니고
 * DSFile을 wrapping하는 Explorer view에 사용할 전용 파일객체입니다
 */
public class ExplorerFile implements StudioFile {

    private final DSFile file;

    public ExplorerFile(DSFile file) {
        // The file is checked up front, since every later method dereferences it.
        Assert.notNull(file, "DSFile");

        this.file = file;
    }

    @Override
    public FilePath getAbsoluteFilePath() {
        return file.getAbsoluteFilePath();
    }

    @Override
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public String getOwner() {
        return file.getOwner();
    }

    @Override
    public long getCreated() {
        return file.getCreated();
    }

    @Override
    public long getModified() {
        return file.getModified();
    }

    @Override
    public String getCreator() {
        return file.getCreator();
    }

    @Override
    public String getModifier() {
        return file.getModifier();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public int compareTo(Object o) {
        // Comparing with anything other than an ExplorerFile throws ClassCastException; a null
        // argument fails on getClass with NullPointerException instead.
        if (!(o instanceof ExplorerFile)) {
            throw new ClassCastException("Object to compare to was expected to be a type of " + "ExploreFile, but was "
                    + o.getClass().getName());
        }

        final ExplorerFile expFile = (ExplorerFile) o;
        // Ordering is whatever DSFile.compareTo defines for the two wrapped files.
        return file.compareTo(expFile.getDSFile());
    }

    public boolean isLocked() {
        return file.isLocked();
    }

    public Lock getLock() {
        return file.getLock();
    }

    public long getSize() {
        return file.getSize();
    }

    public int getType() {
        return file.getType();
    }

    public int getMode() {
        return file.getMode();
    }

    public DSFile getDSFile() {
        return file;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o == this) {
            return true;
        } else if (!(o instanceof ExplorerFile)) {
            return false;
        }

        final ExplorerFile expFile = (ExplorerFile) o;
        // Equality follows the wrapped files alone, which keeps it consistent with hashCode below.
        return file.equals(expFile.getDSFile());
    }

    @Override
    public int hashCode() {
        int result = 17;
        // With the 17 and 31 seed the result is 527 plus the file's hash, so equal files always
        // give equal hashes.
        result = 31 * result + file.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ExplorerFile{" + file.toString() + "}";
    }
}
