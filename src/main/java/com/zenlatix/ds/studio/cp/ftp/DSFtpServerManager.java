/*
 * Internal frame that shows FTP and SFTP server settings and start-stop controls in three tabs,
 * with OK, Cancel and Apply buttons. One controller per server holds the edited values, and both
 * the configuration panels and the boot-and-shutdown panels are built around those controllers.
 * Each controller's config-change event stores a canApply flag here, and Apply is enabled only
 * while both flags are true. Apply, and OK when both flags allow it, push both controllers' edits
 * to their servers. OK and Cancel then detach the boot panels and dispose the frame.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.help.HelpCommand;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * FTPサーバの設定と起動・停止を管理するGUIクラスです。
 */
public class DSFtpServerManager extends StudioInternalFrame {

	/**
	 * ボタンの幅 (小)
	 */
	static final int BUTTON_WIDTH_SMALL = 100;

	/**
	 * ボタンの幅 (大)
	 */
	static final int BUTTON_WIDTH_LARGE = 175;

	/**
	 * Key that links the F1 binding in the input map to HelpAction in the action map, so both maps
	 * must use the same string.
	 */
	private static final String HELP_ACTION = "help";

	/**
	 * FTPサーバ親パネルのコントローラです。
	 */
	private FtpServerManagerController ftpServerController;

	/**
	 * SFTPサーバ親パネルのコントローラです。
	 */
	private SftpServerManagerController sftpServerController;

	/**
	 * サーバ設定パネル。
	 */
	private FtpServerConfigurationPanel ftpServerConfigPanel;

	/**
	 * SFTPサーバパネル。
	 */
	private SftpServerConfigurationPanel sftpServerConfigPanel;

	/**
	 * サーバを起動、または停止します。
	 */
	private FtpBootAndShutdownPanel ftpBootAndShutdownPanel;

	/**
	 * Boot-and-shutdown panel for SFTP, registered as a state listener on sftpServerController in
	 * addListener and removed again in removeListener.
	 */
	private SftpBootAndShutdownPanel sftpBootAndShutdownPanel;

	/**
	 * Kept as a field so that applyChanges and setCanApplyChanges can toggle it after
	 * createButtonPanel has built it.
	 */
	private JButton applyButton;

	/**
	 * Last canApply value reported by each controller's config-change event. Both start true, so
	 * OK applies the current values even if no panel has reported a change yet.
	 */
	private boolean canApplyFtpChanges = true;
	private boolean canApplySftpChanges = true;

	/**
	 * コンストラクタです。
	 * 
	 * @param studioManager
	 * @param launchManager
	 */
	public DSFtpServerManager(final StudioManager studioManager,
			final LaunchManager launchManager) {
		super(studioManager,
				Messages.getString("DSFtpServerManager.title.serverSettings"),
				true, true, false, true);

		// initGUI must run before addListener, because addListener dereferences the controllers
		// and boot panels that initGUI creates and would otherwise throw a NullPointerException.
		initGUI(studioManager);
		addListener();
	}

	private void addListener() {
		// Each controller's config event updates only its own flag, and then Apply is recomputed
		// from both flags. For example, FTP reporting false disables Apply even while SFTP reports
		// true.
		ftpServerController
				.addDSFtpServerConfigChangeListener(new DSFtpServerConfigChangeListener() {
					@Override
					public void configChanged(
							DSFtpServerConfigChangedEvent event) {
						canApplyFtpChanges = event.canApply();
						setCanApplyChanges();
					}
				});

		ftpServerController
				.addDSFtpServerStateChangeListener(ftpBootAndShutdownPanel);
		
		sftpServerController
			.addDSFtpServerConfigChangeListener(new DSFtpServerConfigChangeListener() {
				@Override
				public void configChanged(
						DSFtpServerConfigChangedEvent event) {
					canApplySftpChanges = event.canApply();
					setCanApplyChanges();
				}
			});

		sftpServerController
				.addDSFtpServerStateChangeListener(sftpBootAndShutdownPanel);		
	}

	/**
	 * Detaches the boot panels from their controllers before the frame is disposed; both OK and
	 * Cancel call it.
	 */
	private void removeListener() {
		ftpServerController
				.removeDSFtpServerStateChangeListener(ftpBootAndShutdownPanel);
		
		sftpServerController
				.removeDSFtpServerStateChangeListener(sftpBootAndShutdownPanel);		
	}

	/**
	 * GUIを初期化します。
	 * 
	 * @param studioManager
	 */
	private void initGUI(final StudioManager studioManager) {
		// Binding with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes F1 open help whenever any
		// component inside the frame has focus.
		getActionMap().put(HELP_ACTION, new HelpAction());
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ACTION);
		DataSpiderShell shell = studioManager.getStudioContext().getShell();
		// The controllers are created first because every panel below takes one in its
		// constructor; both controllers share the studio's shell.
		ftpServerController = new FtpServerManagerControllerImpl(this, shell);
		sftpServerController = new SftpServerManagerControllerImpl(this, shell);
		ftpServerConfigPanel = new FtpServerConfigurationPanel(ftpServerController, shell);
		sftpServerConfigPanel = new SftpServerConfigurationPanel(sftpServerController, shell);

		// TabbedPaneを使って設定項目を分類表示する
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane
				.addTab(
						Messages
								.getString("DSFtpServerManager.label.tab.ftpServerSettings"),
						ftpServerConfigPanel);
		tabbedPane.addTab(
				Messages.getString("DSFtpServerManager.label.tab.sftpServerSettings"),
				sftpServerConfigPanel);

		tabbedPane
				.addTab(
						Messages
								.getString("DSFtpServerManager.label.tab.bootAndShutdown"),
						createBootAndShutdownPanel(shell));

		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.add(tabbedPane, BorderLayout.CENTER);
		contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
		getContentPane().add(contentPane);

		pack();
	}

	private JPanel createBootAndShutdownPanel(DataSpiderShell shell) {

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		ftpBootAndShutdownPanel = new FtpBootAndShutdownPanel(
					ftpServerController, shell);

		sftpBootAndShutdownPanel = new SftpBootAndShutdownPanel(
				sftpServerController, shell);

		panel.add(ftpBootAndShutdownPanel);
		panel.add(sftpBootAndShutdownPanel);

		return panel;
	}

	/**
	 * ボタンパネルを作成して返します。
	 * 
	 * @return
	 */
	private JPanel createButtonPanel() {
		// Each button keeps its own preferred height but reports a width of BUTTON_WIDTH_SMALL
		// (100), so all three buttons get the same width in the FlowLayout.
		JButton okButton = new JButton(new OKAction()) {
			@Override
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(
						DSFtpServerManager.BUTTON_WIDTH_SMALL, pref.height);
			}
		};

		JButton cancelButton = new JButton(new CancelAction()) {
			@Override
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(
						DSFtpServerManager.BUTTON_WIDTH_SMALL, pref.height);
			}
		};

		applyButton = new JButton(new ApplyAction()) {
			@Override
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(
						DSFtpServerManager.BUTTON_WIDTH_SMALL, pref.height);
			}
		};

		// Apply starts disabled and is enabled only by a config-change event after which both
		// controllers' flags are true.
		applyButton.setEnabled(false);

		SwingUtil.addEnterKeyListener(okButton);
		SwingUtil.addEnterKeyListener(cancelButton);
		SwingUtil.addEnterKeyListener(applyButton);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(applyButton);

		return buttonPanel;
	}

	/**
	 * パネルの変更値を保存します。
	 */
	private void applyChanges() {
		// FTP values are written before SFTP values. Apply is then disabled until a later
		// config-change event enables it again, even though both flags stay true.
		ftpServerController.applyChanges();
		sftpServerController.applyChanges();
		applyButton.setEnabled(false);
	}
	
	private void setCanApplyChanges() {
		applyButton.setEnabled(canApplyFtpChanges && canApplySftpChanges);
	}

	/**
	 * 「OK」ボタンのアクションです。
	 */
	private class OKAction extends AbstractAction {
		private OKAction() {
			super(SwingResources.OK_BUTTON_TEXT);
		}

		public void actionPerformed(final ActionEvent e) {
			try {
				// If either controller last reported that its values cannot be applied, OK skips
				// applying for both servers rather than applying only one side.
				if (canApplyFtpChanges && canApplySftpChanges) {
					applyChanges();
				}
				// dispose sits in finally so that the frame closes even when applying or
				// unregistering throws; the exception still propagates afterwards.
				removeListener();
			} finally {
				dispose();
			}
		}
	}

	/**
	 * 「キャンセル」ボタンのアクションです。
	 */
	private class CancelAction extends AbstractAction {
		private CancelAction() {
			super(SwingResources.CANCEL_BUTTON_TEXT);
		}

		public void actionPerformed(final ActionEvent e) {
			try {
				removeListener();
			} finally {
				dispose();
			}
		}
	}

	/**
	 * 「適用」ボタンのアクションです。
	 */
	private class ApplyAction extends AbstractAction {
		private ApplyAction() {
			super(Messages.getString("DSFtpServerManager.label.apply"));
			putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
		}

		public void actionPerformed(final ActionEvent e) {
			applyChanges();
		}
	}

	/**
	 * ヘルプ・アクションです。
	 */
	private class HelpAction extends AbstractAction {
		public void actionPerformed(final ActionEvent e) {
			// studioManager is the field inherited from StudioInternalFrame. The launch request is
			// named "Help" and carries a HelpCommand for this window's help key.
			DSFtpServerManager.this.studioManager.launch("Help",
					new HelpCommand("studio.control_panel.ftp", false)); // ヘルプ
		}
	}

}
