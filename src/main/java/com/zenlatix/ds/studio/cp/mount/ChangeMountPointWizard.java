/*
 * Wraps the mount point page in a one-page wizard pane, shows it in an internal frame, and records
 * whether the user changed the mount point or cancelled. The constructor checks its arguments and
 * builds the page list and the two actions. createDialogInternalFrame must then be called to place
 * the pane in a frame. After that, Finish passes the old and new paths to the file manager, and
 * Cancel or closing the frame discards the dialog. getReturnValue reports the outcome afterwards.
 */
package com.zenlatix.ds.studio.cp.mount;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * {@link ChangeMountPointPage}で表示されたマウント・ポイントの変更を
 * 決定するボタン（finish)とキャンセルするボタン（cancel)が付与されたパネルを作成するクラスです。
 *
 */
public class ChangeMountPointWizard extends WizardDialogPane {

	/** 変更を意味するアノテーション */
	public static final int CHANGE_OPTION = 1;

	/** キャンセルを意味するアノテーション */
	public static final int CANCEL_OPTION = -1;

	private final StudioContext context;
	private final StudioManager studioManager;
	private final FileManager fileManager;
	private ChangeMountPointPage page;
	/**
	 * Stays 0, which is neither option constant, until a change succeeds or the dialog is
	 * cancelled; a failed change leaves it untouched.
	 */
	private int retValue;
	/**
	 * Null until createDialogInternalFrame runs; changeMountPoint and cancel check for this before
	 * hiding it.
	 */
	private DataSpiderInternalFrame frame;

	/**
	 * マウント情報のインスタンスが設定されたパネルを構築します。
	 *
	 * @param context 共通コンテキスト
	 * @param studioManager マネージャのインスタンス
	 * @param fileManager ファイルマネージャのインスタンス
	 * @param mountInfo マウント情報のインスタンス
	 * @throws IllegalArgumentException contextがnullの場合
	 * @throws IllegalArgumentException studioManagerがnullの場合
	 * @throws IllegalArgumentException fileManagerがnullの場合
	 * @throws IllegalArgumentException mountInfoがnullの場合
	 */
	public ChangeMountPointWizard(StudioContext context, StudioManager studioManager, FileManager fileManager, MountInfo mountInfo) {
		// Fails early on any null argument; mountInfo is not stored here but handed to the page
		// built in initGUI.
		Assert.notNull(context, "StudioContext"); //$NON-NLS-1$
		Assert.notNull(studioManager, "StudioManager"); //$NON-NLS-1$
		Assert.notNull(fileManager, "FileManager"); //$NON-NLS-1$
		Assert.notNull(mountInfo, "MountInfo"); //$NON-NLS-1$

		this.context = context;
		this.studioManager = studioManager;
		this.fileManager = fileManager;

		initGUI(mountInfo);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.jidesoft.wizard.WizardDialogPane#createBannerPanel()
	 */
	public JComponent createBannerPanel() {
		JComponent p = super.createBannerPanel();
		// Clearing the preferred size lets the banner size itself from its contents rather than
		// from any preferred size set by the superclass.
		p.setPreferredSize(null);
		return p;
	}

	/**
	 * マウントポイント変更フォームのあたえられたインターナル・フレームを作成します。
	 *
	 * @param owner オーナーのインターナル・フレーム
	 * @return 作成されたインターナル・フレーム
	 */
	public DataSpiderInternalFrame createDialogInternalFrame(DataSpiderInternalFrame owner) {

		this.frame = new DataSpiderInternalFrame(Messages.getString("change.mountpoint.title"), owner); //$NON-NLS-1$
		// Closing the frame through its window control counts as pressing Cancel, so retValue
		// becomes CANCEL_OPTION.
		this.frame.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				ChangeMountPointWizard.this.cancel();
			}
		});

		Container contentPane = this.frame.getContentPane();
		contentPane.setLayout(new BorderLayout());
		// The pane must be inside the frame before the default button is set, because getRootPane
		// finds the root pane through its ancestors.
		contentPane.add(this, BorderLayout.CENTER);

		// Components are created here, before the frame is sized from the pane's preferred size
		// and before the buttons are looked up by name.
		initComponents();

		this.frame.setPreferredSize(getPreferredSize());
		this.frame.pack();

		setFinishButtonAsDefault();
		addEnterKeyListeners();
		return this.frame;
	}

	/**
	 * 変更するかをアノテーションする値を返します。<br>
	 * <ul>
	 * <li>{@link #CHANGE_OPTION} 変更を意味する</li>
	 * <li>{@link #CANCEL_OPTION} キャンセルを意味する</li>
	 * </ul>
	 *
	 * @return アノテーション値
	 */
	public int getReturnValue() {
		return this.retValue;
	}

	/**
	 * 初期化処理
	 *
	 * @param mountInfo マウント情報のインスタンス
	 */
	private void initGUI(MountInfo mountInfo) {
		// Sets the wizard style through a static call before the page is created.
		WizardStyle.setStyle(0);

		PageList model = new PageList();

		this.page = new ChangeMountPointPage(this.context, this.studioManager, this.fileManager, mountInfo
			, Messages.getString("change.mountpoint.page.banner.title") //$NON-NLS-1$
			, Messages.getString("change.mountpoint.page.banner.desc")); //$NON-NLS-1$
		// The page list holds only this page, so BACK and NEXT have no other page to reach.
		model.append(page);

		setPageList(model);

		// Finish and Cancel are routed through the inner actions to changeMountPoint and cancel.
		setFinishAction(new ChangeMountPointAction());
		setCancelAction(new CancelAction());
	}

	/**
	 * マウントポイントを変更します。
	 */
	private void changeMountPoint() {
		// Both paths are read when Finish is pressed, so the new path is the field's content at
		// that moment.
		final String oldPath = this.page.getOldMountPointPath();
		final String newPath = this.page.getNewMountPointPath();
		try {
			// On failure the error dialog is shown and the method returns early, leaving the frame
			// open and retValue unchanged so the user can correct the path or cancel.
			this.fileManager.changeMountPoint(oldPath, newPath);
		} catch (Exception e) {
			final ErrorDialog dialog = new ErrorDialog(
				(Frame) null,
				Messages.getString("mount.error.title"), //$NON-NLS-1$
				Messages.getString("mount.error.msg"), //$NON-NLS-1$
				e,
				true);
			dialog.setVisible(true);
			return;
		}

		// The frame is hidden and disposed only after the change has succeeded.
		if (this.frame != null) {
			this.frame.setVisible(false);
			this.frame.dispose();
		}
		this.retValue = CHANGE_OPTION;
	}

	/**
	 * マウント・フォームをキャンセルします。
	 */
	private void cancel() {

		// cancel can run without a frame; in that case only the return value is set.
		if (this.frame != null) {
			this.frame.setVisible(false);
			this.frame.dispose();
		}
		this.retValue = CANCEL_OPTION;
	}

	/**
	 * フィニッシュ・ボタンをデフォルト値として設定します。
	 */
	private void setFinishButtonAsDefault() {
		final ButtonPanel buttonPanel = getButtonPanel();
		final JButton finishButton = (JButton) buttonPanel.getButtonByName("FINISH");
		// As the root pane's default button, FINISH can be triggered with Enter from other
		// components in the frame.
		getRootPane().setDefaultButton(finishButton);
	}

	/**
	 * フィニシュ・ボタンとキャンセル・ボタンにエンターキーリスナーを追加します。
	 */
	private void addEnterKeyListeners() {
		final ButtonPanel buttonPanel = getButtonPanel();
		final JButton finishButton = (JButton) buttonPanel.getButtonByName("FINISH");
		final JButton cancelButton = (JButton) buttonPanel.getButtonByName("CANCEL");

		SwingUtil.addEnterKeyListener(finishButton);
		SwingUtil.addEnterKeyListener(cancelButton);
	}

	/**
	 * フィニッシュ・ボタンの動作を定義します。
	 *
	 */
	private class ChangeMountPointAction extends AbstractAction {

		/**
		 * フィニッシュ・ボタンの動作を定義します。
		 */
		private ChangeMountPointAction() {
			super(Messages.getString("mount.finish.button.text")); //$NON-NLS-1$
		}

		/**
		 * {@inheritDoc}
		 *
		 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event) {
			// Delegates to the outer changeMountPoint, which sets retValue only on success.
			ChangeMountPointWizard.this.changeMountPoint();
		}
	}

	/**
	 * キャンセル・ボタンの動作を定義します。
	 *
	 */
	private class CancelAction extends AbstractAction {
		/**
		 * キャンセルボタンの動作を定義します。
		 */
		private CancelAction() {
			super(SwingResources.CANCEL_BUTTON_TEXT);
		}

		/**
		 * {@inheritDoc}
		 *
		 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event) {
			ChangeMountPointWizard.this.cancel();
		}
	}
}
