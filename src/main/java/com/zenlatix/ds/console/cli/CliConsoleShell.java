/*
 * Implements DataSpiderShell without keeping any state or contacting a server: every query method
 * returns null, removeObserver returns false, and each remaining method returns without doing
 * anything or throwing. The methods share nothing, so they can be called in any order.
 */
package com.zenlatix.ds.console.cli;

import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.RemoteKernelClientException;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.shell.DataSpiderShellObserver;

import java.rmi.RemoteException;
import java.util.Locale;

class CliConsoleShell implements DataSpiderShell {
    
    public CliConsoleShell() {        
    }
    
    /**
     * No attribute map is held, so the value is dropped and null comes back whatever was stored
     * before under the same key.
     */
    public Object setAttribute(Object key, Object value) {
        return null;
    }

    /**
     * Returns null for every key, including one just passed to setAttribute.
     */
    public Object getAttribute(Object key) {
        return null;
    }

    public void addObserver(DataSpiderShellObserver observer) throws Exception {
    }
    
    /**
     * False tells the caller the observer was not registered, which matches addObserver keeping
     * nothing.
     */
    public boolean removeObserver(DataSpiderShellObserver observer) throws Exception {
        return false;
    }

    public void ping() throws Exception {        
    }

    public void reconnect() throws Exception {        
    }

    public void login(String userID, char[] rawPassword, String description) throws RemoteKernelClientException,
            LoginException, ModuleNotFoundException, RemoteKernelInternalException, RemoteException {
    }

    public void login(String userID, char[] rawPassword, String language, String host, String port)
            throws RemoteKernelClientException, LoginException, ModuleNotFoundException,
            RemoteKernelInternalException, RemoteException {
    }

    public void login(String userID, char[] rawPassword, Locale locale, String description, String host,
            String port) throws RemoteKernelClientException, LoginException, ModuleNotFoundException,
            RemoteKernelInternalException, RemoteException {
    }

    public void logout() throws RemoteKernelClientException, LoginIsRequiredException,
            ModuleNotFoundException, RemoteKernelInternalException, RemoteException {       
    }

    /**
     * No login records a session, so this stays null even after a login call returns.
     */
    public String getSessionID() {
        return null;
    }

    public void close() throws RemoteKernelClientException,
            ModuleNotFoundException, RemoteKernelInternalException, RemoteException {        
    }

    /**
     * Null is returned for every interface, so a caller that invokes a method on the result gets a
     * NullPointerException.
     */
    public Object getProxy(Class moduleInterface) throws RemoteKernelClientException,
            ModuleNotFoundException, RemoteKernelInternalException, RemoteException {
        return null;
    }

    /**
     * Neither moduleName nor param is read, and the call always yields null.
     */
    public Object invoke(ModuleName moduleName, Parameter param) throws RemoteKernelClientException,
            ModuleNotFoundException, NoSuchMethodException, RemoteKernelInternalException,
            RemoteException {
        return null;
    }
}
