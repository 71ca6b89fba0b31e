/*
 * Describes a local file or directory, identified by its parent path and name, for the FTP
 * adapter's FileInfo contract. Dot entries are flagged at construction so callers can skip them.
 * The modification date is not stored but looked up through the context's FileManager each time
 * getDate runs, formatted as yyyyMMddHHmmss, and only when dates are enabled and the entry is not
 * a directory.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.text.SimpleDateFormat;
import java.util.Date;

class DSFileInfo implements FileInfo {

    private final String parentPath;

    private final String name;

    private final boolean isDirectory;

    private final OperationContext ctx;

    private LoggingContext log;

    /**
     * Each instance has its own formatter, so no SimpleDateFormat is shared between objects.
     */
    private final SimpleDateFormat format =
        new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Not final because getDate(boolean) overwrites it, changing the result of later getDate
     * calls.
     */
    private boolean needDate;

    private String permission;

    private int type = -1;

    private String user;

    private String group;

    private boolean isCurrentDirectory;

    private boolean isParentDirectory;

    private boolean isSupportFileType = true;
    
    DSFileInfo(
        OperationContext ctx,
        String parentPath,
        String name,
        boolean isDirectory,
        boolean needDate,
        LoggingContext log)
        throws FileInfoFormatException {
        // log is not checked; it is used only when a date lookup fails.
        Assert.notNull(ctx, "ctx");
        Assert.notNull(parentPath, "parentPath");
        Assert.notNull(name, "name");

        this.ctx = ctx;
        this.parentPath = parentPath;
        this.name = name;
        this.isDirectory = isDirectory;
        this.needDate = needDate;
        this.log = log;

        // Dot entries return early, so at most one of the two flags is ever set.
        if (name.equals(".")) {
            isCurrentDirectory = true;
            return;
        }
        if (name.equals("..")) {
            isParentDirectory = true;
            return;
        }
    }

    public boolean isCurrentDirectory() {
        return isCurrentDirectory;
    }

    public boolean isParentDirectory() {
        return isParentDirectory;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public boolean isSupportFileType() {
        return isSupportFileType;
    }

    public String getPermission() {
        return permission;
    }

    public int getType() {
        return type;
    }

    public String getOwner() {
        return user;
    }

    public String getGroup() {
        return group;
    }
    /**
     * Size is never available for this type, so this method always throws
     * UnsupportedOperationException; toString reports the size as unavailable instead.
     */
    public long getSize() {
        throw new UnsupportedOperationException("could not get size.");
    }

    /**
     * Example: a file modified at 14:05:09 on some day is formatted with a 24-hour hour field,
     * giving the date digits followed by 140509.
     */
    public String getDate() {
        if (!needDate) {
            return null;
        }

        if (isDirectory) {
            return null;
        }

        // Each call queries FileManager anew, so the value reflects the file's state at call time,
        // not at construction.
        try {
            FileManager manager =
                ctx.getProxy(FileManager.class);
            long time = manager.getLastModified(getAbsolutePath());
            java.util.Date date = new java.util.Date(time);
            return format.format(date);
        } catch (Exception e) {
            log.fwarn(e.toString());
        }

        return null;
    }
    
    /**
     * The flag set here persists for the object's lifetime, not just for this call.
     */
    public String getDate(boolean needDataInfo) {
        this.needDate = needDataInfo;
        return getDate();
    }

    public String getName() {
        return name;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getAbsolutePath() {
        String parent = getParentPath();
        // Avoids a doubled separator: a parent of "/data" or "/data/" with name "a.txt" both give
        // "/data/a.txt".
        return parent.endsWith("/")
            ? parent + getName()
            : parent + '/' + getName();
    }

    @Override
    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(" [isCurrentDirectory: ").append(isCurrentDirectory()).append(
            "]\n");
        buf.append(" [isParentDirectory: ").append(isParentDirectory()).append(
            "]\n");
        buf.append(" [isDirectory: ").append(isDirectory()).append("]\n");
        buf.append(" [parent: ").append(getParentPath()).append("]\n");
        buf.append(" [permission: ").append(getPermission()).append("]\n");
        buf.append(" [type: ").append(getType()).append("]\n");
        buf.append(" [owner: ").append(getOwner()).append("]\n");
        buf.append(" [group: ").append(getGroup()).append("]\n");
        buf.append(" [size: ").append("unavailable").append("]\n");
        // getDate may query FileManager, so printing the object can trigger a file lookup and a
        // logged warning.
        buf.append(" [date: ").append(getDate()).append("]\n");
        buf.append(" [name: ").append(getName()).append("]\n");

        return buf.toString();
    }
}
