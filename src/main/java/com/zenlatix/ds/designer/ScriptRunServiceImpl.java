/*
 * Builds designer scripts into a project archive and runs them through a script runner container
 * on a background thread, reporting build and run progress to several kinds of registered
 * listeners. A run goes from run or debugRun through executeScript, which clears logs and status,
 * then builds via createScriptRunnerParam, createScriptRunnerOption and build, and only then
 * starts a ScriptRunThread. Fields such as running, currentScript, currentExecutionID,
 * currentFailure and currentExitStatus are shared between the calling thread and that run thread.
 * In debug runs, a breakpoint handler registered as an event player can park the event-delivering
 * thread on a monitor until resume or stop releases it.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.client.common.log.trace.FailureInfo;
import com.zenlatix.ds.designer.model.LocalProjectListenerImpl;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.FileUtil;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.script.ext.ScriptRunnerListener;
import com.zenlatix.ds.designer.gui.view.build.BuildErrorViewer;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.model.event.BuildingEvent;
import com.zenlatix.ds.designer.model.event.ExecutingEvent;
import com.zenlatix.ds.designer.model.event.PrepareBuildingEvent;
import com.zenlatix.ds.designer.service.ConfigurationService;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ErrorLogService;
import com.zenlatix.ds.designer.service.LogService;
import com.zenlatix.ds.designer.service.ProgressService;
import com.zenlatix.ds.designer.service.ScriptBuildListener;
import com.zenlatix.ds.designer.service.ScriptRunService;
import com.zenlatix.ds.designer.service.ScriptRunServiceListener;
import com.zenlatix.ds.designer.service.SimpleScriptRunnerListener;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.script.testingfw.TestScriptFailure;
import com.zenlatix.ds.script.testingfw.TestScriptFailureImpl;
import com.zenlatix.ds.script.testingfw.TestScriptRunService;
import com.zenlatix.ds.script.testingfw.TestScriptRunnerListener;
import com.zenlatix.ds.studio.common.comp.ConfirmationDialog;
import com.zenlatix.ds.studio.service.StudioService;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

class ScriptRunServiceImpl implements ScriptRunService, TestScriptRunService {

    /**
     * Source of every service this class uses and of the mode checked at breakpoints; the
     * constructor rejects null.
     */
    private final IMediator mediator;

    /**
     * Holds five listener kinds keyed by class: event players, simple runner, test runner,
     * run-service and build listeners. Each fire method pulls only its own kind, and getListeners
     * returns a fresh array, so a fire loop is unaffected by listeners added or removed during it.
     */
    private final EventListenerList listenerList = new EventListenerList();

    /**
     * Registered as an event player at construction, so in debug runs it is part of the event
     * player list given to the runner.
     */
    private final BreakPointHandler breakPointHandler;

    /**
     * Monitor that a thread parked by suspend waits on and that resume notifies.
     */
    private final Object mutex = new Object();

    /**
     * Used only for the handshake between stop and the helper thread it starts.
     */
    private final Object stopRequestMutex = new Object();

    /**
     * Cleared by resetRunStatus and set again right after it, so it refers to the script of the
     * latest run.
     */
    private ScriptModel currentScript;

    /**
     * Set when the runner parameter is built, used by stop to kill the run, and nulled when the
     * run thread ends or a kill succeeds.
     */
    private String currentExecutionID;

    private int currentExitStatus;

    private Failure currentFailure;

    /**
     * Set by debugRun or run before executeScript; it controls whether the event converter is
     * attached and which listeners hear start and end.
     */
    private boolean debug;

    /**
     * True from the start of executeScript, which includes the build, until the build fails, the
     * run thread finishes, or stop kills the run.
     */
    private boolean running;

    private boolean suspended;

    /**
     * True only while stop executes, which makes suspend return at once so a breakpoint hit during
     * a stop cannot park the thread.
     */
    private boolean stopping;

    /**
     * Volatile so that a mute or unmute from one thread is seen by whichever thread performs the
     * build.
     */
    private volatile boolean buildErrorMuted;

    /**
     * コンストラクタ
     * 
     * @param mediator
     *            <code>IMediator</code>
     */
    ScriptRunServiceImpl(IMediator mediator) {
        Assert.notNull(mediator, "Mediator");
        this.mediator = mediator;
        this.breakPointHandler = new BreakPointHandler();
        // Registering the breakpoint handler here means every debug run checks breakpoints without
        // callers adding anything.
        listenerList.add(DesignerScriptRunnerEventPlayer.class, breakPointHandler);
    }

    /**
     * （コンポーネントレベルの）デバッグ実行を開始します。
     * 
     * @param script
     *            スクリプト
     */
    @Override
    public void debugRun(ScriptModel script) throws Exception {
        Assert.notNull(script, "Script");
        // Must be set before executeScript, because createScriptRunnerParam and fireStarted both
        // read it.
        this.debug = true;
        // A null type means the configured execution type is used, which may show the non-default
        // type confirmation first.
        this.executeScript(script, null);
    }

    /**
     * スクリプトの実行を開始します。
     * 
     * @param script
     *            スクリプト
     */
    @Override
    public void run(ScriptModel script) throws Exception {
        // Passing null makes the run use the configured executionType and typeSwitchEnabled
        // values.
        this.run(script, null);
    }

    /**
     * スクリプトの実行を開始します。
     * 
     * @param script
     *            スクリプト
     * @param type
     *            実行タイプ
     */
    @Override
    public void run(ScriptModel script, ScriptRunService.ExecutionType type) throws Exception {
        Assert.notNull(script, "Script");
        this.debug = false;
        this.executeScript(script, type);
    }

    /**
     * Everything up to thread start, the build included, runs on the calling thread; the method
     * returns without running if the user declines or the build yields nothing.
     */
    private void executeScript(ScriptModel script, ScriptRunService.ExecutionType type) throws Exception {

        // The confirmation applies only when no explicit type is given; an explicit type skips it.
        if (type == null && !confirmIntentionToRunWithOtherThanDefaultType()) {
            return;
        }

        // Set before the build so isRunnning already reports true while compiling; reset below if
        // nothing is started.
        this.running = true;

        // resetRunStatus nulls currentScript and clears both logs, so the script is assigned only
        // after it.
        resetRunStatus();

        this.currentScript = script;
        script.handleDesignerEvent(new ExecutingEvent(script));

        ScriptRunnerParam param = createScriptRunnerParam(script, type);
        StudioService studioService = this.mediator.getServices().find(StudioService.class);
        // With team development on and the project neither modified nor uncommitted, the server
        // model cache is cleared before the run starts.
        if (studioService.getStudioContext().isTeamDevelopmentEnabled()
                && !currentScript.getParentProject().isModified() && !currentScript.getParentProject().isNotCommited()) {
            currentScript.getParentProject().getServerModel().cacheClear();
        }
        // A null parameter means the build returned no archive, so no thread starts and running is
        // reset.
        if (param == null) {
            this.running = false;
            return;
        }
        // The execution itself happens on this thread; executeScript returns right after starting
        // it.
        new ScriptRunThread(param).start();
    }

    /**
     * Returns true to proceed: when the warning setting is missing or false, when executionType is
     * "default", or when the user picks yes in the modal dialog.
     */
    private boolean confirmIntentionToRunWithOtherThanDefaultType() {

        ConfigurationService configurationService = this.mediator.getServices().find(
                ConfigurationService.class);

        Boolean showConfirmationDialog = (Boolean) configurationService.getValue("showExecutingNonDefaultTypeWarning");
        if (showConfirmationDialog == null || !showConfirmationDialog)
            return true;

        String executionType = (String) configurationService.getValue("executionType");
        if ("default".equals(executionType))
            return true;

        StudioService studioService = this.mediator.getServices().find(StudioService.class);
        DataSpiderInternalFrame currentFrame = studioService.getCurrentInternalFrame();

        String message = MessageFormat.format(Messages
                .getString("ScriptRunServiceImpl.NonDefaultTypeConfirmation.Description"),
                ExecutionTypes.toDisplayName(executionType));

        ConfirmationDialog dialog = new ConfirmationDialog(currentFrame, Messages
                .getString("ScriptRunServiceImpl.NonDefaultTypeConfirmation.Title"), message, true);
        dialog.pack();
        studioService.showInternalDialog(dialog, 1);
        configurationService.setValue("showExecutingNonDefaultTypeWarning", dialog.isHideButtonChecked());
        // Any result other than RESULT_YES, such as closing the dialog, cancels the run.
        return dialog.getResult() == ConfirmationDialog.RESULT_YES;

    }

    /**
     * Stops the running script.
     * 
     * @throws Exception
     *             停止に失敗した場合
     */
    @Override
    public void stop() throws Exception {

        // Keeps suspend from parking any thread while the stop is in progress.
        this.stopping = true;

        // The helper waits until the kill is about to start, then sleeps 1500 ms and resumes a
        // thread still parked at a breakpoint, so a run suspended in the debugger can proceed to
        // its end after the kill request.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (stopRequestMutex) {
                    try {
                        stopRequestMutex.notifyAll();
                        // Releases the lock and waits for stop's second notify, which comes just
                        // before the kill call.
                        stopRequestMutex.wait();
                        Thread.sleep(1500);
                        if (isSuspended())
                            resume();
                    } catch (InterruptedException e) {
                    }
                }
            }
        });

        // Starting the helper while holding the lock means its notifyAll cannot happen before this
        // wait begins, so the signal is never missed.
        synchronized (this.stopRequestMutex) {
            t.start();
            this.stopRequestMutex.wait();
        }

        StudioService studioService = this.mediator.getServices().find(StudioService.class);
        ScriptRunnerContainer scriptRunnerContainer = studioService.getShell().getProxy(
                ScriptRunnerContainer.class);

        // Wakes the helper, which then holds the lock through its 1500 ms sleep and the resume
        // check.
        synchronized (this.stopRequestMutex) {
            this.stopRequestMutex.notifyAll();
        }

        // The kill waits up to 5000 ms; only on success are the ID and running cleared here,
        // otherwise the run thread's finally block clears them when it ends.
        if (scriptRunnerContainer.kill(this.currentExecutionID, 5000)) {
            this.currentExecutionID = null;
            this.running = false;
        }

        this.stopping = false;
    }

    /**
     * Suspends the current thread including the scripting engine.
     */
    @Override
    public void suspend() {

        // During stop, returns without firing suspending or setting the flag.
        if (this.stopping)
            return;

        // The flag is set and listeners notified under the same lock the wait uses, so resume
        // cannot slip in between and be missed. The thread that called this, which in debug runs
        // is the one delivering runner events, blocks until notified.
        synchronized (this.mutex) {
            fireSuspending();
            this.suspended = true;
            try {
                this.mutex.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Resumes the suspended threads.
     */
    @Override
    public void resume() {
        // notifyAll wakes every thread parked in suspend, but they continue only after this block,
        // by which time suspended is false and listeners have been told.
        synchronized (this.mutex) {
            this.mutex.notifyAll();
            this.suspended = false;
            fireResumed();
        }
    }

    /**
     * スクリプトをビルドします。
     * 
     * @param script
     *            スクリプト
     * @param force
     *            強制ビルドの場合は<code>true</code>
     * @return ビルドされたファイル。失敗した場合は<code>null</code>
     */
    @Override
    public File build(ScriptModel script, boolean force) {
        // Modification listeners are switched off while the designer events of the build change
        // the model, and the finally block switches them back on even if doBuild throws.
        script.setFireModificationListener(false);
        try {
            return doBuild(script, force);
        } finally {
            script.setFireModificationListener(true);
        }
    }

    /**
     * Public and callable directly, in which case modification listeners stay on during the build.
     * It returns the built file or null on compilation error, building event error or exception.
     */
    public File doBuild(ScriptModel script, boolean force) {

        fireBuildStarted();

        ProgressService progressService = this.mediator.getServices().find(ProgressService.class);

        try {

            progressService.setMessage(Messages.getString("ScriptRunServiceImpl.Message.CompilingScript"));
            progressService.setStarted();

            ProjectModel project = script.getParentProject();
            // The prepare event is sent before the building event so components can get ready
            // before the configuration-based build checks run.
            script.handleDesignerEvent(new PrepareBuildingEvent(script));

            ConfigurationService configurationService = this.mediator.getServices().find(
                    ConfigurationService.class);
            BuildingEvent buildingEvent = new BuildingEvent(script, configurationService);
            script.handleDesignerEvent(buildingEvent);

            LocalProjectListenerImpl localProjectListener = new LocalProjectListenerImpl();
            // The local project listener collects compilation failures during store; force is
            // passed through from build.
            script.getScriptEntry().store(force, localProjectListener);
            Throwable compilationError = localProjectListener.getCompilationFailureFor(script.getScriptEntry());

            // Either kind of failure shows the dialog unless muted, reports the failure to
            // listeners and returns null without building the project archive.
            if (compilationError != null || buildingEvent.hasError()) {
                showBuildErrorDialog();
                fireBuildEnded(compilationError, buildingEvent);
                return null;
            }

            // Only reached when the script compiled and the building event recorded no error.
            File buildFile = project.build(false);
            fireBuildEnded(buildingEvent);

            return buildFile;

        } catch (Exception e) {
            // Exceptions are turned into a dialog, unless muted, and the method falls through to
            // return null.
            showExceptionDialog(e);
        } finally {
            // Runs on every path, so the progress indicator never stays started.
            progressService.setFinished();
        }

        return null;
    }

    /**
     * When not muted, also switches on the build error viewer so the failure details are visible.
     */
    private void showBuildErrorDialog() {
        if (this.buildErrorMuted)
            return;
        StudioService studioService = this.mediator.getServices().find(StudioService.class);
        studioService.showErrorMessageDialog(Messages.getString("ScriptRunServiceImpl.Compile.ErrorDialog.Title"),
                Messages.getString("ScriptRunServiceImpl.Compile.ErrorDialog.Message"));
        this.mediator.setViewerState(BuildErrorViewer.class.getName(), true);
    }

    private void showExceptionDialog(Exception e) {
        if (this.buildErrorMuted)
            return;
        StudioService studioService = this.mediator.getServices().find(StudioService.class);
        // The exception message is appended directly to the localized message text.
        studioService.showErrorMessageDialog(Messages.getString("ScriptRunServiceImpl.Compile.ErrorDialog.Title"),
                Messages.getString("ScriptRunServiceImpl.Compile.ErrorDialog.Message") + e.getMessage());
    }

    private void fireBuildStarted() {

        for (ScriptBuildListener listener : this.listenerList.getListeners(ScriptBuildListener.class)) {
            listener.started();
        }

        for (TestScriptRunnerListener listener : this.listenerList.getListeners(TestScriptRunnerListener.class)) {
            listener.buildStarted();
        }
    }

    private void fireBuildEnded(BuildingEvent buildingEvent) {
        fireBuildEnded(null, buildingEvent);
    }

    /**
     * Build listeners receive the full error and event; test runner listeners get only a flag.
     * Example: compilationError null and buildingEvent.hasError() true gives failed = true.
     */
    private void fireBuildEnded(Throwable compilationError, BuildingEvent buildingEvent) {

        for (ScriptBuildListener listener : this.listenerList.getListeners(ScriptBuildListener.class)) {
            listener.ended(compilationError, buildingEvent);
        }

        boolean failed = compilationError != null || buildingEvent.hasError();
        for (TestScriptRunnerListener listener : this.listenerList.getListeners(TestScriptRunnerListener.class)) {
            listener.buildEnded(failed);
        }
    }

    /**
     * In debug runs only ScriptRunServiceListener instances hear the start. Test listeners get the
     * execution ID recorded in createScriptRunnerParam.
     */
    private void fireStarted() {

        if (!this.debug) {
            for (SimpleScriptRunnerListener listener : this.listenerList
                    .getListeners(SimpleScriptRunnerListener.class)) {
                listener.executionStarted(this.currentScript);
            }

            for (TestScriptRunnerListener listener : this.listenerList.getListeners(TestScriptRunnerListener.class)) {
                listener.executionStarted(this.currentExecutionID);
            }
        }

        for (ScriptRunServiceListener listener : this.listenerList.getListeners(ScriptRunServiceListener.class)) {
            listener.started();
        }
    }

    /**
     * Called on the run thread after it stored exit status and failure. The failure is converted
     * once per listener kind, and a null failure gives a null FailureInfo.
     */
    private void fireEnded() {

        if (!this.debug) {
            FailureInfo currentFailureInfo = toFailureInfo(this.currentFailure);

            for (SimpleScriptRunnerListener listener : this.listenerList
                    .getListeners(SimpleScriptRunnerListener.class)) {
                listener.executionEnded(this.currentExitStatus, currentFailureInfo);
            }

            TestScriptFailure testScriptFailure = TestScriptFailureImpl.fromFailure(this.currentFailure);

            for (TestScriptRunnerListener listener : this.listenerList.getListeners(TestScriptRunnerListener.class)) {
                listener.executionEnded(this.currentExitStatus, testScriptFailure);
            }

        }

        for (ScriptRunServiceListener listener : this.listenerList.getListeners(ScriptRunServiceListener.class)) {
            listener.ended();
        }
    }

    /**
     * Called from suspend while holding mutex, on the thread that is about to be parked.
     */
    private void fireSuspending() {
        for (ScriptRunServiceListener listener : this.listenerList.getListeners(ScriptRunServiceListener.class)) {
            listener.suspending();
        }
    }

    /**
     * Called inside resume's lock, before the woken threads can continue.
     */
    private void fireResumed() {
        for (ScriptRunServiceListener listener : this.listenerList.getListeners(ScriptRunServiceListener.class)) {
            listener.resumed();
        }
    }

    /**
     * Test whether or not the current thread is suspended.
     * 
     * @return <code>true</code> if the current thread is suspended, otherwise
     *         <code>false</code>
     */
    @Override
    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Test whether or not the script is running.
     * 
     * @return true only if the script is running.
     */
    @Override
    public boolean isRunnning() {
        return running;
    }

    /**
     * スクリプトの実行時イベントプレイヤーを追加します。
     * 
     * @param player
     *            スクリプトの実行時イベントプレイヤー
     */
    @Override
    public void addScriptRunnerEventPlayer(DesignerScriptRunnerEventPlayer player) {
        // Players added during a debug run are not seen by that run, because
        // createScriptRunnerParam copies the array when the run starts.
        this.listenerList.add(DesignerScriptRunnerEventPlayer.class, player);
    }

    /**
     * スクリプトの実行時イベントプレイヤーを削除します。
     * 
     * @param player
     *            スクリプトの実行時イベントプレイヤー
     */
    @Override
    public void removeScriptRunnerEventPlayer(DesignerScriptRunnerEventPlayer player) {
        this.listenerList.remove(DesignerScriptRunnerEventPlayer.class, player);
    }

    /**
     * スクリプトの実行時イベントプレイヤーを取得します。
     * 
     * @return スクリプトの実行時イベントプレイヤー
     */
    @Override
    public DesignerScriptRunnerEventPlayer[] getScriptRunnerEventPlayers() {
        return this.listenerList.getListeners(DesignerScriptRunnerEventPlayer.class);
    }

    /**
     * Returns all registered script runner listeners.
     * 
     * @return array of script runner listeners
     */
    @Override
    public SimpleScriptRunnerListener[] getSimpleScriptRunnerListeners() {
        return this.listenerList.getListeners(SimpleScriptRunnerListener.class);
    }

    /**
     * 実行時イベントを受け取るリスナを登録します。
     * 
     * @param listener
     *            実行時イベントを受け取るリスナ
     */
    @Override
    public void addSimpleScriptRunnerListener(SimpleScriptRunnerListener listener) {
        listenerList.add(SimpleScriptRunnerListener.class, listener);
    }

    /**
     * 登録している実行時イベントを受け取るリスナを解除します。
     * 
     * @param listener
     *            実行時イベントを受け取るリスナ
     */
    @Override
    public void removeSimpleScriptRunnerListener(SimpleScriptRunnerListener listener) {
        listenerList.remove(SimpleScriptRunnerListener.class, listener);
    }

    /**
     * 実行時イベントを受け取るリスナを登録します。
     * 
     * @param listener
     *            実行時イベントを受け取るリスナ
     */
    @Override
    public void addListener(ScriptRunServiceListener listener) {
        listenerList.add(ScriptRunServiceListener.class, listener);
    }

    /**
     * 登録している実行時イベントを受け取るリスナを解除します。
     * 
     * @param listener
     *            実行時イベントを受け取るリスナ
     */
    @Override
    public void removeListener(ScriptRunServiceListener listener) {
        listenerList.remove(ScriptRunServiceListener.class, listener);
    }

    /**
     * Returns all registered script runner service listeners.
     * 
     * @return array of script runner service listeners
     */
    @Override
    public ScriptRunServiceListener[] getScriptRunServiceListeners() {
        return listenerList.getListeners(ScriptRunServiceListener.class);
    }

    /**
     * 実行時イベントを受け取るリスナを登録します。
     * 
     * @param listener
     *            実行時イベントを受け取るリスナ
     */
    @Override
    public void addTestScriptRunnerListener(TestScriptRunnerListener listener) {
        listenerList.add(TestScriptRunnerListener.class, listener);
    }

    /**
     * 登録している実行時イベントを受け取るリスナを解除します。
     * 
     * @param listener
     *            実行時イベントを受け取るリスナ
     */
    @Override
    public void removeTestScriptRunnerListener(TestScriptRunnerListener listener) {
        listenerList.remove(TestScriptRunnerListener.class, listener);
    }

    /**
     * 外部ファイルのビルドイベントリスナを登録します。
     * 
     * @param listener
     *            外部ファイルのビルドイベントリスナ
     */
    @Override
    public void addListener(ScriptBuildListener listener) {
        this.listenerList.add(ScriptBuildListener.class, listener);
    }

    /**
     * 登録している外部ファイルのビルドイベントリスナを解除します。
     * 
     * @param listener
     *            外部ファイルのビルドイベントリスナ
     */
    @Override
    public void removeListener(ScriptBuildListener listener) {
        this.listenerList.remove(ScriptBuildListener.class, listener);
    }

    /**
     * 外部ファイルのビルドイベントリスナをすべて取得します。
     * 
     * @return 外部ファイルのビルドイベントリスナ
     */
    @Override
    public ScriptBuildListener[] getScriptBuildListeners() {
        return this.listenerList.getListeners(ScriptBuildListener.class);
    }

    /**
     * スクリプトのエラーダイアログをミュートにします。
     */
    @Override
    public void muteBuildError() {
        // Muting suppresses only the two build dialogs and the viewer switch; listeners still
        // receive build failures and build still returns null.
        this.buildErrorMuted = true;
    }

    /**
     * スクリプトのエラーダイアログのミュートをといてアンミュートにします。
     */
    @Override
    public void unmuteBuildError() {
        this.buildErrorMuted = false;
    }

    /**
     * Converts a <code>Failure</code> object into <code>FailureInfo</code>
     * object.
     * 
     * @param f
     *            a failure
     * @return a failure info
     */
    static FailureInfo toFailureInfo(Failure f) {
        // Null input gives null; a null message code becomes an empty string while type, message
        // and detail are copied as returned.
        FailureInfo failureInfo = null;
        if (f != null) {
            failureInfo = new FailureInfo(f.getMessageCode() != null ? f.getMessageCode().toString() : "", f.getType(),
                    f.getMessage(), f.getDetail());
        }
        return failureInfo;
    }

    /**
     * Synchronized on this, a different monitor from mutex and stopRequestMutex. Clearing the log
     * and error log services means each run starts with empty logs.
     */
    private synchronized void resetRunStatus() {
        this.currentScript = null;
        this.currentExitStatus = 0;
        this.currentFailure = null;

        LogService logService = this.mediator.getServices().find(LogService.class);
        logService.clear();

        ErrorLogService errorLogService = this.mediator.getServices().find(ErrorLogService.class);
        errorLogService.clear();
    }

    private ScriptRunnerParam createScriptRunnerParam(ScriptModel script, ScriptRunService.ExecutionType type)
            throws Exception {

        ScriptRunnerExtensionalOption option = createScriptRunnerOption(script, type);

        // The option is null only when the build returned no archive.
        if (option == null) {
            return null;
        }

        ScriptRunnerParam param = new ScriptRunnerParam();
        param.setOption(option);
        param.setScriptPK(ScriptPK.ofSameProject(script.getScriptFullPath()));

        // When test argument values are enabled, the script's properties become the run input.
        if (script.isTestArgumentValuesEnabled()) {
            Properties testArgumentValues = script.getTestArgumentValues();
            Map inputMap = new HashMap();
            for (Iterator keyIterator = testArgumentValues.keySet().iterator(); keyIterator.hasNext();) {
                String key = (String) keyIterator.next();
                String value = testArgumentValues.getProperty(key);
                inputMap.put(key, value);
            }
            param.setInput(testArgumentValues);
        }

        // Recorded before the run thread starts so stop can kill the run and fireStarted can
        // report it.
        this.currentExecutionID = param.getID();

        // Debug runs attach a converter that turns runner events into calls on a snapshot of the
        // event players, including the breakpoint handler.
        if (this.debug) {
            ContextService contextService = this.mediator.getServices().find(ContextService.class);
            WorkspaceModel workspace = contextService.getWorkspace();
            DesignerScriptRunnerEventPlayer[] eventPlayers = this.listenerList
                    .getListeners(DesignerScriptRunnerEventPlayer.class);
            ScriptRunnerListener scriptRunnerListener = new ScriptRunnerListenerEventConverter(workspace, eventPlayers);
            option.addScriptRunnerListener(scriptRunnerListener);
        }

        return param;
    }

    private ScriptRunnerExtensionalOption createScriptRunnerOption(ScriptModel script, ScriptRunService.ExecutionType type)
            throws Exception {

        ScriptRunnerExtensionalOption option = new ScriptRunnerExtensionalOption();

        // A non-forced build; a null archive stops parameter creation.
        File archive = build(script, false);
        if (archive == null) {
            return null;
        }

        ConfigurationService configurationService = this.mediator.getServices().find(
                ConfigurationService.class);

        String executionType;
        Boolean typeSwitchEnabled;
        
        // An explicit type supplies both the execution type and the switch flag; the XML log, log
        // level and assertion settings below always come from the configuration.
        if(type==null){
            executionType = (String) configurationService.getValue("executionType");
            typeSwitchEnabled = (Boolean) configurationService.getValue("typeSwitchEnabled");
        }else{
            executionType = type.getType();
            typeSwitchEnabled = type.isSwitchEnabled();
        }
        
        Boolean xmlLogEnabled = (Boolean) configurationService.getValue("xmlLogEnabled");
        String logLevel = (String) configurationService.getValue("logLevel");
        Boolean assertionEnabled = (Boolean) configurationService.getValue("assertionEnabled");

        // The archive file contents are embedded in the option rather than passed as a path.
        option.setProjectArchive(FileUtil.read(archive));
        option.setType(executionType);
        option.setEnableTypeSwitch(typeSwitchEnabled);
        option.setEnableXMLLog(xmlLogEnabled);
        option.setLogLevel(logLevel);
        option.setEnableAssertion(assertionEnabled);
        option.setDescription("designer");

        // DataSpiderDesignerからの実行はバックドアにする
        option.setBackdoorExecution();

        return option;
    }

    /**
     * One thread per run. Its finally block clears the execution ID and running flag whether
     * execution succeeded or threw.
     */
    private class ScriptRunThread extends Thread {

        private final StudioService studioService;

        private final ScriptRunnerParam param;

        ScriptRunThread(ScriptRunnerParam param) {
            this.param = param;
            // The studio service is looked up on the thread creating the run thread, before it
            // starts.
            this.studioService = ScriptRunServiceImpl.this.mediator.getServices().find(
                    StudioService.class);
        }

        @Override
        public void run() {

            try {

                ScriptRunServiceImpl.this.fireStarted();

                ScriptRunnerResult result = execute(this.param);
                // Written on this thread and then read by fireEnded on the same thread.
                ScriptRunServiceImpl.this.currentExitStatus = result.getExitStatus();
                ScriptRunServiceImpl.this.currentFailure = result.getFailure();

                ScriptRunServiceImpl.this.fireEnded();

            } catch (Exception e) {

                // This is not the Swing event thread, so the error dialog is posted to it with
                // invokeLater.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        ScriptRunThread.this.studioService.showErrorMessageDialog(
                                Messages.getString("ScriptRunServiceImpl.Run.ErrorDialog.Title"), Messages
                                        .getString("ScriptRunServiceImpl.Run.ErrorDialog.Message"), e);
                    }

                });

            } finally {
                ScriptRunServiceImpl.this.currentExecutionID = null;
                ScriptRunServiceImpl.this.running = false;
            }

        }

        private ScriptRunnerResult execute(ScriptRunnerParam param) throws Exception {

            ScriptRunnerContainer scriptRunnerContainer = this.studioService.getShell()
                    .getProxy(ScriptRunnerContainer.class);

            // Returns only with the result, so this thread stays busy for the whole run, and
            // breakpoint suspensions happen within it.
            return scriptRunnerContainer.execute(param);
        }
    }

    /**
     * Loop, branch and try starts are treated the same as component starts, so a breakpoint on any
     * of them can suspend the run.
     */
    private class BreakPointHandler extends DesignerScriptRunnerEventPlayerAdapter {

        @Override
        public void componentStarted(long timestamp, String componentID, String name) {
            handleComponentStart(componentID);
        }

        @Override
        public void loopStarted(long timestamp, String componentID, String name) {
            handleComponentStart(componentID);
        }

        @Override
        public void branchStarted(long timestamp, String componentID, String name) {
            handleComponentStart(componentID);
        }

        @Override
        public void tryStarted(long timestamp, String componentID, String name) {
            handleComponentStart(componentID);
        }

        private void handleComponentStart(String componentID) {

            // In mediator mode 1 no breakpoint lookup happens.
            if (ScriptRunServiceImpl.this.mediator.getMode() == 1)
                return;

            ContextService contextService = ScriptRunServiceImpl.this.mediator.getServices().find(
                    ContextService.class);

            ComponentModel executingComponent = null;

            // The script being edited is searched first; only if it lacks the ID are all scripts
            // of all projects scanned, and the labeled break stops at the first match.
            ScriptModel editingScript = contextService.getEditingScript();
            if (editingScript != null) {
                ComponentModel component = editingScript.getComponentByID(componentID);
                if (component != null) {
                    executingComponent = component;
                }
            }

            if (executingComponent == null) {
                WorkspaceModel workspace = contextService.getWorkspace();
                c: for (ProjectModel project : workspace.getProjects()) {
                    for (ScriptModel script : project.getAllScripts()) {
                        ComponentModel component = script.getComponentByID(componentID);
                        if (component != null) {
                            executingComponent = component;
                            break c;
                        }
                    }
                }
            }

            // An ID found in no script is ignored and the run continues.
            if (executingComponent == null) {
                return;
            }

            ProcessComponentModel processComponent = (ProcessComponentModel) executingComponent;
            if (processComponent.isBreakpointEnabled()) {
                // Blocks the event-delivering thread until resume or stop releases it.
                ScriptRunServiceImpl.this.suspend();
            }

        }
    }
}
