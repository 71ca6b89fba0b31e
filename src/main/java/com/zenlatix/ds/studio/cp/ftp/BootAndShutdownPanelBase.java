/*
 * Builds a Swing panel that starts, restarts and stops a server through a
 * DSFtpServerManagerController, with a status line above three titled sections. Subclasses supply
 * only the server type text and icon, which go into every title, label and message. Each button is
 * backed by an action that is enabled only when the logged-in user is root, checked through the
 * shell's UserManager proxy, and the server is in the matching stopped or running state. A click
 * calls the controller and then opens a completion dialog, or an ErrorDialog if the call throws.
 * State change events set the buttons directly and refresh the status text.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.zenlatix.ds.studio.cp.ftp.DSFtpServerStateChangedEvent.Type;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.Transient;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

abstract class BootAndShutdownPanelBase extends JPanel implements DSFtpServerStateChangeListener {
  /**
   * Status texts picked by StatusPanel according to whether the controller reports the server as
   * stopped.
   */
  private static final String DISPLAY_LABEL_START = Messages.getString("BootAndShutdownPanelBase.displayName.start");
  private static final String DISPLAY_LABEL_STOP = Messages.getString("BootAndShutdownPanelBase.displayName.stop");

  /**
   * Used only to look up the UserManager proxy for the root-login check.
   */
  private final DataSpiderShell shell;
  private final DSFtpServerManagerController controller;

  /**
   * The three buttons are assigned while the GUI is built, so they exist before stateChanged can
   * touch them.
   */
  private JButton startButton;
  private JButton restartButton;
  private JButton stopButton;

  private StatusPanel statusPanel;

  BootAndShutdownPanelBase(DSFtpServerManagerController controller,
      DataSpiderShell shell) {
    Assert.notNull(controller, "DSFtpServerManagerController");
    Assert.notNull(shell, "DataSpiderShell");

    this.controller = controller;
    this.shell = shell;

    // initGUI calls the abstract getServerTypeString and getServerIcon from this constructor,
    // before any subclass fields are set, so overrides must not depend on subclass instance state.
    initGUI();
  }

  protected abstract String getServerTypeString();

  protected abstract ImageIcon getServerIcon();

  /**
   * START and RESTART both leave the server running, so only restart and stop are offered; STOP
   * offers only start. Any other event type leaves the buttons as they are, but the status text is
   * still refreshed.
   */
  @Override
  public void stateChanged(DSFtpServerStateChangedEvent event) {
    final Type eventType = event.getType();
    if (eventType == Type.RESTART || eventType == Type.START) {
      // These explicit settings follow each action's isEnabled, which also requires a root login.
      final boolean root = isLoginUserRoot();
      startButton.setEnabled(false);
      restartButton.setEnabled(root);
      stopButton.setEnabled(root);
    } else if (eventType == Type.STOP) {
      startButton.setEnabled(isLoginUserRoot());
      restartButton.setEnabled(false);
      stopButton.setEnabled(false);
    }

    statusPanel.statusChanged();
  }

  /**
   * The vertical BoxLayout stacks the status line and the three sections from top to bottom.
   */
  private void initGUI() {
    setBorder(new EmptyBorder(5, 5, 5, 5));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    createServerPanel();
  }

  private void createServerPanel() {
    // StatusPanel reads controller.isStopped while it is built, which works because the
    // constructor assigns controller before calling initGUI.
    statusPanel = new StatusPanel();

    JPanel startPanel = new JPanel();
    startPanel.setBorder(new TitledBorder(Messages.getString(
        "BootAndShutdownPanelBase.title.serverStart",
        getServerTypeString())));
    startPanel.setLayout(new BoxLayout(startPanel, BoxLayout.Y_AXIS));
    startPanel.add(createStartDescPanel());
    startPanel.add(createStartButtonPanel());
    // Capping the maximum height at the preferred height stops the vertical BoxLayout from
    // stretching the section, while the width can still grow with the panel.
    startPanel.setMaximumSize(new Dimension(startPanel.getMaximumSize().width,
        startPanel.getPreferredSize().height));

    JPanel restartPanel = new JPanel();
    restartPanel.setBorder(new TitledBorder(Messages.getString(
        "BootAndShutdownPanelBase.title.serverRestart",
        getServerTypeString())));
    restartPanel.setLayout(new BoxLayout(restartPanel, BoxLayout.Y_AXIS));
    restartPanel.add(createRestartDescPanel());
    restartPanel.add(createRestartButtonPanel());
    restartPanel.setMaximumSize(new Dimension(restartPanel.getMaximumSize().width,
        restartPanel.getPreferredSize().height));

    JPanel shutdownPanel = new JPanel();
    shutdownPanel.setBorder(new TitledBorder(Messages.getString(
        "BootAndShutdownPanelBase.title.serverStop",
        getServerTypeString())));
    shutdownPanel.setLayout(new BoxLayout(shutdownPanel, BoxLayout.Y_AXIS));
    shutdownPanel.add(createShutdownDescPanel());
    shutdownPanel.add(createShutdownButtonPanel());
    shutdownPanel.setMaximumSize(new Dimension(shutdownPanel.getMaximumSize().width,
        shutdownPanel.getPreferredSize().height));

    this.add(statusPanel);
    this.add(startPanel);
    this.add(restartPanel);
    this.add(shutdownPanel);

    // Fixes the preferred width at 325 pixels and keeps the height the four parts need at this
    // point.
    setPreferredSize(new Dimension(325, this.getPreferredSize().height));

    // The glue takes up any extra vertical space, so the sections stay packed at the top instead
    // of spreading out.
    this.add(Box.createVerticalGlue());
  }

  private JPanel createStartDescPanel() {
    final MultilineLabel startDescLabel = new MultilineLabel(
        Messages.getString("BootAndShutdownPanelBase.desc.serverStart",
            getServerTypeString()));

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel.add(startDescLabel, BorderLayout.CENTER);

    return panel;
  }

  private JPanel createStartButtonPanel() {
    // The override gives all three buttons the same 175-pixel width whatever their label length,
    // keeping the look and feel's height.
    startButton = new JButton(new StartAction()) {
      @Override
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        return new Dimension(175, pref.height);
      }
    };
    SwingUtil.addEnterKeyListener(startButton);

    // The right-aligned FlowLayout places the button at the right edge under its description.
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panel.add(startButton);

    return panel;
  }

  private JPanel createRestartDescPanel() {
    final MultilineLabel restartDescLabel = new MultilineLabel(
        Messages.getString("BootAndShutdownPanelBase.desc.serverRestart",
            getServerTypeString()));

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel.add(restartDescLabel, BorderLayout.CENTER);

    return panel;
  }

  private JPanel createRestartButtonPanel() {
    restartButton = new JButton(new RestartAction()) {
      @Override
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        return new Dimension(175, pref.height);
      }
    };
    SwingUtil.addEnterKeyListener(restartButton);

    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panel.add(restartButton);

    return panel;
  }

  private JPanel createShutdownDescPanel() {
    final MultilineLabel shutdownDescLabel = new MultilineLabel(
        Messages.getString("BootAndShutdownPanelBase.desc.serverStop",
            getServerTypeString()));

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel.add(shutdownDescLabel, BorderLayout.CENTER);

    return panel;
  }

  private JPanel createShutdownButtonPanel() {
    stopButton = new JButton(new StopAction()) {
      @Override
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        return new Dimension(175, pref.height);
      }
    };
    SwingUtil.addEnterKeyListener(stopButton);

    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panel.add(stopButton);

    return panel;
  }

  /**
   * The completion dialog opens only if start returns normally; any exception is shown in an
   * ErrorDialog instead. Button states are not changed here; stateChanged is the only place that
   * sets them.
   */
  private void startServer() {
    try {
      controller.start();

      new StartCompletedDialog().setVisible(true);
    } catch (Exception e) {
      new ErrorDialog(this, Messages.getString("BootAndShutdownPanelBase.title.error"),
          Messages.getString("BootAndShutdownPanelBase.error.message.serverStart",
              getServerTypeString()), e, true).setVisible(true);
    }
  }

  /**
   * Restart is a stop followed by a start. If stop throws, start is not attempted, and a failure
   * in either step is reported with the restart error message.
   */
  private void restartServer() {
    try {
      controller.stop();
      controller.start();

      new RestartCompletedDialog().setVisible(true);
    } catch (Exception e) {
      new ErrorDialog(this, Messages.getString("BootAndShutdownPanelBase.title.error"),
          Messages.getString("BootAndShutdownPanelBase.error.message.serverRestart",
              getServerTypeString()), e, true).setVisible(true);
    }
  }

  private void stopServer() {
    try {
      controller.stop();

      new StoppedCompletedDialog().setVisible(true);
    } catch (Exception e) {
      new ErrorDialog(this, Messages.getString("BootAndShutdownPanelBase.title.error"),
          Messages.getString("BootAndShutdownPanelBase.error.message.serverStop",
              getServerTypeString()), e, true).setVisible(true);
    }
  }

  /**
   * Returns null when the proxy lookup throws, after showing an ErrorDialog. Because
   * isLoginUserRoot calls this on every check, a failing lookup shows a dialog on each check.
   */
  private UserManager getUserManager() {
    UserManager userManager = null;

    try {
      userManager = shell.getProxy(UserManager.class);
    } catch (Exception e) {
      new ErrorDialog(this, Messages.getString("BootAndShutdownPanelBase.title.error"),
          Messages.getString("BootAndShutdownPanelBase.error.message.userManager"), e, true).setVisible(true);
    }

    return userManager;
  }

  /**
   * False when no UserManager could be obtained or when no user is logged in
   * (LoginIsRequiredException). Nothing is cached, so each call queries the proxy again.
   */
  private boolean isLoginUserRoot() {
    UserManager userManager = getUserManager();

    if (userManager != null) {
      try {
        return userManager.getUser().isRoot();
      } catch (LoginIsRequiredException e) {
        return false;
      }
    }

    return false;
  }

  /**
   * One row: the server type label with its icon, followed by the current state text.
   */
  private class StatusPanel extends JPanel {
    private final JLabel statusLabel1;
    private final JLabel statusLabel2;

    private StatusPanel() {
      statusLabel1 = new JLabel(
          Messages.getString("BootAndShutdownPanelBase.label.serverStatus",
              getServerTypeString()), getServerIcon(), SwingConstants.LEFT);
      statusLabel2 = new JLabel(createStatusLabel());

      setLayout(new FlowLayout(FlowLayout.LEFT));
      add(statusLabel1);
      add(statusLabel2);
    }

    @Override
    @Transient
    public Dimension getMaximumSize() {
      Dimension d = super.getMaximumSize();
      d.height = getPreferredSize().height;
      return d;
    }

    /**
     * Reads the controller again, so the text follows the server state at the moment the event
     * arrives.
     */
    private void statusChanged() {
      statusLabel2.setText(createStatusLabel());
    }

    /**
     * Any state other than stopped shows the start text.
     */
    private String createStatusLabel() {
      if (controller.isStopped()) {
        return DISPLAY_LABEL_STOP;
      }

      return DISPLAY_LABEL_START;
    }
  }

  /**
   * Notice opened after a successful start; its only control is an OK button that closes it.
   */
  private class StartCompletedDialog extends XInputDialog {
    private StartCompletedDialog() {
      super(BootAndShutdownPanelBase.this,
          Messages.getString("BootAndShutdownPanelBase.title.serverStartCompleted",
              getServerTypeString()));
      initGUI();
    }

    /**
     * The dialog collects no input, so an empty string is returned.
     */
    protected Object handleUserInput() {
      return "";
    }

    private void initGUI() {
      setName("StartCompletedDialog");
      final JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
      mainPanel.add(createMessagePanel(), BorderLayout.NORTH);
      mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);
      // A one-cell GridLayout makes mainPanel fill the whole content pane.
      getContentPane().setLayout(new GridLayout(1, 1));
      getContentPane().add(mainPanel);
      // pack sizes the dialog to its contents before resizing is turned off, so the fixed size
      // fits the message and button.
      pack();
      setResizable(false);
    }

    private JPanel createMessagePanel() {
      final JLabel messageLabel = new JLabel(
          Messages.getString("BootAndShutdownPanelBase.message.serverStartCompleted",
              getServerTypeString()));
      messageLabel.setName("StartCompletedDialog.JLabel.messageLabel");
      final JPanel panel = new JPanel();
      panel.add(messageLabel);
      return panel;
    }

    private JPanel createButtonPanel() {
      final JButton okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
      // OK is wired to the dialog's cancel listener, which closes the dialog.
      okButton.addActionListener(new XInputDialog.CancelListener(this));
      SwingUtil.addEnterKeyListener(okButton);
      final JPanel panel = new JPanel();
      panel.add(okButton);
      return panel;
    }
  }

  /**
   * Same layout as the start notice, shown after a stop and start both succeed.
   */
  private class RestartCompletedDialog extends XInputDialog {
    private RestartCompletedDialog() {
      super(BootAndShutdownPanelBase.this,
          Messages.getString("BootAndShutdownPanelBase.title.serverRestartCompleted",
              getServerTypeString()));
      initGUI();
    }

    protected Object handleUserInput() {
      return "";
    }

    private void initGUI() {
      setName("RestartCompletedDialog");
      final JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
      mainPanel.add(createMessagePanel(), BorderLayout.NORTH);
      mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);
      getContentPane().setLayout(new GridLayout(1, 1));
      getContentPane().add(mainPanel);
      pack();
      setResizable(false);
    }

    private JPanel createMessagePanel() {
      final JLabel messageLabel1 = new JLabel(
          Messages.getString("BootAndShutdownPanelBase.message.serverRestartCompleted",
              getServerTypeString()));
      messageLabel1.setName("RestartCompletedDialog.JLabel.messageLabel1");
      final JPanel panel = new JPanel();
      panel.add(messageLabel1);
      return panel;
    }

    private JPanel createButtonPanel() {
      final JButton okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
      okButton.addActionListener(new XInputDialog.CancelListener(this));
      SwingUtil.addEnterKeyListener(okButton);
      final JPanel panel = new JPanel();
      panel.add(okButton);
      return panel;
    }
  }

  /**
   * Same layout as the start notice, shown after a successful stop; here no component names are
   * set.
   */
  private class StoppedCompletedDialog extends XInputDialog {
    private StoppedCompletedDialog() {
      super(BootAndShutdownPanelBase.this,
          Messages.getString("BootAndShutdownPanelBase.title.serverStopCompleted",
              getServerTypeString()));
      initGUI();
    }

    protected Object handleUserInput() {
      return "";
    }

    private void initGUI() {
      final JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
      mainPanel.add(createMessagePanel(), BorderLayout.NORTH);
      mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);
      getContentPane().setLayout(new GridLayout(1, 1));
      getContentPane().add(mainPanel);
      pack();
      setResizable(false);
    }

    private JPanel createMessagePanel() {
      final JLabel messageLabel = new JLabel(
          Messages.getString("BootAndShutdownPanelBase.message.serverStopCompleted",
              getServerTypeString()));
      final JPanel panel = new JPanel();
      panel.add(messageLabel);
      return panel;
    }

    private JPanel createButtonPanel() {
      final JButton okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
      okButton.addActionListener(new XInputDialog.CancelListener(this));
      SwingUtil.addEnterKeyListener(okButton);
      final JPanel panel = new JPanel();
      panel.add(okButton);
      return panel;
    }
  }

  /**
   * Action behind the start button; its label includes the server type text.
   */
  private class StartAction extends AbstractAction {
    private StartAction() {
      super(Messages.getString("BootAndShutdownPanelBase.label.serverStart",
          getServerTypeString()));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
      startServer();
    }

    /**
     * Overriding isEnabled instead of calling setEnabled means the value is recomputed, including
     * a UserManager lookup, each time it is read. It is true only for a root user while the server
     * is stopped.
     */
    @Override
    public boolean isEnabled() {
      if (!isLoginUserRoot()) {
        return false;
      }

      return controller.isStopped();
    }
  }

  /**
   * Action behind the restart button, with the same root check as the start action.
   */
  private class RestartAction extends AbstractAction {
    private RestartAction() {
      super(Messages.getString("BootAndShutdownPanelBase.label.serverRestart",
          getServerTypeString()));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
      restartServer();
    }

    /**
     * True only for a root user while the server is running, the reverse of the start action's
     * state test.
     */
    @Override
    public boolean isEnabled() {
      if (!isLoginUserRoot()) {
        return false;
      }

      return !controller.isStopped();
    }
  }

  /**
   * Action behind the stop button, with the same conditions as the restart action.
   */
  private class StopAction extends AbstractAction {
    private StopAction() {
      super(Messages.getString("BootAndShutdownPanelBase.label.serverStop",
          getServerTypeString()));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
      stopServer();
    }

    /**
     * True only for a root user while the server is running; a stopped server or a non-root user
     * disables it.
     */
    @Override
    public boolean isEnabled() {
      if (!isLoginUserRoot()) {
        return false;
      }

      return !controller.isStopped();
    }
  }
}
