package com.zenlatix.ds.studio.cp.mount;

/**
 * The values the mount wizard's fields start with: the device (local) path and the path in the
 * server's file system it is mounted at. A new wizard starts with both empty.
 */
class MountWizardParam {

    /**
     * Both fields are final and set only by the constructor, so a param never changes after
     * creation.
     */
    private final String devicePath;

    private final String dsPath;

    /**
     * Both paths empty.
     */
    MountWizardParam() {
        // Null stands for an empty field, so callers of the getters must accept null.
        this(null, null);
    }

    /**
     * @param devicePath the device path the wizard starts with, or null
     * @param dsPath     the mount point the wizard starts with, or null
     */
    MountWizardParam(String devicePath, String dsPath) {
        this.devicePath = devicePath;
        this.dsPath = dsPath;
    }

    /**
     * @return the device path the wizard starts with, or null
     */
    String getDevicePath() {
        return devicePath;
    }

    /**
     * @return the mount point the wizard starts with, or null
     */
    String getDSPath() {
        return dsPath;
    }
}
