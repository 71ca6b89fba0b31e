package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.studio.myapps.MyAppsFile;

/**
 * Entry for one saved log search condition of My Logs. Without a condition (the root, the "new
 * condition" row, or a path only) the name is the path's name and the other getters give null or
 * zero.
 */
class MyLogsFile extends MyAppsFile {

    private final LogSearchCondition condition;

    MyLogsFile(FilePath filePath) {
        this(filePath, null);
    }

    MyLogsFile(FilePath filePath, LogSearchCondition condition) {
        super(filePath);
        this.condition = condition;
    }

    /**
     * @return the search condition, or null
     */
    LogSearchCondition getCondition() {
        return condition;
    }

    /**
     * A saved condition is listed under its own name rather than the name of its path.
     */
    public String getName() {
        if (condition != null) {
            return condition.getName();
        }
        return filePath.getName();
    }

    /**
     * @return null: a search condition belongs to the user who saved it, who is not recorded
     */
    public String getOwner() {
        return null;
    }

    /**
     * Zero stands for an unknown time when there is no condition. The path's own times are not
     * used.
     */
    public long getCreated() {
        if (condition != null) {
            return condition.getCreated();
        }
        return 0;
    }

    public long getModified() {
        if (condition != null) {
            return condition.getModified();
        }
        return 0;
    }

    public String getCreator() {
        return null;
    }

    public String getModifier() {
        return null;
    }

    /**
     * @return true for the root directory
     */
    public boolean isDirectory() {
        // An entry with a condition is never a directory, even when its path is the root.
        return condition == null && filePath.isRootDirectory();
    }
}
