/*
 * Describes one entry of a mounted file tree: a number, the mount point, the parent segments below
 * it and the entry's own name, plus mutable attributes such as type, size, mode, owner, timestamps
 * and lock. The public constructors build either the mount point entry itself or a named entry,
 * and each computes the absolute FilePath once. toCurrentDirectory and toParentDirectory build "."
 * and ".." views that copy every attribute of the real entry. equals compares number, type and
 * path parts, hashCode uses the absolute path, and ordering uses the name.
 */
package com.zenlatix.ds.common.io;

import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class DSFile implements Serializable, Comparable, Cloneable {

    /**
     * Matches the views built by toCurrentDirectory and toParentDirectory, whose names are "." and
     * "..".
     */
    public static final Predicate<DSFile> IS_CURRENT_OR_PARENT_DIRECTORY = (file -> (".".equals(file.getName())) || ("..".equals(file.getName())));

    private static final long serialVersionUID = 1636290640047404424L;

    private final long iNumber;

    private final FilePath mountPoint;

    /**
     * Segments between the mount point and the entry, without the entry's own name.
     */
    private final List localPathList;

    /**
     * Null only for the mount point entry; isMountPoint and isRootDirectory test this.
     */
    private final String name;

    /**
     * Set once at construction, so "." and ".." views keep the real entry's path.
     */
    private final FilePath absPath;

    private int type;

    private long size;

    private int mode;

    private String owner;

    private String group;

    private long created = 0;

    private String creator = null;

    private long modified = 0;

    private String modifier = null;

    private long locked = 0;

    private String lockOwner = null;

    /**
     * Entry for the mount point itself: no local segments, a null name, typed as a directory, and
     * its absolute path is the mount point.
     */
    public DSFile(long iNumber, FilePath mountPoint) throws IOException {
        this.iNumber = iNumber;
        Assert.notNull(mountPoint, "MountPoint");
        this.mountPoint = mountPoint;
        this.localPathList = new ArrayList();
        this.name = null;
        this.absPath = mountPoint;
        this.type = FileType.DIRECTORY;
        this.size = 0;
    }

    /**
     * localPath is folded by normalizeParentPath: segments x, ., y become [x, y], and a ".." that
     * climbs above the mount point throws InvalidFilePathException. With mount point /mnt and name
     * f, the absolute path becomes /mnt/x/y/f.
     */
    public DSFile(long iNumber, FilePath mountPoint, String localPath, String name) throws IOException {
        this.iNumber = iNumber;
        Assert.notNull(mountPoint, "mountPoint");
        this.mountPoint = mountPoint;
        this.localPathList = new ArrayList();
        if (localPath != null) {
            FilePath.normalizeParentPath(localPathList, localPath);
        }
        Assert.notNullNorBlank(name, "FileName");
        this.name = name;
        // The name goes into a copy, so the field keeps only the parent segments.
        List localPathList = new ArrayList(this.localPathList);
        localPathList.add(name);
        this.absPath = new FilePath(mountPoint, localPathList);
    }

    /**
     * Shared by both view factories: the segments become the real entry's full path, the name
     * becomes "." or "..", and the absolute path and all attributes are copied from the real
     * entry.
     */
    private DSFile(DSFile real, boolean asParent, String child) throws IOException {
        this.iNumber = real.iNumber;
        this.mountPoint = real.mountPoint;
        this.localPathList = new ArrayList();
        localPathList.addAll(real.localPathList);
        if (real.name != null) {
            localPathList.add(real.name);
        }
        if (!asParent) {
            this.name = FilePath.CURRENT_SYMBOL;
        } else {
            // With no child, the ".." view passes an isRootDirectory assertion, and its segments
            // remain the real entry's full path.
            if (child == null || child.equals("")) {
                Assert.isTrue(isRootDirectory(), "DSFile is RootDirectory");
                this.name = FilePath.PARENT_SYMBOL;
            } else {
                // The child is pushed so that normalizing the ".." name pops it again. For
                // example, real entry [a] + b viewed from child c stores [a, b, c] named "..",
                // which getNormalizedLocalPathList folds to [a, b].
                localPathList.add(child);
                this.name = FilePath.PARENT_SYMBOL;
            }
        }
        this.absPath = real.absPath;
        this.type = real.type;
        this.size = real.size;
        this.mode = real.mode;
        this.owner = real.owner;
        this.group = real.group;
        this.created = real.created;
        this.creator = real.creator;
        this.modified = real.modified;
        this.modifier = real.modifier;
        this.locked = real.locked;
        this.lockOwner = real.lockOwner;
    }

    public DSFile toCurrentDirectory() throws IOException {
        return new DSFile(this, false, null);
    }

    public DSFile toParentDirectory(String child) throws IOException {
        return new DSFile(this, true, child);
    }

    public boolean isRootDirectory() {
        return name == null && mountPoint.isRootDirectory();
    }

    public long getINumber() {
        return iNumber;
    }

    public FilePath getMountPoint() {
        return mountPoint;
    }

    public boolean isMountPoint() {
        return name == null;
    }

    public FilePath getAbsoluteFilePath() {
        return absPath;
    }

    public String getAbsolutePath() {
        return absPath.getAbsolutePath();
    }

    /**
     * child must be relative; a child with segments x and .. resolves back to this entry's own
     * path.
     */
    public FilePath getAbsoluteFilePathFor(String child) throws IOException {
        return new FilePath(absPath, child);
    }

    public String getAbsolutePathFor(String child) throws IOException {
        return getAbsoluteFilePathFor(child).getAbsolutePath();
    }

    /**
     * Appends the name to the parent segments through normalizeParentPath, so "." and ".." names
     * resolve. The result is null for the mount point.
     */
    public List getNormalizedLocalPathList() throws IOException {
        if (isMountPoint()) {
            return null;
        }
        List normalizedLocalPathList = new ArrayList();
        normalizedLocalPathList.addAll(localPathList);
        FilePath.normalizeParentPath(normalizedLocalPathList, name);
        return normalizedLocalPathList;
    }

    public String getNormalizedLocalPathString() throws IOException {
        List list = getNormalizedLocalPathList();
        if (list == null) {
            return null;
        }
        return FilePath.toPathString(list, false);
    }

    public String getName() {
        // A mount point entry has no name of its own, so it reports the mount point's last
        // segment, or ROOT_DIR when that is the root.
        if (isMountPoint()) {
            return mountPoint.getName();
        }
        return name;
    }

    public boolean isDirectory() {
        return FileType.isDirectory(type);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        // Values at or below 0 are stored as 0, the unset value.
        this.created = (created > 0) ? created : 0;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = (modified > 0) ? modified : 0;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public long getLocked() {
        return locked;
    }

    public void setLocked(long locked) {
        // Any value at or below 0 clears the lock, since isLocked tests for a positive value.
        this.locked = (locked > 0) ? locked : 0;
    }

    public String getLockOwner() {
        return lockOwner;
    }

    public void setLockOwner(String lockOwner) {
        this.lockOwner = lockOwner;
    }

    public boolean isLocked() {
        return locked > 0;
    }

    /**
     * Gives null when not locked; otherwise a new Lock built from the lock value and its owner.
     */
    public Lock getLock() {
        if (!isLocked()) {
            return null;
        }
        return new Lock(locked, lockOwner);
    }

    @Override
    public int hashCode() {
        return absPath.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof DSFile)) {
            return false;
        }
        DSFile f = (DSFile) o;
        if (iNumber != f.iNumber) {
            return false;
        }

        if (type != f.type) {
            return false;
        }

        if (!mountPoint.equals(f.mountPoint)) {
            return false;
        }

        if (!localPathList.equals(f.localPathList)) {
            return false;
        }

        if (name != null && !name.equals(f.name)) {
            return false;
        }

        if (name == null && f.name != null) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        StringBuilder buff = new StringBuilder("DSFile");
        buff.append("[").append(iNumber).append("]");
        buff.append("[").append(mountPoint.getAbsolutePath()).append("]");
        buff.append("[").append(FilePath.toPathString(localPathList, false)).append("]");
        buff.append("[").append(name).append("]");
        buff.append("[").append(FileType.toString(type)).append("]");
        buff.append("[").append(size).append("]");
        // Mode is printed in octal, so 493 appears as 755.
        buff.append("[").append(Integer.toString(mode, 8)).append(",").append(owner).append(",").append(group).append("]");
        return buff.toString();
    }

    @Override
    public int compareTo(Object o) {
        if (!(o instanceof DSFile)) {
            throw new ClassCastException("ComparableObject was expected as subClass of DSFile but was " + o);
        }
        return getName().compareTo(((DSFile) o).getName());
    }
}
