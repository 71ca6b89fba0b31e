package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * Interface for FTP Client
 * 
 * 
 */
public interface FTPClient {

    /**
     * Logouts from the remote server
     * 
     * @throws Exception
     */
    public void logout() throws Exception;

    /**
     * Tests to see if the connection is still open.
     * 
     * @return
     */
    public boolean isLoggedIn();

    /**
     * Sets the time in ms that the client will wait for network operations for
     * sockets and data streams.
     * 
     * @param timeout
     *            the time in ms to wait
     * @throws Exception
     */
    public void setTimeout(int timeout) throws Exception;

    /**
     * Start connnection.
     * 
     * @throws Exception
     */
    public void login() throws Exception;

    /**
     * Get remote host name
     * 
     * @return String
     */
    public String getRemoteHost();

    /**
     * Get user name
     * 
     * @return String
     */
    public String getUserName();

    /**
     * Get port number
     * 
     * @return int
     */
    public int getPortNumber();

    /**
     * Make directory
     * 
     * @param dirName
     * @throws Exception
     */
    public void mkdir(String dirName) throws Exception;

    /**
     * Change current directory
     * 
     * @param dirName
     * @throws Exception
     */
    public void cwd(String dirName) throws Exception;

    /**
     * Remove given directory
     * 
     * @param dirName
     * @throws Exception
     */
    public void rmdir(String dirName) throws Exception;

    /**
     * Delete the files
     * 
     * @param filter
     * @throws Exception
     */
    public void dele(String filter) throws Exception;

}
