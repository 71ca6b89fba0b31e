package com.zenlatix.ds.common.kernel;

import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;

/**
 * The remote interface of a kernel, exported to clients in other processes. A client logs in first;
 * the other calls run in the session the login returned.
 * 
 * @see RemoteKernelStub
 */
public interface RemoteKernel extends Remote {

	/**
	 * Checks that the kernel is reachable.
	 */
	void ping() throws RemoteException;

	/**
	 * Logs in with a user of the server.
	 * 
	 * @param userName the user name
	 * @param password the raw password
	 * @param locale the locale of the client, or null
	 * @param description description of the client, shown in the session list
	 * @param clientID ID of the client's VM
	 * @param clientAddress address of the client host
	 * @return the session ID
	 * @exception LoginException if the user or the password is wrong
	 * @exception ModuleNotFoundException if the server has no login handler
	 */
	String login(String userName, char[] password, Locale locale, String description, String clientID, String clientAddress)
			throws LoginException, ModuleNotFoundException, RemoteException;

	/**
	 * Ends the session.
	 * 
	 * @exception LoginIsRequiredException if there is no such session
	 */
	void logout(String sessionID) throws LoginIsRequiredException, ModuleNotFoundException, RemoteException;

	/**
	 * Returns the name of the module implementing the interface.
	 * 
	 * @param sessionID the session of the caller
	 * @param moduleInterface the name of the module interface
	 * @exception RemoteKernelInternalException wrapping LoginIsRequiredException if the session is not valid
	 */
	ModuleName getModuleName(String sessionID, String moduleInterface) throws ModuleNotFoundException, RemoteKernelInternalException,
			RemoteException;

	/**
	 * Calls a method of a module in the session.
	 * 
	 * @param sessionID the session of the caller
	 * @param moduleName the module
	 * @param parameter the method and its arguments
	 * @return the marshalled return value, or null
	 * @exception RemoteKernelInternalException wrapping what the method threw, or LoginIsRequiredException if the
	 *                session is not valid
	 */
	RemoteKernelMarshalledObject invoke(String sessionID, ModuleName moduleName, Parameter parameter) throws ModuleNotFoundException,
			NoSuchMethodException, RemoteKernelInternalException, RemoteException;
}
