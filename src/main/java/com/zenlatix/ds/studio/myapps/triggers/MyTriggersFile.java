/*
 * Wraps a trigger task as one entry in the application file list, exposing its name, ownership,
 * timestamps and trigger settings to the list view and the comparator. Every task-backed accessor
 * reads from the task when one is present and otherwise returns a default: null for objects, 0 for
 * numbers, false for the logging flag, and the path text for the name. Entries never report
 * themselves as directories, with or without a task.
 */
package com.zenlatix.ds.studio.myapps.triggers;

import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.MyAppsFile;

class MyTriggersFile extends MyAppsFile {
    /**
     * The task backing this entry; null when the entry was built from a path alone, and never
     * reassigned after construction.
     */
    private final Task task;

    /**
     * Builds an entry with no task, so every task-backed accessor below returns its default value.
     */
    MyTriggersFile(FilePath filePath) {
        this(filePath, null);
    }

    MyTriggersFile(FilePath filePath, Task task) {
        super(filePath);
        this.task = task;
    }

    public String getName() {
        if (task != null) {
            return task.getTrigger().getTriggerName();
        }
        return filePath.toString();
    }

    public String getOwner() {
        if (task != null) {
            return task.getOwner();
        }
        return null;
    }

    public long getCreated() {
        if (task != null) {
            return task.getCreated();
        }
        return 0;
    }

    public long getModified() {
        if (task != null) {
            return task.getModified();
        }
        return 0;
    }

    public String getCreator() {
        if (task != null) {
            return task.getCreator();
        }
        return null;
    }

    public String getModifier() {
        if (task != null) {
            return task.getModifier();
        }
        return null;
    }

    public boolean isDirectory() {
        return false;
    }

    String getTriggerModuleName() {
        if (task != null) {
            return task.getModuleName();
        }
        return null;
    }

    String getDescription() {
        if (task != null) {
            return task.getTrigger().getDescription();
        }
        return null;
    }

    String getProjectName() {
        if (task != null) {
            return task.getServiceName();
        }
        return null;
    }

    String getDeployType() {
        if (task != null) {
            return task.getType();
        }
        return null;
    }

    String getScriptName() {
        if (task != null) {
            return task.getScriptName();
        }
        return null;
    }

    /**
     * A task-less entry reports status 0; the comparator orders statuses as plain integers, so
     * such entries sort with any real status 0.
     */
    int getStatus() {
        if (task != null) {
            return task.getTaskStatus();
        }
        return 0;
    }

    String getLogLevel() {
        if (task != null) {
            return task.getLogLevel();
        }
        return null;
    }

    boolean isXMLLogEnabled() {
        if (task != null) {
            return task.isXMLLogEnabled();
        }
        return false;
    }

    /**
     * A task-less entry reports 0, which the details table shows as an empty cell and which sorts
     * first in ascending last-executed order.
     */
    long getLastExecuted() {
        if (task != null) {
            return task.getLastExecuted();
        }
        return 0;
    }

    ScriptRunnerResult getResult() {
        if (task != null) {
            return task.getResult();
        }
        return null;
    }

    /**
     * Returns the wrapped task, or null for an entry built with the one-argument constructor.
     */
    Task getTask() {
        return task;
    }
}
