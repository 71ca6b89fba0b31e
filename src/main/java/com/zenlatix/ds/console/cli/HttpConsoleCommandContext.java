/*
 * Runs console commands against a server through an HttpProxy. Each login or server-session init
 * sends a request, pushes the returned session ID onto sessionIDStack and records in loginInfo how
 * it logged in, so reconnect can repeat it. Module interfaces become dynamic proxies whose calls
 * are sent as INVOCATION_PARAM requests tagged with the newest session ID. logout pops the newest
 * ID and close pops them all, so a login must come before logout.
 */
package com.zenlatix.ds.console.cli;

import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.console.CommandRequest;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.console.InvocationParam;
import com.zenlatix.ds.common.console.LoginParam;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.console.ConsoleCommandContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

class HttpConsoleCommandContext implements ConsoleCommandContext {

    private final HttpProxy httpProxy;
    
    /**
     * Session IDs are kept newest first: handleLoginCommandResult adds at the head, logout removes
     * the head, and getSessionID and the proxies read it with peek.
     */
    private final LinkedList<String> sessionIDStack = new LinkedList<String>();
    
    /**
     * Null until a login succeeds, and reconnect throws LoginIsRequiredException while it is null.
     */
    private LoginInfo loginInfo;
    
    /**
     * Holds one proxy per interface for the object's lifetime. Proxies read the stack at call
     * time, so a cached proxy follows later logins and logouts.
     */
    private final Map<Class, Object> proxyCache = new HashMap<Class, Object>();
    
    HttpConsoleCommandContext(HttpProxy httpProxy) {
        this.httpProxy = httpProxy;
    }
    
    void initServerSession() throws Exception {
        // A server session sends no user or password; only the description and the local VM ID and
        // address identify it.
        LoginParam param = new LoginParam(null, null, "Server CLI", 
                LocalSystem.getVMID(),
                LocalSystem.getLocalAddress());
        
        CommandRequest request = new CommandRequest(CommandRequest.Type.INIT_SESSION);
        request.setParam(param);
        
        CommandResult result = httpProxy.execute(request);
        
        handleLoginCommandResult(result);
        
        // Set only after the result handler returns, so a failed init leaves the previous
        // loginInfo in place.
        this.loginInfo = new LoginInfo(LoginInfo.SERVER_CLI, param);
    }
    
    void initClientSession(String host, String port, String user, char[] rawPassword) throws Exception {
        httpProxy.setHost(host);
        // A non-numeric port throws NumberFormatException here, before any request is sent, but
        // after the host has already been changed.
        httpProxy.setPort(Integer.parseInt(port));
        login(user, rawPassword, "CLI");      
    }
    
    public void reconnect() throws Exception {
        try {
            // Pops the newest session ID. If the stack is empty, removeFirst throws
            // NoSuchElementException, which the catch absorbs.
            logout();
        } 
        catch (Exception e) {
            // a failed logout is ignored; the session is re-established below
        } 
        finally {
            // The finally block runs even when logout failed, so reconnect still tries to open a
            // fresh session, pushed on top of any older IDs left on the stack.
            if (loginInfo == null) {
                throw new LoginIsRequiredException("No LoginInfo");
            }
            
            if (loginInfo.getKind() == LoginInfo.SERVER_CLI) {
                initServerSession();
            } else if (loginInfo.getKind() == LoginInfo.CLIENT_CLI) {
                LoginParam loginParam = loginInfo.getLoginParam();
                
                // Replays the stored userID, password and description, which records a new
                // CLIENT_CLI loginInfo.
                login(loginParam.getUserID(), loginParam.getRawPassword(), loginParam.getDescription());
            }
        }
    }
    
    public void login(String userID, char[] rawPassword, String description) throws Exception, RemoteException {
        LoginParam param = new LoginParam(userID, rawPassword, description, 
                LocalSystem.getVMID(), LocalSystem.getLocalAddress());
        
        CommandRequest req = new CommandRequest(CommandRequest.Type.LOGIN);
        req.setParam(param);

        CommandResult result = httpProxy.execute(req);
        
        handleLoginCommandResult(result);
        
        this.loginInfo = new LoginInfo(LoginInfo.CLIENT_CLI, param);
    }

    public void logout() throws Exception {
        // The ID leaves the stack before the request, so it is dropped locally even if the request
        // or the server fails.
        String id = sessionIDStack.removeFirst();
        
        CommandRequest req = new CommandRequest(CommandRequest.Type.LOGOUT);
        req.setSessionID(id);
        
        req.setParam(id);
        
        CommandResult result = httpProxy.execute(req);
                
        handleLogoutCommandResult(result);
    }

    public void close() throws Exception {
        // The size is read up front because each logout shrinks the stack. If one logout throws,
        // the loop stops and the IDs below it stay.
        int count = sessionIDStack.size();
        for (int i = 0; i < count; i++) {
            logout();
        }
    }

    public Object getProxy(final Class moduleInterface) throws Exception {
        try {
            Object proxy = proxyCache.get(moduleInterface);
            if (proxy == null) {
                CommandRequest request = new CommandRequest(CommandRequest.Type.GET_MODULE_NAME);
                request.setParam(moduleInterface);
                CommandResult response = httpProxy.execute(request);
                if (response.getFailure() != null) {
                    throw new HttpProxyException(response.getFailure());
                }
                ModuleName name = (ModuleName)response.getResult();
                Assert.notNull(name, "ModuleName");
                
                final ModuleName moduleName = name;
                
                proxy = Proxy.newProxyInstance(this.getClass().getClassLoader(),
                        new Class[] { moduleInterface },
                        new InvocationHandler() {
                    
                    // Calls to equals, hashCode and toString on the proxy also arrive here, so
                    // they too become server requests.
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        Parameter param = new Parameter(method.getName(), method.getParameterTypes(), args);
                        CommandRequest request = new CommandRequest(CommandRequest.Type.INVOCATION_PARAM);
                        request.setParam(new InvocationParam(moduleName, param));
                        if (!sessionIDStack.isEmpty()) {
                            request.setSessionID(sessionIDStack.peek());
                        }
                        CommandResult response = httpProxy.execute(request);
                        Throwable failure = response.getFailure();
                        if (failure != null) {
                            throw failure;
                        }
                        return response.getResult();
                    }
                   
                });
                proxyCache.put(moduleInterface, proxy);
            }
            return proxy;
        } catch (Throwable t) {
            // Lets any Throwable from the lookup, including an Error, leave unchanged. The throw
            // keyword only tells the compiler that the statement ends.
            throw rethrow(t);
        }
    }
    
    public String getSessionID() {
        return sessionIDStack.peek();
    }
    
    private void handleLoginCommandResult(CommandResult result) throws Exception {
        Throwable failure = result.getFailure();
        if (failure != null) {
            // Exceptions from the server are rethrown as they are; only throwables that are not
            // Exceptions, such as Errors, are wrapped in LoginException.
            if (failure instanceof Exception) {
                throw (Exception) failure;
            }
            
            throw new LoginException(failure);
        }

        String id = (String) result.getResult();
        // A successful result must carry the new session ID, and a null one is treated as a failed
        // login.
        if (id != null) {
            sessionIDStack.addFirst(id);
        } else {
            throw new LoginException("Login Imconpleted.");
        }
    }
    
    private void handleLogoutCommandResult(CommandResult result) throws Exception {
        Throwable failure = result.getFailure();
        if (failure != null) {
            if (failure instanceof Exception) {
                throw (Exception) failure;
            }
            
            throw new LoginException(failure);
        }
    }
    
    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no check happens and the original object is
        // thrown.
        throw (T) thrown;
    }
    
    private class LoginInfo {
        private static final int SERVER_CLI = 0;
        
        private static final int CLIENT_CLI = 1;
        
        private final int kind;
        
        private final LoginParam param;
        
        LoginInfo(int kind, LoginParam param) {
            this.kind = kind;
            this.param = param;
        }
        
        int getKind() {
            return kind;
        }
        
        LoginParam getLoginParam() {
            return param;
        }
    }
}
