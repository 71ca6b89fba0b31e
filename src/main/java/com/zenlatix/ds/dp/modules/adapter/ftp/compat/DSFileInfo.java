package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>This class is used to contain information of a file and directory.</p>
 *
 */
class DSFileInfo implements CompatFileInfo {

    private final String parentPath;

    private final String name;

    private final boolean isDirectory;

    private final OperationContext ctx;

    private LoggingContext log;
    
    /**
     * Each instance has its own formatter, because SimpleDateFormat keeps state and must not be
     * shared across threads.
     */
    private final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);

    private boolean needDate;

    private String permission;

    /**
     * -1 means no type was parsed, since this class never sets it otherwise.
     */
    private int type = -1;

    private String user;

    private String group;

    private int size;

    private boolean isCurrentDirectory;

    private boolean isParentDirectory;

    /**
     * Local entries always count as a supported type.
     */
    private boolean isSupportFileType = true;

    /**
     * <p>Constructs this class.</p>
     * @param ctx An operation context.
     * @param parentPath A parent path.
     * @param name A name of file.
     * @param isDirectory Whether this file is directory.
     * @param needDate Whether date time of this file is necessary.
     * @exception FileInfoFormatException A type of exception that will be thrown
     * when the file information is not acceptable because of FTP specification.
     */
    DSFileInfo(OperationContext ctx, String parentPath, String name, boolean isDirectory, boolean needDate, LoggingContext log) throws FileInfoFormatException {
        Assert.notNull(ctx, "ctx");
        Assert.notNull(parentPath, "parentPath");
        Assert.notNull(name, "name");
        this.ctx = ctx;
        this.parentPath = parentPath;
        this.name = name;
        this.isDirectory = isDirectory;
        this.needDate = needDate;
        this.log = log;
        // The "." and ".." entries are marked so callers can skip them when walking directories.
        if (name.equals(".")) {
            isCurrentDirectory = true;
            return;
        } else if (name.equals("..")) {
            isParentDirectory = true;
            return;
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCurrentDirectory() {
        return isCurrentDirectory;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isParentDirectory() {
        return isParentDirectory;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isDirectory() {
        return isDirectory;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSupportFileType() {
        return isSupportFileType;
    }

    /**
     * {@inheritDoc}
     */
    public String getPermission() {
        return permission;
    }

    /**
     * {@inheritDoc}
     */
    public int getType() {
        return type;
    }

    /**
     * {@inheritDoc}
     */
    public String getOwner() {
        return user;
    }

    /**
     * {@inheritDoc}
     */
    public String getGroup() {
        return group;
    }

    /**
     * {@inheritDoc}
     */
    public int getSize() {
        // The size is never available; toString reports it as unavailable instead.
        throw new UnsupportedOperationException("could not get size.");
    }

    /**
     * {@inheritDoc}
     */
    public String getDate() {
        // A date is produced only for files when it was requested; directories always give null.
        if (!needDate) {
            return null;
        }

        if (isDirectory) {
            return null;
        }

        try {
            FileManager manager = ctx.getProxy(FileManager.class);
            // The modification time is read through the context's file manager, and any failure is
            // logged and reported as null rather than thrown.
            long time = manager.getLastModified(getAbsolutePath());
            Date date = new Date(time);
            return format.format(date);
        } catch (Exception e) {
            log.fwarn(e.toString());
            return null;
        }
    }

    /**
     * <p>Returns a file date.</p>
     * @param needDataInfo Whether necessary the date of the file.
     * @return A file date. If not specified the date of the file,
     * this method returns <code>null</code>.
     */
    public String getDate(boolean needDataInfo) {
        // This changes needDate for later calls too, not just for this one.
        needDate = needDataInfo;
        return getDate();
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    public String getParentPath() {
        return parentPath;
    }

    /**
     * {@inheritDoc}
     */
    public String getAbsolutePath() {
        String parent = getParentPath();
        // One slash is added only when missing; for example, "/a" and "b" give "/a/b", and "/" and
        // "b" give "/b".
        return parent.endsWith("/") ? parent + getName() : parent + '/' + getName();
    }

    /**
     * {@inheritDoc}
     */
    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(" [isCurrentDirectory: ").append(isCurrentDirectory()).append("]\n");
        buf.append(" [isParentDirectory: ").append(isParentDirectory()).append("]\n");
        buf.append(" [isDirectory: ").append(isDirectory()).append("]\n");
        buf.append(" [parent: ").append(getParentPath()).append("]\n");
        buf.append(" [permission: ").append(getPermission()).append("]\n");
        buf.append(" [type: ").append(getType()).append("]\n");
        buf.append(" [owner: ").append(getOwner()).append("]\n");
        buf.append(" [group: ").append(getGroup()).append("]\n");
        buf.append(" [size: ").append("unavailable").append("]\n");
        buf.append(" [date: ").append(getDate()).append("]\n");
        buf.append(" [name: ").append(getName()).append("]\n");
        return buf.toString();
    }
}
