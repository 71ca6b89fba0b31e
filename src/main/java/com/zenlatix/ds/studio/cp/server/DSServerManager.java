/*
 * Builds the server settings window as a tabbed internal frame and acts as the controller for its
 * tabs. The constructor reads the current port, SSL and team development settings from two server
 * proxies into pending fields. Each tab panel gets this object and writes edits back through the
 * setters, and every edit enables Apply. OK and Apply push the pending values to the proxies, and
 * Cancel closes the window without sending them. After a reboot or shutdown event is fired, the
 * frame stops sending values but can still be closed.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.TeamDevelopmentManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.EventListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

/**
 * DSServer일 설정일 관리하는 클래스
 * 
 */
public class DSServerManager extends StudioInternalFrame implements DSServerManagerController {

  /**
   * Fixed width given to the OK, Cancel and Apply buttons in createButtonPanel, so all three have
   * the same width whatever their label length.
   */
  static final int BUTTON_WIDTH_SMALL = 100;
  static final int BUTTON_WIDTH_LARGE = 175;

  /**
   * Action map key that links the F1 key binding to HelpAction.
   */
  private static final String HELP_ACTION = "help";

  // ////////////////////////////////////////////////////////////////////
  //
  // Instance Members
  //
  // ////////////////////////////////////////////////////////////////////

  private final LaunchManager launchManager;

  private JTabbedPane tabbedPane;
  /**
   * Any controller setter enables this button, and a successful push to the web container disables
   * it again.
   */
  private JButton applyButton;

  /**
   * Pending values that start from the server in the constructor, change through the controller
   * setters, and are sent only by applyChanges.
   */
  private int port;
  private int sslPort;
  private boolean useSSL;
  private char[] storeRawPassword;
  private boolean useTeamDevelopment;

  /**
   * Starts true and is cleared by both fire methods; nothing here sets it back, so once a reboot
   * or shutdown is fired, OK and Apply no longer call applyChanges.
   */
  private boolean serverConnected = true;
  private final EventListenerList eventListenerList = new EventListenerList();

  /**
   * Server proxies fetched on first use and then cached by getWebContainer and
   * getTeamDevelopmentManager.
   */
  private WebContainer webContainer;
  private TeamDevelopmentManager tdm;

  // ////////////////////////////////////////////////////////////////////
  //
  // Constructors
  //
  // ////////////////////////////////////////////////////////////////////

  public DSServerManager(StudioManager studioManager, LaunchManager launchManager) throws Exception {
    super(studioManager, Messages.getString("title.dsserver", LocalSystem.getProductionAbbreviation()), true, true, false, true);

    Assert.notNull(launchManager, "LaunchManager");

    this.launchManager = launchManager;

    // After the first call, each getWebContainer call returns the cached proxy, so these four
    // reads use one lookup.
    port = getWebContainer().getPort();
    useSSL = getWebContainer().useSSL();
    sslPort = getWebContainer().getSSLPort();
    storeRawPassword = getWebContainer().getStoreRawPassword();
    
    useTeamDevelopment = getTeamDevelopmentManager().isTeamDevelopmentEnabled();

    // The GUI is built only after the pending values are loaded.
    initGUI();
  }

  // ////////////////////////////////////////////////////////////////////
  //
  // Getters and Setters
  //
  // ////////////////////////////////////////////////////////////////////


  @Override
  public void setPort(int port) {
    // Like every setter here, this needs applyButton to exist, which is true only once initGUI has
    // run createButtonPanel.
    this.port = port;
    applyButton.setEnabled(true);
  }

  @Override
  public void setSSLPort(int port) {
    this.sslPort = port;
    applyButton.setEnabled(true);
  }

  @Override
  public void setStorePass(char[] rawPassword) {
    this.storeRawPassword = rawPassword;
    applyButton.setEnabled(true);
  }

  @Override
  public void setUseSSL(boolean useSSL) {
    this.useSSL = useSSL;
    applyButton.setEnabled(true);
  }

  @Override
  public void checkStorePassword(char[] rawPassword) throws Exception {
    // Only checks the password on the web container; the pending value is not changed, and any
    // failure propagates to the calling panel.
    getWebContainer().checkStorePassword(rawPassword);
  }

  @Override
  public void setUseTeamDevelpment(boolean useTeamDevelopment) {
    this.useTeamDevelopment = useTeamDevelopment;
    applyButton.setEnabled(true);
  }

  @Override
  public void addDSServerStateListener(DSServerStateListener listener) {
    eventListenerList.add(DSServerStateListener.class, listener);
  }

  @Override
  public void removeDSServerStateListener(DSServerStateListener listener) {
    eventListenerList.remove(DSServerStateListener.class, listener);
  }

  @Override
  public void fireDSServerRebooted() {
    // Connected is cleared before listeners run, so OK and Apply already skip applyChanges when a
    // listener reacts.
    serverConnected = false;

    EventListener[] listeners = eventListenerList.getListeners(DSServerStateListener.class);
    for (EventListener l : listeners) {
      DSServerStateListener listener = (DSServerStateListener) l;
      // Each listener gets its own REBOOT event, in the order the list returns them; an exception
      // from one listener stops delivery to the rest.
      listener.stateChanged(new DSServerStateEvent(this, DSServerStateEvent.Type.REBOOT));
    }
  }

  @Override
  public void fireDSServerShutdowned() {
    serverConnected = false;

    EventListener[] listeners = eventListenerList.getListeners(DSServerStateListener.class);
    for (EventListener l : listeners) {
      DSServerStateListener listener = (DSServerStateListener) l;
      listener.stateChanged(new DSServerStateEvent(this, DSServerStateEvent.Type.SHUTDOWN));
    }
  }

  // ////////////////////////////////////////////////////////////////////
  //
  // Private Methods
  //
  // ////////////////////////////////////////////////////////////////////

  private void initGUI() throws Exception {
    // 내부 변수 설정
    setName("DSServerManager");

    // 단축키 설정
    getActionMap().put(HELP_ACTION, new HelpAction());
    // This binding fires while focus is on any component inside the frame, not only on the frame
    // itself.
    getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ACTION);

    // Each settings tab receives this frame as its controller, which is how the tab edits reach
    // the pending fields.
    DataSpiderShell shell = studioManager.getStudioContext().getShell();
    tabbedPane = new JTabbedPane();
    tabbedPane.addTab(Messages.getString("tab.general.text"), new GeneralInfoPanel(this, shell));
    tabbedPane.addTab(Messages.getString("tab.port.text"), new PortPanel(this, shell));
    tabbedPane.addTab(Messages.getString("DSServerManager.tab.name.security"), new SecurityPanel(this, shell));
    try {
      tabbedPane.addTab(Messages.getString("tab.licenseinfo.text"), new LicenseInfoPanel(studioManager, launchManager, this));
    } catch (LicenseException e) {
      // Without a valid licence the tab shows the refusal; the other settings stay usable.
      tabbedPane.addTab(Messages.getString("tab.licenseinfo.text"), new MultilineLabel(e.getMessage()));
    }
    // 스탠드얼론 라이선스가 아닐 때만 추가
    if (isStandalone() == false) {
    	tabbedPane.addTab(Messages.getString("tab.import.export.text"), new ImportExportPanel(this, studioManager, launchManager, this));
    }
    tabbedPane.addTab(Messages.getString("DSServerManager.Tab.TeamDevelopment.Text"), new TeamDevelopmentPanel(this, studioManager, shell));
    tabbedPane.addTab(Messages.getString("tab.other.text"), new OtherPanel(this, shell));

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel.add(tabbedPane, BorderLayout.CENTER);
    panel.add(createButtonPanel(), BorderLayout.SOUTH);
    getContentPane().add(panel);
    // Initial frame size in pixels: 600 wide, 500 high.
    setSize(600, 500);
  }

  @SuppressWarnings("serial")
  private JPanel createButtonPanel() {
    JButton okButton = new JButton(new OKAction()) {
      @Override
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        // Keeps the height from the look and feel but forces the width to BUTTON_WIDTH_SMALL.
        return new Dimension(BUTTON_WIDTH_SMALL, pref.height);
      }
    };

    JButton cancelButton = new JButton(new CancelAction()) {
      @Override
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        return new Dimension(BUTTON_WIDTH_SMALL, pref.height);
      }
    };

    applyButton = new JButton(new ApplyAction()) {
      @Override
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        return new Dimension(BUTTON_WIDTH_SMALL, pref.height);
      }
    };
    // Nothing has been edited yet, so there is nothing to apply until a setter runs.
    applyButton.setEnabled(false);

    SwingUtil.addEnterKeyListener(okButton);
    SwingUtil.addEnterKeyListener(cancelButton);
    SwingUtil.addEnterKeyListener(applyButton);

    // Right-aligned with no built-in gap; the 5-pixel struts between the buttons provide the
    // spacing.
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
    panel.add(okButton);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(cancelButton);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(applyButton);
    return panel;
  }

  /**
   * Sends port, SSL flag, SSL port and store password to the web container, then the team
   * development flag to its manager. Each proxy is skipped if it cannot be obtained. Apply is
   * disabled only when the web container accepted the values.
   */
  private void applyChanges() {
    WebContainer webContainer = getWebContainer();
    // 에러 발생시 웹컨테이너가 존재하지 않을 수 있음
    if (webContainer != null) {
      webContainer.setPort(port);
      webContainer.setUseSSL(useSSL);
      webContainer.setSSLPort(sslPort);
      webContainer.setStoreRawPassword(storeRawPassword);
      applyButton.setEnabled(false);
    }
    
    TeamDevelopmentManager tdm = getTeamDevelopmentManager();
    // 에러 발생시 팀 개발 매니저가 존재하지 않을 수 있음
    if (tdm != null) {
      tdm.setTeamDevelopmentEnabled(useTeamDevelopment);
    }
  }

  private WebContainer getWebContainer() {
    // Lazy lookup. On failure an error dialog is shown and null is returned, and the field stays
    // null, so the next call tries the lookup again.
    if (webContainer == null) {
      DataSpiderShell shell = studioManager.getStudioContext().getShell();
      try {
        webContainer = shell.getProxy(WebContainer.class);
      } catch (Exception e) {
        new ErrorDialog(this, Messages.getString("error.title.general"), Messages.getString("error.msg.web.container"), e, true)
            .setVisible(true);
      }
    }

    return webContainer;
  }
  
  private TeamDevelopmentManager getTeamDevelopmentManager() {
    // Same lazy lookup and retry on failure as getWebContainer, with its own error message.
    if (tdm == null) {
      DataSpiderShell shell = studioManager.getStudioContext().getShell();
      try {
        tdm = shell.getProxy(TeamDevelopmentManager.class);
      } catch (Exception e) {
        new ErrorDialog(this, Messages.getString("error.title.general"), Messages.getString("error.msg.team.dev.container"), e, true)
            .setVisible(true);
      }
    }

    return tdm;
  }
  private boolean isStandalone(){
	  int licenseType = studioManager.getStudioContext().getLicensePackageType();
	  // 2: 스탠드얼론 라이선스 패키지
	  return licenseType == 2;
  }
  // ////////////////////////////////////////////////////////////////////
  //
  // Inner Classes
  //
  // ////////////////////////////////////////////////////////////////////

  // ////////////////////////////////////////////////////////////
  // OKAction Class
  // ////////////////////////////////////////////////////////////

  private class OKAction extends AbstractAction {

    private OKAction() {
      super(SwingResources.OK_BUTTON_TEXT);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
      // Changes are sent only while the server counts as connected, but the window closes in every
      // case.
      if (serverConnected) {
        applyChanges();
      }
      dispose();
    }
  }

  // ////////////////////////////////////////////////////////////
  // CancelAction Class
  // ////////////////////////////////////////////////////////////

  private class CancelAction extends AbstractAction {

    private CancelAction() {
      super(SwingResources.CANCEL_BUTTON_TEXT);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
      // Closes without calling applyChanges, so pending edits are dropped and never reach the
      // server.
      dispose();
    }
  }

  // ////////////////////////////////////////////////////////////
  // ApplyAction Class
  // ////////////////////////////////////////////////////////////

  private class ApplyAction extends AbstractAction {

    private ApplyAction() {
      super(Messages.getString("button.apply.text"));
      // MNEMONIC_KEY holds an Integer key code, so the mnemonic char is widened to int before it
      // is boxed.
      putValue(MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("button.apply.mnemonic")));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
      if (serverConnected) {
        applyChanges();
      }
    }
  }

  // ////////////////////////////////////////////////////////////
  // HelpAction Class
  // ////////////////////////////////////////////////////////////

  @SuppressWarnings("serial")
  private class HelpAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent event) {
      // Opens the help page for the server configuration topic, with false as the command's second
      // argument.
      studioManager.launch("Help", new HelpCommand("studio.control_panel.server_configuration", false));
    }
  }
}
