/*
 * Holds one mount's description: whether it is a system mount, where it is mounted, its type, its
 * device and its options.
 */
package com.zenlatix.ds.common.io;

import java.io.Serializable;
import java.util.Properties;

public class MountInfo implements Serializable {

    private static final long serialVersionUID = -942057842166559766L;

    private final boolean systemMount;

    private final FilePath mountPoint;

    private final String type;

    private final String device;

    /**
     * The constructor copies the caller's entries into this object, so later changes to the passed
     * Properties do not reach it. getOptions, however, hands out this same instance, and null
     * options leave it empty.
     */
    private final Properties options = new Properties();

    public MountInfo(boolean systemMount, FilePath mountPoint, String type, String device, Properties options) {
        this.systemMount = systemMount;
        this.mountPoint = mountPoint;
        this.type = type;
        this.device = device;
        if (options != null) {
            this.options.putAll(options);
        }
    }

    public boolean isSystemMount() {
        return systemMount;
    }

    public FilePath getMountPoint() {
        return mountPoint;
    }

    public String getType() {
        return type;
    }

    public String getDevice() {
        return device;
    }

    public Properties getOptions() {
        return options;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Mount[");
        sb.append(mountPoint.getAbsolutePath());
        sb.append(",type=").append(type);
        sb.append(",device=").append(device);
        sb.append("]");
        return sb.toString();
    }
}
