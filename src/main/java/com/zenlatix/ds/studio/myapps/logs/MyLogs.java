/*
 * Presents saved log search conditions as rows of an explorer-style window, plus a special row for
 * creating a new condition, and searches script execution logs by a chosen condition. Menus and
 * the task panel reach behavior through actions stored in an action map under string keys. A
 * search is staged across calls that share the searchedCondition and searchResults fields:
 * search() records the condition and shows a progress monitor, the startup hook runs the query on
 * a background thread that stores results, and the disposed hook opens or refreshes a result
 * window and clears the state. Only one search may be pending at a time.
 */
package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.LogSearchManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.common.logsearch.ScriptExecutionLog;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.lsc.LogSearchConditionManager;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.explorer.ExplorerInternalFrame;
import com.zenlatix.ds.studio.common.explorer.FileListViewPanel;
import com.zenlatix.ds.studio.common.explorer.ServerProxy;
import com.zenlatix.ds.studio.common.explorer.StatusBar;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractDeleteAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractOpenAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractRenameAction;
import com.zenlatix.ds.studio.common.explorer.actions.ChangeToDetailsViewAction;
import com.zenlatix.ds.studio.common.explorer.actions.ChangeToListViewAction;
import com.zenlatix.ds.studio.common.explorer.actions.CloseAction;
import com.zenlatix.ds.studio.common.explorer.actions.RefreshAction;
import com.zenlatix.ds.studio.common.explorer.actions.SelectAllAction;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.zenlatix.ds.studio.myapps.MyAppsFile;
import com.zenlatix.ds.studio.myapps.MyAppsFilePath;
import com.zenlatix.ds.studio.myapps.MyAppsHelp;
import com.zenlatix.ds.studio.myapps.MyAppsManagerInternalFrame;
import com.zenlatix.ds.studio.myapps.MyAppsSelectedFileTask;
import com.zenlatix.ds.studio.myapps.MyAppsTask;
import com.zenlatix.ds.studio.myapps.MyAppsTaskPanel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.plaf.ActionMapUIResource;

/**
 * This is the main class of MyLogs.
 */
public class MyLogs extends MyAppsManagerInternalFrame {

    /**
     * Display name of the special row that stands for creating a new condition; every handler
     * compares a selected file's name to it with equals to tell that row apart from saved
     * conditions, and the comparator uses it to keep the row at one end.
     */
    static final String ROW_NEW_CONDITION =
            Messages.getString("row.new.condition");

    /**
     * Root path of the listing, built from the same message key the constructor passes to its
     * superclass.
     */
    static final MyAppsFilePath ROOT_PATH;

    /**
     * Single root directory shared by all instances; both the initial-directory and root-directory
     * methods return it.
     */
    static final MyAppsFile ROOT_DIR;

    static {
        // Building the path and file can throw IOException, which a static initializer may not
        // throw; wrapping it makes class initialization fail, so the class cannot be used at all
        // rather than running with null roots.
        try {
            ROOT_PATH = new MyAppsFilePath(Messages
                    .getString("mylogs.root.path"));
            ROOT_DIR = new MyLogsFile(ROOT_PATH);
        } catch (IOException ioe) {
            throw new IllegalStateException(ioe);
        }
    }

    /**
     * Action-map keys; createActionMap stores actions under them and the File menu looks them up,
     * so both sides must use these constants.
     */
    static final String CREATE_NEW_CONDITION_ACTION = "createNewSearchCondition";

    static final String EDIT_CONDITION_ACTION = "editCondition";

    static final String RUN_SEARCH_ACTION = "runSearch";

    static final String HELP_ACTION = "help";

    /**
     * Passed to every SearchConditionDialog; asserted non-null in the constructor.
     */
    private final LaunchManager launchManager;

    /**
     * Non-null while a search is pending: set by search(), read by both progress monitor hooks and
     * cleared in afterProgressMonitorDisposed. While it is set, search() refuses to start another
     * search.
     */
    private LogSearchCondition searchedCondition = null;

    /**
     * Filled by doSearch on the search thread; stays null if the search throws, in which case no
     * result window is shown.
     */
    private ScriptExecutionLog[] searchResults = null;

    public MyLogs(StudioManager studioManager, LaunchManager launchManager)
            throws Exception {
        super(studioManager, Messages.getString("mylogs.root.path"));
        setName("MyLogs");
        // Checked after the super call because Java requires the superclass constructor to run
        // first.
        Assert.notNull(launchManager, "LaunchManager");
        this.launchManager = launchManager;
    }

    protected String getApplicationTitle() {
        return Messages.getString("mylogs.title");
    }

    /**
     * Looks up the remote LogSearchConditionManager through the studio shell and wraps it; the
     * dialog methods below cast proxy to LogSearchConditionManagerProxy, which matches this type.
     */
    protected ServerProxy createServerProxy() throws Exception {
        DataSpiderShell shell = studioManager.getStudioContext().getShell();
        LogSearchConditionManager lscManager =
                shell
                        .getProxy(LogSearchConditionManager.class);
        return new LogSearchConditionManagerProxy(lscManager);
    }

    /**
     * The requested path is ignored; the window always opens at the single root directory.
     */
    protected StudioFile getInitialCurrentDirectory(String path)
            throws Exception {
        return ROOT_DIR;
    }

    protected StudioFile getRootDirectory() throws Exception {
        return ROOT_DIR;
    }

    /**
     * Every key here must match a lookup in the menu builders; for example the File menu fetches
     * "openFile", "delete" and "rename", and ActionMap.get returns null for a key that was never
     * put.
     */
    protected ActionMap createActionMap() {
        ActionMap am = new ActionMapUIResource();
        am.put("openFile", new OpenFileAction());
        am.put("changeToListView", new ChangeToListViewAction(this));
        am
                .put("changeToDetailsView", new ChangeToDetailsViewAction(
                        this));
        am.put("refresh", new RefreshAction(this));
        am.put(CREATE_NEW_CONDITION_ACTION, new CreateNewConditionAction());
        am.put(EDIT_CONDITION_ACTION, new EditConditionAction());
        am.put(RUN_SEARCH_ACTION, new RunSearchAction());
        am.put("close", new CloseAction(this));
        am.put("selectAll", new SelectAllAction(this));
        am.put("delete", new DeleteAction());
        am.put("rename", new RenameAction());

        am.put(HELP_ACTION, new MyLogsHelpAction());
        return am;
    }

    protected FileListViewPanel createFileListViewPanel() {
        return new MyLogsFileListViewPanel(studioManager.getStudioContext(),
                this);
    }

    /**
     * This status bar subtracts the new-condition row from the counts it displays.
     */
    protected StatusBar createStatusBar() {
        return new MyLogsStatusBar();
    }

    /**
     * Adds File, Edit and View menus, each pulling its actions from the manager action map by the
     * keys registered in createActionMap.
     */
    protected JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        menuBar.add(createFileMenu());
        menuBar.add(createEditMenu());
        menuBar.add(createViewMenu());

        return menuBar;
    }

    private JMenu createFileMenu() {
        ActionMap am = getManagerActionMap();

        JMenu fileMenu = new JMenu(Messages.getString("menu.file"));
        fileMenu.setMnemonic(MnemonicUtils.getMnemonic(Messages
                .getString("menu.file.mnemonic")));
        fileMenu.add(new JMenuItem(am.get("openFile")));
        fileMenu.addSeparator();
        fileMenu.add(new JMenuItem(am.get(CREATE_NEW_CONDITION_ACTION)));
        fileMenu.add(new JMenuItem(am.get(EDIT_CONDITION_ACTION)));
        fileMenu.addSeparator();
        fileMenu.add(new JMenuItem(am.get(RUN_SEARCH_ACTION)));
        fileMenu.addSeparator();
        fileMenu.add(new JMenuItem(am.get("delete")));
        fileMenu.add(new JMenuItem(am.get("rename")));
        fileMenu.addSeparator();
        fileMenu.add(new JMenuItem(am.get("close")));
        return fileMenu;
    }

    private JMenu createEditMenu() {
        ActionMap am = getManagerActionMap();

        JMenu editMenu = new JMenu(Messages.getString("menu.edit"));
        editMenu.setMnemonic(MnemonicUtils.getMnemonic(Messages
                .getString("menu.edit.mnemonic")));
        editMenu.add(new JMenuItem(am.get("selectAll")));
        return editMenu;
    }

    private JMenu createViewMenu() {
        ActionMap am = getManagerActionMap();

        JMenu viewMenu = new JMenu(Messages.getString("menu.view"));
        viewMenu.setMnemonic(MnemonicUtils.getMnemonic(Messages
                .getString("menu.view.mnemonic")));
        viewMenu.add(new JMenuItem(am.get("changeToListView")));
        viewMenu.add(new JMenuItem(am.get("changeToDetailsView")));
        viewMenu.addSeparator();
        viewMenu.add(new JMenuItem(am.get("refresh")));

        return viewMenu;
    }

    private JMenu createToolsMenu() {
        getManagerActionMap();

        JMenu toolsMenu = new JMenu(Messages.getString("menu.tools"));
        toolsMenu.setMnemonic(MnemonicUtils.getMnemonic(Messages
                .getString("menu.tools.mnemonic")));
        return toolsMenu;
    }

    /**
     * Copy, paste and drag transfer of condition rows are not supported: this method and the two
     * below always throw UnsupportedOperationException.
     */
    protected Transferable createTransferable(StudioFile[] files) {
        throw new UnsupportedOperationException(
                "createTransferable() is not supported in MyLogs");
    }

    protected DataFlavor getSupportedDataFlavor() {
        throw new UnsupportedOperationException(
                "getSupportedDataFlavor() is not supported in MyLogs");
    }

    protected StudioFile[] getStudioFilesToPaste(Transferable contents)
            throws Exception {
        throw new UnsupportedOperationException(
                "getStudioFilesToPaste() is not supported in MyLogs");
    }

    /**
     * Acts on the first selected row only: the new-condition row opens the creation dialog, any
     * other row starts a search at once with its stored condition, with no confirmation dialog.
     * Any exception, including a selected row that is not a MyLogsFile, is reported in an error
     * dialog instead of propagating.
     */
    public void approve() {
        StudioFile[] files = getSelectedFiles();
        if (files == null || files.length == 0)
            return;

        try {
            MyLogsFile file = (MyLogsFile) files[0];
            if (file.getName().equals(ROW_NEW_CONDITION)) {
                showNewSearchConditionDialog();
            } else {
                LogSearchCondition condition = file.getCondition();
                search(condition);
            }
        } catch (Exception e) {
            showErrorDialog(Messages.getString("error.dialog.title"),
                    Messages.getString("error.dialog.message.general"), e);
        }
    }

    public void cancel() {
        // do nothing
    }

    public Icon getMyAppsRootDirectoryIcon() {
        return IconManager.getImage("mylogs.icon.small");
    }

    protected MyAppsTaskPanel createTaskPanel() throws Exception {
        return new MyLogsTaskPanel(studioManager.getStudioContext(), this);
    }

    /**
     * Runs the recorded search on a separate thread once the progress monitor is up; nothing
     * starts if no condition was recorded.
     */
    protected void afterProgressMonitorStartup() {
        if (searchedCondition != null) {
            new LogSearchThread(searchedCondition).start();
        }
    }

    /**
     * Shows results only when a condition was recorded and the search produced an array; the redo
     * flag and both search fields are then reset unconditionally, so a failed search still frees
     * the window for the next one.
     */
    protected void afterProgressMonitorDisposed() {
        if (searchedCondition != null && searchResults != null) {
            SearchResultInfo resultInfo =
                    new SearchResultInfo(this, searchedCondition, searchResults);
            // A re-run from an open result window refreshes that window in place; any other
            // search launches a new result window.
            if (redoSearch) {
                result.refresh(resultInfo);
            } else {
                studioManager.launch("MyLogsSearchResult", resultInfo);
            }
        }
        redoSearch = false;
        searchedCondition = null;
        searchResults = null;
    }

    /**
     * Result window to refresh in place while redoSearch is true; set only by
     * redoSearch(MyLogsSearchResult).
     */
    private MyLogsSearchResult result = null;

    private boolean redoSearch = false;

    /**
     * Reruns the condition shown in an open result window. The redo target is recorded only when
     * no search is pending; otherwise search() below shows the not-completed warning and leaves
     * the pending search and its handling untouched.
     */
    void redoSearch(MyLogsSearchResult result) {
        Assert.notNull(result, "MyLogsSearchResult");
        if (searchedCondition == null) {
            this.result = result;
            redoSearch = true;
        }
        search(result.getResultInfo().getCondition());
    }

    /**
     * Only records the condition and shows the progress monitor; the query itself runs later from
     * afterProgressMonitorStartup.
     */
    private void search(LogSearchCondition condition) {
        // A search is still pending, so the user is warned. The earlier search keeps running and
        // this one is not started.
        if (searchedCondition != null) {
            showWarningDialog(Messages.getString("error.dialog.title"),
                    Messages.getString(
                            "error.dialog.message.search.not.completed",
                            searchedCondition.getName()));
            return;
        }
        searchedCondition = condition;
        showProgressMonitor(Messages.getString("progress.monitor.message.search"));
    }

    /**
     * Runs on LogSearchThread; the array returned by the remote call is kept for
     * afterProgressMonitorDisposed. If the call throws, searchResults keeps its null value.
     */
    private void doSearch(LogSearchCondition condition) throws Exception {
        searchResults = getLogSearchManager().searchExecutionLog(condition);
    }

    private LogSearchManager getLogSearchManager() throws Exception {
        DataSpiderShell shell = studioManager.getStudioContext().getShell();
        return shell.getProxy(LogSearchManager.class);
    }

    private UserManager getUserManager() throws Exception {
        DataSpiderShell shell = studioManager.getStudioContext().getShell();
        return shell.getProxy(UserManager.class);
    }

    /**
     * A null condition makes the dialog create a new one. The list is rescanned after the dialog
     * closes, even after an error, so a newly saved condition appears as a row.
     */
    private void showNewSearchConditionDialog() {
        try {
            SearchConditionDialog dialog =
                    new SearchConditionDialog(this, studioManager,
                            launchManager,
                            (LogSearchConditionManagerProxy) proxy,
                            getUserManager(), null);
            dialog.showDialog();
        } catch (Exception e) {
            showErrorDialog(Messages.getString("error.dialog.title"),
                    Messages.getString("error.dialog.message.general"), e);
        }
        rescanCurrentDirectory();
    }

    /**
     * Opens the same dialog on the selected row's stored condition; the new-condition row is
     * skipped here as well as in EditConditionAction. The rescan shows any change saved by the
     * dialog.
     */
    private void showEditSearchConditionDialog() {
        StudioFile[] files = getSelectedFiles();
        if (files == null || files.length == 0)
            return;
        try {
            MyLogsFile file = (MyLogsFile) files[0];
            if (!file.getName().equals(ROW_NEW_CONDITION)) {
                SearchConditionDialog dialog =
                        new SearchConditionDialog(this, studioManager,
                                launchManager,
                                (LogSearchConditionManagerProxy) proxy,
                                getUserManager(), file.getCondition());
                dialog.showDialog();
            }
        } catch (Exception e) {
            showErrorDialog(Messages.getString("error.dialog.title"),
                    Messages.getString("error.dialog.message.general"), e);
        }
        rescanCurrentDirectory();
    }

    /**
     * Opens the dialog in the mode chosen by the extra true argument and starts the search only if
     * canRunSearch allows it after the dialog closes; unlike the create and edit paths, no rescan
     * follows.
     */
    private void showRunSearchDialog() {
        StudioFile[] files = getSelectedFiles();
        if (files == null || files.length == 0)
            return;

        try {
            MyLogsFile file = (MyLogsFile) files[0];
            if (file.getName().equals(ROW_NEW_CONDITION)) {
                return;
            }
            LogSearchCondition condition = file.getCondition();
            SearchConditionDialog dialog =
                    new SearchConditionDialog(this, studioManager,
                            launchManager,
                            (LogSearchConditionManagerProxy) proxy,
                            getUserManager(), condition, true);
            dialog.showDialog();
            if (dialog.canRunSearch()) {
                search(condition);
            }
        } catch (Exception e) {
            showErrorDialog(Messages.getString("error.dialog.title"),
                    Messages.getString("error.dialog.message.general"), e);
        }
    }

    private class MyLogsStatusBar extends StatusBar {

        public void setFileCount(int count) {
            Assert.notLessThan(0, count, "File Count");

            // the "new condition" row is not counted
            String message;
            // Example: three rows become a count of 2 and the plural message shows 2; two rows
            // become 1 and the 0-or-1 message shows 1.
            if (--count <= 1)
                message = getMessageFor0Or1File(count);
            else
                message = getMessageForMoreThan1Files(count);

            setFileCountLabelText(message);
        }

        protected String getMessageFor0Or1File(int count) {
            return Messages.getString("statusbar.file.count.0.or.1", String
                    .valueOf(count));
        }

        protected String getMessageForMoreThan1Files(int count) {
            return Messages.getString("statusbar.file.count.more.than.1",
                    String.valueOf(count));
        }

    }

    /**
     * Unlike approve, opening a saved condition goes through the run-search dialog instead of
     * searching at once.
     */
    private class OpenFileAction extends AbstractOpenAction {

        public void actionPerformed(ActionEvent event) {
            StudioFile[] files = getSelectedFiles();
            if (files == null || files.length == 0)
                return;
            MyLogsFile file = (MyLogsFile) files[0];
            if (file.getName().equals(ROW_NEW_CONDITION)) {
                showNewSearchConditionDialog();
            } else {
                showRunSearchDialog();
            }
        }

    }

    private class CreateNewConditionAction extends AbstractAction implements
            MyAppsTask {

        CreateNewConditionAction() {
            super(Messages.getString("menu.file.new.condition"));
            putValue(MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages
                    .getString("menu.file.new.condition.mnemonic")));
            putValue(LONG_DESCRIPTION, Messages
                    .getString("menu.file.new.condition.long.description"));
        }

        public void actionPerformed(ActionEvent event) {
            showNewSearchConditionDialog();
        }
    }

    private class DeleteAction extends AbstractDeleteAction {
        public void actionPerformed(ActionEvent event) {
            StudioFile[] files = getSelectedFiles();
            if (files == null || files.length == 0) {
                return;
            }
            // Passes every selected row to the inherited remove.
            remove(files);
        }
    }

    /**
     * Renaming is done by in-place editing in the list; the cast matches the panel type returned
     * by createFileListViewPanel.
     */
    private class RenameAction extends AbstractRenameAction {
        public void actionPerformed(ActionEvent event) {
            StudioFile[] files = getSelectedFiles();
            if (files == null || files.length <= 0) {
                return;
            }
            ((MyLogsFileListViewPanel) fileListViewPanel).startEditing();
        }
    }

    private class EditConditionAction extends AbstractAction implements
            MyAppsSelectedFileTask {

        private EditConditionAction() {
            super(Messages.getString("menu.file.edit.condition"));
            putValue(MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages
                    .getString("menu.file.edit.condition.mnemonic")));
            putValue(LONG_DESCRIPTION, Messages
                    .getString("menu.file.edit.condition.long.description"));
        }

        public void actionPerformed(ActionEvent event) {
            StudioFile[] files = getSelectedFiles();
            if (files == null || files.length == 0)
                return;
            MyLogsFile file = (MyLogsFile) files[0];
            if (file.getName().equals(ROW_NEW_CONDITION)) {
                return;
            }
            // showEditSearchConditionDialog reads the selection again itself, so the check above
            // only returns early for the new-condition row.
            showEditSearchConditionDialog();
        }

    }

    private class RunSearchAction extends AbstractAction implements
            MyAppsSelectedFileTask {

        private RunSearchAction() {
            super(Messages.getString("menu.file.run.search"));
            putValue(MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages
                    .getString("menu.file.run.search.mnemonic")));
            putValue(LONG_DESCRIPTION, Messages
                    .getString("menu.file.run.search.long.description"));
        }

        /**
         * Delegates to approve, so this item searches the selected condition directly without a
         * dialog.
         */
        public void actionPerformed(ActionEvent event) {
            approve();
        }

    }

    /**
     * Carries doSearch off the calling thread; the title and message passed to the superclass are
     * the error texts for a failed search.
     */
    private class LogSearchThread extends ExplorerInternalFrame.FileAccessThread {

        private final LogSearchCondition condition;

        private LogSearchThread(LogSearchCondition condition) {
            super("LogSearchThread",
                    Messages.getString("error.dialog.title"), Messages
                            .getString("error.dialog.message.search"));
            Assert.notNull(condition, "LogSearchCondition");
            this.condition = condition;
        }

        protected void execute() throws Exception {
            doSearch(condition);
        }

    }

    private class MyLogsHelpAction extends AbstractAction implements MyAppsHelp {

        MyLogsHelpAction() {
            super(Messages.getString("help.title"));
            // F1 opens the MyLogs help topic launched below.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        }

        public void actionPerformed(ActionEvent e) {
            studioManager.launch("Help", new HelpCommand(
                    "studio.mylog", false));
        }

    }

}
