/*
 * Builds the command handlers that compile a designer script and run it through the script runner,
 * either plainly or in debug mode. Each factory call wraps a new ExecuteCommandHandler in a
 * ScriptExecutionAsyncCommandHandler, so every handler has its own breakpoints, caches and flags.
 * initProcess must run first: it reads the execute, option, breakpoint and test-argument params
 * from the command. startProcess then runs execute inside the shell's session, which resolves the
 * projects, builds the script archive, puts build, start and end events on the queue and calls the
 * runner. In debug mode a listener turns runner callbacks into ExecutionEvents, caches scripts,
 * components and relations for name lookups, and blocks the runner's callback thread on
 * breakpointMutex at each breakpoint until resume is called; stopProcess and dispose only set
 * flags that sendEvent and checkBreakpoint read.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.fw.util.FileUtil;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.script.ext.ScriptRunnerListener;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.ExecutionEvent;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.ScriptExecuteCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.ScriptExecutionAsyncCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.SessionCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Relation;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

/**
 * Factory class that creates a CommandHandler which executes a scenario or debugs it.
 * 
 */
public class ExecuteScriptHandlerFactory {

    /**
     * Each call of the returned factory makes a new debug-mode handler, so breakpoint lists and
     * lookup caches are never shared between sessions.
     */
    public static SessionCommandHandler.Factory createDebugScriptHandlerFactory() {
        return () -> {
            ScriptExecuteCommandHandler executeHandler = new ExecuteCommandHandler(true);
            return new ScriptExecutionAsyncCommandHandler(executeHandler);
        };
    }

    /**
     * Same wrapping as the debug factory, but with debugMode false, so initProcess reads no
     * breakpoints and execute attaches no runner listener.
     */
    public static SessionCommandHandler.Factory createExecuteScriptHandlerFactory() {
        return () -> {
            ScriptExecuteCommandHandler executeHandler = new ExecuteCommandHandler(false);
            return new ScriptExecutionAsyncCommandHandler(executeHandler);
        };
    }

    /**
     * {@link ScriptExecuteCommandHandler} to build scripts and execute or debug them.
     * 
     * 
     * 
     */
    public static class ExecuteCommandHandler implements ScriptExecuteCommandHandler {

        /** true when debug mode, false when execute mode */
        private final boolean debugMode;

        /** condition for pending/resuming */
        private final Object breakpointMutex = new Object();

        /** current scripts */
        private final Set<ScriptEntry> scriptEntrySet = new HashSet<ScriptEntry>();

        /** breakpoint component IDs */
        private final List<String> breakpointComponentIDList = new ArrayList<String>();

        /** current components */
        private final Map<String, ProcessComponent> componentMap = new HashMap<String, ProcessComponent>();

        /** current relations */
        private final Map<String, Relation> relationMap = new HashMap<String, Relation>();

        /** main project repository path */
        private String mainProjectRepositoryPath;

        /** all project repository paths */
        private String[] allProjectRepositoryPaths;

        /** all projects includes the main project */
        private LocalProject[] allProjects;

        /** script name to run or debug */
        private String scriptName;

        /** enable xml log */
        private boolean xmlLogEnabled;

        /** log level */
        private String logLevel;

        /** type */
        private boolean enableTypeSwitch;
        /**
         * Passed to the runner option by setType; whether it takes effect also depends on
         * enableTypeSwitch, which is sent along with it.
         */
        private String type;

        /** arguments */
        private boolean enableTestArgumentValues;
        /**
         * Refilled by every initProcess and handed to the runner as input only when
         * enableTestArgumentValues is true.
         */
        private final Properties testArgumentValues = new Properties();

        /** debug state if true when breakpoint */
        private boolean stoppingAtBreakpoint;

        /** command context */
        private CommandContext context;

        /** states */
        private volatile boolean disposed;
        /**
         * Set by stopProcess and reset by initProcess; volatile so a write from the thread that
         * calls stopProcess is seen by the thread that runs checkBreakpoint.
         */
        private volatile boolean stopped;

        /**
         * debugMode is fixed for the handler's life and decides both whether breakpoints are read
         * and whether execute registers the listener.
         */
        ExecuteCommandHandler(boolean debugMode) {
            this.debugMode = debugMode;
        }

        @Override
        public void initProcess(CommandContext context, Command command) throws Exception {
            this.context = context;
            // Reset here so that a stop from an earlier run does not keep checkBreakpoint from
            // pausing in this one.
            this.stopped = false;

            // command param about execution options
            Param execute = command.getParam("execute");

            // target script name and project name
            scriptName = execute.getAttribute("scriptName");

            // target repository
            mainProjectRepositoryPath = execute.getAttribute("mainProjectRepositoryPath");

            // opened project list: main project and others
            List<String> repositoryPathList = new ArrayList<String>();
            // The main path goes in first, so index 0 of allProjectRepositoryPaths, and of
            // allProjects built from it, is always the main project; for main "A" and opened "B",
            // "C" the array is [A, B, C]. A path listed again among the opened ones is kept twice.
            repositoryPathList.add(mainProjectRepositoryPath);
            Param repositoryPathsParam = execute.getParam("openedProjectRepositoryPaths");
            // The opened-projects param is optional; without it the array holds only the main
            // repository path.
            if (repositoryPathsParam != null) {
                for (Param repositoryPathParam : repositoryPathsParam.getParams("repositoryPath")) {
                    repositoryPathList.add(repositoryPathParam.getText());
                }
            }
            allProjectRepositoryPaths = repositoryPathList.toArray(new String[repositoryPathList.size()]);

            // option param
            Param option = command.getParam("option");
            type = option.getAttribute("type");
            // Boolean.parseBoolean gives false for a missing (null) attribute and for any text
            // other than "true" in any letter case, so both switches default to off.
            enableTypeSwitch = Boolean.parseBoolean(option.getAttribute("typeSwitchEnabled"));
            xmlLogEnabled = Boolean.parseBoolean(option.getAttribute("xmlLogEnabled"));
            logLevel = option.getAttribute("logLevel");

            // breakpoint param if debugging
            if (this.debugMode) {
                // Breakpoints are read only in debug mode; setBreakpoints replaces the whole list
                // under the mutex.
                Param breakpoints = command.getParam("breakpoints");
                Param[] breakpointParams = breakpoints.getParams("breakpoint");
                setBreakpoints(breakpointParams);
            }

            // Argument test values
            Param testArgs = command.getParam("testArgs");
            enableTestArgumentValues = Boolean.parseBoolean(testArgs.getAttribute("testArgumentValuesEnabled"));
            Param args = testArgs.getParam("args");
            // Cleared before refilling so argument names from an earlier command do not carry
            // over; if a name is repeated, the last value wins.
            testArgumentValues.clear();
            for (Param arg : args.getParams("arg")) {
                String argName = arg.getAttribute("name");
                String argValue = arg.getText();
                testArgumentValues.setProperty(argName, argValue);
            }
        }

        @Override
        public void startProcess(BlockingQueue<ExecutionEvent> queue) throws Exception {

            // run the execution within the shell's session
            DataSpiderShell shell = this.context.getDataSpiderShell();
            DataSpiderSessionManager dsSessionManager = shell.getProxy(DataSpiderSessionManager.class);

            // execute runs inside the Action bound to the shell's session ID; run does not catch,
            // so any exception from execute leaves through it.
            dsSessionManager.doWithSession(shell.getSessionID(), new DataSpiderSessionManager.Action() {

                @Override
                public Object run() throws Exception {
                    execute(queue);
                    return null;
                }
            });
        }

        @Override
        public void stopProcess() throws Exception {
            // Only sets the flag: the running script is not interrupted here, but later
            // checkBreakpoint calls no longer pause.
            this.stopped = true;
        }

        @Override
        public void dispose() throws Exception {
            // Once disposed, sendEvent drops every event and checkBreakpoint no longer pauses.
            this.disposed = true;
        }

        @Override
        public boolean isStoppingAtBreakpoint() {
            return this.stoppingAtBreakpoint;
        }

        @Override
        public void resume() {
            // notifyAll wakes the runner thread waiting in checkBreakpoint; the flag is cleared
            // under the same lock, so isStoppingAtBreakpoint reads false once the waiter has been
            // released.
            synchronized (breakpointMutex) {
                breakpointMutex.notifyAll();
                stoppingAtBreakpoint = false;
            }
        }

        @Override
        public void setBreakpoints(Param[] params) {
            synchronized (breakpointMutex) {
                // Duplicate IDs are kept, so a component listed twice stays a breakpoint after a
                // single removeBreakpoint.
                breakpointComponentIDList.clear();
                for (Param param : params) {
                    breakpointComponentIDList.add(param.getText());
                }
            }
        }

        @Override
        public void addBreakpoint(String componentID) {
            synchronized (breakpointMutex) {
                breakpointComponentIDList.add(componentID);
            }
        }

        @Override
        public void removeBreakpoint(String componentID) {
            synchronized (breakpointMutex) {
                // List.remove(Object) removes only the first matching entry; an ID added twice
                // needs two removals.
                breakpointComponentIDList.remove(componentID);
            }
        }

        /**
         * Called from the listener for each component start in debug mode; while paused it blocks
         * the runner's callback thread, and with it the script, until resume.
         */
        private void checkBreakpoint(String componentID, BlockingQueue<ExecutionEvent> queue) {
            // Prevent breakpoint from triggered at stop or end.
            if (disposed || stopped) {
                return;
            }

            // The event is sent and the flag set while holding the mutex, and wait releases it, so
            // resume cannot take the lock and call notifyAll before this thread is waiting;
            // otherwise that wake-up could be lost.
            synchronized (breakpointMutex) {
                // check breakpoint
                if (breakpointComponentIDList.contains(componentID)) {
                    try {
                        // fire event
                        sendEvent(queue, new ExecutionEvent.BreakpointEvent());

                        // keep state
                        stoppingAtBreakpoint = true;

                        // wait for resume
                        breakpointMutex.wait();

                    } catch (InterruptedException ie) {
                        // The interrupt status is restored and the method returns, so the
                        // component continues as if resumed.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        /**
         * Runs on the session thread started by startProcess; allProjects is filled here because
         * addScript searches it when the runner reports that a script has started.
         */
        private void execute(BlockingQueue<ExecutionEvent> queue) throws Exception {

            DataSpiderShell shell = this.context.getDataSpiderShell();

            // local project manager
            LocalProjectManager localProjectManager = this.context.getLocalProjectManager();
            boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(this.context);

            // main local project
            LocalProject mainProject = LocalProjectUtil.getLocalProject(localProjectManager, mainProjectRepositoryPath, teamDevelopment);

            // set all local projects
            this.allProjects = new LocalProject[allProjectRepositoryPaths.length];
            // allProjects is resolved with the same team-development setting as the main project
            // and repeats it at index 0.
            for (int i = 0, length = allProjectRepositoryPaths.length; i < length; ++i) {
                this.allProjects[i] = LocalProjectUtil.getLocalProject(localProjectManager, allProjectRepositoryPaths[i], teamDevelopment);
            }

            // project name to display
            try {
                // A ScriptCompileException thrown anywhere in this block is reported to the queue
                // as a CompileErrorEvent instead of being rethrown; other exceptions leave
                // execute.
                DesignerUtil.getProjectName(mainProject);
                String repositoryName = DesignerUtil.getRepositoryName(mainProject);

                // start building
                message(queue, String.format(Messages.getString("ExecuteScriptHandlerFactory.Message.Build.Start"), repositoryName, scriptName));

                // build target script
                ScriptEntry entry = DesignerUtil.getScriptEntry(mainProject, scriptName);
                // A missing script stops the run before any build. A script that is found goes
                // into scriptEntrySet so that getComponent and getRelation can search it.
                if (entry == null) {
                    throw new ScriptNotFoundException(mainProject, scriptName);
                } else {
                    this.scriptEntrySet.add(entry);
                }

                // The built archive file is read into bytes and attached to the runner option
                // below.
                File archive = DesignerUtil.build(mainProject, entry, false);

                // successfully built
                message(queue, Messages.getString("ExecuteScriptHandlerFactory.Message.Build.Succeeded"));

                // execute option
                ScriptRunnerExtensionalOption srOption = new ScriptRunnerExtensionalOption();
                srOption.setProjectArchive(FileUtil.read(archive));
                srOption.setBackdoorExecution();
                srOption.setDescription("designer (for Web)");
                srOption.setType(type);
                srOption.setEnableTypeSwitch(enableTypeSwitch);
                srOption.setEnableXMLLog(xmlLogEnabled);
                srOption.setLogLevel(logLevel);

                // check for event dispatch
                // listener that listens execution events and sends them to the designer
                if (debugMode) {
                    // Only debug mode attaches the listener; in execute mode the queue gets just
                    // the build and start messages, the start event and the end event.
                    srOption.addScriptRunnerListener(new ExecuteScriptRunnerListener(queue));
                }

                // main project parameter
                ScriptRunnerParam srParam = new ScriptRunnerParam();
                srParam.setOption(srOption);
                srParam.setScriptPK(ScriptPK.ofSameProject(scriptName)); // designer executes scripts in the same project
                // Test arguments go to the runner only when enabled; otherwise no input is set,
                // even if arguments were sent.
                if (this.enableTestArgumentValues) {
                    srParam.setInput(this.testArgumentValues);
                }

                // clear cache
                this.componentMap.clear();
                this.relationMap.clear();

                // start execution
                message(queue, String.format(Messages.getString("ExecuteScriptHandlerFactory.Message.Script.Start"), repositoryName, scriptName)); //$NON-NLS-1$
                // The start event carries the parameter's ID and the wall-clock time in
                // milliseconds.
                sendEvent(queue, new ExecutionEvent.ExecutionStartEvent(srParam.getID(), System.currentTimeMillis()));

                ScriptRunnerContainer scriptRunnerContainer = shell.getProxy(ScriptRunnerContainer.class);
                ScriptRunnerResult result = scriptRunnerContainer.execute(srParam);

                // end execution
                sendEvent(queue, new ExecutionEvent.ExecutionEndEvent(result.getExitStatus(), System.currentTimeMillis(), result.getFailure()));

            } catch (ScriptCompileException e) {

                // send compile error
                sendEvent(queue, new ExecutionEvent.CompileErrorEvent(e));
            }
        }

        /**
         * Memoised search: checks componentMap first, then scans the components of each script in
         * scriptEntrySet and caches the first ID match. Returns null when no script has it;
         * HashSet order decides which script wins if two share an ID.
         */
        private ProcessComponent getComponent(String id) throws Exception {

            ProcessComponent component = this.componentMap.get(id);
            if (component != null) {
                return component;
            }

            for (ScriptEntry scriptEntry : this.scriptEntrySet) {
                for (ProcessComponent comp : scriptEntry.getScript().getComponents()) {
                    if (comp.getID().equals(id)) {
                        this.componentMap.put(id, comp);
                        return comp;
                    }
                }
            }

            return null;
        }

        /**
         * Same caching search as getComponent, over relations; comparing with id.equals means a
         * relation whose ID is null is skipped rather than failing.
         */
        private Relation getRelation(String id) throws Exception {

            Relation relation = this.relationMap.get(id);
            if (relation != null) {
                return relation;
            }

            for (ScriptEntry scriptEntry : this.scriptEntrySet) {
                for (Relation rel : scriptEntry.getScript().getRelations()) {
                    if (id.equals(rel.getID()))
                    {
                        this.relationMap.put(id, rel);
                        return rel;
                    }
                }
            }

            return null;
        }

        private void message(BlockingQueue<ExecutionEvent> queue, String message) {
            // Build and run progress messages are sent as SystemMessage events.
            sendEvent(queue, new ExecutionEvent.MessageEvent(ExecutionEvent.EventType.SystemMessage, message));
        }

        /**
         * queue.put waits while a bounded queue is full. After dispose, events are dropped without
         * being queued; on interrupt the event is lost and the interrupt status is restored.
         */
        private void sendEvent(BlockingQueue<ExecutionEvent> queue, ExecutionEvent event) {
            // disposed process sending a message
            if (disposed) {
                return;
            }

            try {
                queue.put(event);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        /**
         * Add a Script to this process cache.
         */
        private void addScript(String scriptID) throws ProjectException, IOException {
            // Projects are searched in allProjects order, main project first, and only the first
            // script with a matching ID is added; an ID found in no project adds nothing.
            for (LocalProject project : this.allProjects) {
                for (ScriptEntry script : project.getScriptEntries()) {
                    if (script.getID().equals(scriptID)) {
                        this.scriptEntrySet.add(script);
                        return;
                    }
                }
            }
        }

        /**
         * clear caches.
         * 
         */
        private void clearCache() {
            // Breakpoints are cleared along with the caches, so after executionEnded none are
            // active until setBreakpoints, addBreakpoint or the next initProcess sets them again.
            this.scriptEntrySet.clear();
            this.breakpointComponentIDList.clear();
            this.componentMap.clear();
            this.relationMap.clear();
        }

        /**
         * ScriptRunner Listener that listens to execute and debug events, makes event to send to the designer,
         * and send them.
         * 
         * 
         */
        private class ExecuteScriptRunnerListener implements ScriptRunnerListener {

            /**
             * The same queue that execute writes to, so listener events and execute's own events
             * arrive in a single stream.
             */
            private final BlockingQueue<ExecutionEvent> queue;

            public ExecuteScriptRunnerListener(BlockingQueue<ExecutionEvent> queue) {
                this.queue = queue;
            }

            /**
             * Nothing to do here; execute has already sent the start event.
             */
            public void executionStarted(String executionID) {
            }

            public void executionEnded(int exitStatus, Failure f) {
                // Drops every cached script, component, relation and breakpoint once the whole
                // execution finishes.
                clearCache();
            }

            public void scriptStarted(String scriptID) {
                try {
                    // The script is registered before its start event, so components of scripts
                    // called during the run can be found by getComponent; any exception is dropped
                    // and the callback returns normally.
                    addScript(scriptID);
                    sendEvent(this.queue, new ExecutionEvent.ScriptStartEvent(scriptID));

                } catch (Exception e) {
                }
            }

            public void scriptEnded(int exitStatus) {
                try {
                    sendEvent(queue, new ExecutionEvent.ScriptEndEvent(exitStatus));

                } catch (Exception e) {
                }
            }

            public void componentStarted(String componentID) {
                try {
                    long currentTime = System.currentTimeMillis();
                    ProcessComponent component = getComponent(componentID);
                    // An exception from the lookup or from sending is caught and dropped, so the
                    // breakpoint check below still runs.
                    sendEvent(this.queue, new ExecutionEvent.ComponentStartEvent(componentID, component.getName(), currentTime));
                } catch (Exception e) {
                }

                // Checked after the start event is queued, so the designer already knows which
                // component it is paused on.
                if (debugMode)
                    checkBreakpoint(componentID, this.queue);

                // Cleared after any pause ends, and also when no breakpoint matched or the handler
                // is in execute mode.
                stoppingAtBreakpoint = false;
            }

            public void componentEnded(String componentID, Failure f) {
                try {
                    long currentTime = System.currentTimeMillis();
                    // The component name comes from the same cache as the start event; exceptions
                    // are dropped here as well.
                    sendEvent(this.queue, new ExecutionEvent.ComponentEndEvent(componentID, getComponent(componentID).getName(), f, currentTime));
                } catch (Exception e) {
                }
            }

            public void evaluationFailed(String relationID, Failure f) {
                // A failed evaluation is reported as an Error event with an empty message, and
                // only when a Failure is given.
                if (f != null) {
                    error("", f); //$NON-NLS-1$
                }
            }

            /**
             * Logs an Info message only when the condition is true and the relation has a
             * description; false results and unknown relations send nothing.
             */
            public void evaluationSucceeded(String relationID, boolean result) {
                String name = null;

                try {
                    Relation relation = getRelation(relationID);
                    if (relation != null) {
                        name = relation.getDescription();
                    }
                } catch (Exception e) {
                }
                if (result && name != null) {
                    info(String.format(Messages.getString("ExecuteScriptHandlerFactory.Message.Evaluation.Succeeded"), name), null); //$NON-NLS-1$
                }
            }

            public void transactionEnded(boolean commit, Failure f) {
                // Do nothing
            }

            public void transactionStarted() {
                // Do nothing
            }

            public void variableSet(String variableID, String value) {
                try {
                    // Passes the variable ID and its new value to the designer as they are.
                    sendEvent(queue, new ExecutionEvent.VariableSetEvent(variableID, value));
                } catch (Exception e) {
                }
            }

            public void error(String msg, Failure f) {
                try {
                    // The Failure is not forwarded; only the message text reaches the designer.
                    sendEvent(queue, new ExecutionEvent.MessageEvent(ExecutionEvent.EventType.Error, msg));
                } catch (Exception e) {
                }
            }

            public void notice(String msg, Failure f) {
                // Each log level maps to the ExecutionEvent type of the same name; the Failure
                // argument is ignored here and in the levels below.
                sendEvent(queue, new ExecutionEvent.MessageEvent(ExecutionEvent.EventType.Notice, msg));

            }

            public void warn(String msg, Failure f) {
                sendEvent(queue, new ExecutionEvent.MessageEvent(ExecutionEvent.EventType.Warn, msg));
            }

            public void info(String msg, Failure f) {
                sendEvent(queue, new ExecutionEvent.MessageEvent(ExecutionEvent.EventType.Info, msg));
            }

            public void fwarn(String msg, Failure f) {
                sendEvent(queue, new ExecutionEvent.MessageEvent(ExecutionEvent.EventType.Fwarn, msg));
            }

            public void finfo(String msg, Failure f) {
                sendEvent(queue, new ExecutionEvent.MessageEvent(ExecutionEvent.EventType.Finfo, msg));
            }

            public void finest(String msg, Failure f) {
                sendEvent(queue, new ExecutionEvent.MessageEvent(ExecutionEvent.EventType.Finest, msg));
            }

            public void debug(String msg, Failure f) {
                sendEvent(queue, new ExecutionEvent.MessageEvent(ExecutionEvent.EventType.Debug, msg));
            }

            public void dev(String msg, Failure f) {
                sendEvent(queue, new ExecutionEvent.MessageEvent(ExecutionEvent.EventType.Dev, msg));
            }

            /**
             * The component-scoped overloads below drop the componentID and delegate to the plain
             * message methods.
             */
            public void error(String componentID, String msg, Failure f) {
                error(msg, f);
            }

            public void notice(String componentID, String msg, Failure f) {
                notice(msg, f);
            }

            public void warn(String componentID, String msg, Failure f) {
                warn(msg, f);
            }

            public void info(String componentID, String msg, Failure f) {
                info(msg, f);
            }

            public void fwarn(String componentID, String msg, Failure f) {
                fwarn(msg, f);
            }

            public void finfo(String componentID, String msg, Failure f) {
                finfo(msg, f);
            }

            public void finest(String componentID, String msg, Failure f) {
                finest(msg, f);
            }

            public void debug(String componentID, String msg, Failure f) {
                debug(msg, f);
            }

            public void dev(String componentID, String msg, Failure f) {
                dev(msg, f);
            }
        }
    }
}
