/*
 * Shows the triggers held by the server as a browsable list inside the studio, and lets the user
 * create, open, delete, rename, enable, disable, copy, paste and search trigger tasks and set
 * their logging. createServerProxy must run before createActionMap and createFileMenu: it reads
 * every trigger module from the TriggerManager, fills triggerDisplayDataArray and returns the
 * TriggerManagerProxy that the helper methods later cast back from the inherited proxy field.
 * createActionMap registers every action under a string key, and the menu builders look actions up
 * by those same keys. Each bulk helper applies one proxy call per selected MyTriggersFile, shows
 * an error dialog on failure and then rescans the current directory.
 */
package com.zenlatix.ds.studio.myapps.triggers;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TaskRunningException;
import com.zenlatix.ds.common.trigger.util.TriggerInformation;
import com.zenlatix.ds.common.trigger.util.TriggerInformationManager;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.explorer.FileListViewPanel;
import com.zenlatix.ds.studio.common.explorer.ServerProxy;
import com.zenlatix.ds.studio.common.explorer.StatusBar;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractDeleteAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractOpenAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractRenameAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractShowPropertiesAction;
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
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.plaf.ActionMapUIResource;

import org.apache.log4j.Level;

public class MyTriggers extends MyAppsManagerInternalFrame {

  /**
   * Built once per class from a localized message key and shared by every instance;
   * getInitialCurrentDirectory and getRootDirectory both return ROOT_DIR.
   */
  static final MyAppsFilePath ROOT_PATH;
  static final MyAppsFile ROOT_DIR;

  static {
    // Static finals must be assigned or the initializer must throw, so the checked IOException is
    // wrapped; the class then fails to initialize with ExceptionInInitializerError instead of
    // leaving the root unset.
    try {
      ROOT_PATH = new MyAppsFilePath(Messages.getString("mytriggers.root.path"));
      ROOT_DIR = new MyTriggersFile(ROOT_PATH);
    } catch (IOException ioe) {
      throw new IllegalStateException(ioe);
    }
  }

  /**
   * Snapshot of every trigger module whose metadata could be read, rebuilt by each
   * createServerProxy call; it stays null until that call, so createActionMap and createFileMenu
   * would throw NullPointerException if run first.
   */
  private TriggerDisplayData[] triggerDisplayDataArray;

  public MyTriggers(StudioManager studioManager) throws Exception {
    // The same localized root path used for ROOT_PATH is handed to the superclass as the starting
    // path.
    super(studioManager, Messages.getString("mytriggers.root.path"));
    setName("MyTriggers");
  }

  // ////////////////////////////////////////////////
  // MyAppsManagerInternalFrame methods
  // ////////////////////////////////////////////////

  protected String getApplicationTitle() {
    return Messages.getString("mytriggers.title");
  }

  protected ServerProxy createServerProxy() throws Exception {
    // The TriggerManager is obtained as a proxy from the studio's shell; the same lookup is
    // repeated in approve.
    DataSpiderShell shell = studioManager.getStudioContext().getShell();
    TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
    TriggerInformationManager manager = TriggerInformationManager.getInstance(triggerManager);
    TriggerInformation[] allTriggerInfo = manager.getAllTriggerInformation();
    List<TriggerDisplayData> displayDataList = new ArrayList<TriggerDisplayData>();
    for (TriggerInformation triggerInfo : allTriggerInfo) {
      // Each module is read on its own so one failing module is only logged and skipped; a skipped
      // module gets no creation action and no "new" menu item.
      try {
        String moduleName = triggerInfo.getModuleName();
        // The label comes from the module's metadata and becomes the menu text, while the accept
        // flag decides whether the user may create that kind of trigger.
        String label = triggerManager.getMetaData(moduleName).getModuleInfo().getLabel();
        boolean accepted = triggerManager.isAccept(moduleName);
        displayDataList.add(new TriggerDisplayData(triggerInfo, label, accepted));
      } catch (Exception e) {
        Res.studio().warn("failed to get trigger information: " + triggerInfo.getModuleName(), e);
      }
    }
    // Replaces any earlier array, so a second call reflects the trigger modules present at that
    // moment.
    triggerDisplayDataArray = displayDataList.toArray(new TriggerDisplayData[displayDataList.size()]);
    // The returned proxy becomes the inherited proxy field that setTaskEnabled, setXMLLogEnabled,
    // setLogLevel and paste cast back to TriggerManagerProxy.
    return new TriggerManagerProxy(triggerManager);
  }

  /**
   * The path argument is ignored; every session starts at the single trigger root.
   */
  protected StudioFile getInitialCurrentDirectory(String path) throws Exception {
    return ROOT_DIR;
  }

  protected StudioFile getRootDirectory() throws Exception {
    return ROOT_DIR;
  }

  protected ActionMap createActionMap() {
    ActionMap am = new ActionMapUIResource();
    // Only accepted modules get a creation action, keyed by MyTriggersUtil.getActionMapKey;
    // createFileMenu looks items up with the same key and the same filter. For example, three
    // modules with two accepted give two actions and two menu items.
    for (TriggerDisplayData triggerDisplayData : triggerDisplayDataArray) {
      if (triggerDisplayData.isAccepted()) {
        am.put(MyTriggersUtil.getActionMapKey(triggerDisplayData.getTriggerInfo()), new CreateNewTriggerAction(triggerDisplayData));
      }
    }
    am.put("openFile", new OpenFileAction());
    am.put("changeToListView", new ChangeToListViewAction(this));
    am.put("changeToDetailsView", new ChangeToDetailsViewAction(this));
    am.put("refresh", new RefreshAction(this));
    am.put("showProperties", new ShowPropertiesAction());

    // Tool actions are keyed by the class constants so createToolsMenu can find them again.
    am.put(ENABLE_TRIGGER_ACTION, new EnableTriggerAction());
    am.put(DISABLE_TRIGGER_ACTION, new DisableTriggerAction());
    am.put(SET_NOTICE_LEVEL_ACTION, new SetNoticeLevelAction());
    am.put(SET_INFO_LEVEL_ACTION, new SetInfoLevelAction());
    am.put(SET_FINFO_LEVEL_ACTION, new SetFinfoLevelAction());
    am.put(SET_FINEST_LEVEL_ACTION, new SetFinestLevelAction());
    am.put(SET_DEBUG_LEVEL_ACTION, new SetDebugLevelAction());
    am.put(DISABLE_XML_LOG_ACTION, new DisableXMLLogAction());

    am.put("close", new CloseAction(this));
    am.put("selectAll", new SelectAllAction(this));
    am.put("delete", new DeleteAction());
    am.put("rename", new RenameAction());
    am.put(HELP_ACTION, new MyTriggersHelpAction());

    // The copy action keeps the map so it can enable the paste action after copying; paste is
    // registered on the next line and is fetched only when copy runs, so registration order here
    // does not matter.
    am.put(TRIGGER_COPY_ACTION, new TriggerCopyAction(am));
    am.put(TRIGGER_PASTE_ACTION, new TriggerPasteAction());
    am.put(SEARCH_ACTION, new SearchAction());
    return am;
  }

  protected FileListViewPanel createFileListViewPanel() throws Exception {
    return new MyTriggersFileListViewPanel(studioManager.getStudioContext(), this);
  }

  protected StatusBar createStatusBar() {
    return new MyTriggersStatusBar();
  }

  /**
   * Formats the file count in the status bar with separate localized texts for zero or one item
   * and for more than one.
   */
  private class MyTriggersStatusBar extends StatusBar {

    protected String getMessageFor0Or1File(int count) {
      return Messages.getString("statusbar.file.count.0.or.1", String.valueOf(count));
    }

    protected String getMessageForMoreThan1Files(int count) {
      return Messages.getString("statusbar.file.count.more.than.1", String.valueOf(count));
    }
  }

  protected JMenuBar createMenuBar() {
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(createFileMenu());
    menuBar.add(createEditMenu());
    menuBar.add(createViewMenu());
    menuBar.add(createToolsMenu());
    return menuBar;
  }

  private JMenu createFileMenu() {
    // Actions are fetched by the same keys that createActionMap registers; the menu items share
    // those Action objects, so enabling or disabling an action also changes its menu item.
    ActionMap am = getManagerActionMap();

    // new trigger
    JMenu newTriggersMenu = new JMenu(Messages.getString("menu.file.new.triggers"));
    // The mnemonic is the first character of a localized string.
    newTriggersMenu.setMnemonic(Messages.getString("menu.file.new.triggers.mnemonic").charAt(0));
    // Same filter as createActionMap, so every key looked up here was registered there.
    for (TriggerDisplayData triggerDisplayData : triggerDisplayDataArray) {
      if (triggerDisplayData.isAccepted()) {
        newTriggersMenu.add(new JMenuItem(am.get(MyTriggersUtil.getActionMapKey(triggerDisplayData.getTriggerInfo()))));
      }
    }

    // file
    JMenu fileMenu = new JMenu(Messages.getString("menu.file"));
    fileMenu.setMnemonic(Messages.getString("menu.file.mnemonic").charAt(0));
    fileMenu.add(new JMenuItem(am.get("openFile")));
    fileMenu.addSeparator();

    fileMenu.add(newTriggersMenu);
    fileMenu.addSeparator();

    fileMenu.add(new JMenuItem(am.get("delete")));
    fileMenu.add(new JMenuItem(am.get("rename")));
    fileMenu.addSeparator();

    fileMenu.add(new JMenuItem(am.get("showProperties")));
    fileMenu.addSeparator();

    fileMenu.add(new JMenuItem(am.get("close")));

    return fileMenu;
  }

  private JMenu createEditMenu() {
    ActionMap am = getManagerActionMap();
    // edit(&E)
    JMenu editMenu = new JMenu(Messages.getString("menu.edit"));
    editMenu.setMnemonic(Messages.getString("menu.edit.mnemonic").charAt(0));

    editMenu.add(new JMenuItem(am.get("selectAll")));
    // Copy and paste here act on trigger task ids, not on files.
    editMenu.add(new JMenuItem(am.get(MyTriggers.TRIGGER_COPY_ACTION)));
    editMenu.add(new JMenuItem(am.get(MyTriggers.TRIGGER_PASTE_ACTION)));

    return editMenu;
  }

  private JMenu createViewMenu() {
    ActionMap am = getManagerActionMap();

    // view(&V)
    JMenu viewMenu = new JMenu(Messages.getString("menu.view"));
    viewMenu.setMnemonic(Messages.getString("menu.view.mnemonic").charAt(0));
    viewMenu.add(new JMenuItem(am.get("changeToListView")));
    viewMenu.add(new JMenuItem(am.get("changeToDetailsView")));
    viewMenu.addSeparator();
    viewMenu.add(new JMenuItem(am.get("refresh")));
    return viewMenu;
  }

  private JMenu createToolsMenu() {
    ActionMap am = getManagerActionMap();
    // tools(&T)
    JMenu toolsMenu = new JMenu(Messages.getString("menu.tools"));
    toolsMenu.setMnemonic(Messages.getString("menu.tools.mnemonic").charAt(0));
    // Enable and disable act on every selected trigger, through setTaskEnabled.
    toolsMenu.add(new JMenuItem(am.get(ENABLE_TRIGGER_ACTION)));
    toolsMenu.add(new JMenuItem(am.get(DISABLE_TRIGGER_ACTION)));
    toolsMenu.addSeparator();

    JMenu logLevelMenu = new JMenu(Messages.getString("menu.tools.log.level"));
    logLevelMenu.setMnemonic(Messages.getString("menu.tools.log.level.mnemonic").charAt(0));
    logLevelMenu.add(new JMenuItem(am.get(SET_NOTICE_LEVEL_ACTION)));
    logLevelMenu.add(new JMenuItem(am.get(MyTriggers.SET_INFO_LEVEL_ACTION)));
    logLevelMenu.add(new JMenuItem(am.get(MyTriggers.SET_FINFO_LEVEL_ACTION)));
    logLevelMenu.add(new JMenuItem(am.get(MyTriggers.SET_FINEST_LEVEL_ACTION)));
    logLevelMenu.add(new JMenuItem(am.get(MyTriggers.SET_DEBUG_LEVEL_ACTION)));
    logLevelMenu.addSeparator();
    // XML logging can only be switched off from this menu; nothing in this class switches it on.
    logLevelMenu.add(new JMenuItem(am.get(MyTriggers.DISABLE_XML_LOG_ACTION)));
    toolsMenu.add(logLevelMenu);

    toolsMenu.addSeparator();
    toolsMenu.add(new JMenuItem(am.get(MyTriggers.SEARCH_ACTION)));
    return toolsMenu;
  }

  /**
   * File-based clipboard transfer is not offered here; triggers are copied as comma-separated task
   * ids by TriggerCopyAction and TriggerPasteAction instead, so this and the two methods below
   * just throw.
   */
  protected Transferable createTransferable(StudioFile[] files) {
    throw new UnsupportedOperationException("createTransferable() is not supported in MyTriggers");
  }

  protected DataFlavor getSupportedDataFlavor() {
    throw new UnsupportedOperationException("getSupportedDataFlavor() is not supported in MyTriggers");
  }

  protected StudioFile[] getStudioFilesToPaste(Transferable contents) throws Exception {
    throw new UnsupportedOperationException("getStudioFilesToPaste() is not supported in MyTriggers");
  }

  /**
   * Opens the task of the first selected file in its module's creation dialog so it can be edited;
   * any other selected files are ignored, and an empty or null selection does nothing.
   */
  public void approve() {
    StudioFile[] files = getSelectedFiles();
    if (files == null || files.length == 0) {
      return;
    }
    MyTriggersFile file = (MyTriggersFile) files[0];
    Task task = file.getTask();
    // Each selected MyTriggersFile is expected to carry a task; the assertion stops here before
    // any server call if it does not.
    Assert.notNull(task, "Task");

    try {
      DataSpiderShell shell = studioManager.getStudioContext().getShell();
      TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
      TriggerInformationManager manager = TriggerInformationManager.getInstance(triggerManager);
      // The task's module name selects the dialog key, the same key CreateNewTriggerAction uses,
      // but here the existing task is passed instead of null so the dialog edits it.
      TriggerInformation triggerInfo = manager.getTriggerInformation(task.getModuleName());
      studioManager.launch(MyTriggersUtil.getCreationDialogKey(triggerInfo), task);
      // Rescans after the launch so the list is refreshed; any failure in the lookup or the launch
      // shows a general error dialog.
      rescanCurrentDirectory();
    } catch (Exception e) {
      showErrorDialog(Messages.getString("error.dialog.title"),
          Messages.getString("error.dialog.message.general"), e);
    }
  }

  /**
   * Nothing needs undoing on cancel, so the method is empty.
   */
  public void cancel() {
  }

  public Icon getMyAppsRootDirectoryIcon() {
    return IconManager.getImage("mytriggers.icon.small");
  }

  /**
   * The task panel is built with the studio context and this frame.
   */
  protected MyAppsTaskPanel createTaskPanel() throws Exception {
    return new MyTriggersTaskPanel(studioManager.getStudioContext(), this);
  }

  // ////////////////////////////////////////////////
  // Private helper methods
  // ////////////////////////////////////////////////

  private void setTaskEnabled(StudioFile[] files, boolean enabled) {
    // Applies the enabled flag file by file and stops at the first failure, so earlier files keep
    // the new state and later ones are left as they were. A running task gets its own message; any
    // other error gets an enable- or disable-specific message.
    Assert.notNull(files, "StudioFile[]");

    // The proxy is the TriggerManagerProxy returned by createServerProxy.
    TriggerManagerProxy tmProxy = (TriggerManagerProxy) proxy;
    try {
      for (int i = 0, length = files.length; i < length; i++) {
        MyTriggersFile file = (MyTriggersFile) files[i];
        tmProxy.setEnabled(file.getTask(), enabled);
      }
    } catch (TaskRunningException tre) {
      showErrorDialog(Messages.getString("error.dialog.title"),
          Messages.getString("error.dialog.message.task.running"), tre);
    } catch (Exception e) {
      String message = enabled ? Messages.getString("error.dialog.message.enable") :
        Messages.getString("error.dialog.message.disable");
      showErrorDialog(Messages.getString("error.dialog.title"),
          message, e);
    }

    // Rescans whether or not an error occurred, so partial changes become visible.
    rescanCurrentDirectory();
  }

  private void setXMLLogEnabled(StudioFile[] files, boolean enabled) {
    // Same stop-at-first-failure pattern as setTaskEnabled; in this class it is only called with
    // false, from DisableXMLLogAction.
    Assert.notNull(files, "StudioFile[]");

    TriggerManagerProxy tmProxy = (TriggerManagerProxy) proxy;
    try {
      for (int i = 0, length = files.length; i < length; i++) {
        MyTriggersFile file = (MyTriggersFile) files[i];
        tmProxy.setXMLLogEnabled(file.getTask(), enabled);
      }
    } catch (TaskRunningException tre) {
      showErrorDialog(Messages.getString("error.dialog.title"),
          Messages.getString("error.dialog.message.task.running"), tre);
    } catch (Exception e) {
      String message = enabled ? Messages.getString("error.dialog.message.xml.log.enable") :
        Messages.getString("error.dialog.message.xml.log.disable");
      showErrorDialog(Messages.getString("error.dialog.title"),
          message, e);
    }

    rescanCurrentDirectory();
  }

  private void setLogLevel(StudioFile[] files, String level) {
    // Sends the same level name to every selected task; as above, the loop stops at the first
    // error and the list is rescanned afterwards.
    Assert.notNull(files, "StudioFile[]");

    TriggerManagerProxy tmProxy = (TriggerManagerProxy) proxy;
    try {
      for (int i = 0, length = files.length; i < length; i++) {
        MyTriggersFile file = (MyTriggersFile) files[i];
        tmProxy.setLogLevel(file.getTask(), level);
      }
    } catch (TaskRunningException tre) {
      showErrorDialog(Messages.getString("error.dialog.title"),
          Messages.getString("error.dialog.message.task.running"), tre);
    } catch (Exception e) {
      showErrorDialog(Messages.getString("error.dialog.title"),
          Messages.getString("error.dialog.message.log.level"), e);
    }

    rescanCurrentDirectory();
  }

  /**
   * Enables every selected trigger; an empty or null selection does nothing.
   */
  private class EnableTriggerAction extends AbstractAction {

    EnableTriggerAction() {
      super(Messages.getString("menu.tools.enable.trigger"));
      putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.tools.enable.trigger.mnemonic").charAt(0));
    }

    public void actionPerformed(ActionEvent event) {
      StudioFile[] files = getSelectedFiles();
      if (files != null && files.length > 0) {
        setTaskEnabled(files, true);
      }
    }
  }

  private class DisableTriggerAction extends AbstractAction {

    DisableTriggerAction() {
      super(Messages.getString("menu.tools.disable.trigger"));
      putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.tools.disable.trigger.mnemonic").charAt(0));
    }

    public void actionPerformed(ActionEvent event) {
      StudioFile[] files = getSelectedFiles();
      if (files != null && files.length > 0) {
        setTaskEnabled(files, false);
      }
    }
  }

  /**
   * Turns XML logging off for every selected trigger.
   */
  private class DisableXMLLogAction extends AbstractAction {

    DisableXMLLogAction() {
      super(Messages.getString("menu.tools.disable.xml.log"));
      putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.tools.disable.xml.log.mnemonic").charAt(0));
    }

    public void actionPerformed(ActionEvent event) {
      StudioFile[] files = getSelectedFiles();
      if (files != null && files.length > 0) {
        setXMLLogEnabled(files, false);
      }
    }
  }

  /**
   * Base for the five log-level actions: each subclass passes a LogLevel constant, a localized
   * label and a mnemonic, and running it sends that level to setLogLevel for the current
   * selection.
   */
  private abstract class SetLogLevelAction extends AbstractAction {

    SetLogLevelAction(Level level, String name, char mnemonic) {
      super(name);
      this.level = level;
      // MNEMONIC_KEY takes an integer key code, so the char is widened; for example 'N' becomes
      // 78.
      putValue(Action.MNEMONIC_KEY, (int) mnemonic);
    }

    public void actionPerformed(ActionEvent event) {
      StudioFile[] files = getSelectedFiles();
      if (files != null && files.length > 0) {
        // The level travels to the server as its name string.
        setLogLevel(files, level.toString());
      }
    }

    private final Level level;
  }

  /**
   * Passing LogLevel constants where a log4j Level is declared means each one is a Level instance.
   */
  private class SetNoticeLevelAction extends SetLogLevelAction {

    SetNoticeLevelAction() {
      super(LogLevel.NOTICE, Messages.getString("menu.tools.log.level.notice"), Messages
          .getString("menu.tools.log.level.notice.mnemonic").charAt(0));
    }
  }

  private class SetInfoLevelAction extends SetLogLevelAction {

    SetInfoLevelAction() {
      super(LogLevel.INFO, Messages.getString("menu.tools.log.level.info"), Messages
          .getString("menu.tools.log.level.info.mnemonic").charAt(0));
    }
  }

  private class SetFinfoLevelAction extends SetLogLevelAction {

    SetFinfoLevelAction() {
      super(LogLevel.FINFO, Messages.getString("menu.tools.log.level.finfo"), Messages
          .getString("menu.tools.log.level.finfo.mnemonic").charAt(0));
    }
  }

  private class SetFinestLevelAction extends SetLogLevelAction {

    SetFinestLevelAction() {
      super(LogLevel.FINEST, Messages.getString("menu.tools.log.level.finest"), Messages
          .getString("menu.tools.log.level.finest.mnemonic").charAt(0));
    }
  }

  private class SetDebugLevelAction extends SetLogLevelAction {

    SetDebugLevelAction() {
      super(LogLevel.DEBUG, Messages.getString("menu.tools.log.level.debug"), Messages
          .getString("menu.tools.log.level.debug.mnemonic").charAt(0));
    }
  }

  /**
   * Sends all copied task ids to the proxy in one call, shows an error dialog if that call fails
   * and always rescans afterwards.
   */
  private void paste(String[] taskIdArray) {
    Assert.notNull(taskIdArray, "taskId");

    TriggerManagerProxy tmProxy = (TriggerManagerProxy) proxy;
    try {
      tmProxy.paste(taskIdArray);
    } catch (Exception e) {
      showErrorDialog(Messages.getString("error.dialog.title"),
          Messages.getString("error.dialog.message.copy"), e);
    }

    rescanCurrentDirectory();
  }

  /**
   * Immutable pairing of a module's trigger information with its display label and accept flag,
   * captured when the proxy is created.
   */
  private static class TriggerDisplayData implements Serializable {

    private static final long serialVersionUID = 2246120628387867242L;

    private TriggerDisplayData(TriggerInformation triggerInfo, String label, boolean accepted) {
      this.triggerInfo = triggerInfo;
      this.label = label;
      this.accepted = accepted;
    }

    public TriggerInformation getTriggerInfo() {
      return triggerInfo;
    }

    private String getLabel() {
      return label;
    }

    private boolean isAccepted() {
      return accepted;
    }

    /**
     * Adds an ellipsis to mark that the action opens a dialog; a label "X" becomes "X...".
     */
    private String getLaunchLabel() {
      return getLabel() + "...";
    }

    private final TriggerInformation triggerInfo;
    private final String label;
    private final boolean accepted;
  }

  /**
   * Opens the creation dialog for one trigger module with a null task, which asks for a new
   * trigger rather than editing one as approve does.
   */
  private class CreateNewTriggerAction extends AbstractAction implements MyAppsTask, MyAppsSelectedFileTask {

    private static final long serialVersionUID = 3413674860272181896L;

    CreateNewTriggerAction(TriggerDisplayData triggerDisplayData) {
      super(triggerDisplayData.getLaunchLabel());
      putValue(Action.LONG_DESCRIPTION, Messages.getString("menu.file.new.trigger.long.description",
          triggerDisplayData.getLabel()));

      // The dialog key is computed once, when the action map is built.
      creationDialogKey = MyTriggersUtil.getCreationDialogKey(triggerDisplayData.getTriggerInfo());
    }

    public void actionPerformed(ActionEvent event) {
      // Rescans after the launch so the list is refreshed.
      studioManager.launch(creationDialogKey, null);
      rescanCurrentDirectory();
    }

    private final String creationDialogKey;
  }

  /**
   * Opening a file and showing its properties both go through approve, so they show the same
   * dialog.
   */
  private class OpenFileAction extends AbstractOpenAction {

    public void actionPerformed(ActionEvent event) {
      approve();
    }
  }

  private class DeleteAction extends AbstractDeleteAction implements MyAppsSelectedFileTask {

    DeleteAction() {
      putValue(Action.LONG_DESCRIPTION, Messages.getString("menu.file.delete.long.description"));
    }

    public void actionPerformed(ActionEvent event) {
      StudioFile[] files = getSelectedFiles();

      if (files != null && files.length > 0) {
        // Deletion of the whole selection is handled by the inherited remove.
        remove(files);
      }
    }
  }

  private class RenameAction extends AbstractRenameAction {

    public void actionPerformed(ActionEvent event) {

      StudioFile[] files = getSelectedFiles();

      // Starts in-place editing in the list; the cast relies on the panel made by
      // createFileListViewPanel.
      if (files != null && files.length > 0) {
        ((MyTriggersFileListViewPanel) fileListViewPanel).startEditing();
      }

    }
  }

  private class ShowPropertiesAction extends AbstractShowPropertiesAction implements MyAppsSelectedFileTask {

    ShowPropertiesAction() {
      putValue(Action.LONG_DESCRIPTION, Messages.getString("menu.file.properties.long.description"));
    }

    public void actionPerformed(ActionEvent event) {
      approve();
    }
  }

  /**
   * Copies the selected triggers as one comma-separated string of task ids; tasks with ids a and b
   * become "a,b". The string goes to the studio clipboard with this frame as owner, and the paste
   * action is then enabled.
   */
  private class TriggerCopyAction extends AbstractAction implements MyAppsSelectedFileTask {
    private final ActionMap am;

    TriggerCopyAction(ActionMap am) {
      super(Messages.getString("menu.tools.copy.trigger"));
      Assert.notNull(am, "ActionMap");
      this.am = am;
      putValue(Action.LONG_DESCRIPTION, Messages.getString("menu.file.copy.long.description"));
      putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.tools.copy.trigger.mnemonic").charAt(0));
      putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(Messages
          .getString("menu.edit.copy.accelerator").charAt(0), KeyEvent.CTRL_MASK));

    }

    public void actionPerformed(ActionEvent event) {
      StudioFile[] files = getSelectedFiles();
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < files.length; i++) {
        if (i != 0) {
          builder.append(",");
        }
        MyTriggersFile trFile = (MyTriggersFile) files[i];
        Task task = trFile.getTask();
        String taskId = task.getTaskId();
        builder.append(taskId);
      }

      StringSelection selection = new StringSelection(builder.toString());
      studioManager.toClipboard(selection, MyTriggers.this);
      // Paste starts disabled and is enabled only here, so it stays greyed out until a copy has
      // happened in this frame.
      Action action = am.get(TRIGGER_PASTE_ACTION);
      action.setEnabled(true);
    }
  }

  private class TriggerPasteAction extends AbstractAction implements MyAppsSelectedFileTask {

    TriggerPasteAction() {
      super(Messages.getString("menu.tools.paste.trigger"));
      putValue(Action.LONG_DESCRIPTION, Messages.getString("menu.file.paste.long.description"));
      putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.tools.paste.trigger.mnemonic").charAt(0));
      putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(Messages
          .getString("menu.edit.paste.accelerator").charAt(0), KeyEvent.CTRL_MASK));
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent event) {
      // The clipboard is read through the studio manager for this frame; null or non-text contents
      // are ignored.
      Transferable trans = studioManager.fromClipboard(MyTriggers.this);

      if (trans == null || !trans.isDataFlavorSupported(DataFlavor.stringFlavor)) {
        return;
      }
      String data = null;
      try {
        // Any failure reading the text, or a null string, ends the paste without a message.
        data = (String) trans.getTransferData(DataFlavor.stringFlavor);
        if (data == null) {
          return;
        }
      } catch (Exception e) {
        // clipboard content cannot be read as text; nothing to paste
        return;
      }

      List<String> taskIdList = new ArrayList<String>();

      // StringTokenizer drops empty tokens, so "a,,b" yields a and b; a string of only commas
      // yields an empty array, which is still passed to paste.
      StringTokenizer token = new StringTokenizer(data, ",");
      while (token.hasMoreTokens()) {
        String taskId = token.nextToken();
        taskIdList.add(taskId);
      }

      paste(taskIdList.toArray(new String[0]));
    }

  }

  /**
   * Opens the trigger search window.
   */
  private class SearchAction extends AbstractAction {

    SearchAction() {
      super(Messages.getString("menu.tools.search"));
      putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.tools.search.mnemonic").charAt(0));
    }

    public void actionPerformed(ActionEvent event) {
      studioManager.launch("MyTriggersSearch", null);
    }
  }

  private class MyTriggersHelpAction extends AbstractAction implements MyAppsHelp {

    MyTriggersHelpAction() {
      super(Messages.getString("help.title"));
      // F1 with no modifier keys opens help.
      putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
          KeyEvent.VK_F1, 0));
    }

    public void actionPerformed(ActionEvent event) {
      // Opens the help window on the trigger help topic.
      studioManager.launch("Help", new HelpCommand("studio.mytrigger", false));
    }
  }

  /**
   * Action map keys shared by createActionMap and the menu builders; package-private, so other
   * classes in this package can use them too.
   */
  static final String ENABLE_TRIGGER_ACTION = "enableTrigger";
  static final String DISABLE_TRIGGER_ACTION = "disableTrigger";
  static final String TRIGGER_COPY_ACTION = "triggerCopyAction";
  static final String TRIGGER_PASTE_ACTION = "triggerPasteAction";
  static final String SET_NOTICE_LEVEL_ACTION = "setNoticeLevel";
  static final String SET_INFO_LEVEL_ACTION = "setInfoLevel";
  static final String SET_FINFO_LEVEL_ACTION = "setFinfoLevel";
  static final String SET_FINEST_LEVEL_ACTION = "setFinestLevel";
  static final String SET_DEBUG_LEVEL_ACTION = "setDebugLevel";
  static final String DISABLE_XML_LOG_ACTION = "disableXMLLog";
  static final String SEARCH_ACTION = "search";
  static final String HELP_ACTION = "help";
}
