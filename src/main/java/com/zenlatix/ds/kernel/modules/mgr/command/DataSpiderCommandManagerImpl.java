/*
 * Dispatches console requests by type to session setup, login and logout, module name lookup,
 * module invocation, or a named command, and registers itself at init as the /command servlet.
 * Commands are classes in the impl package that are loaded by name through the module class
 * loader, given the module context and cached for reuse, while names whose class is missing are
 * cached with their exception. setModuleContext must run before init or any request, because both
 * read the context and the session manager it stores.
 */
package com.zenlatix.ds.kernel.modules.mgr.command;

import com.zenlatix.ds.common.console.CommandException;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.CommandRequest;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.console.InvocationParam;
import com.zenlatix.ds.common.console.LoginParam;
import com.zenlatix.ds.common.console.NoSuchCommandException;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.modules.CommandManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;

import java.util.HashMap;
import java.util.Map;

public class DataSpiderCommandManagerImpl implements CommandManager, ModuleComponent {

    /**
     * Command names are appended to this package prefix to form the class name, so the name read
     * loads the class read in the impl package.
     */
    private static final String COMMAND_NAME_PREFIX = "com.zenlatix.ds.kernel.modules.mgr.command.impl.";

    /**
     * Failed lookups by name; the stored exception instance is rethrown on later requests without
     * trying to load the class again.
     */
    private final Map<String, CommandException> noSuchCommandMap = new HashMap<String, CommandException>();

    /**
     * Command instances by name, created once and shared by all later requests for that name.
     */
    private final Map<String, Command> localCommandMap = new HashMap<String, Command>();

    private ModuleContext context;

    private DataSpiderSessionManager sessionManager;

    // ............................................................................
    // <CommandManager Interface>
    // ............................................................................

    public CommandResult execute(final CommandRequest request, final boolean fromLocalHost) throws Exception {
        // Wraps the dispatch so the same code runs either directly or inside the session manager,
        // depending on whether the request carries a session ID.
        DataSpiderSessionManager.Action action = new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                switch (request.getType()) {
                case INIT_SESSION:
                    return initSession((LoginParam) request.getParam(), fromLocalHost);
                case COMMAND_PARAM:
                    return executeCommand((CommandParam) request.getParam());
                case INVOCATION_PARAM:
                    return invoke((InvocationParam) request.getParam());
                case GET_MODULE_NAME:
                    return getModuleName((Class) request.getParam());
                case LOGIN:
                    return login((LoginParam) request.getParam());
                case LOGOUT:
                    logout((String) request.getParam());
                    return null;
                default:
                    throw new IllegalStateException("Unexpected Type:" + request.getType());
                }
            }
        };

        String sessionID = request.getSessionID();
        CommandResult result = new CommandResult();

        // Without a session only the command and invocation types are refused; session setup,
        // login, logout and module name lookup still run directly.
        if (sessionID == null) {
            switch (request.getType()) {
            case COMMAND_PARAM:
            case INVOCATION_PARAM:
                throw new SecurityException("Session required:" + request.getType());
            default:
                break;
            }
            result.setResult(action.run());
        }
        else {
            // With a session ID every request type, login included, runs through doWithSession
            // with that ID.
            result.setResult(sessionManager.doWithSession(sessionID, action));
        }

        return result;
    }

    /**
     * Loads and runs the named command with no session check; any Throwable from loading or
     * running is stored as the result's failure instead of being thrown.
     */
    public CommandResult execute(CommandParam request) throws CommandException {
        String name = request.getName();
        CommandResult response = new CommandResult();

        try {
            Command command = loadCommand(name);

            response.setResult(command.execute(request));
        }
        catch (Throwable t) {
            response.setFailure(t);
        }

        return response;
    }

    // ............................................................................
    // </CommandManager Interface>
    // ............................................................................

    // ............................................................................
    // <Module Interface>
    // ............................................................................

    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;

        // The session manager proxy is resolved here, so this must be called before any request is
        // executed.
        sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
    }

    public void init() throws Exception {
        DataSpiderWebContainer webContainer = context
                .getModuleProxy(DataSpiderWebContainer.class);

        // Registers a CommandServlet bound to this manager at the /command path of the web
        // container.
        webContainer.addServlet("/command", new CommandServlet(this));
    }

    public void destroy() throws Exception {
    }

    // ............................................................................
    // </Module Interface>
    // ............................................................................

    private Command loadCommand(String name) throws Exception {
        // Cached instances are checked first, then cached failures, and only then is the class
        // loaded.
        Command command = localCommandMap.get(name);

        if (command != null) {
            return command;
        }

        CommandException commandException = noSuchCommandMap.get(name);

        if (commandException != null) {
            throw commandException;
        }
        else {
            try {
                // Loads and initializes the class through the module class loader; newInstance
                // needs an accessible no-argument constructor, and a class that is not a Command
                // fails the cast.
                Class cls = Class.forName(COMMAND_NAME_PREFIX + name, true, context.getModuleClassLoader());
                command = (Command) cls.newInstance();
                command.setModuleContext(context);
                // The instance is cached only after setModuleContext succeeds, so a failing setup
                // is tried again on the next request.
                localCommandMap.put(name, command);
                return command;
            }
            catch (ClassNotFoundException e) {
                // Only a missing class is remembered as a failure; other errors propagate without
                // being cached.
                NoSuchCommandException e1 = new NoSuchCommandException(name);
                noSuchCommandMap.put(name, e1);

                throw e1;
            }
        }
    }

    private Object executeCommand(CommandParam param) throws Exception {
        String name = param.getName();

        return loadCommand(name).execute(param);
    }

    private Object invoke(InvocationParam param) throws Exception {
        return context.invoke(param.getName(), param.getParam());
    }

    private ModuleName getModuleName(Class moduleInterface) throws Exception {
        return context.getModuleName(moduleInterface);
    }

    /**
     * With a user ID this logs in with the password; without one it logs in as root only for
     * local-host requests, and otherwise returns null instead of a session ID.
     */
    private String initSession(LoginParam param, boolean fromLocalHost) throws Exception {
        if (param.getUserID() != null) {
            return sessionManager.login(param.getUserID(), param.getRawPassword(), param.getDescription(),
                    param.getVmid(), param.getLocalAddress());
        }
        else if (fromLocalHost) {
            return sessionManager.loginAsRoot(param.getDescription(), param.getVmid(), param.getLocalAddress());
        }

        return null;
    }

    private String login(LoginParam param) throws Exception {
        return sessionManager.login(param.getUserID(), param.getRawPassword(), param.getDescription(), param.getVmid(),
                param.getLocalAddress());
    }

    private void logout(String sessionID) throws Exception {
        sessionManager.logout(sessionID);
    }
}
