/*
 * Declares the contract for project repositories: listing them and reading their info,
 * initializing, moving and purging storage, versioned entry directories and schema files, labels,
 * content streams and removal. A second group of methods takes repository paths as plain Strings
 * and announces changes such as ACL updates, entry locks, creation, removal and project updates.
 * Listeners registered through ModuleEventListenerProxy are added and removed here. The storage
 * methods declare IOException, SQLException and GeneralSecurityException, while the notification
 * and listener methods declare only IOException.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleEventListenerProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.Map;

/**
 *         This interface provides ProjectRepository operation.
 */
public interface ProjectRepositoryManager {

    /**
     * Gets the ProjectRepository paths
     *
     * @return project repository path array
     * @throws IOException
     */
    public String[] getProjectRepositories() throws IOException;

    public String[] getMyProjectRepositories() throws IOException;

    ProjectRepositoryInfo getInfo(String path) throws IOException;

    public void initRepository(FilePath path) throws IOException, SQLException, GeneralSecurityException;

    public void moveRepositoryTo(FilePath source, FilePath destination) throws IOException, SQLException, GeneralSecurityException;

    public void purgeRepository(FilePath path) throws IOException, SQLException, GeneralSecurityException;

    /**
     * Two-argument purgeRepository has no forFileOnly flag; this overload lets the caller set it.
     */
    public void purgeRepository(FilePath path, boolean forFileOnly) throws IOException, SQLException, GeneralSecurityException;

    DSFile[] listFilesInSchemaDir(FilePath entryPath) throws IOException, SQLException, GeneralSecurityException;

    DSFile[] listFilesInEntriesDir(FilePath path, String entryName) throws IOException, SQLException, GeneralSecurityException;

    /**
     * Returns the new version as a String; newVersionSchemaFile does the same for the repository's
     * schema file.
     */
    String newVersionEntryDir(FilePath repositoryPath, String entryName) throws IOException, GeneralSecurityException, SQLException;

    String newVersionSchemaFile(FilePath repositoryPath) throws IOException, GeneralSecurityException, SQLException;

    void setLabels(FilePath repositoryPath, String entryName, String[] labels) throws IOException, SQLException, GeneralSecurityException;

    /**
     * Result maps a String key to that key's label array.
     */
    Map<String, String[]> getAllLabels(FilePath repositoryPath) throws IOException, GeneralSecurityException, SQLException;

    /**
     * The getInputStream overloads extend one another in a fixed order, adding fileName, then
     * label, then level, so positional String arguments must follow that order.
     */
    InputStream getInputStream(FilePath path, String entryName) throws IOException, SQLException, GeneralSecurityException;

    InputStream getInputStream(FilePath path, String entryName, String fileName) throws IOException, SQLException, GeneralSecurityException;

    InputStream getInputStream(FilePath path, String entryName, String fileName, String label) throws IOException, SQLException, GeneralSecurityException;

    InputStream getInputStream(FilePath path, String entryName, String fileName, String label, String level)
            throws IOException, SQLException, GeneralSecurityException;

    OutputStream getOutputStream(FilePath path, String entryName) throws IOException, SQLException, GeneralSecurityException;

    OutputStream getOutputStream(FilePath path, String entryName, String fileName) throws IOException, SQLException, GeneralSecurityException;

    /**
     * The third String here is side, not the fileName of the three-argument overload, so a
     * four-string call is read as side then version.
     */
    OutputStream getOutputStream(FilePath path, String entryName, String side, String version) throws IOException, SQLException, GeneralSecurityException;

    /**
     * Five-argument form puts version before label and adds contentType.
     */
    OutputStream getOutputStream(FilePath path, String entryName, String version, String label, String contentType) throws IOException,
            SQLException, GeneralSecurityException;

    void remove(FilePath path, String entryName, String fileName, String version) throws IOException, SQLException, GeneralSecurityException;

    /**
     * Notification methods identify the repository by String rather than FilePath.
     */
    void aclUpdated(String repository) throws IOException;

    /**
     * Lock and unlock take the side as a String alongside the entry path.
     */
    void entryLocked(String repository, String sideString, String entryPath) throws IOException;

    void entryUnlocked(String repository, String sideString, String entryPath) throws IOException;

    void repositoryCreated(String repository) throws IOException;

    void repositoryRemoved(String repository) throws IOException;

    /**
     * Listeners are passed as ModuleEventListenerProxy objects; the same proxy is passed to
     * removeProjectRepositoryListener to unregister it.
     */
    void addProjectRepositoryListener(ModuleEventListenerProxy proxy) throws IOException;

    void removeProjectRepositoryListener(ModuleEventListenerProxy proxy) throws IOException;

    /**
     * Content is an untyped Object, so its type is not checked.
     */
    void projectUpdated(String projectPath, Object content) throws IOException;

}
