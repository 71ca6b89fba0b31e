/*
 * A launcher for the single help window, driven by a HelpCommand stored as its user object. A
 * normal command opens the window through the base launcher and then shows the requested content
 * ID. An update-only command changes the page only when the frame is open and synchronisation is
 * on. The frame is cached until it closes, and the user object is cleared after a command is
 * handled.
 */
package com.zenlatix.ds.studio.common.help;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 *
 * Helpウィンドウ表示用ランチャー
 *
 */
public class HelpLauncher extends SingleWindowLauncher {

	private HelpInternalFrame frame;

	/**
	 *
	 * Constructor
	 *
	 * @param studioManager
	 * @param launchManager
	 * @param context
	 */
	public HelpLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
		super(Messages.getString("help.title"), studioManager, launchManager, context);
		setIcon(IconManager.getImage("help.icon"));
		setSmallIcon(IconManager.getImage("help.icon.small"));
		setCheckServerConnection(false);
	}

	@Override
	protected DataSpiderInternalFrame createInternalFrame() throws Exception {

		// Reuses the cached frame; the close listener clears it so that the next launch builds a
		// new one.
		if (frame == null) {
			frame = new HelpInternalFrame(getStudioManager(), getLaunchManager());
			frame.setFrameIcon(getSmallIcon());
			frame.addInternalFrameListener(new InternalFrameAdapter() {
				@Override
				public void internalFrameClosed(InternalFrameEvent e) {
					super.internalFrameClosed(e);
					frame = null;
				}
			});
		}
		return frame;
	}

	@Override
	public void run() {

		HelpCommand command = (HelpCommand) getUserObject();
		// With no command the window is simply opened, and the user object is left unchanged.
		if (command == null) {
			super.run();
			return;
		}

		if (!command.isOnlyUpdate()) {

			// 通常実行
			super.run();
			// Does nothing if frame is still null after super.run.
			updateHelpContent(command);

		} else {

			// 連動実行
			  // ウィンドウが開かれていなければ、何もしない
			if (frame != null && frame.doSynchronize()) {
				updateHelpContent(command);
			}

		}
		setUserObject(null);

	}

	/**
	 * helpをコンテントIDで指定して更新します。
	 * @param command
	 */
	private void updateHelpContent(HelpCommand command) {
		if (frame == null) {
			// windowがopenされていない場合
			return;
		}
		String helpContenID = command.getHelpContenID();
		try {
			frame.setHelpContentID(helpContenID);
		} catch (Exception e) {
			// A failure to show the ID is only written to the log at info level, including the ID.
			Res.studio().info(Messages.getString("log.helpfile.notfound", helpContenID));
		}
	}

}
