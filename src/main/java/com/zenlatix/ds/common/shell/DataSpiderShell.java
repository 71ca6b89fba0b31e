package com.zenlatix.ds.common.shell;

import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.RemoteKernelClientException;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;

import java.rmi.RemoteException;
import java.util.Locale;

/**
 * Client-side connection to the server: login and logout, proxies, remote invocation and
 * per-session attributes. Callers log in before they log out, and close the connection when
 * finished.
 */
public interface DataSpiderShell {
    
    /**
     * Sends a ping request to the server.
     * 
     * @throws Exception if the server does not respond
     */
    public void ping() throws Exception;
    
    /**
     * Re-establishes the connection to the server.
     * 
     * @throws Exception if the reconnection fails or is not supported by the client
     */
    public void reconnect() throws Exception;
    
    /**
     * Adds an observer object.
     * @param observer the DataSpiderShellObserver
     * @throws Exception if the observer cannot be added
     */
    public void addObserver(DataSpiderShellObserver observer)
        throws Exception;
    
    /**
     * Removes an observer object.
     * @param observer the DataSpiderShellObserver
     * @return whether the specified observer was removed.
     * @throws Exception if the observer cannot be removed
     */
    public boolean removeObserver(DataSpiderShellObserver observer)
        throws Exception;
    
    /**
     * Logs in to the server by using a username and a password.
     * @param username a user name to log into the server.
     * @param password a password to log into the server.
     * @param language a language code.
     * @throws RemoteKernelClientException if the DataSpiderShell client fails.
     * @throws LoginException if an user is invalid.
     * @throws ModuleNotFoundException if the server boot module cannot be found.
     * @throws RemoteKernelInternalException if the server process failed.
     * @throws RemoteException if a communication failure occurred.
     */
    public void login(String username, char[] password,
                      String language)
        throws RemoteKernelClientException, LoginException,
               ModuleNotFoundException, RemoteKernelInternalException,
               RemoteException;

    /**
     * Logs in to the given server by using a username and a password.
     * @param username a user name to log into the server.
     * @param password a password to log into the server.
     * @param language a language code.
     * @param host a host name of a server
     * @param port a port number of a server.
     * @throws RemoteKernelClientException if the DataSpiderShell client fails.
     * @throws LoginException if an user is invalid.
     * @throws ModuleNotFoundException if the server boot module cannot be found.
     * @throws RemoteKernelInternalException if the server process failed.
     * @throws RemoteException if a communication failure occurred.
     */
    public void login(String username, char[] password,
                      String language, String host, String port)
        throws RemoteKernelClientException, LoginException,
               ModuleNotFoundException, RemoteKernelInternalException,
               RemoteException;

    /**
     * Logs in to the given server by using a username and a password,
     * with the given locale.
     * 
     * @param username a user name to log into the server.
     * @param password a password to log into the server.
     * @param locale a locale.
     * @param userDescription a description of the client user.
     * @param host a host name of a server
     * @param port a port number of a server.
     * @throws RemoteKernelClientException if the DataSpiderShell client fails.
     * @throws LoginException if an user is invalid.
     * @throws ModuleNotFoundException if the server boot module cannot be found.
     * @throws RemoteKernelInternalException if the server process failed.
     * @throws RemoteException if a communication failure occurred.
     */
    public void login(String username, char[] password, Locale locale,
                      String userDescription, String host, String port)
    throws RemoteKernelClientException, LoginException,
           ModuleNotFoundException, RemoteKernelInternalException,
           RemoteException;

    /**
     * Logs out of the server.
     * 
     * @throws RemoteKernelClientException if the DataSpiderShell client fails.
     * @throws LoginIsRequiredException if the client is not login.
     * @throws ModuleNotFoundException if the server boot module cannot be found.
     * @throws RemoteKernelInternalException if the server process failed.
     * @throws RemoteException if a communication failure occurred.
     */
    public void logout()
        throws RemoteKernelClientException, LoginIsRequiredException,
               ModuleNotFoundException, RemoteKernelInternalException,
               RemoteException;

    /**
     * Closes the connection to the server.
     * 
     * @throws RemoteKernelClientException if the DataSpiderShell client fails.
     * @throws ModuleNotFoundException if the server boot module cannot be found.
     * @throws RemoteKernelInternalException if the server process failed.
     * @throws RemoteException if a communication failure occurred.
     */
    public void close()
        throws RemoteKernelClientException, ModuleNotFoundException,
               RemoteKernelInternalException, RemoteException;

    /**
     * Gets a proxy of the requested type for calling server services. This throws
     * ProhibitedOperationException when the current session may not use that type.
     */
    public <T> T getProxy(Class<T> type)
    throws RemoteKernelClientException, ModuleNotFoundException,
           RemoteKernelInternalException,
           RemoteException, ProhibitedOperationException;

    /**
     * Invokes a method.
     * 
     * @param moduleName a <code>ModuleName</code> object containing the target server module.
     * @param param a <code>Parameter</code> object representing the method and arguments.
     * @return the return value of the method.
     * @throws RemoteKernelClientException if the DataSpiderShell client fails.
     * @throws ModuleNotFoundException if the server boot module cannot be found.
     * @throws NoSuchMethodException if the method cannot be found.
     * @throws RemoteKernelInternalException if the server process failed.
     * @throws RemoteException if a communication failure occurred.
     */
    public Object invoke(ModuleName moduleName,
            Parameter param)
        throws RemoteKernelClientException, ModuleNotFoundException,
               NoSuchMethodException,
               RemoteKernelInternalException,
               RemoteException;

    /**
     * Gets session id that has been established between this connection and the server.
     * 
     * @return session id
     */
    public String getSessionID();

    /**
     * Set the additional property that can be shared in the server side.
     * 
     * @param key Name of the additional property
     * @param value Value of the additional property
     */
    public Object setAttribute(Object key, Object value);

    /**
     * Gets the additional property that can be shared in the server side.
     * 
     * @param key Name of the additional property
     * @return Value of the additional property 
     */
    public Object getAttribute(Object key);

}
