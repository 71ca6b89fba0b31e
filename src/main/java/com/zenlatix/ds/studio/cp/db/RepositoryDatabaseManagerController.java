package com.zenlatix.ds.studio.cp.db;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

/**
 * What the tabs of the repository database manager ask of the manager.
 */
interface RepositoryDatabaseManagerController {

    /**
     * @return true if the logged-in user is root (only root may change the settings)
     */
    boolean isRoot();

    /**
     * @return the repository database settings being edited
     */
    RepositoryDatabaseSettingsModel getModel();

    /**
     * Tries a connection with the given settings.
     *
     * @return true if the connection succeeded
     */
    boolean testConnect(String type, String jarClassPath, String url, String user, String password);

    /**
     * @return the number of connections open now
     */
    int getCurrentConnectionSize();

    /**
     * Releases the idle connections.
     */
    void release();

    /**
     * @return the kinds of database the repository may use
     */
    String[] getAvailableTypes();

    /**
     * @return true if the repository database can be used
     */
    boolean isRepositoryAvailable();

    /**
     * Removes the repository's unused data.
     */
    void cleanupRepository();

    /**
     * The studio objects and kernel module proxies the manager was built with, shared with its
     * tabs.
     */
    StudioContext getStudioContext();

    StudioManager getStudioManager();

    FileManager getFileManager();

    SystemManager getSystemManager();
}
