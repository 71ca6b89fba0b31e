/*
 * Shows a Swing internal frame where the user views and edits the repository database settings
 * held by a DatabaseManager, through four tab panels that share one
 * RepositoryDatabaseSettingsModel. The constructor builds the model, then the GUI, loads the
 * connection settings, and only then attaches listeners. The other tab groups read their values
 * from the DatabaseManager the first time their tab is selected. Any model property change enables
 * Apply, and Apply or OK writes each changed property back to the DatabaseManager, restarting it
 * for pool values and asking for a reboot for connection values. Repository cleanup runs on a
 * worker thread while a second thread pulses a progress dialog on the event thread until the
 * worker tells it to stop.
 */
package com.zenlatix.ds.studio.cp.db;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.comp.ProgressMonitorDialog;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as both the frame and the controller, and is passed as two of each tab panel's
 * constructor arguments, so the panels reach the model, connection tests, cleanup and the kernel
 * managers through this object.
 */
public class RepositoryDatabaseManager extends StudioInternalFrame implements RepositoryDatabaseManagerController {

  /** Small button width. */
  static final int BUTTON_WIDTH_SMALL = 100;

  /** Large button width. */
  static final int BUTTON_WIDTH_LARGE = 175;

  /** Action key for Help action. */
  private static final String HELP_ACTION = "help";

  /** Connection settings tab index. */
  private static final int INDEX_TAB_CONNECTION_SETTINGS = 0;

  /** Connection capacity tab index. */
  private static final int INDEX_TAB_CONNECTION_CAPACITY = 1;

  /** Reconnect settings tab index. */
  private static final int INDEX_TAB_RECONNECT_SETTINGS = 2;

  /** Other tab index. */
  private static final int INDEX_TAB_OTHER = 3;

  /**
   * The five collaborators are checked for null in the constructor and never reassigned, so every
   * callback below can use them without checks.
   */
  private final LaunchManager launchManager;
  private final StudioContext studioContext;
  private final DatabaseManager databaseManager;
  private final FileManager fileManager;
  private final SystemManager systemManager;

  /**
   * The single model every tab panel edits, and the source of the changed-property names that
   * doApplyChanges writes back.
   */
  private final RepositoryDatabaseSettingsModel model;

  /**
   * Supplied by the caller and only handed out through isRoot; this class does not act on it.
   */
  private final boolean root;

  private JTabbedPane tabbedPane;
  private JButton applyButton;
  private RepositoryDatabaseInfoPanel connectionSettingsPanel;
  private RepositoryDatabaseInfoPanel connectionCapacityPanel;
  private RepositoryDatabaseInfoPanel reconnectSettingsPanel;
  private RepositoryDatabaseInfoPanel otherPanel;

  /**
   * One flag per lazily loaded tab group, so values are read from the DatabaseManager at most once
   * per frame and a later tab switch cannot overwrite edits not yet applied; the other tab has no
   * flag because it loads nothing.
   */
  private boolean connectionSettingsInited;
  private boolean connectionCapacityInited;
  private boolean reconnectSettingsInited;

  /**
   * The most recently started progress thread, replaced by each showProgressMonitor call and read
   * by disposeProgressMonitor, both under the frame's lock.
   */
  private ProgressMonitorThread monitorThread;

  public RepositoryDatabaseManager(StudioManager studioManager, LaunchManager launchManager, StudioContext studioContext
      , DatabaseManager databaseManager, FileManager fileManager, SystemManager systemManager, boolean root) {

    super(studioManager, Messages.getString("title.repositorydatabase"), true, true, false, true);

    Assert.notNull(launchManager, "LaunchManager");
    Assert.notNull(studioContext, "StudioContext");
    Assert.notNull(databaseManager, "DatabaseManager");
    Assert.notNull(fileManager, "FileManager");
    Assert.notNull(systemManager, "SystemManager");

    this.launchManager = launchManager;
    this.studioContext = studioContext;
    this.databaseManager = databaseManager;
    this.fileManager = fileManager;
    this.systemManager = systemManager;

    // The model must exist before initGUI, because createMessagePanel reads its availability flag
    // while building the header.
    this.model = createModel();

    this.root = root;

    // initGUI must run first, because initConnectionSettings ends by initializing a panel that
    // initGUI creates.
    initGUI();

    // The connection settings tab is selected first, so it is loaded eagerly here instead of
    // waiting for a tab change event.
    initConnectionSettings();

    // Listeners go on last, so the Apply-enabling listener is not yet registered while the initial
    // connection values are written into the model.
    addListeners();
  }

  /**
   * @see StudioInternalFrame#dispose()
   */
  public void dispose() {

    // All four panels are terminated, including those whose tab was never opened, before the frame
    // itself is disposed.
    connectionSettingsPanel.terminate();
    connectionCapacityPanel.terminate();
    reconnectSettingsPanel.terminate();
    otherPanel.terminate();

    super.dispose();
  }

  /**
   * @see RepositoryDatabaseManagerController#isRoot()
   */
  public boolean isRoot() {
    return root;
  }

  /**
   * @see RepositoryDatabaseManagerController#getModel()
   */
  public RepositoryDatabaseSettingsModel getModel() {
    return model;
  }

  /**
   * @see RepositoryDatabaseManagerController#testConnect(String, String, String, String, String)
   */
  public boolean testConnect(String type, String jarClassPath, String url, String user, String password) {
    try {
      // Any exception from the test is caught, so the result is true only when the
      // DatabaseManager's test completes without throwing.
      databaseManager.testConnect(type, jarClassPath, url, user, password);

      return true;

    } catch (Exception e) {
      // The failure is reported to the user here, so callers only see false and do not need their
      // own error handling.
      new ErrorDialog(this, Messages.getString("error.title"), Messages.getString("error.test.connect.message")
          , e, true).setVisible(true);
    }

    return false;
  }

  /**
   * @see RepositoryDatabaseManagerController#getCurrentConnectionSize()
   */
  public int getCurrentConnectionSize() {
    try {
      // On failure the error is shown and 0 is returned, which callers cannot tell apart from a
      // real count of zero.
      return databaseManager.getCurrentConnectionSize();

    } catch (Exception e) {
      new ErrorDialog(this, Messages.getString("error.title"), Messages.getString("error.current.connection.size.message")
          , e, true).setVisible(true);
    }

    return 0;
  }

  /**
   * @see RepositoryDatabaseManagerController#release()
   */
  public void release() {
    try {
      // Errors are shown in a dialog and not rethrown, so the caller continues as if the release
      // finished.
      databaseManager.release();

    } catch (Exception e) {
      new ErrorDialog(this, Messages.getString("error.title"), Messages.getString("error.release.message")
          , e, true).setVisible(true);
    }
  }

  /**
   * @see RepositoryDatabaseManagerController#getAvailableTypes()
   */
  public String[] getAvailableTypes() {
    // Unlike the methods above, this and isRepositoryAvailable pass calls straight through and
    // catch nothing.
    return databaseManager.getAvailableTypes();
  }

  /**
   * @see RepositoryDatabaseManagerController#isRepositoryAvailable()
   */
  public boolean isRepositoryAvailable() {
    return databaseManager.isAvailable();
  }

  /**
   * @see RepositoryDatabaseManagerController#cleanupRepository()
   */
  public void cleanupRepository() {
    // The monitor starts before the cleanup thread, so monitorThread is already set when the
    // worker calls disposeProgressMonitor; this method returns at once while the work continues in
    // the background.
    showProgressMonitor(Messages.getString("progress.monitor.cleanup.message"));

    new RepositoryCleanupThread().start();
  }

  /**
   * @see RepositoryDatabaseManagerController#getStudioContext()
   */
  public StudioContext getStudioContext() {
    return studioContext;
  }

  /**
   * @see RepositoryDatabaseManagerController#getStudioManager()
   */
  public StudioManager getStudioManager() {
    return studioManager;
  }

  /**
   * @see RepositoryDatabaseManagerController#getFileManager()
   */
  public FileManager getFileManager() {
    return fileManager;
  }

  /**
   * @see RepositoryDatabaseManagerController#getSystemManager()
   */
  public SystemManager getSystemManager() {
    return systemManager;
  }

  /**
   * Applies the changes.
   */
  private void applyChanges() {
    // The write-back happens first, and Apply is then disabled whatever the outcome, including a
    // failed restart.
    boolean needsReboot = doApplyChanges();

    applyButton.setEnabled(false);

    if (needsReboot) {
      // Shown only when at least one connection property (type, jar class path, URL, user or
      // password) was among the changes.
      new RebootMessageDialog(this).setVisible(true);
    }
  }

  /**
   * Really applies the changes.
   * @return true if needs reboot otherwise false
   */
  private boolean doApplyChanges() {
    // needsReboot is set by connection properties and returned; needsRestart is set by the four
    // pool properties and handled here; the four reconnect and test properties set neither flag.
    boolean needsReboot = false;

    boolean needsRestart = false;

    // The model collects the names of properties edited since the last reset; each name is matched
    // below, and names not listed are skipped.
    Set changedPropertySet = model.getChangedPropertySet();

    // Example: after the user changes url and poolMaxCapacity, the loop calls setURL and
    // setPoolMaxCapacity, sets both flags, restarts the manager once below and returns true so the
    // reboot dialog appears.
    for (Iterator it = changedPropertySet.iterator(); it.hasNext();) {
      String name = (String)it.next();

      if (name.equals("type")) {
        String type = model.getType();
        databaseManager.setType(type);

        needsReboot = true;

      } else if (name.equals("jarClassPath")) {
        String jarClassPath = model.getJarClassPath();
        databaseManager.setJarClassPath(jarClassPath);

        needsReboot = true;

      } else if (name.equals("url")) {
        String url = model.getURL();
        databaseManager.setURL(url);

        needsReboot = true;

      } else if (name.equals("user")) {
        String user = model.getUser();
        databaseManager.setUser(user);

        needsReboot = true;

      } else if (name.equals("password")) {
        String password = model.getPassword();
        databaseManager.setPassword(password);

        needsReboot = true;

      } else if (name.equals("poolInitialCapacity")) {
        int poolInitialCapacity = model.getPoolInitialCapacity();
        databaseManager.setPoolInitialCapacity(poolInitialCapacity);

        needsRestart = true;

      } else if (name.equals("poolMaxCapacity")) {
        int poolMaxCapacity = model.getPoolMaxCapacity();
        databaseManager.setPoolMaxCapacity(poolMaxCapacity);

        needsRestart = true;

      } else if (name.equals("poolGCInterval")) {
        long poolGCInterval = model.getPoolGCInterval();
        databaseManager.setPoolGCInterval(poolGCInterval);

        needsRestart = true;

      } else if (name.equals("pooledObjectLifetime")) {
        long pooledObjectLifetime = model.getPooledObjectLifetime();
        databaseManager.setPooledObjectLifetime(pooledObjectLifetime);

        needsRestart = true;

      } else if (name.equals("testConnectCount")) {
        int testConnectCount = model.getTestConnectCount();
        databaseManager.setTestConnectCount(testConnectCount);

      } else if (name.equals("testConnectInterval")) {
        long testConnectInterval = model.getTestConnectInterval();
        databaseManager.setTestConnectInterval(testConnectInterval);

      } else if (name.equals("reconnectCount")) {
        int reconnectCount = model.getReconnectCount();
        databaseManager.setReconnectCount(reconnectCount);

      } else if (name.equals("reconnectInterval")) {
        long reconnectInterval = model.getReconnectInterval();
        databaseManager.setReconnectInterval(reconnectInterval);
      }
    }

    // The changed set is cleared before the restart, so even when the restart fails the same
    // changes are not sent again on the next apply.
    model.initChangedPropertySet();

    if (needsRestart) {
      try {
        // Called at most once per apply, however many pool values changed.
        databaseManager.restart();

      } catch (Exception e) {
        // A restart failure is shown but not rethrown, and the method still returns the reboot
        // flag computed above.
        new ErrorDialog(this, Messages.getString("error.title"), Messages.getString("error.restart.message")
            , e, true).setVisible(true);
      }
    }

    return needsReboot;
  }

  /**
   * Creates a model.
   * @return a <code>RepositoryDatabaseSettingsModel</code>
   */
  private RepositoryDatabaseSettingsModel createModel() {
    // Availability is read once here, so the header text in createMessagePanel shows the state
    // when the frame opened.
    boolean available = databaseManager.isAvailable();

    return new RepositoryDatabaseSettingsModel(available);
  }

  /**
   * Initializes the connection settings.
   */
  private void initConnectionSettings() {
    // Guards against reloading on later selections of the first tab, which would replace the
    // user's unapplied edits with the stored values.
    if (connectionSettingsInited) {
      return;
    }

    String type = databaseManager.getType();
    String jarClassPath = databaseManager.getJarClassPath();
    String url = databaseManager.getURL();
    String user = databaseManager.getUser();
    String password = databaseManager.getPassword();

    // The model is filled before the panel is initialized, so the panel reads the values just
    // loaded.
    model.initConnectionSettings(type, jarClassPath, url, user, password);

    connectionSettingsInited = true;

    connectionSettingsPanel.initialize();
  }

  /**
   * Initializes the connection capacity.
   */
  private void initConnectionCapacity() {
    if (connectionCapacityInited) {
      return;
    }

    // Pool values come from the DatabaseManager only on the first selection of the capacity tab.
    int initCapacity = databaseManager.getPoolInitialCapacity();
    int maxCapacity = databaseManager.getPoolMaxCapacity();
    long gcInterval = databaseManager.getPoolGCInterval();
    long lifetime = databaseManager.getPooledObjectLifetime();

    model.initConnectionCapacity(initCapacity, maxCapacity, gcInterval, lifetime);

    connectionCapacityInited = true;

    // The flag is already set here, so a tab change raised during panel initialization returns
    // early instead of loading again.
    connectionCapacityPanel.initialize();
  }

  /**
   * Initializes the reconnect settings.
   */
  private void initReconnectSettings() {
    if (reconnectSettingsInited) {
      return;
    }

    // Reconnect and test connect values are loaded on the first selection of their tab, the same
    // way.
    int testConnectCount = databaseManager.getTestConnectCount();
    long testConnectInterval = databaseManager.getTestConnectInterval();
    int reconnectCount = databaseManager.getReconnectCount();
    long reconnectInterval = databaseManager.getReconnectInterval();

    model.initReconnectSettings(testConnectCount, testConnectInterval, reconnectCount, reconnectInterval);

    reconnectSettingsInited = true;

    reconnectSettingsPanel.initialize();
  }

  /**
   * Initializes GUI.
   */
  private void initGUI() {
    setName("RepositoryDatabaseManager");

    getActionMap().put(HELP_ACTION, new HelpAction());

    // F1 triggers the help action whenever focus is anywhere inside this frame, not only on the
    // frame itself.
    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ACTION);

    this.connectionSettingsPanel = new ConnectionSettingsPanel(this, this.launchManager, this);
    this.connectionCapacityPanel = new ConnectionCapacityPanel(this, this.launchManager, this);
    this.reconnectSettingsPanel = new ReconnectSettingsPanel(this, this.launchManager, this);
    this.otherPanel = new OtherPanel(this, this.launchManager, this);

    this.tabbedPane = new JTabbedPane();
    // Tabs are added at the INDEX_TAB constants, and TabbedPaneChangeListener maps the selected
    // index back through the same constants, so both must change together.
    tabbedPane.add(this.connectionSettingsPanel, INDEX_TAB_CONNECTION_SETTINGS);
    tabbedPane.add(this.connectionCapacityPanel, INDEX_TAB_CONNECTION_CAPACITY);
    tabbedPane.add(this.reconnectSettingsPanel, INDEX_TAB_RECONNECT_SETTINGS);
    tabbedPane.add(this.otherPanel, INDEX_TAB_OTHER);

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel.add(createMessagePanel(), BorderLayout.NORTH);
    panel.add(tabbedPane, BorderLayout.CENTER);
    panel.add(createButtonPanel(), BorderLayout.SOUTH);

    getContentPane().add(panel);

    // The fixed 560 by 660 preferred size is set before pack, so pack sizes the frame to it
    // instead of to the tabs' natural sizes.
    setPreferredSize(new Dimension(560, 660));
    pack();
  }

  /**
   * Creates the message panel.
   * @return a <code>JPanel</code>
   */
  private JPanel createMessagePanel() {
    String message = null;

    // The text is chosen from the availability captured in createModel, with the product
    // abbreviation filled in as the message argument.
    if (model.isAvailable()) {
      message = Messages.getString("label.repository.available.text", LocalSystem.getProductionAbbreviation());
    } else {
      message = Messages.getString("label.repository.not.available.text", LocalSystem.getProductionAbbreviation());
    }

    MultilineLabel messageLabel = new MultilineLabel(message);
    messageLabel.setName("RepositoryDatabaseManager.MultilineLabel.messageLabel");

    JLabel iconLabel = new JLabel(IconManager.getRepositoryDatabaseIcon());

    JPanel panel = new JPanel(new BorderLayout(5, 5));
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel.add(iconLabel, BorderLayout.WEST);
    panel.add(messageLabel, BorderLayout.CENTER);

    return panel;
  }

  /**
   * Creates the button panel.
   * @return a <code>JPanel</code>
   */
  private JPanel createButtonPanel() {
    // Each of the three buttons overrides its preferred width to BUTTON_WIDTH_SMALL (100) while
    // keeping its natural height, so they line up at equal widths whatever their labels.
    JButton okButton = new JButton(new OKAction()) {
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        return new Dimension(BUTTON_WIDTH_SMALL, pref.height);
      }
    };

    JButton cancelButton = new JButton(new CancelAction()) {
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        return new Dimension(BUTTON_WIDTH_SMALL, pref.height);
      }
    };

    applyButton = new JButton(new ApplyAction()) {
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        return new Dimension(BUTTON_WIDTH_SMALL, pref.height);
      }
    };

    // Apply stays disabled until the model reports its first property change.
    applyButton.setEnabled(false);

    // Right-aligned with no horizontal gap, so the 5-pixel struts alone space the buttons.
    JPanel panel =  new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
    panel.add(okButton);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(cancelButton);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(applyButton);

    return panel;
  }

  /**
   * Adds listeners.
   */
  private void addListeners() {
    // Enables Apply on model changes; registered after the first tab has loaded.
    this.model.addPropertyChangeListener(new RepositoryDatabaseSettingsModelPropertyChangeListener());

    // Drives the lazy loading of the capacity and reconnect tabs.
    this.tabbedPane.addChangeListener(new TabbedPaneChangeListener());
  }

  /**
   * Shows ProgressMonitor.
   * @param message the message
   */
  private synchronized void showProgressMonitor(String message) {
    // Synchronized on the frame, so replacing monitorThread cannot interleave with
    // disposeProgressMonitor, which the cleanup worker calls from its own thread.
    monitorThread = new ProgressMonitorThread(message);
    monitorThread.start();
  }

  /**
   * Closes ProgressMonitor.
   */
  private synchronized void disposeProgressMonitor() {
    // Does nothing if no monitor was ever started; otherwise it sets the flag that the monitor's
    // loop checks.
    if (monitorThread != null) {
      monitorThread.setCompleted(true);
    }
  }

  /**
   * A property change listener for RepositoryDatabaseSettingsModel.
   */
  private class RepositoryDatabaseSettingsModelPropertyChangeListener implements PropertyChangeListener {

    /**
     * Called when the property of the model changes.
     * @param event the <code>PropertyChangeEvent</code>
     */
    public void propertyChange(PropertyChangeEvent event) {
      // Any property event enables Apply, whatever property or value it carries.
      applyButton.setEnabled(true);
    }
  }

  /**
   * A change listener for tabbed pane changed event.
   */
  private class TabbedPaneChangeListener implements ChangeListener {

    /**
     * Called when the state changes.
     * @param event the <code>ChangeEvent</code>
     */
    public void stateChanged(ChangeEvent event) {
      // Index 3 (the other tab) and -1 (no selection) fall through to the default branch and load
      // nothing.
      int index = tabbedPane.getSelectedIndex();

      switch (index) {
        case INDEX_TAB_CONNECTION_SETTINGS:
          initConnectionSettings();
          break;

        case INDEX_TAB_CONNECTION_CAPACITY:
          initConnectionCapacity();
          break;

        case INDEX_TAB_RECONNECT_SETTINGS:
          initReconnectSettings();
          break;

        default:
          break;
      }
    }
  }

  /**
   * An action for OK button.
   */
  private class OKAction extends AbstractAction {

    /**
     * Constructor for OKAction.
     */
    private OKAction() {
      super(UIManager.getString("OptionPane.okButtonText"));
    }

    /**
     * Called when the action occurs.
     * @param event the <code>ActionEvent</code>
     */
    public void actionPerformed(ActionEvent event) {
      // Changes are written before the frame closes, and a reboot dialog from applyChanges is
      // opened before dispose runs.
      applyChanges();

      dispose();
    }
  }

  /**
   * An action for Cancel button.
   */
  private class CancelAction extends AbstractAction {

    /**
     * Constructor for CancelAction.
     */
    private CancelAction() {
      super(UIManager.getString("OptionPane.cancelButtonText"));
    }

    /**
     * Called when the action occurs.
     * @param event the <code>ActionEvent</code>
     */
    public void actionPerformed(ActionEvent event) {
      // Nothing is written back, because the model's edits only reach the DatabaseManager through
      // applyChanges.
      dispose();
    }
  }

  /**
   * An action for Apply button.
   */
  private class ApplyAction extends AbstractAction {

    /**
     * Constructor for ApplyAction.
     */
    private ApplyAction() {
      super(Messages.getString("button.apply.text"));

      // The mnemonic is taken from a localized message string and cast to int, so it is boxed as
      // the Integer that MNEMONIC_KEY requires.
      putValue(MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("button.apply.mnemonic")));
    }

    /**
     * Called when the action occurs.
     * @param event the <code>ActionEvent</code>
     */
    public void actionPerformed(ActionEvent event) {
      applyChanges();
    }
  }

  /**
   * An action for Help.
   */
  private class HelpAction extends AbstractAction {

    /**
     * Called when the action occurs.
     * @param event the <code>ActionEvent</code>
     */
    public void actionPerformed(ActionEvent event) {
      // Opens the help viewer at this tool's topic through the studio manager.
      studioManager.launch("Help", new HelpCommand("studio.control_panel.repository_database", false));
    }
  }

  /**
   * A thread for opening ProgressMonitorDialog.
   */
  private class ProgressMonitorThread extends Thread {

    /** A flag indicating whether this thread is completed. */
    private boolean completed = false;

    /** A <code>ProgressMonitorDialog</code>. */
    private final ProgressMonitorDialog dialog;

    /** Shows the dialog. */
    private final Runnable startup;

    /** Advances the dialog's progress. */
    private final Runnable update;

    /** Disposes the dialog. */
    private final Runnable finish;

    /**
     * Constructor for ProgressMonitorThread.
     * @param message the message
     */
    private ProgressMonitorThread(String message) {
      // The dialog and the three Runnables are built once in the constructor, so the loop in run
      // posts the same objects to the event thread each time.
      this.dialog = new ProgressMonitorDialog(RepositoryDatabaseManager.this, message);

      this.startup = new Runnable() {

        /**
         * Runs this operation.
         */
        public void run() {
          dialog.showDialog();
        }
      };

      this.update = new Runnable() {

        /**
         * Runs this operation.
         */
        public void run() {
          dialog.increase();
        }
      };

      this.finish = new Runnable() {

        /**
         * Runs this operation.
         */
        public void run() {
          dialog.dispose();
        }
      };
    }

    /**
     * Set complete.
     * @param completed complete
     */
    private synchronized void setCompleted(boolean completed) {
      // Synchronized so the flag written by the cleanup worker is set under this thread object's
      // lock.
      this.completed = completed;
    }

    /**
     * Called when a thread is run.
     */
    public void run() {
      // Showing the dialog is queued first, so it runs on the event thread before any of the later
      // update or finish runnables.
      SwingUtilities.invokeLater(startup);

      // Posts one increase about every 100 ms until completed is set or the thread is interrupted;
      // a cleanup that takes 2 seconds posts about 20 increases.
      while (true) {
        if (completed) {
          break;
        }

        try {
          SwingUtilities.invokeLater(update);

          Thread.currentThread().sleep(100);

        } catch (InterruptedException ie) {
          break;
        }
      }

      // Disposal is queued after the startup and update runnables, so the event thread always
      // shows the dialog before it disposes it.
      SwingUtilities.invokeLater(finish);
    }
  }

  /**
   * A thread class for Cleanup Repository.
   */
  private class RepositoryCleanupThread extends Thread {

    /**
     * Constructor for RepositoryCleanupThread.
     */
    private RepositoryCleanupThread () {
      // The thread is named so that it can be identified in thread dumps.
      super("RepositoryCleanupThread");
    }

    /**
     * Executed.
     */
    public void run() {
      boolean succeeded = false;

      int deleted = 0;

      try {
        // The DatabaseManager returns the number of items deleted, which the completion dialog
        // displays.
        deleted = databaseManager.cleanupRepository();

        succeeded = true;

      } catch (Exception e) {
        // The error dialog is queued to the event thread, and succeeded stays false, so no
        // completion dialog follows.
        handleError(e);

        succeeded = false;
      }

      // The progress monitor is stopped on both the success and the failure path, before any
      // completion dialog is queued.
      disposeProgressMonitor();

      if (succeeded) {
        showCompletionDialog(deleted);
      }
    }

    /**
     * Handles Cleanup errors.
     * @param e an <code>Exception</code>
     */
    private void handleError(final Exception e) {
      // run executes on this worker thread, so the dialog is built and shown on the event thread
      // through invokeLater.
      SwingUtilities.invokeLater(new Runnable() {

        /**
         * Executed.
         */
        public void run() {
          new ErrorDialog(RepositoryDatabaseManager.this, Messages.getString("error.title")
              , Messages.getString("error.cleanup.message"), e, true).setVisible(true);
        }
      });
    }

    /**
     * Shows completion dialog.
     * @param deleted deleted
     */
    private void showCompletionDialog(final int deleted) {
      SwingUtilities.invokeLater(new Runnable() {

        /**
         * Executed.
         */
        public void run() {
          // Built on the event thread and shown through the launch manager rather than by
          // setVisible.
          CleanupCompletionDialog dialog = new CleanupCompletionDialog(deleted);

          launchManager.showInternalDialog(dialog, 1);
        }
      });
    }
  }

  /**
   * A dialog class for cleanup completion.
   */
  private class CleanupCompletionDialog extends StudioInternalFrame {

    /**
     * Kept as a field so getRequestFocusComponent can return it after createButtonPanel has built
     * it.
     */
    private JButton okButton;

    /**
     * Constructor for CleanupCompletionDialog.
     * @param deleted
     */
    private CleanupCompletionDialog(int deleted) {
      // The manager frame is given as the dialog's owner.
      super(RepositoryDatabaseManager.this.studioManager
          , Messages.getString("cleanup.completion.title")
          , RepositoryDatabaseManager.this, false, true, false, false);

      initGUI(deleted);
    }

    /**
     * @see StudioInternalFrame#getRequestFocusComponent()
     */
    protected Component getRequestFocusComponent() {
      // Gives the OK button initial focus when the dialog is shown.
      return okButton;
    }

    /**
     * Closes the dialog.
     */
    private void ok() {
      // The dialog does not override dispose, so this closes only the dialog and leaves the
      // manager frame open.
      super.dispose();
    }

    /**
     * GUI initialization
     * @param deleted deleted
     */
    private void initGUI(int deleted) {
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(createMessagePanel(deleted), BorderLayout.CENTER);
      getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

      pack();
    }

    /**
     * Creates message panel.
     * @param deleted deleted
     * @return a <code>JPanel</code>
     */
    private JPanel createMessagePanel(int deleted) {
      JPanel panel = new JPanel();

      // The deleted count is converted to a string and passed as the message argument.
      JLabel label = new JLabel(Messages.getString("cleanup.completion.message", String.valueOf(deleted)));

      panel.add(label);
      panel.setBorder(new EmptyBorder(10, 10, 10, 10));

      return panel;
    }

    /**
     * Creates button panel.
     * @return a <code>JPanel</code>
     */
    private JPanel createButtonPanel() {
      okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
      okButton.addActionListener(new ActionListener() {

        /**
         * Called when an action occurs.
         * @param event an <code>ActionEvent</code>
         */
        public void actionPerformed(ActionEvent event) {
          ok();
        }
      });
      SwingUtil.addEnterKeyListener(okButton);

      JPanel panel = new JPanel();
      panel.setLayout(new FlowLayout(FlowLayout.CENTER));
      panel.add(okButton);

      return panel;
    }
  }
}
