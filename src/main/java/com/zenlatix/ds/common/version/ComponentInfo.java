package com.zenlatix.ds.common.version;

import java.io.Serializable;

/**
 * Version information known of one component: its jar information, its ".version" information,
 * or both; a part that is not known is null.
 */
public class ComponentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private JarInfo jarInfo;
    private VersionInfo versionInfo;

    /**
     * The constructor and setters are package-private, so only classes in this package make and
     * fill instances. A later set replaces the earlier value.
     */
    ComponentInfo(String name) {
        this.name = name;
    }

    /** Component name (the jar path, or the name of the ".version" entry). */
    public String getName() {
        return name;
    }

    public JarInfo getJarInfo() {
        return jarInfo;
    }

    void setJarInfo(JarInfo jarInfo) {
        this.jarInfo = jarInfo;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
}
