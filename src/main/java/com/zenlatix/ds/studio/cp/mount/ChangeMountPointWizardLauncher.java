/*
 * Opens the mount point change wizard as a dialog-type internal frame owned by the launch
 * manager's current frame. The launcher's user object must already be a ChangeMountPointWizard,
 * because createInternalFrame casts it and asks it to build its own frame.
 */
package com.zenlatix.ds.studio.cp.mount;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

/**
 * マウントポイントの変更をするための{@link ChangeMountPointWizard}を
 * {@link com.zenlatix.ds.gui.comp.DataSpiderInternalFrame}で表示するクラスです。
 *
 */
public class ChangeMountPointWizardLauncher extends AbstractLauncher {

	/**
	 * マウントポイントを変更するためのフォーム・ウィザードのランチャーを構築します。
	 *
	 * @param studioManager マネージャのインスタンス
	 * @param launchManager ランチャーのインスタンス
	 * @param context 共通コンテキスト
	 */
	public ChangeMountPointWizardLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
		super(Messages.getString("change.mountpoint.title"), studioManager, launchManager, context); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.zenlatix.ds.studio.AbstractLauncher#createInternalFrame()
	 */
	protected DataSpiderInternalFrame createInternalFrame() throws Exception {
		ChangeMountPointWizard wizard = (ChangeMountPointWizard) getUserObject();

		// The currently active internal frame becomes the owner of the wizard frame.
		final DataSpiderInternalFrame owner = getLaunchManager().getCurrentInternalFrame();
		DataSpiderInternalFrame frame = wizard.createDialogInternalFrame(owner);

		setWindowLocationType(1);
		// The launcher is marked as a dialog after the wizard has built its frame.
		setDialog(true);

		return frame;
	}
}
