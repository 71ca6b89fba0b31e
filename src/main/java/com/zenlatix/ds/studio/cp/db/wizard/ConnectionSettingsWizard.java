/*
 * Runs a multi-page wizard inside an internal frame and gathers a DBMS type, driver jar class
 * path, JDBC URL, user and password. The constructor checks its collaborators and builds a page
 * list that holds only the DBMS selection page; later pages are reached through moveToNextPage.
 * showWizard must be called to lay out and display the frame. Pages write their values through the
 * setters and register the final page with setWizardLastPage. Finish then calls that page's
 * completed method, records OK and disposes the frame, while Cancel or closing the frame records
 * CANCEL.
 */
package com.zenlatix.ds.studio.cp.db.wizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.jidesoft.dialog.ButtonNames;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * ConnectionSettingsWizard class
 * 
 *
 */
public class ConnectionSettingsWizard extends WizardDialogPane {

  /** OK status */
  public static final int OK = 1;

  /** CANCEL status  */
  public static final int CANCEL = -1;

  /**
   * Stays 0 until ok or cancel runs, so reading it earlier gives neither OK nor CANCEL.
   */
  private int result;

  /**
   * Pixels added to both the width and the height of the wizard's preferred size when the frame is
   * sized.
   */
  private static final int BUFFER = 50;

  /** DISPLAYED TYPE DB2UDB */
  static final String DB2UDB = Messages.getString("ConnectionSettingsWizard.DisplayedTypeDB2UDB"); //$NON-NLS-1$

  /** DISPLAYED TYPE MYSQL */
  static final String MYSQL = Messages.getString("ConnectionSettingsWizard.DisplayedTypeMySQL"); //$NON-NLS-1$

  /** DISPLAYED TYPE ORACLE */
  static final String ORACLE = Messages.getString("ConnectionSettingsWizard.DisplayedTypeOracle"); //$NON-NLS-1$

  /** DISPLAYED TYPE POSTGRESQL */
  static final String POSTGRESQL = Messages.getString("ConnectionSettingsWizard.DisplayedTypePostgreSQL"); //$NON-NLS-1$

  /** DISPLAYED TYPE SQLSERVER */
  static final String SQLSERVER = Messages.getString("ConnectionSettingsWizard.DisplayedTypeSQLServer"); //$NON-NLS-1$

  /**
   * Localized display names, listed in the same DBMS order as TYPES, so position i in one array
   * matches position i in the other.
   */
  static final String[] AVAILABLE_TYPES = new String[] { DB2UDB, MYSQL, ORACLE, POSTGRESQL, SQLSERVER };

  /** TYPE DB2UDB */
  static final String TYPE_DB2UDB = Messages.getString("ConnectionSettingsWizard.TypeDB2UDB"); //$NON-NLS-1$

  /** TYPE MYSQL */
  static final String TYPE_MYSQL = Messages.getString("ConnectionSettingsWizard.TypeMySQL"); //$NON-NLS-1$

  /** TYPE ORACLE */
  static final String TYPE_ORACLE = Messages.getString("ConnectionSettingsWizard.TypeOracle"); //$NON-NLS-1$

  /** TYPE POSTGRESQL */
  static final String TYPE_POSTGRESQL = Messages.getString("ConnectionSettingsWizard.TypePostgreSQL"); //$NON-NLS-1$

  /** TYPE SQLSERVER */
  static final String TYPE_SQLSERVER = Messages.getString("ConnectionSettingsWizard.TypeSQLServer"); //$NON-NLS-1$

  /**
   * Type values read from the message bundle, kept apart from the displayed labels in
   * AVAILABLE_TYPES.
   */
  static final String[] TYPES = new String[] { TYPE_DB2UDB, TYPE_MYSQL, TYPE_ORACLE, TYPE_POSTGRESQL, TYPE_SQLSERVER };

  /**
   * getImage returns null when loading throws, so either icon may be null.
   */
  static final Icon LARGE_ICON = getImage("RepositoryDatabase_large.png"); //$NON-NLS-1$

  static final Icon SMALL_ICON = getImage("RepositoryDatabase_small.png"); //$NON-NLS-1$

  private final DataSpiderInternalFrame owner;

  private final StudioManager studioManager;

  private final LaunchManager launchManager;

  private final StudioContext studioContext;

  private final FileManager fileManager;

  private final SystemManager systemManager;

  private final DataSpiderInternalFrame frame;

  private ConnectionSettingsWizardPage dbmsSelectionPage;

  private WizardLastPage wizardLastPage;

  /**
   * The collected values start as empty strings, so the getters return "" rather than null before
   * a page sets them.
   */
  private String type = ""; //$NON-NLS-1$

  private String jarClassPath = ""; //$NON-NLS-1$

  private String url = ""; //$NON-NLS-1$

  private String user = ""; //$NON-NLS-1$

  private String password = ""; //$NON-NLS-1$

  /**
   * DBMS version chosen on a version selection page ("7.2"/"8.2" for DB2 UDB, "2000"/"2005" for
   * SQL Server); empty until such a page is passed.
   */
  private String version = ""; //$NON-NLS-1$

  /**
   * Constructor
   * 
   * @param owner
   * @param studioManager
   * @param launchManager
   * @param studioContext
   * @param fileManager
   * @param systemManager
   */
  public ConnectionSettingsWizard(DataSpiderInternalFrame owner, StudioManager studioManager, LaunchManager launchManager,
      StudioContext studioContext, FileManager fileManager, SystemManager systemManager) {
    Assert.notNull(owner, "Owner component"); //$NON-NLS-1$
    Assert.notNull(studioManager, "StudioManager"); //$NON-NLS-1$
    Assert.notNull(launchManager, "LaunchManager"); //$NON-NLS-1$
    Assert.notNull(studioContext, "StudioContext"); //$NON-NLS-1$
    Assert.notNull(fileManager, "FileManager"); //$NON-NLS-1$
    Assert.notNull(systemManager, "SystemManager"); //$NON-NLS-1$

    this.owner = owner;
    this.studioManager = studioManager;
    this.launchManager = launchManager;
    this.studioContext = studioContext;
    this.fileManager = fileManager;
    this.systemManager = systemManager;

    // The frame is created here but is filled and shown only in showWizard.
    this.frame = new DataSpiderInternalFrame(Messages.getString("ConnectionSettingsWizard.WizardTitle"), owner); //$NON-NLS-1$

    initGUI();

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.jidesoft.wizard.WizardDialogPane#createBannerPanel()
   */
  public JComponent createBannerPanel() {
    // Keeps the banner at 80 pixels high; a preferred width of 0 adds no width demand of its own.
    JComponent banner = super.createBannerPanel();
    banner.setPreferredSize(new Dimension(0, 80));
    return banner;
  }

  /**
   * Places the wizard in its frame and shows it as an internal dialog.
   */
  public void showWizard() {

    // Registering this listener means that closing the frame with its own close control runs
    // cancel and records CANCEL.
    this.frame.setFrameIcon(SMALL_ICON);
    this.frame.addInternalFrameListener(new ConnectionSettingsWizardListener());
    this.frame.setName(getName());
    Container contentPane = this.frame.getContentPane();

    contentPane.setLayout(new BorderLayout());
    contentPane.add(this, BorderLayout.CENTER);

    // initComponents runs only after the wizard has been added to the frame's content pane, and
    // the buttons below are looked up only after it.
    super.initComponents();

    // Example: with the 400 by 300 preferred size set in initGUI, the frame is given 450 by 350.
    Dimension d = getPreferredSize();
    d.width += BUFFER;
    d.height += BUFFER;
    this.frame.setPreferredSize(d);
    this.frame.pack();

    ButtonPanel buttonPanel = getButtonPanel();
    // Each of the four wizard buttons gets an Enter-key listener through SwingUtil.
    SwingUtil.addEnterKeyListener((JButton) buttonPanel.getButtonByName(ButtonNames.NEXT));
    SwingUtil.addEnterKeyListener((JButton) buttonPanel.getButtonByName(ButtonNames.BACK));
    SwingUtil.addEnterKeyListener((JButton) buttonPanel.getButtonByName(ButtonNames.FINISH));
    SwingUtil.addEnterKeyListener((JButton) buttonPanel.getButtonByName(ButtonNames.CANCEL));

    launchManager.showInternalDialog(frame, 1);
  }

  /**
   * @return status
   */
  public int getResult() {
    return result;
  }

  /**
   * @return type
   */
  public String getType() {
    return type;
  }

  /**
   * @param type
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * @return jarClassPath
   */
  public String getJarClassPath() {
    return jarClassPath;
  }

  /**
   * @param jarClassPath
   */
  public void setJarClassPath(String jarClassPath) {
    this.jarClassPath = jarClassPath;
  }

  /**
   * @return url
   */
  public String getUrl() {
    return url;
  }

  /**
   * @param url
   */
  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * @return user
   */
  public String getUser() {
    return user;
  }

  /**
   * @param user
   */
  public void setUser(String user) {
    this.user = user;
  }

  /**
   * @return password
   */
  public String getPassword() {
    return password;
  }

  /**
   * @param password
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * @param version the DBMS version chosen on a version selection page
   */
  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Jumps straight to the page the current page supplies, without using the PageList order.
   */
  void moveToNextPage(AbstractWizardPage nextPage) {
    setCurrentPage(nextPage, false);
  }

  StudioManager getStudioManager() {
    return studioManager;
  }

  StudioContext getStudioContext() {
    return studioContext;
  }

  FileManager getFileManager() {
    return fileManager;
  }

  /**
   * @param wizardLastPage
   */
  void setWizardLastPage(WizardLastPage wizardLastPage) {
    this.wizardLastPage = wizardLastPage;
  }

  /**
   * @return WizardLastPage
   */
  WizardLastPage getWizardLastPage() {
    return wizardLastPage;
  }

  /**
   * @return Path Separator
   */
  String getPathSeparator() {
    // A missing os.name becomes "", which gives ":". Any name containing "windows" in any letter
    // case gives ";", and others such as "Linux" give ":".
    Properties props = systemManager.getProperties();
    String osName = props.getProperty("os.name", ""); //$NON-NLS-1$ //$NON-NLS-2$

    if (osName.toLowerCase().indexOf("windows") == -1) { //$NON-NLS-1$
      return ":"; //$NON-NLS-1$
    } else {
      return ";"; //$NON-NLS-1$
    }
  }

  /**
   * @param buttonName
   */
  void setDefaultButtonByName(String buttonName) {
    // getRootPane is null until showWizard has placed the wizard in the frame, so this works only
    // after that.
    ButtonPanel buttonPanel = getButtonPanel();
    JButton button = (JButton) buttonPanel.getButtonByName(buttonName);
    getRootPane().setDefaultButton(button);
  }

  private void initGUI() {
    setName(ConnectionSettingsWizard.class.getSimpleName());

    WizardStyle.setStyle(0);
    PageList model = new PageList();

    // The selection page is the only entry in the page list; every later page is set through
    // moveToNextPage.
    this.dbmsSelectionPage = new DBMSSelectionPage(this);
    model.append(this.dbmsSelectionPage);

    setPageList(model);
    // Finish runs ok and Cancel runs cancel through the inner action classes.
    setFinishAction(new OKAction());
    setCancelAction(new CancelAction());

    setPreferredSize(new Dimension(400, 300));
  }

  private void ok() {
    // The last page must already be registered with setWizardLastPage. Otherwise this throws,
    // result keeps its previous value and the frame stays open.
    if (getWizardLastPage() == null) {
      throw new IllegalStateException("WizardLastPage cannot be null"); //$NON-NLS-1$
    }

    // completed runs before result is set and the frame is disposed, so the values the page writes
    // through the setters are in place once a caller sees OK.
    getWizardLastPage().completed();

    this.result = OK;

    this.frame.dispose();
  }

  private void cancel() {
    this.result = CANCEL;

    this.frame.dispose();
  }

  private final class ConnectionSettingsWizardListener extends InternalFrameAdapter {

    @Override
    public void internalFrameClosing(InternalFrameEvent event) {
      cancel();
    }

  }

  private final class OKAction extends AbstractAction {

    private OKAction() {
      super(SwingResources.OK_BUTTON_TEXT);
    }

    public void actionPerformed(ActionEvent event) {
      ok();
    }

  }

  private final class CancelAction extends AbstractAction {

    private CancelAction() {
      super(SwingResources.CANCEL_BUTTON_TEXT);
    }

    public void actionPerformed(ActionEvent event) {
      cancel();
    }

  }

  /**
   * Loads an icon from "cp/db/" plus filename, for example "cp/db/RepositoryDatabase_large.png".
   * Any exception is logged through Res.studio() and null is returned.
   */
  private static ImageIcon getImage(String filename) {

    String name = "cp/db/" + filename;

    ImageIcon icon = null;

    try {
      icon = ImageIconUtil.createLocalImageIcon(name);
    } catch (Exception e) {
      Res.studio().finfo("Couldn't load images.: " + name, e); //$NON-NLS-1$
    }

    return icon;
  }

}
