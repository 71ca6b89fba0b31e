/*
 * Swing panel that offers export and import of server content, each through its own wizard. The
 * constructor checks its dependencies, builds a vertical stack of a general description plus
 * titled export and import sections, and then registers itself for server state events so that a
 * reboot or shutdown disables both buttons. Each button's action looks up the manager proxies it
 * needs from the studio shell every time it fires; a failed lookup shows an error dialog and
 * yields null, and the wizard opens only when both of its proxies were obtained. Both actions
 * report themselves enabled only while the logged-in user is root, asked through the UserManager
 * proxy on each query.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.ie.ImportManager;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioManager;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

class ImportExportPanel extends JPanel implements DSServerStateListener {

	/**
	 * Resolved once when the class loads, so a later change of message locale does not reach these
	 * titles.
	 */
	private static final String TITLE_EXPORT = Messages.getString("title.export.text"); //$NON-NLS-1$
	private static final String TITLE_IMPORT = Messages.getString("title.import.text"); //$NON-NLS-1$

	/** DSServerManagerController */
	private final DSServerManagerController controller;
	/** StudioManager */
	private final StudioManager studioManager;
	/** LaunchManager */
	private final LaunchManager launchManager;
	/** DataSpiderInternalFrame */
	private final DataSpiderInternalFrame owner;

	/** ExportButton */
	private JButton exportButton;
	/** ImportButton */
	private JButton importButton;

	/**
	 * コンストラクタ.
	 * 
	 * @param controller {@link DSServerManagerController}
	 * @param studioManager {@link StudioManager}
	 * @param launchManager LaunchManager
	 * @param owner DataSpiderInternalFrame
	 */
	ImportExportPanel(final DSServerManagerController controller, final StudioManager studioManager,
			final LaunchManager launchManager, final DataSpiderInternalFrame owner) {
		// The four dependencies are checked before being stored, because later methods dereference
		// them with no further null checks.
		Assert.notNull(controller, "DSServerManagerController"); //$NON-NLS-1$
		Assert.notNull(studioManager, "StudioManager");
		Assert.notNull(launchManager, "LaunchManager"); //$NON-NLS-1$
		Assert.notNull(owner, "DataSpiderInternalFrame");
		this.controller = controller;
		this.studioManager = studioManager;
		this.launchManager = launchManager;
		this.owner = owner;

		// The GUI must be built before the listener is registered: stateChanged dereferences
		// exportButton and importButton, which only exist after initGUI has run.
		initGUI();

		controller.addDSServerStateListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stateChanged(final DSServerStateEvent event) {
		DSServerStateEvent.Type type = event.getType();
		// Only REBOOT and SHUTDOWN are acted on; any other event type leaves the buttons as they
		// are, and nothing in this class enables them again.
		if (type == DSServerStateEvent.Type.REBOOT || type == DSServerStateEvent.Type.SHUTDOWN) {
			// import/export disable
			this.exportButton.setEnabled(false);
			this.importButton.setEnabled(false);
		}
	}

	/**
	 * GUI初期化
	 */
	private void initGUI() {
		// インポート/エクスポート説明 panel
		JPanel importExportDescPanel = createImportExportDescPanel();
		// Capping the maximum height at the preferred height stops the vertical BoxLayout from
		// stretching this panel; spare height goes to the glue added last instead.
		importExportDescPanel.setMaximumSize(new Dimension(importExportDescPanel.getMaximumSize().width,
				importExportDescPanel.getPreferredSize().height));

		// エクスポート panel
		JPanel exportPanel = new JPanel();
		exportPanel.setBorder(new TitledBorder(TITLE_EXPORT));
		exportPanel.setLayout(new BoxLayout(exportPanel, BoxLayout.Y_AXIS));
		exportPanel.add(createExportDescPanel());
		exportPanel.add(createExportButtonPanel());
		exportPanel.setMaximumSize(new Dimension(exportPanel.getMaximumSize().width, exportPanel.getPreferredSize().height));

		// インポートpanel
		JPanel importPanel = new JPanel();
		importPanel.setBorder(new TitledBorder(TITLE_IMPORT));
		importPanel.setLayout(new BoxLayout(importPanel, BoxLayout.Y_AXIS));
		importPanel.add(createImportDescPanel());
		importPanel.add(createImportButtonPanel());
		importPanel.setMaximumSize(new Dimension(importPanel.getMaximumSize().width, importPanel.getPreferredSize().height));

		// main panel
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(importExportDescPanel);
		add(exportPanel);
		add(importPanel);

		// The glue absorbs leftover height, so the description, export and import sections stay
		// packed at the top when the panel is taller than needed.
		add(Box.createVerticalGlue());
	}

	/**
	 * インポート/エクスポート説明 panelを作成する。
	 * 
	 * @return 作成したpanel
	 */
	private JPanel createImportExportDescPanel() {
		MultilineLabel importExportLabel = new MultilineLabel(Messages.getString("label.import.export.text", //$NON-NLS-1$
				LocalSystem.getProductionAbbreviation()));

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		// The BorderLayout given to the constructor is replaced here, so the label and the
		// 10-pixel strut below it are stacked top to bottom.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(importExportLabel);
		panel.add(Box.createVerticalStrut(10));

		return panel;
	}

	/**
	 * エクスポート説明 labelを作成する。
	 * 
	 * @return panel
	 */
	private JPanel createExportDescPanel() {
		MultilineLabel exportDescLabel = new MultilineLabel(Messages.getString("label.export.text", //$NON-NLS-1$
				LocalSystem.getProductionAbbreviation()));

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.add(exportDescLabel, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * エクスポートボタンpanelを作成する。
	 * 
	 * @return 作成したpanel
	 */
	private JPanel createExportButtonPanel() {
		// The preferred width is fixed at 175 pixels while the look-and-feel height is kept, so
		// both buttons have the same width whatever the length of their text.
		this.exportButton = new JButton(new ExportAction()) {
			@Override
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(175, pref.height);
			}
		};
		SwingUtil.addEnterKeyListener(this.exportButton);

		// The right-aligned FlowLayout keeps the button at its preferred size, at the right-hand
		// edge of its section.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(this.exportButton);

		return panel;
	}

	/**
	 * インポート説明 panelを作成する。
	 * 
	 * @return 作成したpanel
	 */
	private JPanel createImportDescPanel() {
		MultilineLabel importDescLabel = new MultilineLabel(Messages.getString("label.import.text", //$NON-NLS-1$
				LocalSystem.getProductionAbbreviation()));

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.add(importDescLabel, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * インポートボタンpanelを作成する。
	 * 
	 * @return 作成したpanel
	 */
	private JPanel createImportButtonPanel() {
		this.importButton = new JButton(new ImportAction()) {
			@Override
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(175, pref.height);
			}
		};
		SwingUtil.addEnterKeyListener(this.importButton);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(this.importButton);

		return panel;
	}

	/**
	 * UserManagerを取得する。
	 * 
	 * @return UserManager
	 */
	private UserManager getUserManager() {
		UserManager userManager = null;
		try {
			// Any exception from the context, the shell or the proxy lookup is caught, shown in an
			// error dialog, and turned into a null result; every caller must check for null.
			DataSpiderShell shell = this.studioManager.getStudioContext().getShell();
			userManager = shell.getProxy(UserManager.class);
		} catch (Exception e) {
			new ErrorDialog(this, Messages.getString("error.title.general"), //$NON-NLS-1$
					Messages.getString("error.msg.user.manager"), e, true).setVisible(true); //$NON-NLS-1$
		}
		return userManager;
	}

	/**
	 * FileManagerを取得する。
	 * 
	 * @return FileManager
	 */
	private FileManager getFileManager() {
		FileManager fileManager = null;
		try {
			DataSpiderShell shell = this.studioManager.getStudioContext().getShell();
			fileManager = shell.getProxy(FileManager.class);
		} catch (Exception e) {
			new ErrorDialog(this, Messages.getString("error.title.general"), //$NON-NLS-1$
					Messages.getString("error.msg.file.manager"), e, true).setVisible(true); //$NON-NLS-1$
		}
		return fileManager;
	}

	/**
	 * ExportManagerを取得する。
	 * 
	 * @return ExportManager
	 */
	private ExportManager getExportManager() {
		ExportManager exportManager = null;
		try {
			// Same lookup-and-report pattern as the other getters, with ExportManager as the proxy
			// type.
			DataSpiderShell shell = this.studioManager.getStudioContext().getShell();
			exportManager = shell.getProxy(ExportManager.class);
		} catch (Exception e) {
			new ErrorDialog(this, Messages.getString("error.title.general"), //$NON-NLS-1$
					Messages.getString("error.msg.file.manager"), e, true).setVisible(true); //$NON-NLS-1$
		}
		return exportManager;
	}

	/**
	 * ImportManagerを取得する。
	 * 
	 * @return ImportManager
	 */
	private ImportManager getImportManager() {
		ImportManager importManager = null;
		try {
			DataSpiderShell shell = this.studioManager.getStudioContext().getShell();
			importManager = shell.getProxy(ImportManager.class);
		} catch (Exception e) {
			new ErrorDialog(this, Messages.getString("error.title.general"), //$NON-NLS-1$
					Messages.getString("error.msg.file.manager"), e, true).setVisible(true); //$NON-NLS-1$
		}
		return importManager;
	}

	/**
	 * ログインユーザーがrootユーザーか判定する。
	 * 
	 * @return rootユーザーの場合はtrue/それ以外はfalse
	 */
	private boolean isLoginUserRoot() {
		// A failed lookup and a LoginIsRequiredException both give false, so the actions stay
		// disabled when no one is logged in. Because the proxy is looked up again on each call, a
		// failing lookup shows the error dialog again each time enablement is queried.
		final UserManager userManager = getUserManager();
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
	 * エクスポートウィザードを表示する。
	 */
	private void showExportWizard() {
		// Both proxies are requested before the null check, so if the FileManager lookup fails the
		// ExportManager lookup still runs and may show a second dialog.
		FileManager fileManager = getFileManager();
		ExportManager exportManager = getExportManager();
		if (fileManager != null && exportManager != null) {
			ExportWizard exportWizard = new ExportWizard(this.owner, this.studioManager, fileManager, this.launchManager,
					exportManager);
			exportWizard.showWizard();
		}
	}

	/**
	 * インポートウィザードを表示する。
	 */
	private void showImportWizard() {
		FileManager fileManager = getFileManager();
		ImportManager importManager = getImportManager();
		if (fileManager != null && importManager != null) {
			// Unlike the export wizard, the import wizard is built without the StudioManager.
			ImportWizard importWizard = new ImportWizard(this.owner, fileManager, this.launchManager, importManager);
			importWizard.showWizard();
		}
	}

	/**
	 * エクスポートボタンのAction
	 */
	private class ExportAction extends AbstractAction {

		/**
		 * コンストラクタ.
		 */
		private ExportAction() {
			// The action name, formatted with the product abbreviation, becomes the button text.
			super(Messages.getString("button.export.text", LocalSystem.getProductionAbbreviation()));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void actionPerformed(final ActionEvent event) {
			showExportWizard();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isEnabled() {
			// Enablement is computed on every query rather than stored, so it follows the current
			// user's root status; each query performs a fresh proxy lookup.
			return isLoginUserRoot();
		}
	}

	/**
	 * インポートボタンのAction
	 */
	private class ImportAction extends AbstractAction {

		/**
		 * コンストラクタ.
		 */
		private ImportAction() {
			super(Messages.getString("button.import.text", LocalSystem.getProductionAbbreviation()));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void actionPerformed(final ActionEvent event) {
			showImportWizard();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isEnabled() {
			return isLoginUserRoot();
		}
	}
}
