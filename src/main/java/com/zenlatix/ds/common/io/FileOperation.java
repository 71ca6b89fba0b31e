package com.zenlatix.ds.common.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.Map;

/**
 * Operations on the product's file system for one user. Paths are absolute ("/a/b", "~user/a")
 * or relative to the current directory. The "Regex" forms take a name pattern and return a map
 * with one entry per matched file (empty when nothing matched).
 */
public interface FileOperation {

    /**
     * @return the name of the user this operation works for
     */
    String getUserName() throws IOException, GeneralSecurityException;

    /**
     * Changes the current directory to the user's home directory.
     */
    DSFile cd() throws GeneralSecurityException, IOException, SQLException;

    /**
     * Changes the current directory.
     */
    DSFile cd(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * @return the current directory
     */
    DSFile pwd() throws GeneralSecurityException, IOException, SQLException;

    /**
     * Resolves a path against the current directory.
     */
    String toAbsolutePath(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * @return the entry at the path
     */
    DSFile getFileFor(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Entries matching the pattern.
     */
    Map getFileForRegex(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * @return whether an entry exists at the path
     */
    boolean exists(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * @return whether the path is a directory
     */
    boolean isDirectory(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * @return whether the user may read the path
     */
    boolean canRead(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * @return whether the user may write the path
     */
    boolean canWrite(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * @return whether the user may execute the path
     */
    boolean canExecute(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * @return the names in the directory
     */
    String[] listNames(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Names of the entries matching the pattern.
     */
    Map listNamesRegex(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * @return the entries in the directory
     */
    DSFile[] listFiles(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Entries matching the pattern.
     */
    Map listFilesRegex(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Creates an empty file.
     * @return false if it already existed
     */
    boolean createNewFile(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Creates a directory, and its missing parents if parent is true.
     */
    void mkdir(String pathString, boolean parent) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Removes an entry.
     */
    void rm(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Removes an entry.
     */
    void rm(String pathString, RemoveOption option) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Removes the entries matching the pattern.
     */
    Map rmRegex(String pathString, RemoveOption option) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Sets the modification time to now, creating an empty file if none exists.
     */
    void touch(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Touches the entries matching the pattern.
     */
    Map touchRegex(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * @return the modification time in milliseconds
     */
    long getLastModified(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Sets the modification time in milliseconds.
     */
    void setLastModified(String pathString, long modified) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Sets the modification time of the entries matching the pattern.
     */
    Map setLastModifiedRegex(String pathString, long modified) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Sets the permission bits.
     */
    void chmod(String pathString, int permission) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Sets the permission bits of the entries matching the pattern.
     */
    Map chmodRegex(String pathString, int permission) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Sets the owner.
     */
    void chown(String pathString, String owner) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Sets the owner of the entries matching the pattern.
     */
    Map chownRegex(String pathString, String owner) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Sets the group.
     */
    void chgrp(String pathString, String group) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Sets the group of the entries matching the pattern.
     */
    Map chgrpRegex(String pathString, String group) throws GeneralSecurityException, IOException, SQLException;

    /**
     * @return whether entries at the path can be locked
     */
    boolean supportsLock(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Locks the entry for the user.
     * @return the lock taken
     */
    Lock flock(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Locks the entries matching the pattern.
     */
    Map flockRegex(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Releases the lock on the entry.
     * @return the lock released
     */
    Lock unlock(String pathString, Lock lock) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Releases the lock on the entry.
     * @return the lock released
     */
    Lock unlock(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Releases the locks on the entries matching the pattern.
     */
    Map unlockRegex(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Copies an entry.
     */
    void cp(String sourcePathString, String destPathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Copies an entry.
     */
    void cp(String sourcePathString, String destPathString, CopyOption option) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Copies the entries matching the pattern.
     */
    Map cpRegex(String sourcePathString, String destPathString, CopyOption option) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Moves or renames an entry.
     */
    void mv(String sourcePathString, String destPathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Moves or renames an entry.
     */
    void mv(String sourcePathString, String destPathString, MoveOption option) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Moves the entries matching the pattern.
     */
    Map mvRegex(String sourcePathString, String destPathString, MoveOption option) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Checks that the file can be opened for reading, without opening it.
     */
    void checkGetInputStream(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Opens the file for reading.
     */
    InputStream getInputStream(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Checks that the file can be opened for writing, without opening it.
     */
    void checkGetOutputStream(String pathString, Lock lock) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Opens the file for writing.
     */
    OutputStream getOutputStream(String pathString) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Opens the file for writing.
     */
    OutputStream getOutputStream(String pathString, boolean append, Lock lock) throws GeneralSecurityException, IOException, SQLException;

    /**
     * Releases the operation; it cannot be used afterwards.
     */
    void close() throws IOException;
}
