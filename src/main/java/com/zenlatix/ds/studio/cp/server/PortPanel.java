package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 데이터스파이더 서버의 포트(Port) 번호를 설정하는 기능을 제공한다.
 *
 */
class PortPanel extends JPanel implements DSServerStateListener {
  
  private static final String TITLE_PORT = Messages.getString("title.port.text"); //$NON-NLS-1$
  
  private final DSServerManagerController controller;
  private final DataSpiderShell shell;
  
  /**
   * Valid TCP port range, inclusive at both ends.
   */
  private static final int portMin = 1;
  private static final int portMax = 65535;
  
  private JTextField portField;

  /**
   * 객체 생성자이다.
   *
   * @param controller DSServerManagerController 객체
   * @param shell DataSpiderShell 객체
   * @see DataSpiderShell
   */
  PortPanel(DSServerManagerController controller, DataSpiderShell shell) {
    Assert.notNull(controller, "DSServerManagerController");
    Assert.notNull(shell, "DataSpiderShell");

    this.controller = controller;
    this.shell = shell;

    initGUI();
    controller.addDSServerStateListener(this);
  }

  // DSServerStateListener ///////////////////////////////////
  
  /**
   * {@inheritDoc}
   */
  public void stateChanged(DSServerStateEvent event) {
    DSServerStateEvent.Type type = event.getType();
    if (type == DSServerStateEvent.Type.REBOOT || type == DSServerStateEvent.Type.SHUTDOWN) {
      // Only disables the field; nothing in this panel enables it again.
      portField.setEnabled(false);
    }
  }
  
  // 비즈니스 로직 ///////////////////////////////////////////
  
  /**
   * 입력된 포트 번호가 유효한지 체크하여 포트 번호를 설정한다.\n
   * 포트 번호는 <code>1</code> ~ <code>65535</code> 사이의 값만 가능하다.
   *
   */
  private void parsePortNumber() {
    String portNumberString = portField.getText();
    
    // An empty field is allowed while the user is editing, so no error is shown and the port is
    // left unchanged.
    if (portNumberString == null || portNumberString.equals("")) { //$NON-NLS-1$
      return;
    }
    
    int port = 0;
    
    // parsing
    try {
      // Non-numeric text and values beyond the int range both throw here; for example "70000x" or
      // "99999999999" both lead to the invalid dialog.
      port = Integer.parseInt(portNumberString);
    } catch (Exception e) {
      InvalidPortNumberDialog dialog = new InvalidPortNumberDialog();
      dialog.showDialog();
      return;
    }
    
    // portMin <= port <= portMax
    if (port < portMin || portMax < port) {
      InvalidPortNumberDialog dialog = new InvalidPortNumberDialog();
      dialog.showDialog();
      return;
    }
    
    // Called on every edit, so typing 8080 sets the port four times: 8, 80, 808, 8080.
    controller.setPort(port);
  }
  
  // 화면 구성 방법들 ////////////////////////////////////////
  
  /**
   * 화면(GUI)을 초기화 한다.
   * 
   */
  private void initGUI() {
    JPanel panel = new JPanel();
    panel.setBorder(new TitledBorder(TITLE_PORT));
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));		
    panel.add(createPortDescPanel());
    panel.add(Box.createVerticalStrut(10));
    panel.add(createPortFieldPanel());
    panel.setMaximumSize(new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height));

    setBorder(new EmptyBorder(5, 5, 5, 5));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(panel);
    add(Box.createVerticalGlue());
  }
  
  /**
   * 포트(Port) 번호 설명을 위한 패널을 생성한다.
   * 
   * @return Port 설명을 위한 패널을 리턴한다.
   */
  private JPanel createPortDescPanel() {
    MultilineLabel portDescLabel = new MultilineLabel(Messages.getString(
        "label.port.desc.text", LocalSystem.getProductionAbbreviation())); //$NON-NLS-1$

    JPanel panel= new JPanel(new BorderLayout());
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel.add(portDescLabel, BorderLayout.CENTER);

    return panel;
  }
  
  /**
   * 포트(Port) 번호 설정을 위한 화면 패널을 생성한다.\n
   * 해당 패널에는 포트 번호 설정을 위한 {@link JTextField} 라는 텍스트 입력 필드가 오른쪽에 붙어 있다.
   * 
   * @return 포트(Port) 번호 설정을 위한 화면 패널.
   */
  private JPanel createPortFieldPanel() {
    JLabel portLabel = new JLabel(Messages.getString("label.port.text")); //$NON-NLS-1$
    portField = new JTextField(20);
    portField.setName("PortPanel.portField"); //$NON-NLS-1$
    // Must run after portField is created, because it fills and enables the field.
    initPortField();
    
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panel.add(portLabel);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(portField);
    
    return panel;
  }
  
  /**
   * 포트(Port) 번호를 설정하기 위한 입력 필드의 값을 초기화 시킨다.
   * <ul>
   * <li> Note : 현재 포트(Port) 번호 값을 가져와서 Port 필드의 기본 값으로 지정해준다.</li>
   * </ul>
   * 
   * @see WebContainer#getPort()
   */
  private void initPortField() {
    WebContainer webContainer = getWebContainer();
    if (webContainer != null) {
      // The text is set before the document listener is added, so loading the current port does
      // not call controller.setPort.
      portField.setText(String.valueOf(webContainer.getPort()));
    }
    
    UserManager userManager = getUserManager();
    if (userManager != null) {
      try {
        // The field is editable only for a root user; when no UserManager is available, the field
        // keeps its default enabled state.
        portField.setEnabled(userManager.getUser().isRoot());
      } catch (LoginIsRequiredException e) {
        // 로그인되지 않은 경우 필드 상태를 그대로 둔다
      }
    }
    
    // Added last on purpose; adding it earlier would make the setText above trigger
    // parsePortNumber.
    portField.getDocument().addDocumentListener(new PortFieldDocumentListener());
  }
  
  /**
   * 현재 포트(Port) 번호를 설정해주는 웹 컨테이너({@link WebContainer}) 객체를 가져온다.
   *
   * @return WebContainer 객체
   * @see WebContainer
   */
  private WebContainer getWebContainer() {
    WebContainer webContainer = null;
    
    try {
      webContainer = shell.getProxy(WebContainer.class);
    } catch (Exception e) {
      // Failures are only logged, not shown, and the method returns null so the field stays empty.
      Res.studio().finfo("Exception occurred while trying to get WebContainer.", e);
    }
    
    return webContainer;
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
      Res.studio().finfo("Exception occurred while trying to get UserManager.", e);
    }
    return userManager;
  }
  
  // inner classes ///////////////////////////////////////////
  /**
   * 잘못된 Port 번호일 경우 나타나는 Dialog를 정의한 클래스이다.\n
   * 즉 Port 번호를 잘못 입력할 경우 보여지는 다이얼로그이다.
   */
  private class InvalidPortNumberDialog extends XInputDialog {
    
    private InvalidPortNumberDialog() {
      super(PortPanel.this, Messages.getString("dialog.title.port.invalid")); //$NON-NLS-1$
      initGUI();
    }
    
    // XInputDialog /////////////////////////////////////////////
    
    /**
     * {@inheritDoc}
     */
    protected Object handleUserInput() {
      return ""; //$NON-NLS-1$
    }
    
    // 화면 구성 메서드들 //////////////////////////////////////
    
    /**
     * 화면(GUI)을 초기화한다.
     *
     */
    private void initGUI() {
      setName("InvalidPortNumberDialog"); //$NON-NLS-1$
      
      JPanel mainPanel = new JPanel(new BorderLayout(5,5));
      mainPanel.setBorder(new EmptyBorder(10,10,10,10));
      mainPanel.add(createMessagePanel(), BorderLayout.NORTH);
      mainPanel.add(createButtonPanel(), BorderLayout.CENTER);      

      getContentPane().setLayout(new GridLayout(1,1));
      getContentPane().add(mainPanel);
      
      pack();
      setResizable(false);
    }
    
    /**
     * 잘못된 Port가 입력되었다는 정보에 대한 메시지가 있는 패널을 생성한다.
     *
     * @return JPanel
     */
    private JPanel createMessagePanel() {
      JLabel messageLabel = new JLabel(Messages.getString("dialog.msg.port.invalid")); //$NON-NLS-1$
      messageLabel.setName("InvalidPortNumberDialog.JLabel.messageLabel"); //$NON-NLS-1$
      
      JPanel panel = new JPanel();
      panel.add(messageLabel);
      
      return panel;		
    }
    
    /**
     * Port가 잘못 입력되어졌을 경우 나타나는 메시지 패널에 확인<OK> 버튼을 넣어주는 패널을 생성한다.
     *
     * @return JPanel
     */
    private JPanel createButtonPanel() {
      JButton okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
      okButton.addActionListener(new CancelListener(this));
      
      JPanel panel = new JPanel();
      panel.add(okButton);
      
      return panel;
    }
  }
  
  /**
   * 포트 필드의 문서 변경 리스너 클래스이다.\n
   * Port 필드가 유효한 Port 번호인지를 체크한다. ({@link PortPanel#parsePortNumber()})
   */
  private class PortFieldDocumentListener implements DocumentListener {
    
    /**
     * {@inheritDoc}
     */
    public void insertUpdate(DocumentEvent event) {
      // Every inserted or removed character runs validation again, so an invalid entry shows a
      // dialog on each keystroke.
      parsePortNumber();
    }
    
    /**
     * {@inheritDoc}
     */
    public void removeUpdate(DocumentEvent event) {
      parsePortNumber();		
    }
    
    /**
     * {@inheritDoc}
     */
    public void changedUpdate(DocumentEvent event) {
      // nothing to do
    }
  }
}
