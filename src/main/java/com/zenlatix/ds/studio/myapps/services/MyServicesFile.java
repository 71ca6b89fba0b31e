package com.zenlatix.ds.studio.myapps.services;

import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.studio.myapps.MyAppsFile;

/**
 * Entry for one deployed service of My Services. Without a service (the root, or a path only)
 * the name is the path's name and the other getters give null, zero or false.
 */
class MyServicesFile extends MyAppsFile {

    private final Service service;

    MyServicesFile(FilePath filePath) {
        // This builds a path-only entry: service is null, so every service getter below falls
        // back.
        this(filePath, null);
    }

    MyServicesFile(FilePath filePath, Service service) {
        super(filePath);
        this.service = service;
    }

    /**
     * @return the service, or null
     */
    Service getService() {
        return service;
    }

    public String getName() {
        if (service != null) {
            return service.getName();
        }
        // Without a service the name is the path's own name. ServiceManagerProxy.cp relies on this
        // to read the new service name from a path-only destination.
        return filePath.getName();
    }

    public String getOwner() {
        if (service != null) {
            return service.getOwner();
        }
        return null;
    }

    /**
     * @return the time the service was registered (a service is never modified, only replaced)
     */
    public long getCreated() {
        return getRegisterDate();
    }

    public long getModified() {
        return getRegisterDate();
    }

    /**
     * @return the user who registered the service
     */
    public String getCreator() {
        return getOwner();
    }

    public String getModifier() {
        return getOwner();
    }

    /**
     * @return true for the root directory (an entry without a service)
     */
    public boolean isDirectory() {
        // Entries listed by ServiceManagerProxy all share the current directory's path, so the
        // service check is what keeps them from counting as directories even at the root.
        return service == null && filePath.isRootDirectory();
    }

    String getRegisteredProject() {
        if (service != null) {
            return service.getRegisteredProject();
        }
        return null;
    }

    String getVersion() {
        if (service != null) {
            return service.getVersion();
        }
        return null;
    }

    long getRegisterDate() {
        if (service != null) {
            return service.getRegisterDate();
        }
        // 0 stands for "no date" on entries without a service; getCreated and getModified pass it
        // on unchanged.
        return 0;
    }
}
