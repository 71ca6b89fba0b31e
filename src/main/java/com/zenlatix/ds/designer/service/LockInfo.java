package com.zenlatix.ds.designer.service;

import java.util.Date;

/**
 * A lock that another user holds on a script of a shared project.
 */
public class LockInfo {

    private final String userName;

    private final Date lockedDate;

    private final String scriptPath;

    /**
     * @param userName owner of the lock
     * @param lockedDate when the lock was taken
     * @param scriptPath path of the locked script in the project
     */
    public LockInfo(String userName, Date lockedDate, String scriptPath) {
        this.userName = userName;
        // The Date is kept as given and returned as is, so changing it elsewhere changes this
        // lock's date.
        this.lockedDate = lockedDate;
        this.scriptPath = scriptPath;
    }

    public String getUserName() {
        return userName;
    }

    public Date getLockedDate() {
        return lockedDate;
    }

    public String getScriptPath() {
        return scriptPath;
    }
}
