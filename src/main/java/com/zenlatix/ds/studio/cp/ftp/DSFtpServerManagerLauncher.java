/*
 * Launcher entry for the FTP settings window. It sets the title, icons and description, and builds
 * a DSFtpServerManager when its SingleWindowLauncher base asks for a frame.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

/**
 * FTPサーバの設定と起動・停止を行う「DSFtpServerManager」を起動するための補助クラスです。
 */
public class DSFtpServerManagerLauncher extends SingleWindowLauncher {

    /**
     * コンストラクタです。
     * 
     * @param studioManager
     * @param launchManager
     * @param studioContext
     */
    public DSFtpServerManagerLauncher(final StudioManager studioManager, final LaunchManager launchManager,
            final StudioContext studioContext) {
        super(Messages.getString("DSFtpServerManagerLauncher.title.ftpServerSettings"), // FTPサーバの設定
                studioManager, launchManager, studioContext);
        // Both icons come from the ResourceManager cache and are null if the image could not be
        // loaded.
        setIcon(ResourceManager.getFtpIcon());
        setSmallIcon(ResourceManager.getFtpSmallIcon());
        setLongDescription(Messages.getString("DSFtpServerManagerLauncher.desc.ftpServerSettings"));
    }

    /**
     * @see com.zenlatix.ds.studio.SingleWindowLauncher#createInternalFrame()
     */
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        // Each call creates a new frame, whose controllers read the current server settings in
        // their constructors.
        return new DSFtpServerManager(getStudioManager(), getLaunchManager());
    }

}
