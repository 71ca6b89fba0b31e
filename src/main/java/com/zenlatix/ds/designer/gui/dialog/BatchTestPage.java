/*
 * Lists every script of a project in a table, lets the user tick which ones to run as tests and
 * optionally choose an execution type, then runs the ticked scripts one after another on a
 * background thread and asks the server to write an Excel report. The Execute action clears old
 * results and collects TargetEntry objects from the table model. executeScripts passes each entry
 * to runSingleScript, which mutes the run service's existing listeners, registers a
 * ScriptExecutionListener and blocks on a latch until the run ends or its build fails. Listener
 * callbacks reach the table's result column through TargetEntry on the Swing event thread. The
 * volatile status and stopLatch fields are shared by the event thread, the run thread and the stop
 * thread: a stop request makes the remaining scripts be skipped, and the run thread waits for
 * runService.stop() to return before it builds the report.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ScriptBuildListener;
import com.zenlatix.ds.designer.service.ScriptRunService;
import com.zenlatix.ds.designer.service.ScriptRunServiceListener;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.designer.service.SimpleScriptRunnerListener;
import com.zenlatix.ds.gui.comp.BooleanCellRenderer;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.script.testingfw.OperationParameterUtil;
import com.zenlatix.ds.script.testingfw.ProjectResult;
import com.zenlatix.ds.script.testingfw.ProjectResultImpl;
import com.zenlatix.ds.script.testingfw.ScriptResult;
import com.zenlatix.ds.script.testingfw.ScriptResults;
import com.zenlatix.ds.script.testingfw.TestScriptFailure;
import com.zenlatix.ds.script.testingfw.TestScriptRunnerListener;
import com.zenlatix.ds.studio.service.StudioService;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;


@SuppressWarnings("serial")
public class BatchTestPage extends BasicWizardPage {

    /**
     * Preferred button size in pixels, applied to both the Execute and Stop buttons.
     */
    private static final int BUTTON_WIDTH = 78;
    private static final int BUTTON_HEIGHT = 27;
    /**
     * Module and operation names passed to createOperation in generateTestReport; the server
     * operation they name receives the project result and the report path.
     */
    private static final String MODULE_NAME = "script_test_util_adapter";
    private static final String OPERATION_NAME = "generate_report";
    /**
     * Pattern of year, month, day, an underscore, then 24-hour time down to milliseconds, so
     * reports from separate runs get distinct names unless two runs start in the same millisecond.
     */
    private static final DateTimeFormatter TIMESTAMP_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmssSSS");
    /**
     * The first %s takes the formatted timestamp and the second takes the project name, so project
     * Sales gives "<stamp>_Sales.xlsx".
     */
    private static final String REPORT_FILE_NAME_FORMAT = "%s_%s.xlsx";

    private final ProjectModel project;
    private final Services services;
    private final ScriptRunService runService;
    /**
     * Holds a snapshot of the run service's listeners, taken once in the constructor, that is
     * removed around every single script run.
     */
    private final ExistingScriptRunnerListenerMuter muter;

    private TestScriptTable scriptTable;
    private JCheckBox typeCheckBox;
    private JComboBox<String> executionTypeComboBox;
    private JCheckBox typeSwitchCheckBox;
    private FormPanel typeSubPanel;
    private JButton executeButton;
    private JButton stopButton;
    /**
     * Starts with a count of zero, so the await in executeScripts returns at once when no stop was
     * requested; stopExecutingScripts swaps in a count-one latch that the stop thread releases
     * after runService.stop() returns.
     */
    private volatile CountDownLatch stopLatch = new CountDownLatch(0);
    /**
     * Written on the event thread (EXECUTING, STOP_REQUESTED) and on the run thread (STOPPED), and
     * read by both, hence volatile.
     */
    private volatile ExecuteStatus status = ExecuteStatus.STOPPED;

    /**
     * Constructs a new instance.
     * @param project the project model.
     * @param services the Services.
     */
    public BatchTestPage(ProjectModel project, Services services) {
        super(Messages.getString("BatchTestPage.Label"),
                Messages.getString("BatchTestPage.Description"), getImageIcon());
        this.project = project;
        this.services = services;
        // Looked up once; the same service instance is shared by the muter and by every script run
        // of this page.
        this.runService = services.find(ScriptRunService.class);
        // The muter copies the listener arrays now, so listeners added to the run service after
        // this page is built are not removed during a test run.
        this.muter = new ExistingScriptRunnerListenerMuter(runService);
    }

    @Override
    protected void initButtons() {
        setButtonsEnabled(false, false, true);
    }

    @Override
    protected void initContentPane() {
        // One growing column; panels sit in rows 1, 3 and 5 with spacer rows between them, and
        // only the table row grows.
        FormLayout layout = new FormLayout(
                PlatformEncodedSpecs.translateColumn("pref:grow"),
                PlatformEncodedSpecs.translateRow("pref:grow, ucp, pref, ucp, pref")
        );
        PanelBuilder builder = new PanelBuilder(layout);
        // The same array feeds the table rows and the initial enabled state of the Execute button.
        ScriptModel[] scripts = project.getAllScripts();
        CellConstraints cc = new CellConstraints();
        builder.add(createTestScriptTablePanel(scripts), cc.xy(1, 1));
        builder.add(createTypeConfigPanel(), cc.xy(1, 3));
        builder.add(createButtonPanel(scripts), cc.xy(1, 5));
        addComponent(builder.getPanel());
    }

    private JComponent createTestScriptTablePanel(ScriptModel[] scripts) {
        // Called by the table model after every cell write, including result updates that arrive
        // during a run; the STOPPED check keeps those writes from re-enabling Execute while
        // scripts are running or stopping.
        scriptTable = new TestScriptTable(scripts, enabled -> {
            if (status == ExecuteStatus.STOPPED) {
                executeButton.setEnabled(enabled);
            }
        });
        JScrollPane scrollPane = new JScrollPane(scriptTable);
        scrollPane.setPreferredSize(new Dimension(200, 250));
        FormPanel formPanel = new FormPanel();
        formPanel.appendWithTopLabel(Messages.getString("BatchTestPage.ScriptList.Label"), scrollPane);
        return formPanel;
    }

    private JComponent createTypeConfigPanel() {
        typeCheckBox = new JCheckBox();
        FormUtil.setTextWithMnemonic(typeCheckBox, Messages.getString("BatchTestPage.ExecutionType.Label"));
        // Editable, so the selection can be typed text as well as a listed display name;
        // getExecutionType converts either through ExecutionTypes.toType.
        executionTypeComboBox = new JComboBox<>(ExecutionTypes.getSelectableDisplayNames());
        executionTypeComboBox.setEditable(true);
        typeSwitchCheckBox = new JCheckBox();
        FormUtil.setTextWithMnemonic(typeSwitchCheckBox, Messages.getString("BatchTestPage.EnableTypeSwitch"));
        typeSubPanel = new FormPanel();
        typeSubPanel.append(Messages.getString("BatchTestPage.ExecutionType"), executionTypeComboBox);
        typeSubPanel.append(typeSwitchCheckBox);
        // Starts disabled to match the unticked typeCheckBox; the change listener below keeps the
        // two in step afterwards.
        SwingUtil.setEnabled(typeSubPanel, false);
        FormPanel typePanel = new FormPanel();
        typePanel.append(typeCheckBox);
        typePanel.append(typeSubPanel, 2);

        // A change event can fire without a selection change, so the handler simply re-derives the
        // enabled state from isSelected each time.
        typeCheckBox.addChangeListener(e -> SwingUtil.setEnabled(typeSubPanel, typeCheckBox.isSelected()));
        return typePanel;
    }

    private JComponent createButtonPanel(ScriptModel[] scripts) {
        executeButton = new JButton(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // clearAllResults is queued on the event thread, so it runs after this handler;
                // the run thread's result updates are queued later still, so stale results are
                // cleared before new ones appear.
                scriptTable.clearAllResults();
                // Nothing runs when no row is ticked; the button is normally disabled in that case
                // anyway.
                List<TargetEntry> targets = scriptTable.getTargetEntries();
                if (!targets.isEmpty()) {
                    executeScripts(targets);
                }
            }
        });

        FormUtil.setTextWithMnemonic(executeButton, Messages.getString("BatchTestPage.ExecuteButton.Label"));
        executeButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
        // Every row starts ticked, so Execute is enabled exactly when the project has at least one
        // script.
        executeButton.setEnabled(0 < scripts.length);

        stopButton = new JButton(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // Disabled at once so a second click cannot start another stop;
                // setComponentsTestStopped leaves it disabled when the run ends.
                stopButton.setEnabled(false);
                stopExecutingScripts();
            }
        });

        FormUtil.setTextWithMnemonic(stopButton, Messages.getString("BatchTestPage.StopButton.Label"));
        stopButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
        stopButton.setEnabled(false);

        FormLayout layout = new FormLayout(
                PlatformEncodedSpecs.translateColumn("20dlu:grow, pref, 5dlu, pref"),
                PlatformEncodedSpecs.translateRow("pref")
        );
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(executeButton, cc.xy(2, 1));
        builder.add(stopButton, cc.xy(4, 1));
        return builder.getPanel();
    }

    private void stopExecutingScripts() {
        // The new latch is stored before the status changes, so a run thread that reads
        // STOP_REQUESTED also sees this latch and waits on it rather than on the old, already-open
        // one.
        stopLatch = new CountDownLatch(1);
        status = ExecuteStatus.STOP_REQUESTED;
        // runService.stop() runs off the event thread so the UI stays responsive; shutdown lets
        // the single submitted task finish and then ends the thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            executorService.submit(() -> {
                try {
                    runService.stop();
                } catch (Exception e) {
                    Res.designer().warn("Failed to interrupt script execution.", e);
                }
                // Reached after a caught exception too, so a failing stop still releases the run
                // thread waiting in executeScripts.
                stopLatch.countDown();
            });
        } finally {
            executorService.shutdown();
        }
    }

    private void executeScripts(List<TargetEntry> targets) {
        // Set on the event thread before the task is submitted, so the table callback already sees
        // a non-STOPPED state when results begin to arrive.
        status = ExecuteStatus.EXECUTING;
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            // The frame is captured on the event thread so the same frame is locked against
            // closing now and unlocked when the run finishes.
            DataSpiderInternalFrame frame = services.find(StudioService.class)
                    .getCurrentInternalFrame();
            setComponentsTestExecuted(frame);
            executorService.submit(() -> {
                // Taken when the run starts and used only for the report file name.
                Instant executionTimeStamp = Instant.now();
                // Scripts run strictly in table order, each blocking until it finishes; entries
                // skipped after a stop or yielding no result drop out through the Optional filter.
                List<ScriptResult> scriptResults = targets.stream()
                        .map(this::runSingleScript)
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .collect(Collectors.toList());
                try {
                    // Ensures runService.stop() has returned before the report is built; without a
                    // stop request the latch count is zero and this returns immediately.
                    stopLatch.await();
                } catch (InterruptedException e) {
                    Res.designer().warn("Interrupted when waiting for stopping finish.", e);
                }
                // A report is generated on every run, whether it finished or was stopped, even
                // when scriptResults is empty.
                ProjectResult projectResult = toProjectResult(scriptResults);
                String reportFilePath = getReportFilePath(projectResult.getProjectName(), executionTimeStamp);
                generateTestReport(reportFilePath, projectResult);
                // The two dialogs differ only in message key; both are given the report path.
                if (status == ExecuteStatus.STOP_REQUESTED) {
                    services.find(StudioService.class).showMessageDialog(
                            Messages.getString("BatchTestPage.ExecutionDialog.Title"),
                            Messages.getString("BatchTestPage.ExecutionDialog.Stopped", reportFilePath)
                    );
                } else {
                    services.find(StudioService.class).showMessageDialog(
                            Messages.getString("BatchTestPage.ExecutionDialog.Title"),
                            Messages.getString("BatchTestPage.ExecutionDialog.Finished", reportFilePath)
                    );
                }
                // Reset on the run thread before the UI restore is queued, so the table callback
                // can enable Execute again once ticks change.
                status = ExecuteStatus.STOPPED;
                SwingUtilities.invokeLater(() -> setComponentsTestStopped(frame));
            });
        } finally {
            executorService.shutdown();
        }
    }

    /**
     * Locks the page during a run: no new run, no retargeting, no change to the execution type,
     * and the frame cannot be closed.
     */
    private void setComponentsTestExecuted(DataSpiderInternalFrame frame) {
        executeButton.setEnabled(false);
        stopButton.setEnabled(true);
        scriptTable.setTargetColumnEnabled(false);
        typeCheckBox.setEnabled(false);
        SwingUtil.setEnabled(typeSubPanel, false);
        // Passes 7002 with "FINISH" to the wizard button handling while a run is active;
        // setComponentsTestStopped passes 7001 with the same name.
        fireButtonEvent(7002, "FINISH");
        frame.setClosable(false);
    }

    private void setComponentsTestStopped(DataSpiderInternalFrame frame) {
        // Execute comes back only if at least one row is still ticked; the run itself never
        // changes the ticks.
        boolean executeButtonEnabled = !scriptTable.getTargetEntries().isEmpty();
        executeButton.setEnabled(executeButtonEnabled);
        stopButton.setEnabled(false);
        scriptTable.setTargetColumnEnabled(true);
        typeCheckBox.setEnabled(true);
        // Restores the sub-panel from the checkbox rather than enabling it outright, matching its
        // state before the run.
        SwingUtil.setEnabled(typeSubPanel, typeCheckBox.isSelected());
        fireButtonEvent(7001, "FINISH");
        frame.setClosable(true);
    }

    /**
     * STOPPED when idle, EXECUTING while scripts run, STOP_REQUESTED from a Stop click until the
     * run thread finishes.
     */
    private static enum ExecuteStatus {
        STOPPED,
        EXECUTING,
        STOP_REQUESTED;
    }


    /**
     * Returns empty without running anything once a stop is requested, and also when the listener
     * produced no result.
     */
    private Optional<ScriptResult> runSingleScript(TargetEntry targetEntry) {
        if (status == ExecuteStatus.STOP_REQUESTED) {
            return Optional.empty();
        }
        ScriptModel script = targetEntry.getScript();
        // A fresh latch per script, released by the listener or by the catch block below, so each
        // run is awaited on its own.
        CountDownLatch latch = new CountDownLatch(1);
        ScriptExecutionListener executionListener = new ScriptExecutionListener(targetEntry, latch);
        ScriptResult scriptResult;
        try {
            // Existing listeners are removed and build errors muted before this page's listener is
            // added, so only executionListener receives this run's events; the finally block
            // restores them after every script, even when run() throws.
            muter.mute();
            runService.addTestScriptRunnerListener(executionListener);
            // getExecutionType reads the checkboxes and combo box at each script's start; those
            // controls are disabled during a run, so every script gets the same type.
            runService.run(script, getExecutionType());
        } catch (Exception ex) {
            Res.designer().warn("Exception occurred when executing script: " + script.getScriptFullPath(), ex);
            // Without this countdown the await below would block forever, because no listener
            // callback follows a run() that threw.
            latch.countDown();
        } finally {
            try {
                // Waits for the listener's countdown; the listener counts down on executionEnded or
                // on a failed build, and the catch block above counts down when run() threw.
                latch.await();
            } catch (InterruptedException e) {
                Res.designer().warn("Interrupted when waiting for execution finish.", e);
            }
            // Read only after the latch opens, so the listener's fields are complete; null turns
            // into an empty Optional below.
            scriptResult = executionListener.getScriptResult();
            runService.removeTestScriptRunnerListener(executionListener);
            muter.unmute();
        }
        return Optional.ofNullable(scriptResult);
    }

    private void generateTestReport(String reportFilePath, ProjectResult projectResult) {
        // Inputs are keyed by class: ProjectResult carries the results and String carries the
        // report path.
        Map<Class<?>, Object> inputData = new HashMap<>();
        OperationParameterUtil.putParameter(inputData, ProjectResult.class, projectResult);
        OperationParameterUtil.putParameter(inputData, String.class, reportFilePath);
        ServerService serverService = services.find(ServerService.class);
        // Any failure is only logged; the caller still shows the dialog naming the report path.
        try {
            DataProcessingConnection conn = serverService.createDataProcessingConnection();
            DataProcessingOperation operation = conn.createOperation(
                    null, MODULE_NAME, OPERATION_NAME, Collections.emptyMap()
            );
            operation.execute(inputData);
        } catch (Exception e) {
            Res.designer().warn("Failed to generate test report.", e);
        }
    }

    private ProjectResult toProjectResult(List<ScriptResult> scriptResults) {
        // The report's project name is the repository name from the project's server model.
        String projectName = project.getServerModel().getRepositoryName();
        return new ProjectResultImpl(projectName, scriptResults);
    }

    private ScriptRunService.ExecutionType getExecutionType() {
        // The switch flag is read even when typeCheckBox is unticked, where it keeps whatever
        // selection it had.
        boolean switchEnabled = typeSwitchCheckBox.isSelected();
        if (!typeCheckBox.isSelected()) {
            // With the type box unticked, the type is the literal "default" and the combo box is
            // ignored.
            return new ScriptRunService.ExecutionType("default", switchEnabled);
        }
        String typeDisplayName = (String)executionTypeComboBox.getSelectedItem();
        return new ScriptRunService.ExecutionType(ExecutionTypes.toType(typeDisplayName), switchEnabled);
    }

    private static ImageIcon getImageIcon() {
        return ResourceManager.getImageIcon("TestProject_large.png");
    }

    /**
     * Joins "/testreport" and the file name with DataSpiderSystem.SEPARATOR; the timestamp is
     * converted in the system default time zone, so it shows local time.
     */
    private static String getReportFilePath(String projectName, Instant executionTimeStamp) {
        return String.join(
                DataSpiderSystem.SEPARATOR,
                "/testreport",
                toFormattedFileName(REPORT_FILE_NAME_FORMAT, ZonedDateTime.ofInstant(executionTimeStamp, ZoneId.systemDefault()), projectName)
        );
    }

    /**
     * The timestamp fills the first placeholder of format and target the second.
     */
    private static String toFormattedFileName(String format, ZonedDateTime timestamp, String target) {
        return String.format(format, TIMESTAMP_FORMATTER.format(timestamp), target);
    }

    /**
     * Temporarily detaches the run service's listeners as they stood when the page was built, so
     * the normal run feedback stays quiet during batch tests.
     */
    private static class ExistingScriptRunnerListenerMuter {

        private final ScriptRunService runService;
        private final SimpleScriptRunnerListener[] simpleListeners;
        private final ScriptRunServiceListener[] serviceListeners;
        private final ScriptBuildListener[] scriptBuildListeners;

        ExistingScriptRunnerListenerMuter(ScriptRunService runService) {
            this.runService = runService;
            this.simpleListeners = runService.getSimpleScriptRunnerListeners();
            this.serviceListeners = runService.getScriptRunServiceListeners();
            this.scriptBuildListeners = runService.getScriptBuildListeners();
        }

        /**
         * Removes each snapshotted listener of the three kinds and mutes build errors; unmute must
         * follow, as runSingleScript's finally block ensures.
         */
        void mute() {
            Arrays.stream(simpleListeners).forEach(runService::removeSimpleScriptRunnerListener);
            Arrays.stream(serviceListeners).forEach(runService::removeListener);
            Arrays.stream(scriptBuildListeners).forEach(runService::removeListener);
            runService.muteBuildError();
        }

        /**
         * Adds the same listeners back, build and service listeners first and the simple runner
         * listeners last, then lifts the build-error mute.
         */
        void unmute() {
            Arrays.stream(scriptBuildListeners).forEach(runService::addListener);
            Arrays.stream(serviceListeners).forEach(runService::addListener);
            Arrays.stream(simpleListeners).forEach(runService::addSimpleScriptRunnerListener);
            runService.unmuteBuildError();
        }
    }

    /*package-local*/ static class ScriptExecutionListener implements TestScriptRunnerListener {

        /**
         * Each script run gets its own listener instance bound to its table row and latch.
         */
        private final TargetEntry targetEntry;
        private final CountDownLatch latch;

        /**
         * Filled by the run service's callbacks; they are read only after the latch opens.
         */
        private String executionId;
        private TestScriptFailure failure;
        private int exitStatus;
        private Instant started;
        private Instant ended;
        private boolean buildError;

        ScriptExecutionListener(TargetEntry targetEntry, CountDownLatch latch) {
            this.targetEntry = targetEntry;
            this.latch = latch;
        }

        @Override
        public void executionStarted(String executionId) {
            // Timestamps come from the local clock at callback time and give the elapsed time in
            // getScriptResult.
            this.started = Instant.now();
            this.executionId = executionId;
            targetEntry.executionStarted();
        }

        @Override
        public void executionEnded(int exitStatus, TestScriptFailure failure) {
            this.ended = Instant.now();
            this.exitStatus = exitStatus;
            this.failure = failure;
            // Updates the row's result cell, then releases runSingleScript; failure's message code
            // decides the label for negative exit statuses.
            targetEntry.executionEnded(exitStatus, failure.getMessageCode());
            latch.countDown();
        }

        public ScriptResult getScriptResult() {
            // A failed build takes precedence, giving a build-error result with no timing or exit
            // status.
            if (buildError) {
                return ScriptResults.buildEndedWithError(targetEntry.getName());
            }
            // Requires executionStarted and executionEnded both to have been called; after a run
            // that did neither, started or ended is null and no result is returned.
            if (started == null || ended == null) {
                return null;
            }
            // Elapsed time between the two callbacks; for example, started at 10.000 s and ended
            // at 12.500 s gives 2.5 seconds.
            Duration elapsedTime = Duration.between(started, ended);
            return ScriptResults.executionEnded(
                    targetEntry.getName(), failure, executionId, exitStatus, elapsedTime
                    );
        }

        @Override
        public void buildStarted() {
            // Clears a flag that an earlier build on this listener may have set.
            buildError = false;
        }

        @Override
        public void buildEnded(boolean failed) {
            // Only a failed build releases the latch; after a successful build the wait goes on
            // until executionEnded.
            if (failed) {
                buildError = true;
                targetEntry.buildFailed();
                latch.countDown();
            }

        }

    }

    /**
     * Immutable text and colour pair held in a result cell and painted by ResultCellRender.
     */
    private static class ExecutionState {

        private final String text;
        private final Color color;

        ExecutionState(String text, Color color) {
            this.text = text;
            this.color = color;
        }

        /**
         * Empty text, used for fresh rows and when results are cleared before a run.
         */
        static ExecutionState initial() {
            return new ExecutionState("", ScriptResult.NORMAL_FONT_COLOR);
        }

        static ExecutionState started() {
            return new ExecutionState(
                    Messages.getString("TestScriptTable.Result.Started"),
                    ScriptResult.NORMAL_FONT_COLOR
            );
        }

        static ExecutionState buildFailed() {
            return new ExecutionState(
                    Messages.getString("TestScriptTable.Result.BuildError"),
                    ScriptResult.ERROR_FONT_COLOR
                    );
        }

        /**
         * A non-negative exit status is a normal end; a negative one with message code ASSERT0001E
         * is shown as unsuccessful in the failure colour, and any other negative one as abnormal
         * in the error colour. For example, 0 gives the normal label with "0", and -1 with another
         * code gives the abnormal label with "-1".
         */
        static ExecutionState ended(int exitStatus, String messageCode) {
            String statusString = String.valueOf(exitStatus);
            if (exitStatus >= 0) {
                return new ExecutionState(
                        Messages.getString("TestScriptTable.Result.Ended.Normally", statusString),
                        ScriptResult.NORMAL_FONT_COLOR
                        );
            }
            if (messageCode.equals("ASSERT0001E")) {
                return new ExecutionState(
                        Messages.getString("TestScriptTable.Result.Ended.Unsuccessfully", statusString),
                        ScriptResult.FAILURE_FONT_COLOR
                );
            }
            return new ExecutionState(
                    Messages.getString("TestScriptTable.Result.Ended.Abnormally", statusString),
                    ScriptResult.ERROR_FONT_COLOR
                    );
        }

        String getText() {
            return text;
        }

        Color getColor() {
            return color;
        }

        @Override
        public String toString() {
            return getText();
        }

    }

    /*package-local*/ static class TargetEntry {

        private final ScriptModel script;
        /**
         * Writes a state into this entry's table row; it is built in
         * ScriptTableModel.getTargetEntries.
         */
        private final Consumer<ExecutionState> resultSetter;

        TargetEntry(ScriptModel script, Consumer<ExecutionState> resultSetter) {
            this.script = script;
            this.resultSetter = resultSetter;
        }

        public ScriptModel getScript() {
            return script;
        }

        public String getName() {
            return script.getScriptFullPath();
        }

        /**
         * Callbacks arrive from the run service's thread, so each table update is queued onto the
         * event thread.
         */
        public void executionStarted() {
            SwingUtilities.invokeLater(() -> resultSetter.accept(ExecutionState.started()));
        }

        public void executionEnded(int exitStatus, String messageCode) {
            SwingUtilities.invokeLater(() -> resultSetter.accept(ExecutionState.ended(exitStatus, messageCode)));
        }

        public void buildFailed() {
            SwingUtilities.invokeLater(() -> resultSetter.accept(ExecutionState.buildFailed()));
        }

    }

    /*package-local*/ static class TestScriptTable extends JTable {

        /**
         * Model column indexes; header reordering is turned off, so view and model indexes stay
         * equal, which isCellEditable and the header mouse listener rely on.
         */
        private static final int INDEX_TARGET_COL = 0;
        private static final int INDEX_TEST_CASE_COL = 1;
        private static final int INDEX_RESULT_COL = 2;

        /**
         * Resolved once, when the class is initialised.
         */
        private static final String[] COLUMN_NAMES = {
                Messages.getString("TestScriptTable.Target.Label"),
                Messages.getString("TestScriptTable.ScriptName.Label"),
                Messages.getString("TestScriptTable.Result.Label")
        };

        private final ScriptTableColumnModel columnModel;

        TestScriptTable(ScriptModel[] scripts, Consumer<Boolean> executeButtonCustomizer) {
            super(new ScriptTableModel(scripts, executeButtonCustomizer));
            this.columnModel = new ScriptTableColumnModel();
            setColumnModel(columnModel);
            JTableHeader header = getTableHeader();
            header.setReorderingAllowed(false);
            // Clicking the target header toggles every row's tick.
            header.addMouseListener(new CheckBoxTableHeaderMouseListener());
        }

        @Override
        public ScriptTableModel getModel() {
            return (ScriptTableModel)super.getModel();
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            // The model does not declare column classes, so the target column explicitly takes the
            // table's Boolean editor to be edited as a checkbox.
            if (column == INDEX_TARGET_COL) {
                return super.getDefaultEditor(Boolean.class);
            }
            return super.getCellEditor(row, column);
        }

        List<TargetEntry> getTargetEntries() {
            return getModel().getTargetEntries();
        }

        void clearAllResults() {
            // clear the results during processing other event
            SwingUtilities.invokeLater(() -> getModel().clearAllResults());
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Editable only in the target column and only while that column is enabled, which
            // setComponentsTestExecuted switches off during a run.
            return ((column == INDEX_TARGET_COL) && columnModel.isTargetColumnEnabled());
        }

        /**
         * Header and table are repainted so the renderers draw with the new enabled state at once.
         */
        void setTargetColumnEnabled(boolean enabled){
            columnModel.setTargetColumnEnabled(enabled);

            JTableHeader header = getTableHeader();
            header.repaint();
            header.getTable().repaint();
        }

        /*package-local*/ static class ScriptTableModel extends AbstractTableModel {

            /**
             * One entry per script, fixed for the table's lifetime.
             */
            private final ScriptTableEntry[] entries;
            private Consumer<Boolean> executeButtonCustomizer;

            ScriptTableModel(ScriptModel[] scripts, Consumer<Boolean> executeButtonCustomizer) {
                this.entries = Arrays.stream(scripts)
                        .map(ScriptTableEntry::new)
                        .toArray(ScriptTableEntry[]::new);
                this.executeButtonCustomizer = executeButtonCustomizer;
            }

            @Override
            public int getRowCount() {
                return entries.length;
            }

            @Override
            public int getColumnCount() {
                return COLUMN_NAMES.length;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                switch (columnIndex) {
                case INDEX_TARGET_COL:
                    return entries[rowIndex].target;

                case INDEX_TEST_CASE_COL:
                    return entries[rowIndex].script.getScriptFullPath();

                case INDEX_RESULT_COL:
                    return entries[rowIndex].result;

                default:
                    throw new IllegalArgumentException( "unexpected columnIndex: " + columnIndex);
                }
            }

            @Override
            public void setValueAt(Object value, int rowIndex, int columnIndex) {
                switch (columnIndex) {
                case INDEX_TARGET_COL:
                    // The value comes from the Boolean editor or from the header listener; no
                    // update event is fired for this column, and the header listener repaints the
                    // table itself.
                    entries[rowIndex].target = (boolean) value;
                    break;

                case INDEX_RESULT_COL:
                    entries[rowIndex].result = (ExecutionState) value;
                    fireTableCellUpdated(rowIndex, columnIndex);
                    break;

                default:
                    throw new IllegalArgumentException( "unexpected columnIndex: " + columnIndex);
                }
                // Runs after every write, result updates included, and reports whether any row is
                // still ticked; unticking all three of three rows passes false.
                boolean executeButtonEnabled = Arrays.stream(entries).anyMatch(e -> e.target);
                executeButtonCustomizer.accept(executeButtonEnabled);
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return (columnIndex == INDEX_TARGET_COL);
            }

            /**
             * The loop copies i into rowIndex so each setter writes its own row; with rows 0 and 2
             * ticked, two entries are returned writing rows 0 and 2.
             */
            List<TargetEntry> getTargetEntries() {
                List<TargetEntry> targets = new ArrayList<>();
                for (int i = 0; i < entries.length; i++) {
                    ScriptTableEntry entry = entries[i];
                    if (entry.target) {
                        int rowIndex = i;
                        targets.add(new TargetEntry(entry.script, s -> setValueAt(s, rowIndex, INDEX_RESULT_COL)));
                    }
                }
                return targets;
            }

            /**
             * Each reset also goes through setValueAt, so the Execute callback runs once per row.
             */
            void clearAllResults() {
                for (int i = 0; i < getRowCount(); i++) {
                    setValueAt(ExecutionState.initial(), i, INDEX_RESULT_COL);
                }
            }

            private static class ScriptTableEntry {
                private final ScriptModel script;
                /**
                 * Rows start ticked with an empty result.
                 */
                private boolean target = true;
                private ExecutionState result = ExecutionState.initial();

                ScriptTableEntry(ScriptModel script) {
                    this.script = script;
                }
            }
        }

        private static class ScriptTableColumnModel extends DefaultTableColumnModel {

            /**
             * Kept so setTargetColumnEnabled can switch both renderers and isTargetColumnEnabled
             * can read the header's state.
             */
            private final CheckBoxTableHeaderRenderer targetColumnHeaderRenderer;
            private final BooleanCellRenderer targetColumnCellRenderer;

            ScriptTableColumnModel() {
                ScriptTableColumn targetColumn = new ScriptTableColumn(INDEX_TARGET_COL, COLUMN_NAMES[INDEX_TARGET_COL]);
                this.targetColumnHeaderRenderer = new CheckBoxTableHeaderRenderer();
                targetColumn.setHeaderRenderer(targetColumnHeaderRenderer);
                this.targetColumnCellRenderer = new BooleanCellRenderer();
                targetColumn.setCellRenderer(targetColumnCellRenderer);

                ScriptTableColumn testCaseColumn = new ScriptTableColumn(INDEX_TEST_CASE_COL, COLUMN_NAMES[INDEX_TEST_CASE_COL]);
                ScriptTableColumn resultColumn = new ScriptTableColumn(INDEX_RESULT_COL, COLUMN_NAMES[INDEX_RESULT_COL]);
                resultColumn.setCellRenderer(new ResultCellRender());

                addColumn(targetColumn);
                addColumn(testCaseColumn);
                addColumn(resultColumn);
            }

            boolean isTargetColumnEnabled() {
                // The header renderer's enabled flag is the single source for whether target cells
                // are editable.
                return targetColumnHeaderRenderer.isEnabled();
            }

            void setTargetColumnEnabled(boolean enabled){
                targetColumnHeaderRenderer.setEnabled(enabled);
                targetColumnCellRenderer.setEnabled(enabled);
            }
        }

        private static class ScriptTableColumn extends TableColumn {

            ScriptTableColumn(int modelIndex, String headerValue) {
                super(modelIndex);
                setHeaderValue(headerValue);
            }
        }

        private static class ResultCellRender extends DefaultTableCellRenderer {

            /**
             * Result cells hold only ExecutionState values; any other value fails an assertion.
             */
            @Override
            protected void setValue(Object value) {
                if (value instanceof ExecutionState) {
                    ExecutionState state = (ExecutionState) value;
                    setForeground(state.getColor());
                    setText(state.getText());
                    return;
                }
                Assert.fail("Unexpected value for result cell: " + value);
            }

        }

        private static class CheckBoxTableHeaderRenderer extends DefaultTableCellRenderer {

            /**
             * Created on the first header paint with the header text and ticked; the same instance
             * is reused on every paint so its selection persists and the mouse listener can flip
             * it.
             */
            private JCheckBox checkBox;

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                JComponent cellRenderer = (JComponent) comp;
                if (checkBox == null) {
                    checkBox = new JCheckBox((String)value);
                    checkBox.setSelected(true);
                    checkBox.setEnabled(true);
                }

                // A new panel on each paint centres the checkbox between glue, with the standard
                // header border and the default renderer's preferred size.
                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                panel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
                panel.setPreferredSize(cellRenderer.getPreferredSize());
                panel.add(Box.createHorizontalGlue());
                panel.add(checkBox);
                panel.add(Box.createHorizontalGlue());
                return panel;
            }

            @Override
            public void setEnabled(boolean enabled) {
                // Updates the checkbox as well so the header looks disabled during a run.
                checkBox.setEnabled(enabled);
                super.setEnabled(enabled);
            }
        }

        private static class CheckBoxTableHeaderMouseListener extends MouseAdapter {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Any click on the target column's header flips the header checkbox and writes the
                // new value to every row.
                JTableHeader header = (JTableHeader) e.getSource();
                TableCellRenderer cellRenderer = getTableCellRender(header, e.getPoint());

                if (cellRenderer instanceof CheckBoxTableHeaderRenderer) {
                    CheckBoxTableHeaderRenderer renderer = (CheckBoxTableHeaderRenderer) cellRenderer;
                    JCheckBox checkBox = renderer.checkBox;
                    // Clicks are ignored while the column is disabled, so targets cannot change
                    // during a run.
                    if (checkBox.isEnabled()) {
                        boolean status = !checkBox.isSelected();
                        checkBox.setSelected(status);

                        JTable table = header.getTable();
                        int rowCount = table.getRowCount();
                        for (int i = 0; i < rowCount; i++) {
                            // Writes through table.setValueAt to the model, which also
                            // re-evaluates the Execute button after each row.
                            table.setValueAt(status, i, 0);
                        }
                        header.repaint();
                        table.repaint();
                    }
                }
            }

            private TableCellRenderer getTableCellRender(
                    JTableHeader header,
                    Point point) {

                TableColumnModel model = header.getColumnModel();
                int columnIndex = header.columnAtPoint(point);
                // Every column is a ScriptTableColumn; only the target column has a header
                // renderer set, so clicks on other columns fail the instanceof check in
                // mouseClicked.
                ScriptTableColumn column = (ScriptTableColumn)model.getColumn(columnIndex);
                return column.getHeaderRenderer();
            }

        }
    }

}
