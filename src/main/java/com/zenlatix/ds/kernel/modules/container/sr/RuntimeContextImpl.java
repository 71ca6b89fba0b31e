/*
 * Holds the state of one script execution and passes its runtime events (script, component, loop,
 * branch, try, transaction, evaluation, variable and log) to a chain of event handlers that the
 * constructor builds from the runner options. The constructor sets up that handler chain and a
 * project delegate, then reports the start of execution. scriptStart and scriptEnded push and pop
 * ScriptContext frames, and the component callbacks commit or roll back through the current frame.
 * executionEnd has to run last: it clears the executing thread, stops tracked child threads,
 * writes a dump when the exit status is negative, closes the handler and destroys the delegate.
 * The nested delegates resolve scripts by ScriptPK type and cache them per project, and the
 * override variant serves scripts from a project archive written to a local jar.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMessageCodeDefinition;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.messagecode.MessageCode;
import com.zenlatix.ds.common.script.ExecutionInfo;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.common.script.ScriptLoadFailedException;
import com.zenlatix.ds.common.script.ScriptNotFoundException;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.ServiceNotFoundException;
import com.zenlatix.ds.common.script.ext.RemoteScriptRunnerListener;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.messagecode.MessageCodeManager;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.runtime.ComponentFailedException;
import com.zenlatix.ds.script.runtime.RuntimeBranch;
import com.zenlatix.ds.script.runtime.RuntimeComponent;
import com.zenlatix.ds.script.runtime.RuntimeContext;
import com.zenlatix.ds.script.runtime.RuntimeDataProcessingCall;
import com.zenlatix.ds.script.runtime.RuntimeLoop;
import com.zenlatix.ds.script.runtime.RuntimeProject;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.runtime.RuntimeScriptEntry;
import com.zenlatix.ds.script.runtime.RuntimeTryCatchFinally;
import com.zenlatix.ds.script.runtime.ScriptOutput;
import com.zenlatix.ds.script.testingfw.TestingContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

/**
 * Each instance belongs to one execution, or to a sub-context that shares the parent's identity,
 * handler and options but has its own script frame, delegate and thread tracking.
 */
class RuntimeContextImpl
implements RuntimeContext, LoggingContext, TestingContext {
	/**
	 * Static, so every instance on the same thread sees the same value. It is inheritable, so a
	 * thread created after an ID was set starts with that ID. The callback handler reads it
	 * through getCurrentComponentID when an event fires.
	 */
	private static final ThreadLocal<String> CURRENT_COMPONENT_ID = new InheritableThreadLocal<String>();
    /**
     * Backs computeAttributeIfAbsent. It is a concurrent map because threads started through
     * runConcurrently may share this context. Each sub-context gets its own empty map.
     */
    private final ConcurrentMap<Object, Object> attributes = new ConcurrentHashMap<>();

    /**
     * Checks each required dependency before building the instance. sessionManager is not checked,
     * so it may be null here, but runConcurrently later dereferences it in the new thread.
     */
    static RuntimeContextImpl newInstance(Map projectManagers, ScriptRunnerParam param, ScriptRunnerExtensionalOption paramOption, Logger logger, ModuleContext context, DataProcessingConnectionManager conMgr, DataSpiderSessionManager sessionManager, Map serverEnv, File localRuntimeDir) throws IOException, ScriptException, LoginIsRequiredException {
        Assert.notNull(projectManagers, "projectManagers");
        Assert.notNull(param, "ScriptRunnerParam");
        Assert.notNull(logger, "logger");
        Assert.notNull(context, "ModuleContext");
        Assert.notNull(conMgr, "DataProcessingConnectionManager");
        Assert.notNull(serverEnv, "ServerEnv");
        Assert.notNull(localRuntimeDir, "LocalRuntimeDir");
        return new RuntimeContextImpl(projectManagers, param, logger, context, conMgr, sessionManager, serverEnv, localRuntimeDir);
    }

    /**
     * Null when the system property is unset, which turns off moving failed executions' XML logs
     * in executionEnd.
     */
    private static final String EXEC_ERROR_LOG_DEST_DIR = System.getProperty("execution.errorlog.dest.dir");
    /**
     * Boolean.getBoolean is true only when the property equals "true", ignoring case. Any other
     * value, or no value, keeps successful executions' XML logs.
     */
    private static final boolean EXEC_NORMAL_LOG_DELETE_ENABLED = Boolean.getBoolean("execution.normallog.delete.enabled");
    /**
     * Handed out by getLock for callers to coordinate on this context. The field initializer runs
     * per instance, so a sub-context does not share its parent's lock.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Guards the thread field so getExecutingThread sees the null written by executionEnd.
     */
    private final Object mutex = new Object();
    private final String executionID;
    private final Map projectManagers;
    private final ScriptPK primaryKey;
    private final Logger logger;
    private final int defaultLogLevel;
    private final boolean printExecutionFailure = true;
    private final ModuleContext context;
    private final String sessionID;
    private final DSUser owner;
    private final DataProcessingConnectionManager conMgr;
    private final DataSpiderSessionManager sessionManager;
    private final ProcessComponentInfomationManager pciMgr;
    private final ScriptRunnerEventHandler handler;
    private final Map serverEnv;
    /**
     * Captured once at construction. It feeds ExecutionInfo, the handler's start event, the dump
     * and the elapsed time passed to logger.completed.
     */
    private final long startTimestamp = System.currentTimeMillis();
    /**
     * Threads from runConcurrently that have not yet finished. The set is also the monitor that
     * cleanupThreads waits on and that finishing threads notify.
     */
    private final Set<Thread> concurrentChildren = new HashSet<>();
    /**
     * Used as a set: every value is null. The weak keys let an unreferenced dead thread drop out
     * without an explicit removal.
     */
    private final Map<Thread, Object> registeredChildren = new WeakHashMap<>();
    private final Map scriptOption;
    private final ScriptRunnerExtensionalOption scriptRunnerOption;
    /**
     * Compared against the fixed thresholds in the isXxxEnabled methods. A lower value enables
     * more levels.
     */
    private int logLevel;
    private final ProjectManagerDelegate pmDelegate;
    /**
     * The thread that built this context. executionEnd sets it to null under mutex.
     */
    private Thread thread;
    /**
     * Top of a stack of frames linked through getParent. scriptStart pushes a frame, scriptEnded
     * pops it, and all transaction and connection calls go to the top frame.
     */
    private ScriptContext scriptContext;
    /**
     * Set once by loadScript(), included in the failure dump and released in executionEnd.
     */
    private RuntimeScript bootstrapScript = null;
    /**
     * True only for sub-contexts. finalize then leaves the handler and delegate alone, because the
     * handler is shared with the parent.
     */
    private boolean useParent;
    /**
     * Non-null while a PSP block component runs or has been resumed. It is read by the transaction
     * methods to record completed blocks.
     */
    private String pspBlockID;
    /**
     * Block IDs whose transactions have been completed, in insertion order. beginTransaction
     * removes an ID when the block starts a new transaction with attribute 100.
     */
    private final Set<String> completedPSPBlockSet = new LinkedHashSet<>();
    /**
     * True only while completeTransaction is running in recursive-cleanup mode. It is reset in a
     * finally block so it never stays set after an exception.
     */
    private boolean transactionRecursiveCleanup = false;

    /**
     * Leaves every dependency null and both log levels at 0, and reports no execution start. A
     * level of 0 passes every isXxxEnabled threshold.
     */
    protected RuntimeContextImpl() {
        this.pmDelegate = null;
        this.serverEnv = null;
        this.handler = null;
        this.context = null;
        this.primaryKey = null;
        this.executionID = null;
        this.scriptRunnerOption = null;
        this.scriptOption = null;
        this.conMgr = null;
        this.pciMgr = null;
        this.logger = null;
        this.owner = null;
        this.defaultLogLevel = 0;
        this.projectManagers = null;
        this.logLevel = 0;
        this.sessionManager = null;
        this.sessionID = null;
    }

    /**
     * Builds the context from the runner parameters and the SCRIPT_EXECUTION session, whose ID and
     * user are reused by runConcurrently threads and sub-contexts. The handler chain starts with a
     * terminator; a remote listener wraps it, then XML logging wraps that. With both options set,
     * events flow XMLLogHandler to CallbackEventHandler to terminator. Handler, delegate and log
     * level are assigned before executionStart, because that call uses the handler, logger and
     * runner option.
     */
    RuntimeContextImpl(Map projectManagers, ScriptRunnerParam param, Logger logger, ModuleContext context, DataProcessingConnectionManager conMgr, DataSpiderSessionManager sessionManager, Map serverEnv, File localRuntimeDir) throws IOException, ScriptException, LoginIsRequiredException {
        this.executionID = param.getID();
        Assert.notNullNorBlank(this.executionID, "executionID");
        this.projectManagers = projectManagers;
        this.primaryKey = param.getScriptPK();
        this.logger = logger;
        this.context = context;
        Session session = context.getSessionRequired("SCRIPT_EXECUTION");
        this.sessionID = session.getSessionID();
        this.owner = session.getDSUser();
        this.sessionManager = sessionManager;
        this.conMgr = conMgr;
        this.pciMgr = new ProcessComponentInfomationManager(conMgr);
        this.serverEnv = serverEnv;
        // Matches the info threshold in isInfoEnabled, so by default error, notice, warn and info
        // are enabled and the finer levels are not.
        int defaultLogLevel = 20000;
        Map map = param.getOption();
        ScriptRunnerEventHandler handler = new ScriptRunnerEventHandlerTerminator();
        Map scriptOption = new HashMap();
        ProjectManagerDelegate pmDelegate = null;
        if (map == null) {
            this.scriptRunnerOption = null;
        } else {
            this.scriptRunnerOption = new ScriptRunnerExtensionalOption(map);
            String level = this.scriptRunnerOption.getLogLevel();
            if (level != null) {
                // A level named in the options replaces the default before logLevel is first set,
                // so changeLogLevel starts from this value.
                defaultLogLevel = LogLevel.toLevel(level).toInt();
            }
            RemoteScriptRunnerListener listener = this.scriptRunnerOption.getRemoteScriptRunnerListener();
            if (listener != null) {
                // Passes a method reference rather than a value, so the callback reads the calling
                // thread's current component ID each time an event fires.
                handler = new CallbackEventHandler(handler, this.executionID, this.scriptRunnerOption.getDebugMode(), listener, this::getCurrentComponentID); 
            }
            if (this.scriptRunnerOption.getEnableXMLLog(false)) {
                // Wrapped after the callback handler, so the XML handler is the outermost link and
                // receives each event first.
                handler = new XMLLogHandler(handler, logger.createExecutionLogFile(this.executionID));
            }
            byte[] archive = this.scriptRunnerOption.getProjectArchive();
            if (archive != null) {
                // The archive is written to a new jar under localRuntimeDir. The override delegate
                // reads serverEnv, which is already assigned a few lines above. A write failure
                // escapes the constructor as an IOException.
                pmDelegate = new OverrideProjectManagerDelegate(this.primaryKey.getServiceName(), archive, localRuntimeDir);
            }
            String xmlfwConf = this.scriptRunnerOption.getXMLFWConf();
            if (xmlfwConf != null) {
                // Stored in scriptOption, which loadScript copies into the option map of every
                // script this context loads.
                scriptOption.put("DATA_PROCESSING_CONNECTION_OPTION_XMLFW_CONF", xmlfwConf);
            }
        }
        // The plain delegate is used whenever no options or no archive were supplied.
        if (pmDelegate == null) {
            this.pmDelegate = new ProjectManagerDelegate();
        } else {
            this.pmDelegate = pmDelegate;
        }
        this.scriptOption = scriptOption;
        this.handler = handler;
        this.defaultLogLevel = defaultLogLevel;
        this.logLevel = this.defaultLogLevel;
        this.executionStart();
        this.thread = Thread.currentThread();
    }

	/**
	 * Copies identity, handler, log levels and options from the parent, but creates its own
	 * process-component manager and a plain delegate, so the parent's archive override and script
	 * caches are not shared. The new frame wraps the parent's current script with a null parent,
	 * so popping it ends the stack. It sends no execution-start event. parent.scriptContext must
	 * be non-null, meaning the parent must be inside a script.
	 */
	private RuntimeContextImpl(RuntimeContextImpl parent) throws IOException, ScriptException, LoginIsRequiredException {
        this.executionID = parent.executionID;
        this.projectManagers = parent.projectManagers;
        this.primaryKey = parent.primaryKey;
        this.logger = parent.logger;
        this.context = parent.context;
        this.sessionID = parent.sessionID;
        this.owner = parent.owner;
        this.sessionManager = parent.sessionManager;
        this.conMgr = parent.conMgr;
        this.pciMgr = new ProcessComponentInfomationManager(this.conMgr);
        this.serverEnv = parent.serverEnv;
        this.pmDelegate = new ProjectManagerDelegate();
        this.handler = parent.handler;
        this.defaultLogLevel = parent.defaultLogLevel;
        this.logLevel = parent.logLevel;
        this.scriptOption = parent.scriptOption;
        this.scriptRunnerOption = parent.scriptRunnerOption;
        this.thread = Thread.currentThread();
        this.scriptContext = new ScriptContext(this, parent.scriptContext.getScript(), null);
        this.useParent = true;
    }

    ScriptPK getScriptPK() {
        return this.primaryKey;
    }

    String getSessionID() {
        return this.sessionID;
    }

    public DSUser getOwner() {
        return this.owner;
    }

    /**
     * May run only once per context; a second call throws IllegalStateException. The bootstrap
     * script comes from the execution's own primary key, not from a caller-supplied key.
     */
    RuntimeScript loadScript() throws ScriptException {
        if (this.bootstrapScript != null) {
            throw new IllegalStateException("BootstrapScript is already loaded.");
        }
        this.bootstrapScript = this.pmDelegate.loadBootstrapScript(this.primaryKey.getServiceName(), this.primaryKey.getScriptName());
        if (this.scriptOption != null) {
            this.bootstrapScript.getOption().putAll(this.scriptOption);
        }
        return this.bootstrapScript;
    }

    /**
     * Passes this context to the connection manager. Unlike getMessageCode, which passes null, the
     * connection is tied to this execution.
     */
    DataProcessingConnection newDataProcessingConnection() throws Exception {
        return this.conMgr.getConnection(this);
    }

    /**
     * Builds a snapshot of the execution's identity and start time. owner must be non-null, which
     * the session supplies.
     */
    ExecutionInfo createExecutionInfo() {
        ExecutionInfo info = new ExecutionInfo();
        info.setExecutionID(this.executionID);
        info.setScriptPK(this.primaryKey);
        info.setOwner(this.owner.getName());
        info.setStartTimestamp(this.startTimestamp);
        return info;
    }

    /**
     * Returns null once executionEnd has begun, so callers can tell whether the run is still
     * active.
     */
    Thread getExecutingThread() {
        Object object = this.mutex;
        synchronized (object) {
            return this.thread;
        }
    }

	@Override
    public String getExecutionID() {
        return this.executionID;
    }

    @Override
	public String getExecutionOwner() {
        return this.owner.getName();
    }

    @Override
	public String getExecutionProjectName() {
        return this.primaryKey.getServiceName();
    }

    @Override
	public String getExecutionScriptName() {
        return this.primaryKey.getScriptName();
    }

    @Override
	public ScriptRunnerExtensionalOption getScriptRunnerOption() {
        return this.scriptRunnerOption;
    }

    /**
     * Values read through this overload must be strings, because the stored value is cast to
     * String. It returns null when there are no options or the key is absent.
     */
    @Override
	public String getScriptRunnerOption(String key) {
        if (this.scriptRunnerOption != null) {
            return (String)this.scriptRunnerOption.get(key);
        }
        return null;
    }

    /**
     * A Boolean value is returned as is; any other value goes through Boolean.parseBoolean on its
     * string form. For example, "TRUE" gives true and "yes" gives false. A missing key or no
     * options gives false.
     */
    @Override
	public boolean getScriptRunnerOptionForBoolean(String key) {
        if (this.scriptRunnerOption != null) {
            Object option = this.scriptRunnerOption.get(key);
            if (option == null) {
                return false;
            }
            if (option instanceof Boolean) {
                return (Boolean)option;
            }
            return Boolean.parseBoolean(option.toString());
        }
        return false;
    }

    @Override
	public RuntimeScript loadScript(ScriptPK pk) throws ScriptException {
        RuntimeScript script = this.pmDelegate.loadScript(pk);
        if (this.scriptOption != null) {
            script.getOption().putAll(this.scriptOption);
        }
        return script;
    }

    @Override
	public DataProcessingConnection getDataProcessingConnection() throws ScriptException {
        try {
            return this.scriptContext.getDataProcessingConnection();
        }
        catch (Exception e) {
            throw new ScriptException(e);
        }
    }

    @Override
	public <T> T loadProxy(Class<T> proxyInterface) throws ScriptException {
        try {
            return this.context.getModuleProxy(proxyInterface);
        }
        catch (ModuleNotFoundException e) {
            throw new ScriptException(e);
        }
    }

	/**
	 * Any failure while building the child context, including a null current frame in the parent,
	 * is wrapped in ScriptException.
	 */
	public RuntimeContext createSubContext() throws ScriptException {
        try {
            return new RuntimeContextImpl(this);
        }
        catch (Exception e) {
            throw new ScriptException(e);
        }
    }

    public Lock getLock() {
        return this.lock;
    }

    /**
     * Runs the task on a new thread with this class's class loader as context loader and this
     * execution's session bound. On exit, whether normal or by exception, the thread ends the
     * session, removes itself from concurrentChildren, wakes cleanupThreads and clears the context
     * loader. The thread is returned so callers can join it.
     */
    public Thread runConcurrently(final Runnable runnable) throws Exception {
        final ClassLoader loader = this.getClass().getClassLoader();
        Thread t = new Thread(){

            @Override
            public void run() {
                try {
                    Thread.currentThread().setContextClassLoader(loader);
                    RuntimeContextImpl.this.sessionManager.start(RuntimeContextImpl.this.sessionID);
                    runnable.run();
                }
                finally {
                    RuntimeContextImpl.this.sessionManager.end();
                    Set set = RuntimeContextImpl.this.concurrentChildren;
                    synchronized (set) {
                        RuntimeContextImpl.this.concurrentChildren.remove(this);
                        RuntimeContextImpl.this.concurrentChildren.notifyAll();
                    }
                    Thread.currentThread().setContextClassLoader(null);
                }
            }
        };
        // Registering before start matters: if the thread were added after starting, a fast task
        // could remove itself first and leave a stale entry that cleanupThreads would wait on
        // forever.
        Set<Thread> set = this.concurrentChildren;
        synchronized (set) {
            this.concurrentChildren.add(t);
        }
        t.start();
        return t;
    }

    /**
     * True while any thread from runConcurrently is still inside its run method.
     */
    public boolean isConcurrentlyExecuting() {
        Set<Thread> set = this.concurrentChildren;
        synchronized (set) {
            return !this.concurrentChildren.isEmpty();
        }
    }

    @Override
	public void registerChildThread(Thread thread) {
        Map<Thread, Object> map = this.registeredChildren;
        synchronized (map) {
            this.registeredChildren.put(thread, null);
        }
    }

    @Override
	public void cleanupThreads() {
        Map<Thread, Object> map = this.registeredChildren;
        synchronized (map) {
            for (Thread t : this.registeredChildren.keySet()) {
                t.interrupt();
            }
        }
        Set<Thread> set = this.concurrentChildren;
        synchronized (set) {
            try {
                while (!this.concurrentChildren.isEmpty()) {
                    for (Thread t : this.concurrentChildren) {
                        t.interrupt();
                    }
                    // wait releases the monitor, so finishing children can enter their
                    // synchronized block to remove themselves and call notifyAll. After each
                    // wake-up, the remaining children are interrupted again.
                    this.concurrentChildren.wait();
                }
            }
            catch (InterruptedException e) {
            }
        }
        map = this.registeredChildren;
        synchronized (map) {
            // Each thread is removed after its join whether or not it is still alive, so this loop
            // ends once every entry has been visited.
            while (!this.registeredChildren.isEmpty()) {
                Iterator<Thread> i = this.registeredChildren.keySet().iterator();
                while (i.hasNext()) {
                    Thread thread = i.next();
                    if (!thread.isAlive()) {
                        i.remove();
                        continue;
                    }
                    thread.interrupt();
                    try {
                        thread.join(5000L);
                    }
                    catch (InterruptedException e2) {
                    }
                    finally {
                        i.remove();
                    }
                }
            }
        }
    }

	/**
	 * The stored value must be a String because of the cast. An absent key gives null.
	 */
	public String getServerEnv(String key) throws Exception {
        Object ret = this.serverEnv.get(key);
        return (String)ret;
    }

    @Override
	public int getLogLevel() {
        return this.logLevel;
    }

    @Override
	public void changeLogLevel(int level) {
        this.logLevel = level;
    }

    @Override
	public boolean isOutputLogging() {
        // Reflects the shared handler's suspend state, so suspending from a sub-context also
        // silences its parent.
        return !this.handler.isSuspendEventHandling();
    }

    @Override
	public void suspendLogging() {
        this.handler.suspendEventHandling();
    }

    @Override
	public void resumeLogging() {
        this.handler.resumeEventHandling();
    }

    /**
     * Thread.interrupted clears the flag, so each interrupt is turned into exactly one
     * InterruptedException.
     */
    private void checkInterrupted() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }

    /**
     * A handler failure is only logged. logger.started runs in finally, so it is recorded even
     * then, with the TYPE runner option, which is null when no options were given.
     */
    private void executionStart() {
        try {
            this.handler.executionStart(this.startTimestamp);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|EXECUTION_START", t);
        }
        finally {
            this.logger.started(this.executionID, this.owner, this.primaryKey, this.getScriptRunnerOption("TYPE"));
        }
    }

	/**
	 * Pushes a frame whose parent is the current one. Every call must be matched by scriptEnded,
	 * or later transaction calls reach the wrong frame.
	 */
	public void scriptStart(RuntimeScript script) {
        this.scriptContext = new ScriptContext(this, script, this.scriptContext);
        try {
            this.handler.scriptStart(script);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|SCRIPT_START", t);
        }
    }

	@Override
	public boolean isInGlobalTransaction() throws Exception {
        return this.scriptContext.hasGlobalTransaction();
    }

	@Override
	public boolean isInPSPBlockTransaction() throws Exception {
        return this.scriptContext.hasPSPBlockTransaction();
    }

	@Override
	public boolean isPSPBlockRunning() {
        return this.pspBlockID != null;
    }

	/**
	 * When txAttr is 100 inside a PSP block, the block is removed from the completed set, so
	 * isPSPBlockTransactionCompleted reports false until doCompleteTransaction records it again.
	 * The start event is sent only if the frame actually began a transaction.
	 */
	public boolean beginTransaction(int txAttr) throws Exception {
        if (100 == txAttr && this.getPSPBlockId() != null) {
            this.completedPSPBlockSet.remove(this.getPSPBlockId());
        }
        if (!this.scriptContext.beginTransaction(txAttr)) {
            return false;
        }
        try {
            this.handler.transactionStart();
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|TRANSACTION_START", t);
        }
        return true;
    }

	/**
	 * The event is sent before the interrupt check, so an interrupted run still reports the
	 * component start and then aborts before the component executes.
	 */
	@Override
	public void componentStart(RuntimeComponent component) throws InterruptedException {
        try {
            this.handler.componentStart(component);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|COMPONENT_START", t);
        }
        this.checkInterrupted();
    }

	@Override
	public void beginComponentTransaction(RuntimeComponent component) throws Exception {
        this.scriptContext.getDataProcessingConnection();
    }

	@Override
	public void commitComponentTransaction(RuntimeComponent component) throws Exception {
        this.scriptContext.runCommit(component);
    }

	@Override
	public void rollbackComponentTransaction(RuntimeComponent component) throws Exception {
        this.scriptContext.runRollback(component);
    }

	/**
	 * Commits first. If the commit throws, the exception propagates and the componentEnd event is
	 * not sent.
	 */
	@Override
	public void componentSucceeded(RuntimeComponent component) throws Exception {
        this.scriptContext.runCommit(component);
        try {
            this.handler.componentEnd(component, null);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|COMPONENT_END", t);
        }
    }

	/**
	 * Resolves the message code and display name, marks whether a global transaction is open, then
	 * rolls back. A rollback failure is attached to the returned exception and reported at error
	 * level. The end event is always sent with the exception, and the exception is returned for
	 * the caller to throw.
	 */
	@Override
	public ComponentFailedException componentFailed(RuntimeComponent component, Throwable t) {
        ComponentFailedException e = this.handleComponentFailure(component, t);
        e.setInGlobalTransaction(this.scriptContext.hasGlobalTransaction());
        try {
            this.scriptContext.runRollback(component);
        }
        catch (Throwable txFailure) {
            e.addFailure(txFailure);
            this.error(Messages.getString("runtime.component.rollback.failed", component.getName()));
        }
        finally {
            try {
                this.handler.componentEnd(component, e);
            }
            catch (Throwable t2) {
                Res.log().warn("FAILED|COMPONENT_END", t2);
            }
        }
        return e;
    }

	/**
	 * Reports the loop start and then turns a pending interrupt into an exception, so an
	 * interrupted run stops before the first iteration.
	 */
	@Override
	public void loopStart(RuntimeLoop component) throws InterruptedException {
        try {
            this.handler.loopStart(component);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|LOOP_START", t);
        }
        this.checkInterrupted();
    }

	@Override
	public void loopNext(RuntimeLoop component) throws Exception {
        this.checkInterrupted();
    }

	@Override
	public void loopSucceeded(RuntimeLoop component) throws Exception {
        this.scriptContext.runCommit(component);
        try {
            this.handler.loopEnd(component, null);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|LOOP_END", t);
        }
    }

	@Override
	public ComponentFailedException loopFailed(RuntimeLoop component, Throwable t) {
        ComponentFailedException e = this.handleComponentFailure(component, t);
        try {
            this.scriptContext.runRollback(component);
        }
        catch (Throwable txFailure) {
            e.addFailure(txFailure);
            this.error(Messages.getString("runtime.component.rollback.failed", component.getName()));
        }
        finally {
            try {
                this.handler.loopEnd(component, e);
            }
            catch (Throwable t2) {
                Res.log().warn("FAILED|LOOP_END", t2);
            }
        }
        return e;
    }

	@Override
	public void branchStart(RuntimeBranch component) throws Exception {
        try {
            this.handler.branchStart(component);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|BRANCH_START", t);
        }
        this.checkInterrupted();
    }

	@Override
	public void branchSucceeded(RuntimeBranch component) throws Exception {
        this.scriptContext.runCommit(component);
        try {
            this.handler.branchEnd(component, null);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|BRANCH_END", t);
        }
    }

	@Override
	public ComponentFailedException branchFailed(RuntimeBranch component, Throwable t) {
        ComponentFailedException e = this.handleComponentFailure(component, t);
        try {
            this.scriptContext.runRollback(component);
        }
        catch (Throwable txFailure) {
            e.addFailure(txFailure);
            this.error(Messages.getString("runtime.component.rollback.failed", component.getName()));
        }
        finally {
            try {
                this.handler.branchEnd(component, e);
            }
            catch (Throwable t2) {
                Res.log().warn("FAILED|BRANCH_END", t2);
            }
        }
        return e;
    }

	@Override
	public void tryStart(RuntimeTryCatchFinally component) throws Exception {
        try {
            this.handler.tryStart(component);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|TRY_START", t);
        }
        this.checkInterrupted();
    }

	/**
	 * Form without a relation, forwarding empty strings for relation ID and name. The catch is
	 * logged at info level. An interrupted exit status is rethrown, so a catch block never
	 * swallows an interruption.
	 */
	public void tryExceptionCaught(RuntimeTryCatchFinally component, ComponentFailedException e) throws Exception {
        this.info(Messages.getString("runtime.try.exception.caught", e.toString()));
        try {
            this.handler.tryExceptionCaught(component, "", "", e);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|TRY_START", t);
        }
        if (e.getExitStatus() == ScriptRunnerResult.STATUS_INTERRUPTED) {
            throw e;
        }
    }

	@Override
	public void tryExceptionCaught(RuntimeTryCatchFinally component, String relationID, String relationName, ComponentFailedException e) throws Exception {
        this.info(Messages.getString("runtime.try.exception.caught", e.toString()));
        try {
            this.handler.tryExceptionCaught(component, relationID, relationName, e);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|TRY_START", t);
        }
        if (e.getExitStatus() == ScriptRunnerResult.STATUS_INTERRUPTED) {
            throw e;
        }
    }

	@Override
	public void trySucceeded(RuntimeTryCatchFinally component) throws Exception {
        this.scriptContext.runCommit(component);
        try {
            this.handler.tryEnd(component, null);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|TRY_END", t);
        }
    }

	@Override
	public ComponentFailedException tryFailed(RuntimeTryCatchFinally component, Throwable t) {
        ComponentFailedException e = this.handleComponentFailure(component, t);
        try {
            this.scriptContext.runRollback(component);
        }
        catch (Throwable txFailure) {
            e.addFailure(txFailure);
            this.error(Messages.getString("runtime.component.rollback.failed", component.getName()));
        }
        finally {
            try {
                this.handler.tryEnd(component, e);
            }
            catch (Throwable t2) {
                Res.log().warn("FAILED|TRY_END", t2);
            }
        }
        return e;
    }

    @Override
    public boolean isTransactionRecursiveCleanup() {
        return this.transactionRecursiveCleanup;
    }

	/**
	 * Completes only the innermost transaction.
	 */
	public boolean completeTransaction(boolean commit) throws Exception {
        return this.completeTransaction(commit, false);
    }

	/**
	 * In recursive mode it keeps completing while the frame reports a transaction. It remembers
	 * the first failure and attaches later ones as suppressed, and the returned flag is the AND of
	 * every result. Example: with three open transactions, where the second throws X and the third
	 * throws Y, all three are attempted and X is thrown with Y suppressed.
	 */
	public boolean completeTransaction(boolean commit, boolean recursiveCleanup) throws Exception {
        Throwable failure = null;
        boolean result = true;
        if (!recursiveCleanup) {
            return this.doCompleteTransaction(commit);
        }
        this.transactionRecursiveCleanup = true;
        try {
            while (this.scriptContext.hasTransaction()) {
                try {
                    result &= this.doCompleteTransaction(commit);
                    continue;
                }
                catch (Throwable t) {
                    if (failure == null) {
                        failure = t;
                        continue;
                    }
                    failure.addSuppressed(t);
                }
            }
            if (failure != null) {
                if (failure instanceof Exception) {
                    throw (Exception)failure;
                }
                throw (Error)failure;
            }
        }
        finally {
            this.transactionRecursiveCleanup = false;
        }
        return result;
    }

	/**
	 * Marks the current PSP block completed before attempting the completion, so the block counts
	 * as completed even if commit or rollback fails. A failure is reported to the handler and then
	 * rethrown with its original type.
	 */
	private boolean doCompleteTransaction(boolean commit) throws Exception {
        Throwable failure;
        if (this.getPSPBlockId() != null) {
            this.completedPSPBlockSet.add(this.getPSPBlockId());
        }
        failure = null;
        try {
            // A false result means the frame had nothing to complete. No event is sent and false
            // is returned, whereas a thrown failure still reaches transactionEnd.
            if (!this.scriptContext.completeTransaction(commit)) {
                return false;
            }
        }
        catch (Throwable t) {
            failure = t;
        }
        try {
            this.handler.transactionEnd(commit, failure);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|TRANSACTION_COMPLETED", t);
        }
        if (failure == null) {
            return true;
        }
        if (failure instanceof Exception) {
            throw (Exception)failure;
        }
        throw (Error)failure;
    }

	/**
	 * Reports the end of the current frame's script, then pops the frame in finally so the stack
	 * stays balanced.
	 */
	public void scriptEnded(ScriptOutput out) {
        try {
            this.handler.scriptEnd(this.scriptContext.getScript(), out);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|SCRIPT_END", t);
        }
        finally {
            this.scriptContext = this.scriptContext.getParent();
        }
    }

	public void pspBlockComponentStart(String pspBlockID) {
        // Marks the start of a PSP block; the ID is then recorded by doCompleteTransaction and
        // cleared by pspBlockComponentEnded.
        this.pspBlockID = pspBlockID;
    }

	public void pspBlockComponentEnded() {
        // Clears the block ID, so later transactions are no longer tied to the block.
        this.pspBlockID = null;
    }

    @Override
    public void resumePSPBlock(String pspBlockID) {
        this.pspBlockID = pspBlockID;
    }

    @Override
    public String getPSPBlockId() {
        return this.pspBlockID;
    }

    @Override
    public boolean isPSPBlockTransactionCompleted(String pspBlockID) {
        return this.completedPSPBlockSet.contains(pspBlockID);
    }

    /**
     * Clears the executing thread first, so getExecutingThread returns null during cleanup, then
     * stops child threads before the end event. A negative exit status writes a dump. The handler
     * is then closed, the XML log is post-processed, the delegate is destroyed and the elapsed
     * time is logged; for example, a start of 1000 and an end of 4500 report 3500 ms. Failures in
     * each step are logged, so later steps still run.
     */
    void executionEnd(int exitStatus, Failure failure) {
        Object object = this.mutex;
        synchronized (object) {
            this.thread = null;
        }
        this.cleanupThreads();
        long endTimestamp = System.currentTimeMillis();
        try {
            this.handler.executionEnd(endTimestamp, exitStatus, failure);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|EXECUTION_END", t);
        }
        finally {
            ExecutionDumpBuilder builder;
            // Only negative exit statuses produce a dump. The builder is closed in finally, and
            // any failure, including creating the dump directory, is only logged.
            if (exitStatus < 0) {
                try {
                    builder = null;
                    try {
                        builder = new ExecutionDumpBuilder(this.logger.createDumpLogDir(this.executionID));
                        builder.buildPrimaryKey(this.primaryKey);
                        builder.buildOwner(this.owner.getName());
                        builder.buildStartTimestamp(this.startTimestamp);
                        builder.buildEndTimestamp(endTimestamp);
                        builder.buildExitStatus(exitStatus);
                        builder.buildFailure(failure);
                        builder.buildScript(this.bootstrapScript);
                    }
                    finally {
                        if (builder != null) {
                            builder.close();
                        }
                    }
                }
                catch (Throwable t) {
                    Res.log().warn("FAILED|PRINT_FAILURE", t);
                }
            }
            // Released after the dump, which is the last use of the bootstrap script.
            this.bootstrapScript = null;
            try {
                this.handler.close();
            }
            catch (Throwable t) {
                Res.log().warn("FAILED|HANDLER_CLOSE", t);
            }
            finally {
                // An exit status of 0 deletes the XML log only when deletion is enabled. A
                // negative status moves it only when a destination directory is configured. Any
                // other case, including 0 without the delete flag, leaves the log in place.
                if (this.scriptRunnerOption != null && this.scriptRunnerOption.getEnableXMLLog(false)) {
                    if (EXEC_NORMAL_LOG_DELETE_ENABLED && exitStatus == 0) {
                        try {
                            Utils.deleteExecutionLogFile(this.logger, this.executionID);
                        }
                        catch (Throwable t) {
                            Res.log().warn("FAILED|EXECUTION_LOG_DELETE", t);
                        }
                    } else if (EXEC_ERROR_LOG_DEST_DIR != null && exitStatus < 0) {
                        try {
                            Utils.moveExecutionLogFile(this.logger, this.executionID, EXEC_ERROR_LOG_DEST_DIR);
                        }
                        catch (Throwable t) {
                            Res.exec().warn("FAILED|EXECUTION_ERROR_LOG_MOVE", t);
                        }
                    }
                }
            }
        }
        // Runs after the handler is closed and outside the finally chain. A failure here is
        // logged, so logger.completed is still reached.
        try {
            this.pmDelegate.destroy();
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|PMDELEGATE_DESTROY", t);
        }
        this.logger.completed(this.executionID, exitStatus, endTimestamp - this.startTimestamp);
    }

    /**
     * Each lookup is best effort: a failed message-code or display-name lookup leaves that value
     * null rather than hiding the original failure. The component's message code is set even when
     * it is null.
     */
    private ComponentFailedException handleComponentFailure(RuntimeComponent component, Throwable t) {
        MessageCode messageCode = null;
        try {
            messageCode = this.getMessageCode(t, component);
        }
        catch (Exception e) {
            Res.log().warn("FAILED|getMessageCode", e);
        }
        component.setMessageCode(messageCode);
        String displayName = null;
        try {
            displayName = this.pciMgr.getDisplayName(component);
        }
        catch (Exception e) {
            Res.log().warn("FAILED|getComponentType", e);
        }
        return new ComponentFailedException(component, displayName, messageCode, t);
    }

    /**
     * Resolution order: the data-processing module's own definition for data-processing calls,
     * then the global MessageCodeManager registry, then a fallback code built from the literal
     * "0000" and "E". Lookups use the throwable's runtime class. The fallback category is taken
     * from the module definition when it has one, otherwise "OTHER".
     */
    private MessageCode getMessageCode(Throwable t, RuntimeComponent component) throws PlugInException, IOException {
        DataProcessingModuleMessageCodeDefinition msgCodeDefinition = null;
        if (component instanceof RuntimeDataProcessingCall) {
            DataProcessingConnection conn = null;
            try {
                // Opens a connection with a null context rather than this one, so it is separate
                // from the script's connection, and closes it in finally.
                conn = this.conMgr.getConnection(null);
                RuntimeDataProcessingCall dpc = (RuntimeDataProcessingCall)component;
                msgCodeDefinition = conn.getMetaData(dpc.getModuleName()).getMessageCodeDefinition();
            }
            finally {
                if (conn != null) {
                    conn.close();
                }
            }
        }
        if (msgCodeDefinition != null && msgCodeDefinition.hasCode(t.getClass())) {
            return msgCodeDefinition.getCode(t.getClass());
        }
        if (MessageCodeManager.isThrowableDefined(t.getClass())) {
            return MessageCodeManager.getMessageCode(t.getClass());
        }
        String category = msgCodeDefinition != null && msgCodeDefinition.hasCategory() ? msgCodeDefinition.getCategory() : "OTHER";
        return new MessageCode(category, "0000", "E");
    }

	@Deprecated
    @Override
    public void evaluationSucceeded(String relationID, boolean result) {
        try {
            this.handler.evaluationSucceeded(relationID, "", result);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|EVALUATION_SUCCEEDED", t);
        }
    }

	@Override
	public void evaluationSucceeded(String relationID, String relationName, boolean result) {
        try {
            this.handler.evaluationSucceeded(relationID, relationName, result);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|EVALUATION_SUCCEEDED", t);
        }
    }

    @Deprecated
    @Override
    public void evaluationFailed(String relationID, Throwable failure) {
        try {
            this.handler.evaluationFailed(relationID, "", failure);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|EVALUATION_FAILED", t);
        }
    }

    @Override
    public void evaluationFailed(String relationID, String relationName, Throwable failure) {
        try {
            this.handler.evaluationFailed(relationID, relationName, failure);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|EVALUATION_FAILED", t);
        }
    }

	@Override
	public void variableSet(String id, String name, boolean value) {
        try {
            this.handler.variableSet(id, name, value);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|VARIABLE_SET", t);
        }
    }

	@Override
	public void variableSet(String id, String name, int value) {
        try {
            this.handler.variableSet(id, name, value);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|VARIABLE_SET", t);
        }
    }

	@Override
	public void variableSet(String id, String name, long value) {
        try {
            this.handler.variableSet(id, name, value);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|VARIABLE_SET", t);
        }
    }

	@Override
	public void variableSet(String id, String name, double value) {
        try {
            this.handler.variableSet(id, name, value);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|VARIABLE_SET", t);
        }
    }

	@Override
	public void variableSet(String id, String name, String value) {
        try {
            this.handler.variableSet(id, name, value);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|VARIABLE_SET", t);
        }
    }

	@Override
	public void variableSet(String id, String name, Object value) {
        try {
            this.handler.variableSet(id, name, value);
        }
        catch (Throwable t) {
            Res.log().warn("FAILED|VARIABLE_SET", t);
        }
    }

    @Override
    public <K, V> V computeAttributeIfAbsent(K key, Function<? super K, ? extends V> mappingFunction) {
        return (V) attributes.computeIfAbsent(key, (Function<? super Object, ? extends Object>) mappingFunction); 
    }

    public long getStartTimestamp() {
        return this.startTimestamp;
    }

    /**
     * Reads the value for the calling thread. It is bound into CallbackEventHandler so the handler
     * can attach the active component to events.
     */
    private String getCurrentComponentID() {
        return CURRENT_COMPONENT_ID.get();
    }

    @Override
    public void setCurrentComponentID(String componentID) {
        CURRENT_COMPONENT_ID.set(componentID);
    }

	@Override
	public void clearCurrentComponentID() {
		CURRENT_COMPONENT_ID.remove();
	}

	@Override
	public void error(String msg) {
        this.error(msg, null);
    }

	@Override
	public void error(String msg, Throwable t) {
        if (!this.isErrorEnabled()) {
            return;
        }
        try {
            this.handler.error(msg, t);
        }
        catch (Throwable tt) {
            Res.log().error("FAILED|ERROR", tt);
        }
    }

	@Override
	public void notice(String msg) {
        this.notice(msg, null);
    }

	@Override
	public void notice(String msg, Throwable t) {
        if (!this.isNoticeEnabled()) {
            return;
        }
        try {
            this.handler.notice(msg, t);
        }
        catch (Throwable tt) {
            Res.log().notice("FAILED|NOTICE", tt);
        }
    }

	@Override
	public void warn(String msg) {
        this.warn(msg, null);
    }

	@Override
	public void warn(String msg, Throwable t) {
        if (!this.isWarnEnabled()) {
            return;
        }
        try {
            this.handler.warn(msg, t);
        }
        catch (Throwable tt) {
            Res.log().warn("FAILED|WARN", tt);
        }
    }

	@Override
	public void info(String msg) {
        this.info(msg, null);
    }

	@Override
	public void info(String msg, Throwable t) {
        if (!this.isInfoEnabled()) {
            return;
        }
        try {
            this.handler.info(msg, t);
        }
        catch (Throwable tt) {
            Res.log().warn("FAILED|INFO", tt);
        }
    }

    @Override
    public void fwarn(String msg) {
        this.fwarn(msg, null);
    }

    @Override
    public void fwarn(String msg, Throwable t) {
        if (!this.isFwarnEnabled()) {
            return;
        }
        try {
            this.handler.fwarn(msg, t);
        }
        catch (Throwable tt) {
            Res.log().warn("FAILED|FWARN", tt);
        }
    }

    @Override
    public void finfo(String msg) {
        this.finfo(msg, null);
    }

    @Override
    public void finfo(String msg, Throwable t) {
        if (!this.isFinfoEnabled()) {
            return;
        }
        try {
            this.handler.finfo(msg, t);
        }
        catch (Throwable tt) {
            Res.log().warn("FAILED|FINFO", tt);
        }
    }

    @Override
    public void finest(String msg) {
        this.finest(msg, null);
    }

    @Override
    public void finest(String msg, Throwable t) {
        if (!this.isFinestEnabled()) {
            return;
        }
        try {
            this.handler.finest(msg, t);
        }
        catch (Throwable tt) {
            Res.log().warn("FAILED|FINEST", tt);
        }
    }

	@Override
	public void debug(String msg) {
        this.debug(msg, null);
    }

	@Override
	public void debug(String msg, Throwable t) {
        if (!this.isDebugEnabled()) {
            return;
        }
        try {
            this.handler.debug(msg, t);
        }
        catch (Throwable tt) {
            Res.log().warn("FAILED|DEBUG", tt);
        }
    }

	@Override
	public void dev(String msg) {
		this.dev(msg, null);
	}

	@Override
	public void dev(String msg, Throwable t) {
		if (!this.isDevEnabled()) {
			return;
		}
		try {
			this.handler.dev(msg, t);
		} catch (Throwable tt) {
			Res.log().warn("FAILED|DEV", tt);
		}
	}

	/**
	 * Thresholds, from coarse to fine: 40000 error, 35000 notice, 30000 warn, 20000 info, 18000
	 * fwarn, 17000 finfo, 15000 finest, 10000 debug, 5000 dev. For example, a level of 30000
	 * enables error, notice and warn but not info.
	 */
	@Override
	public boolean isErrorEnabled() {
        return this.logLevel <= 40000;
    }

	@Override
	public boolean isNoticeEnabled() {
        return this.logLevel <= 35000;
    }

	@Override
	public boolean isWarnEnabled() {
        return this.logLevel <= 30000;
    }

	@Override
	public boolean isInfoEnabled() {
        return this.logLevel <= 20000;
    }

    @Override
    public boolean isFwarnEnabled() {
        return this.logLevel <= 18000;
    }

    @Override
    public boolean isFinfoEnabled() {
        return this.logLevel <= 17000;
    }

    @Override
    public boolean isFinestEnabled() {
        return this.logLevel <= 15000;
    }

	@Override
	public boolean isDebugEnabled() {
        return this.logLevel <= 10000;
    }

	@Override
	public boolean isDevEnabled() {
		return this.logLevel <= 5000;
	}

	@Override
    public String getRuntimeProjectRepositoryPath() {
        return this.scriptContext.getScript().getProject().getRepositoryPath();
    }

    @Override
    public String getProjectRepositoryPath(ScriptPK scriptPK) {
        String projectName = scriptPK.getProjectName();
        if (scriptPK.isSharedProject()) {
            return DataSpiderSystem.getSharedProjectRepositoryPath(projectName);
        }
        return DataSpiderSystem.getOwnedProjectRepositoryPath(projectName, scriptPK.getProjectOwner());
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (!this.useParent) {
                try {
                    this.handler.close();
                }
                finally {
                    this.pmDelegate.destroy();
                }
            }
        }
        finally {
            super.finalize();
        }
    }

    /**
     * Resolves scripts for this context. Same-project and service loads are cached in one map
     * keyed by project or service name and then script name. Other-project loads build a fresh jar
     * each time and are tracked for destroy.
     */
    class ProjectManagerDelegate {
        /**
         * Outer key is the project or service name and inner key is the script name. A cached
         * script is reused only while it is not executing.
         */
        private final Map<String, Map<String, RuntimeScript>> projectCache = new HashMap<String, Map<String, RuntimeScript>>();
        /**
         * Holds the manager from the latest other-project load. destroy uses it as the sign that
         * temporary builds exist.
         */
        private ProjectManager pm;
        /**
         * Every manager created by other-project loads, so destroy can remove each jar, not just
         * the latest.
         */
        private final List<ProjectManager> loadedPms = new ArrayList<ProjectManager>();

        ProjectManagerDelegate() {
        }

        /**
         * A null or empty project name fails with ServiceNotFoundException. The bootstrap load
         * bypasses the cache.
         */
        RuntimeScript loadBootstrapScript(String projectName, String scriptName) throws ScriptException {
            if (projectName == null || projectName.equals("")) {
                throw new ServiceNotFoundException(projectName);
            }
            return this.doLoadScriptFromService(projectName, scriptName);
        }

        /**
         * Chooses the source by key type. A type not covered by the switch ends in AssertionError.
         */
        RuntimeScript loadScript(ScriptPK pk) throws ScriptException {
            String scriptName = pk.getScriptName();
            switch (pk.getType()) {
                case SAME_PROJECT: {
                    return this.loadScriptFromProject(scriptName);
                }
                case OTHER_PROJECT: {
                    return this.loadScriptFromOtherProject(pk);
                }
                case SERVICE: {
                    return this.loadScriptFromService(pk, scriptName);
                }
            }
            throw new AssertionError();
        }

        /**
         * Looks in the project of the current frame's script. A cached script that is idle is
         * reset and reused. If it is executing, for example when a script calls itself, a fresh
         * copy is loaded and not cached, so the cache keeps the first copy.
         */
        private RuntimeScript loadScriptFromProject(String scriptName) throws ScriptNotFoundException,
                ScriptLoadFailedException {
            RuntimeProject project = RuntimeContextImpl.this.scriptContext.getScript().getProject();
            String projectName = project.getName();
            Map<String, RuntimeScript> cache = this.projectCache.get(projectName);
            boolean scriptCaching = true;
            if (cache != null) {
                RuntimeScript script = cache.get(scriptName);
                if (script != null) {
                    if (!script.isExecuting()) {
                        script.reset();
                        return script;
                    }
                    scriptCaching = false;
                }
            } else {
                cache = new HashMap<String, RuntimeScript>();
                this.projectCache.put(projectName, cache);
            }
            // The script must exist as an entry in that project, or ScriptNotFoundException is
            // thrown.
            RuntimeScriptEntry referent = project.getEntry(RuntimeScriptEntry.class, scriptName);
            if (referent == null) {
                throw new ScriptNotFoundException(scriptName);
            }
            RuntimeScript script = null;
            try {
                script = referent.loadScript(RuntimeContextImpl.this);
            } catch (Exception e) {
                throw new ScriptLoadFailedException(e);
            }
            if (scriptCaching) {
                cache.put(scriptName, script);
            }
            return script;
        }

        /**
         * Each call gets a unique ID, builds the other project into a local temporary directory
         * under the execution ID, and copies the jar into the matching repository-side /tmp
         * folder. It then loads the script through a new manager over that folder. Nothing is
         * cached, so every call rebuilds. A missing module proxy becomes IllegalStateException.
         */
        private RuntimeScript loadScriptFromOtherProject(ScriptPK pk) throws ScriptException {
            String gid = GID.nextID();
            File osTmpDir = Paths.get(LocalSystem.getTmpDir()).resolve(RuntimeContextImpl.this.getExecutionID()).resolve(gid).toFile();
            try {
                FileManager fm = RuntimeContextImpl.this.context.getModuleProxy(FileManager.class);
                UserManager um = RuntimeContextImpl.this.context.getModuleProxy(UserManager.class);
                ProjectRepositoryManager prm = RuntimeContextImpl.this.context.getModuleProxy(ProjectRepositoryManager.class);
                ScriptRunnerContainer src = RuntimeContextImpl.this.context.getModuleProxy(ScriptRunnerContainer.class);
                DSFile dsTmpDir;
                LocalProjectManager lpm;
                try {
                	dsTmpDir = this.getDSTmpFolderPath(fm, gid);
                    lpm = LocalProjectManager.getInstance(um, fm, prm, src, osTmpDir);
                } catch (IOException | ProjectException | GeneralSecurityException | SQLException e) {
                    throw new ScriptException(e);
                }
                EnvironmentManager envManager = RuntimeContextImpl.this.context.getModuleProxy(EnvironmentManager.class);
                String projectName = pk.getProjectName();
                String repositoryPath = pk.isSharedProject() ? DataSpiderSystem.getSharedProjectRepositoryPath(projectName) : DataSpiderSystem.getOwnedProjectRepositoryPath(projectName, pk.getProjectOwner());
                try {
                    LocalProject project = lpm.loadProject(repositoryPath);
                    if (!project.isReadable()) {
                        // Thrown inside the try block, so the caller sees it wrapped in
                        // ScriptLoadFailedException.
                        throw new ProhibitedOperationException(repositoryPath, Messages.getString("RuntimeContextImpl.Read.Label"));
                    }
                    File jarFile = project.build(true);
                    String pathString = dsTmpDir.getAbsolutePath() + FilePath.SEPARATOR + jarFile.getName();
                    try (OutputStream output = fm.getOutputStream(pathString);) {
                        Files.copy(jarFile.toPath(), output);
                    }
                    // The field keeps the latest manager and the list keeps every one, so destroy
                    // can clean up all builds from this execution.
                    this.pm = ProjectManager.newInstance(dsTmpDir, osTmpDir);
                    this.pm.load(fm, envManager);
                    this.loadedPms.add(this.pm);
                    return this.pm.loadScript(pk.getScriptName(), RuntimeContextImpl.this);
                }
                catch (Exception e) {
                    throw new ScriptLoadFailedException(e);
                }
            }
            catch (ModuleNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        
		/**
		 * Places each build under /tmp/<executionID>/<id>, so destroy can remove all builds of
		 * this execution by deleting /tmp/<executionID>.
		 */
		private DSFile getDSTmpFolderPath(FileManager fm, String gid) throws GeneralSecurityException, IOException, SQLException {
			String parentPath = "/tmp" + FilePath.SEPARATOR + RuntimeContextImpl.this.getExecutionID() + FilePath.SEPARATOR + gid;
			fm.mkdir(parentPath, true);
			return fm.getFileFor(parentPath);
		}

        /**
         * Same caching rule as same-project loads, keyed by service name. An executing cached
         * script causes a fresh, uncached load.
         */
        private RuntimeScript loadScriptFromService(ScriptPK pk, String scriptName) throws ServiceNotFoundException,
                ScriptNotFoundException, ScriptLoadFailedException {
            boolean scriptCaching = true;
            String serviceName = pk.getServiceName();
            Map<String, RuntimeScript> cache = this.projectCache.get(serviceName);
            if (cache != null) {
                RuntimeScript script = cache.get(scriptName);
                if (script != null) {
                    if (!script.isExecuting()) {
                        script.reset();
                        return script;
                    }
                    scriptCaching = false;
                }
            } else {
                cache = new HashMap<String, RuntimeScript>();
                this.projectCache.put(serviceName, cache);
            }
            RuntimeScript script = this.doLoadScriptFromService(serviceName, pk.getScriptName());
            if (scriptCaching) {
                cache.put(scriptName, script);
            }
            return script;
        }

        /**
         * Looks up the manager by service name in the map given to the outer constructor. An
         * unknown name throws ServiceNotFoundException.
         */
        private RuntimeScript doLoadScriptFromService(String serviceName, String scriptName)
                throws ServiceNotFoundException, ScriptNotFoundException, ScriptLoadFailedException {
            ProjectManager mgr = (ProjectManager)RuntimeContextImpl.this.projectManagers.get(serviceName);
            if (mgr == null) {
                throw new ServiceNotFoundException(serviceName);
            }
            return mgr.loadScript(scriptName, RuntimeContextImpl.this);
        }

        /**
         * Does nothing unless an other-project load happened. It then destroys every built jar and
         * recursively removes /tmp/<executionID>. The listed checked failures are logged, and an
         * IOException propagates. The tracking state is cleared in finally, so a second call
         * returns at once.
         */
        void destroy() throws IOException {
            if (this.pm == null) {
                return;
            }
            try {
                for (ProjectManager loaded : this.loadedPms) {
                    loaded.destroyJar();
                }
                FileManager fm = RuntimeContextImpl.this.context.getModuleProxy(FileManager.class);
                final String parentPath = "/tmp" + FilePath.SEPARATOR + RuntimeContextImpl.this.getExecutionID();
                if (fm.exists(parentPath)) {
                    RemoveOption option = new RemoveOption();
                    option.setRecursive(true);
                    fm.rm(parentPath, option);
                }
            }
            catch (ModuleNotFoundException | GeneralSecurityException | SQLException e) {
                Res.log().warn("FAILED|DELETE_BUILD_PROJECT", e);
            }
            finally {
                this.pm = null;
                this.loadedPms.clear();
            }
        }
    }

    /**
     * Serves scripts from the archive supplied in the runner options for the project that the
     * archive names, and falls back to the base delegate for everything else. It keeps its own
     * cache keyed only by script name.
     */
    class OverrideProjectManagerDelegate
    extends ProjectManagerDelegate {
        private final Map<String, RuntimeScript> cache = new HashMap<String, RuntimeScript>();
        private ProjectJar jar;
        private final boolean unknownProjectJar;

        /**
         * Picks a file name from the current millisecond and retries until createNewFile succeeds,
         * so two delegates writing in the same millisecond end up in different files. Parent
         * directories are created when missing. The archive bytes are written whole and the stream
         * is closed in finally.
         */
        OverrideProjectManagerDelegate(String projectName, byte[] archive, File localRuntimeDir) throws IOException, ScriptException {
            File file = null;
            while (file == null) {
                File tmp = new File(localRuntimeDir, String.valueOf(System.currentTimeMillis()) + ".jar");
                if (!tmp.getParentFile().exists()) {
                    tmp.getParentFile().mkdirs();
                }
                if (!tmp.createNewFile()) continue;
                file = tmp;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(archive);
            }
            finally {
                if (out != null) {
                    out.close();
                }
            }
            this.jar = new ProjectJar(projectName, file, RuntimeContextImpl.this.serverEnv);
            // When the archive names no project, isOverridedProject is always false, so the jar is
            // used only for a bootstrap load with an empty project name.
            this.unknownProjectJar = projectName == null || projectName.equals("");
        }

        @Override
        RuntimeScript loadBootstrapScript(String projectName, String scriptName) throws ScriptException {
            RuntimeScript script;
            if (projectName == null || projectName.equals("")) {
                script = this.jar.loadScript(scriptName, RuntimeContextImpl.this);
                if (script == null) {
                    throw new ScriptNotFoundException(scriptName);
                }
                return script;
            }
            if (this.isOverridedProject(projectName) && (script = this.jar.loadScript(scriptName, RuntimeContextImpl.this)) != null) {
                return script;
            }
            return super.loadBootstrapScript(projectName, scriptName);
        }

        @Override
        RuntimeScript loadScript(ScriptPK pk) throws ScriptException {
            String serviceName = pk.getServiceName();
            String scriptName = pk.getScriptName();
            if (pk.getType() == ScriptPK.Type.SERVICE && this.isOverridedProject(serviceName)) {
                RuntimeScript script = this.cache.get(scriptName);
                if (script != null) {
                    script.reset();
                    return script;
                }
                script = this.jar.loadScript(scriptName, RuntimeContextImpl.this);
                if (script != null) {
                    this.cache.put(scriptName, script);
                    return script;
                }
            }
            return super.loadScript(pk);
        }

        /**
         * Compares the jar's name with the requested project name exactly.
         */
        private boolean isOverridedProject(String projectName) {
            if (this.unknownProjectJar) {
                return false;
            }
            return this.jar.getName().equals(projectName);
        }

        @Override
        void destroy() throws IOException {
            if (this.jar != null) {
                try {
                    this.jar.destroy();
                }
                finally {
                    this.jar = null;
                }
            }
            super.destroy();
        }

        @Override
        public void finalize() throws Throwable {
            try {
                this.destroy();
            }
            finally {
                super.finalize();
            }
        }
    }

}
