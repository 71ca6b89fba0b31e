/*
 * Builds the single wizard page for moving a mount point: a message naming the device, the current
 * mount point path, and a directory field for the new path. createWizardContent first builds the
 * panel, which creates the field, and only then attaches the change listener, because the listener
 * is registered on that field. Each change in the field re-checks whether the path is non-empty
 * and sends the matching FINISH event. The wizard reads the old path from the mount info and the
 * new path from the field through the two getters.
 */
package com.zenlatix.ds.studio.cp.mount;

import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderDirectoryInputField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.MultilineLabel;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * マウントポイントの変更のためのページ表示をするクラスです。
 * Getterメソッドを通して移動元と移動先のマウントポイントのパスを取得する事が出来ます。
 *
 */
class ChangeMountPointPage extends AbstractWizardPage {

	private final StudioContext context;
	private final StudioManager studioManager;
	private final FileManager fileManager;
	private final MountInfo mountInfo;
	/**
	 * Created in createChangeMountPointPanel and null until createWizardContent runs, so
	 * getNewMountPointPath and the listener depend on that call.
	 */
	private DataSpiderDirectoryInputField mountPointField;

	/**
	 * マウント情報のインスタンスが設定されたページを構築します。
	 *
	 * @param context 共通コンテキスト
	 * @param studioManager マネージャのインスタンス
	 * @param fileManager ファイルマネージャのインスタンス
	 * @param mountInfo マウント情報のインスタンス
	 * @param title タイトルとなる文言
	 * @param description 説明文言
	 */
	ChangeMountPointPage(StudioContext context, StudioManager studioManager, FileManager fileManager, MountInfo mountInfo, String title, String description) {
		super(title, description, IconManager.getMountPointLargeIcon());

		this.context = context;
		this.studioManager = studioManager;
		this.fileManager = fileManager;
		this.mountInfo = mountInfo;
	}

	//==========================
	// WizardPage Interface
	//==========================

	/**
	 * {@inheritDoc}
	 *
	 * @see com.jidesoft.wizard.AbstractWizardPage#createWizardContent()
	 */
	public JComponent createWizardContent() {
		JPanel panel = createChangeMountPointPanel();
		panel.setBorder(getContentThinBorder());
		// Must follow panel creation, because it registers on mountPointField, which that step
		// creates.
		addListeners();

		return panel;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.jidesoft.wizard.WizardPage#setupWizardButtons()
	 */
	public void setupWizardButtons() {
		fireButtonEvent(7000, "BACK");
		fireButtonEvent(7000, "NEXT");

		// FINISH receives two events in a row; the later one is the event setFinishButtonEnabled
		// sends for an empty path.
		fireButtonEvent(6999, "FINISH");

		fireButtonEvent(7002, "FINISH");
	}

	/**
	 * 移動元のマウントポイントのパスを返します。
	 *
	 * @return 移動元のマウントポイントのパス
	 */
	String getOldMountPointPath() {
		// Read from the mount info on each call, as an absolute path.
		return this.mountInfo.getMountPoint().getAbsolutePath();
	}

	/**
	 * 移動先のマウントポイントのパスを返します。
	 *
	 * @return 移動先のマウントポイントのパス
	 */
	String getNewMountPointPath() {
		// Returns whatever the field holds at the moment, which may be empty; the same value
		// drives the Finish button state.
		return this.mountPointField.getFilePath();
	}

	/**
	 * マウントポイントの移動先を設定するパネルを構築します。
	 *
	 * @return 構築したパネル
	 */
	private JPanel createChangeMountPointPanel() {
		// A separate message is used when the mount info has no device, because the other message
		// embeds the device as an argument.
		final String message = this.mountInfo.getDevice() == null
								? Messages.getString("change.mountpoint.page.desc.null.device") //$NON-NLS-1$
								: Messages.getString("change.mountpoint.page.desc", this.mountInfo.getDevice()); //$NON-NLS-1$

		final MultilineLabel messageLabel = new MultilineLabel(message);
		// Caps the label's maximum height at its preferred height so the Y-axis BoxLayout below
		// does not stretch it vertically; the width limit is left unchanged.
		messageLabel.setMaximumSize(
			new Dimension(messageLabel.getMaximumSize().width,
			messageLabel.getPreferredSize().height));

		// Three columns (label, a 4dlu gap, and a field column at least 100dlu wide that takes
		// extra width) and three rows (two content rows with a 2dlu gap between them), so
		// components go in columns 1 and 3 of rows 1 and 3.
		final FormLayout layout = new FormLayout("pref, 4dlu, fill:100dlu:grow", "pref, 2dlu, pref"); //$NON-NLS-1$ //$NON-NLS-2$
		final CellConstraints cc = new CellConstraints();
		final DefaultFormBuilder builder = new DefaultFormBuilder(layout);

		final JLabel currentLabel = new JLabel(Messages.getString("change.mountpoint.page.current.label")); //$NON-NLS-1$
		final JLabel currentPathLabel = new JLabel(this.mountInfo.getMountPoint().getAbsolutePath());
		builder.add(currentLabel, cc.xy(1, 1));
		builder.add(currentPathLabel, cc.xy(3, 1));

		final JLabel newLabel = new JLabel(Messages.getString("change.mountpoint.page.new.label")); //$NON-NLS-1$
		// The mnemonic comes from its own message key, and setLabelFor below ties it to the field,
		// so pressing it moves focus to the field.
		newLabel.setDisplayedMnemonic(MnemonicUtils.getMnemonic(Messages.getString("change.mountpoint.page.new.label.mnemonic"))); //$NON-NLS-1$

		this.mountPointField = new DataSpiderDirectoryInputField(this.context, this.studioManager, this.fileManager);
		this.mountPointField.setBrowseButtonText(Messages.getString("mount.page.mountpoint.browse.button.text")); //$NON-NLS-1$
		this.mountPointField.setBrowseButtonMnemonic(MnemonicUtils.getMnemonic(Messages.getString("mount.page.mountpoint.browse.button.mnemonic"))); //$NON-NLS-1$

		newLabel.setLabelFor(this.mountPointField);

		builder.add(newLabel, cc.xy(1, 3));
		builder.add(this.mountPointField, cc.xy(3, 3));

		final JPanel mountChangePanel = builder.getPanel();
		mountChangePanel.setBorder(new EmptyBorder(10, 10, 10, 10));

		// Stacks the message, a 10-pixel gap and the form; the trailing vertical glue absorbs
		// extra height so the content stays at the top.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(messageLabel);
		panel.add(Box.createVerticalStrut(10));
		panel.add(mountChangePanel);
		panel.add(Box.createVerticalGlue());
		return panel;
	}

	/**
	 * リスナを追加します。
	 */
	private void addListeners() {
		this.mountPointField.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				ChangeMountPointPage.this.enableFinishButtonIfNeeded();
			}
		});
	}

	/**
	 * マウントポイント・フィールドの値に従ってFinishボタンを有効化／無効化します。
	 */
	private void enableFinishButtonIfNeeded() {
		final String mpPath = this.mountPointField.getFilePath();
		// Null and the empty string are treated alike: an input cleared to "" yields false and
		// disables Finish, while any other text, even a single space, enables it.
		final boolean mpPathFilledIn = (mpPath != null && (! mpPath.equals(""))); //$NON-NLS-1$
		setFinishButtonEnabled(mpPathFilledIn);
	}

	/**
	 * Finishボタンの有効／無効を設定します。
	 *
	 * @param enabled 有効状態
	 */
	private void setFinishButtonEnabled(boolean enabled) {
		// 7001 is sent for true and 7002 for false, the same pair PropertiesPage chooses between
		// by its modify flag.
		if (enabled) {
			fireButtonEvent(7001, "FINISH");
		} else {
			fireButtonEvent(7002, "FINISH");
		}
	}
}
