package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.DataSpiderServerNodeModule;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * 크게 데이터스파이더 서버를 재구동(reboot) 및 중지(shutdown) 시키는 것을 제공한다.
 *
 */
class OtherPanel extends JPanel implements DSServerStateListener {

  private static final String TITLE_DELETE_TMP_DIR = Messages.getString("title.delete.tmp.dir.text"); //$NON-NLS-1$
  private static final String TITLE_REBOOT = Messages.getString("title.reboot.text", LocalSystem.getProductionAbbreviation()); //$NON-NLS-1$
  private static final String TITLE_SHUTDOWN = Messages.getString("title.shutdown.text", LocalSystem.getProductionAbbreviation()); //$NON-NLS-1$

  private final DSServerManagerController controller;
  private final DataSpiderShell shell;

  private JButton deleteTmpDirButton;
  private JButton rebootButton;
  private JButton shutdownButton;

  /**
   * 객체 생성자이다.
   *
   * @param controller DSServerManagerController 객체
   * @param shell DataSpiderShell 객체
   */
  OtherPanel(DSServerManagerController controller, DataSpiderShell shell) {
    Assert.notNull(controller, "DSServerManagerController");
    Assert.notNull(shell, "DataSpiderShell");

    this.controller = controller;
    this.shell = shell;

    initGUI();
    controller.addDSServerStateListener(this);
  }

  // DSServerStateListener ////////////////////////////////////

  /**
   * {@inheritDoc}
   */
  public void stateChanged(DSServerStateEvent event) {
    DSServerStateEvent.Type type = event.getType();
    // Once the server is rebooting or stopping, every action here is disabled for good, since
    // nothing in this panel turns the buttons back on.
    if (type == DSServerStateEvent.Type.REBOOT || type == DSServerStateEvent.Type.SHUTDOWN) {
      deleteTmpDirButton.setEnabled(false);
      rebootButton.setEnabled(false);
      shutdownButton.setEnabled(false);
    }
  }

  // 화면 구성 방법들 ////////////////////////////////////////


  /**
   * 화면(GUI)을 초기화한다.
   *
   */
  private void initGUI() {
    JPanel deleteTmpDirPanel = new JPanel();
    deleteTmpDirPanel.setBorder(new TitledBorder(TITLE_DELETE_TMP_DIR));
    deleteTmpDirPanel.setLayout(new BoxLayout(deleteTmpDirPanel, BoxLayout.Y_AXIS));
    deleteTmpDirPanel.add(createDeleteTmpDirDescPanel());
    deleteTmpDirPanel.add(createDeleteTmpDirButtonPanel());
    // Caps the height at the preferred height so the vertical BoxLayout does not stretch this
    // titled panel; the width stays unbounded.
    deleteTmpDirPanel.setMaximumSize(new Dimension(deleteTmpDirPanel.getMaximumSize().width, deleteTmpDirPanel.getPreferredSize().height));

    JPanel rebootPanel = new JPanel();
    rebootPanel.setBorder(new TitledBorder(TITLE_REBOOT));
    rebootPanel.setLayout(new BoxLayout(rebootPanel, BoxLayout.Y_AXIS));
    rebootPanel.add(createRebootDescPanel());
    rebootPanel.add(createRebootButtonPanel());
    rebootPanel.setMaximumSize(new Dimension(rebootPanel.getMaximumSize().width, rebootPanel.getPreferredSize().height));

    JPanel shutdownPanel = new JPanel();
    shutdownPanel.setBorder(new TitledBorder(TITLE_SHUTDOWN));
    shutdownPanel.setLayout(new BoxLayout(shutdownPanel, BoxLayout.Y_AXIS));
    shutdownPanel.add(createShutdownDescPanel());
    shutdownPanel.add(createShutdownButtonPanel());
    shutdownPanel.setMaximumSize(new Dimension(shutdownPanel.getMaximumSize().width, shutdownPanel.getPreferredSize().height));

    setBorder(new EmptyBorder(5, 5, 5, 5));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(deleteTmpDirPanel);
    add(rebootPanel);
    add(shutdownPanel);
    add(Box.createVerticalGlue());
  }

  /**
   * 임시디렉토리(tmp 디렉토리) 삭제 설명에 대한 화면 패널을 생성한다.
   *
   * @return 임시디렉토리(tmp 디렉토리) 삭제 설명에 대한 화면 패널을 리턴한다.
   */
  private JPanel createDeleteTmpDirDescPanel() {
    MultilineLabel deleteTmpDirDescLabel = new MultilineLabel(Messages.getString("label.delete.tmp.dir.text")); //$NON-NLS-1$

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel.add(deleteTmpDirDescLabel, BorderLayout.CENTER);

    return panel;
  }

  /**
   * 임시디렉토리(tmp 디렉토리) 삭제를 위한 버튼이 있는 화면 패널을 생성한다.
   *
   * @return 임시디렉토리(tmp 디렉토리) 삭제를 위한 버튼이 있는 화면 패널.
   */
  private JPanel createDeleteTmpDirButtonPanel() {
    // The preferred width is fixed at 175 pixels so all three action buttons line up at one width
    // whatever the label length; only the height follows the label.
    deleteTmpDirButton = new JButton(new DeleteTmpDirAction()) {
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        return new Dimension(175, pref.height);
      }
    };
    SwingUtil.addEnterKeyListener(deleteTmpDirButton);

    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panel.add(deleteTmpDirButton);

    return panel;
  }

  /**
   * {@link LocalSystem#getProductionAbbreviation()} 재구동(reboot) 설명에 대한 화면 패널을 생성한다.
   *
   * @return 재구동(reboot) 설명에 대한 화면 패널을 리턴한다.
   */
  private JPanel createRebootDescPanel() {
    MultilineLabel rebootDescLabel = new MultilineLabel(Messages.getString("label.reboot.text", LocalSystem.getProductionAbbreviation())); //$NON-NLS-1$

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel.add(rebootDescLabel, BorderLayout.CENTER);

    return panel;
  }

  /**
   * 재구동(reboot)을 위한 버튼이 있는 화면 패널을 생성한다.
   *
   * @return 재구동(reboot)을 위한 버튼이 있는 화면 패널을 리턴한다.
   */
  private JPanel createRebootButtonPanel() {
    rebootButton = new JButton(new RebootAction()) {
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        return new Dimension(175, pref.height);
      }
    };
    SwingUtil.addEnterKeyListener(rebootButton);

    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panel.add(rebootButton);

    return panel;
  }

  /**
   * {@link LocalSystem#getProductionAbbreviation()} 중지(shutdown) 설명에 대한 화면 패널을 생성한다.
   *
   * @return 중지(shutdown) 설명에 대한 화면 패널을 리턴한다.
   */
  private JPanel createShutdownDescPanel() {
    MultilineLabel shutdownDescLabel = new MultilineLabel(Messages.getString("label.shutdown.text", LocalSystem.getProductionAbbreviation())); //$NON-NLS-1$

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel.add(shutdownDescLabel, BorderLayout.CENTER);

    return panel;
  }

  /**
   * 중지(shutdown)를 위한 버튼이 있는 화면 패널을 생성한다.
   *
   * @return 중지(shutdown)를 위한 버튼이 있는 화면 패널.
   */
  private JPanel createShutdownButtonPanel() {
    shutdownButton = new JButton(new ShutdownAction()) {
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        return new Dimension(175, pref.height);
      }
    };
    SwingUtil.addEnterKeyListener(shutdownButton);

    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panel.add(shutdownButton);

    return panel;
  }

  // 임시디렉토리(tmp 디렉토리) 삭제를 위한 메서드 /////////////////////////

  /**
   * 임시디렉토리(tmp 디렉토리)를 삭제한다.
   *
   */
  private void deleteTmpDir() {
    // A null manager means the lookup already showed its own error dialog, so nothing more is
    // reported here.
    SystemManager systemManager = getSystemManager();
    if (systemManager != null) {
      try {
        systemManager.deleteTmpDir();

        // The completion dialog is shown only when deleteTmpDir returns without throwing; any
        // exception goes to the error dialog instead.
        DeleteTmpDirCompletedDialog dialog = new DeleteTmpDirCompletedDialog();
        dialog.setVisible(true);
      } catch (Exception e) {
        ErrorDialog errorDialog = new ErrorDialog(this,
            Messages.getString("error.title.general"), //$NON-NLS-1$
            Messages.getString("error.msg.delete.tmp.dir"), //$NON-NLS-1$
            e,
            true
            );
        errorDialog.setVisible(true);
      }
    }
  }

  /**
   * 임시디렉토리(tmp 디렉토리) 삭제 이벤트를 처리하는 액션 클래스이다.
   *
   */
  private class DeleteTmpDirAction extends AbstractAction {

    private DeleteTmpDirAction() {
      super(Messages.getString("button.delete.tmp.dir.text")); //$NON-NLS-1$
    }

    public void actionPerformed(ActionEvent event) {
      deleteTmpDir();
    }

    /**
     * Enablement is computed on every query rather than stored, so each call asks the server
     * through a new UserManager proxy lookup.
     */
    public boolean isEnabled() {
      return isLoginUserRoot();
    }
  }

  /**
   * 임시디렉토리(tmp 디렉토리)를 삭제한 후 보여지는 다이얼로그이다.
   *
   */
  private class DeleteTmpDirCompletedDialog extends XInputDialog {

    private DeleteTmpDirCompletedDialog() {
      super(OtherPanel.this, Messages.getString("dialog.title.delete.tmp.dir")); //$NON-NLS-1$

      initGUI();
    }

    // XInputDialog ////////////////////////////////////

    /**
     * {@inheritDoc}
     */
    protected Object handleUserInput() {
      // The dialog only informs the user, so there is no real input to return.
      return ""; //$NON-NLS-1$
    }

    // 화면 구성 메서드들 //////////////////////////////////

    /**
     * 화면(GUI)을 초기화한다.
     *
     */
    private void initGUI() {
      setName("DeleteTmpDirCompletedDialog"); //$NON-NLS-1$

      JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
      mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
      mainPanel.add(createMessagePanel(), BorderLayout.NORTH);
      mainPanel.add(createButtonPanel(), BorderLayout.CENTER);

      getContentPane().setLayout(new GridLayout(1, 1));
      getContentPane().add(mainPanel);

      pack();
      setResizable(false);
    }

    /**
     * 임시디렉토리(tmp 디렉토리) 삭제 이후 메시지를 보여주는 패널을 생성한다.
     *
     * @return JPanel
     */
    private JPanel createMessagePanel() {
      JLabel messageLabel = new JLabel(Messages.getString("dialog.msg.delete.tmp.dir")); //$NON-NLS-1$
      messageLabel.setName("DeleteTmpDirCompletedDialog.JLabel.messageLabel"); //$NON-NLS-1$

      JPanel panel = new JPanel();
      panel.add(messageLabel);

      return panel;
    }

    /**
     * 임시디렉토리(tmp 디렉토리)를 삭제하고 나서 보여지는 패널 (확인<OK> 버튼이 있는 패널)을 생성한다.
     *
     * @return JPanel
     */
    private JPanel createButtonPanel() {
      JButton okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
      // CancelListener closes the dialog; OK and cancel behave the same here.
      okButton.addActionListener(new CancelListener(this));
      SwingUtil.addEnterKeyListener(okButton);

      JPanel panel = new JPanel();
      panel.add(okButton);

      return panel;
    }
  }

  // 재구동(reboot)을 위한 메서드 /////////////////////////

  /**
   * 데이터스파이더 서버를 재구동(reboot)한다.
   *
   */
  private void rebootDataSpiderServer() {
    DataSpiderServerNodeModule dsServerNodeModule = getDSServerNodeModule();
    if (dsServerNodeModule != null) {
      try {
        // The true flag asks for a restart after the shutdown, which is the only difference from
        // shutdownDataSpiderServer; 1000L is passed as the first argument.
        dsServerNodeModule.shutdown(1000L, true);

        // The dialog is shown before listeners are notified, so the buttons are disabled only
        // after the user dismisses it, if the dialog is modal.
        RebootCompletedDialog rebootCompletedDialog = new RebootCompletedDialog();
        rebootCompletedDialog.setVisible(true);

        // Notifying the controller sends a REBOOT event that disables this panel and the port
        // field through stateChanged.
        controller.fireDSServerRebooted();
      } catch (Exception e) {
        ErrorDialog errorDialog = new ErrorDialog(this,
            Messages.getString("error.title.general"), //$NON-NLS-1$
            Messages.getString("error.msg.reboot"), //$NON-NLS-1$
            e,
            true
            );
        errorDialog.setVisible(true);
      }
    }
  }

  /**
   * 데이터스파이더 재구동(reboot) 이벤트를 처리하는 클래스이다.
   *
   */
  private class RebootAction extends AbstractAction {

    private RebootAction() {
      super(Messages.getString("button.reboot.text", LocalSystem.getProductionAbbreviation())); //$NON-NLS-1$
    }

    public void actionPerformed(ActionEvent event) {
      rebootDataSpiderServer();
    }

    public boolean isEnabled() {
      return isLoginUserRoot();
    }
  }

  /**
   * 데이터스파이더를 재구동한 후 보여지는 다이얼로그이다.
   *
   */
  private class RebootCompletedDialog extends XInputDialog {

    private RebootCompletedDialog() {
      super(OtherPanel.this, Messages.getString("dialog.title.reboot")); //$NON-NLS-1$

      initGUI();
    }

    // XInputDialog ////////////////////////////////////

    /**
     * {@inheritDoc}
     */
    protected Object handleUserInput() {
      return ""; //$NON-NLS-1$
    }

    // 화면 구성 메서드들 //////////////////////////////////

    /**
     * 화면(GUI)을 초기화한다.
     *
     */
    private void initGUI() {
      setName("RebootCompletedDialog"); //$NON-NLS-1$

      JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
      mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
      mainPanel.add(createMessagePanel(), BorderLayout.NORTH);
      mainPanel.add(createButtonPanel(), BorderLayout.CENTER);

      getContentPane().setLayout(new GridLayout(1, 1));
      getContentPane().add(mainPanel);

      pack();
      setResizable(false);
    }

    /**
     * 데이터스파이더를 재구동한 후 메시지를 보여주는 패널을 생성한다.
     *
     * @return JPanel
     */
    private JPanel createMessagePanel() {
      JLabel messageLabel1 = new JLabel(
          Messages.getString("dialog.msg.reboot.1", LocalSystem.getProductionAbbreviation()) //$NON-NLS-1$
          );
      messageLabel1.setName("RebootCompletedDialog.JLabel.messageLabel1"); //$NON-NLS-1$
      JLabel messageLabel2 = new JLabel(
          Messages.getString("dialog.msg.reboot.2", LocalSystem.getProductionAbbreviation()) //$NON-NLS-1$
          );
      messageLabel2.setName("RebootCompletedDialog.JLabel.messageLabel2"); //$NON-NLS-1$

      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout(5, 5));
      panel.add(messageLabel1, BorderLayout.NORTH);
      panel.add(messageLabel2, BorderLayout.CENTER);

      return panel;
    }

    /**
     * 데이터스파이더가 재구동된 후 보여지는 패널 (확인<OK> 버튼이 있는 패널)을 생성한다.
     *
     * @return JPanel
     */
    private JPanel createButtonPanel() {
      JButton okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
      okButton.addActionListener(new CancelListener(this));
      SwingUtil.addEnterKeyListener(okButton);

      JPanel panel = new JPanel();
      panel.add(okButton);

      return panel;
    }
  }

  // 중지(shutdown) 메서드 ///////////////////////////////

  /**
   * 데이터스파이더 서버를 종료한다.
   *
   */
  private void shutdownDataSpiderServer() {
    DataSpiderServerNodeModule dsServerNodeModule = getDSServerNodeModule();
    if (dsServerNodeModule != null) {
      try {
        // The false flag stops the server without restarting it.
        dsServerNodeModule.shutdown(1000L, false);

        ShutdownCompletedDialog shutdownCompletedDialog = new ShutdownCompletedDialog();
        shutdownCompletedDialog.setVisible(true);

        // Listeners are told only after a shutdown call that did not throw; on failure the buttons
        // stay enabled so the user can retry.
        controller.fireDSServerShutdowned();
      } catch (Exception e) {
        ErrorDialog errorDialog = new ErrorDialog(this,
            Messages.getString("error.title.general"), //$NON-NLS-1$
            Messages.getString("error.msg.shutdown"), //$NON-NLS-1$
            e,
            true
            );
        errorDialog.setVisible(true);
      }
    }
  }

  /**
   * 데이터스파이더 중지(<code>shutdown</code>) 이벤트를 처리하는 클래스이다.
   *
   */
  private class ShutdownAction extends AbstractAction {

    private ShutdownAction() {
      super(Messages.getString("button.shutdown.text", LocalSystem.getProductionAbbreviation())); //$NON-NLS-1$
    }

    public void actionPerformed(ActionEvent event) {
      shutdownDataSpiderServer();
    }

    public boolean isEnabled() {
      return isLoginUserRoot();
    }
  }

  /**
   * 데이터스파이더를 중지(<code>shutdown</code>)한 후 보여지는 다이얼로그이다.
   *
   */
  private class ShutdownCompletedDialog extends XInputDialog {

    private ShutdownCompletedDialog() {
      super(OtherPanel.this, Messages.getString("dialog.title.shutdown")); //$NON-NLS-1$

      initGUI();
    }

    // XInputDialog ////////////////////////////////////

    /**
     * {@inheritDoc}
     */
    protected Object handleUserInput() {
      return ""; //$NON-NLS-1$
    }

    // 화면 구성 메서드들 //////////////////////////////////

    /**
     * 화면(GUI)을 초기화한다.
     *
     */
    private void initGUI() {
      JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
      mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
      mainPanel.add(createMessagePanel(), BorderLayout.NORTH);
      mainPanel.add(createButtonPanel(), BorderLayout.CENTER);

      getContentPane().setLayout(new GridLayout(1, 1));
      getContentPane().add(mainPanel);

      pack();
      setResizable(false);
    }

    /**
     * 데이터스파이더를 중지한 후 메시지를 보여주는 패널을 생성한다.
     *
     * @return JPanel
     */
    private JPanel createMessagePanel() {
      JLabel messageLabel = new JLabel(
          Messages.getString("dialog.msg.shutdown", LocalSystem.getProductionAbbreviation()) //$NON-NLS-1$
          );

      JPanel panel = new JPanel();
      panel.add(messageLabel);

      return panel;
    }

    /**
     * 데이터스파이더를 중지하고 나서 보여지는 패널 (확인<OK> 버튼이 있는 패널)을 생성한다.
     *
     * @return JPanel
     */
    private JPanel createButtonPanel() {
      JButton okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
      okButton.addActionListener(new CancelListener(this));
      SwingUtil.addEnterKeyListener(okButton);

      JPanel panel = new JPanel();
      panel.add(okButton);

      return panel;
    }
  }

  // 그 외의 메서드들 ////////////////////////////////////

  /**
   * 시스템 관리자({@link SystemManager}) 객체를 가져온다.
   *
   * @return SystemManager 객체
   * @see SystemManager
   */
  private SystemManager getSystemManager() {
    SystemManager systemManager = null;
    try {
      // Returns null on failure after showing an error dialog, so callers must check for null
      // before use.
      systemManager = shell.getProxy(SystemManager.class);
    } catch (Exception e) {
      ErrorDialog errorDialog = new ErrorDialog(this,
          Messages.getString("error.title.general"), //$NON-NLS-1$
          Messages.getString("error.msg.system.manager"), //$NON-NLS-1$
          e,
          true
          );
      errorDialog.setVisible(true);
    }

    return systemManager;
  }

  /**
   * 유저 관리자({@link UserManager}) 객체를 가져온다.
   *
   * @return UserManager 객체
   * @see UserManager
   */
  private UserManager getUserManager() {
    UserManager userManager = null;
    try {
      userManager = shell.getProxy(UserManager.class);
    } catch (Exception e) {
      ErrorDialog errorDialog = new ErrorDialog(this,
          Messages.getString("error.title.general"), //$NON-NLS-1$
          Messages.getString("error.msg.user.manager"), //$NON-NLS-1$
          e,
          true
          );
      errorDialog.setVisible(true);
    }

    return userManager;
  }

  /**
   * 현재 로그인한 유저가 '루트(root)' 권한을 가진 사용자인지 체크한다.
   * 
   * @return 현재 로그인한 유저가 '루트(root)' 권한을 가지고 있으면 <code>true</code>, 그렇지 않으면 <code>false</code>를 리턴한다.
   * @see UserManager
   */
  private boolean isLoginUserRoot() {
    // Any failure counts as not root: no UserManager proxy, or no logged-in user
    // (LoginIsRequiredException). Both disable the actions.
    UserManager userManager = getUserManager();
    if (userManager != null) {
      try {
        // Exceptions other than LoginIsRequiredException are not caught here and pass up to the
        // caller of isEnabled.
        return userManager.getUser().isRoot();
      } catch (LoginIsRequiredException e) {
        return false;
      }
    }

    return false;
  }

  /**
   * 데이터스파이더 서버 노드 모듈({@link DataSpiderServerNodeModule}) 객체를 가져온다.
   *
   * @return DataSpiderServerNodeModule 객체
   * @see DataSpiderServerNodeModule
   */
  private DataSpiderServerNodeModule getDSServerNodeModule() {
    DataSpiderServerNodeModule dsServerNodeModule = null;
    try {
      // On failure this shows an error dialog and returns null; the reboot and shutdown methods
      // then do nothing more.
      dsServerNodeModule = shell.getProxy(DataSpiderServerNodeModule.class);
    } catch (Exception e) {
      ErrorDialog errorDialog = new ErrorDialog(this,
          Messages.getString("error.title.general"), //$NON-NLS-1$
          Messages.getString("error.msg.dsserver.node.module", LocalSystem.getProductionAbbreviation()), //$NON-NLS-1$
          e,
          true
          );
      errorDialog.setVisible(true);
    }

    return dsServerNodeModule;
  }
}
