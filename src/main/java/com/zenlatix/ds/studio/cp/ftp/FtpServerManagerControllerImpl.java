/*
 * Controller for the FTP server that keeps editable copies of nine settings and forwards start,
 * stop, restart and apply requests to the FtpManager obtained from the shell. The constructor
 * fills the copies, the setters change only the copies, and applyChanges writes all of them back
 * in one pass. State-change events go out through the base class only after the server call
 * returns. Every method that touches the server first resolves the manager through getFtpManager
 * and does nothing when the manager is unavailable.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;

import java.awt.Component;

/**
 * FTPサーバの設定・開始・停止のコントローラです。
 */
class FtpServerManagerControllerImpl extends DSFtpServerManagerControllerBase
        implements FtpServerManagerController {

    /**
     * Cached proxy that stays null until a lookup in getFtpManager succeeds.
     */
    private FtpManager ftpManager;

    /**
     * Parent component for the error dialog shown when the lookup fails.
     */
    private Component owner;

    /**
     * This field and the eight below are working copies of the server settings. No range checks
     * are made, so a value such as a port of -1 is stored as given and written by applyChanges.
     */
    private boolean startOptionEnabled;

    private int port;

    private int idleTimeout;

    private int maxLogins;

    private int activeLocalPort;

    private int passivePortOption;

    private String passivePorts;

    private boolean anonymousLoginEnabled;

    private int maxAnonymousLogins;

    /**
     * コンストラクタです。
     * 
     * @param owner
     * @param shell
     */
    FtpServerManagerControllerImpl(final Component owner,
            final DataSpiderShell shell) {
        // The base constructor asserts that the shell is non-null before any lookup runs.
        super(shell);
        this.owner = owner;
        // Every setting is read once here, so the setters only change local copies until
        // applyChanges writes them back. If the manager proxy cannot be obtained, the error
        // dialog is shown and the fields keep their default values.
        FtpManager ftpManager = getFtpManager();
        if (ftpManager != null) {
            startOptionEnabled = ftpManager.isStartOptionEnabled();
            port = ftpManager.getPort();
            idleTimeout = ftpManager.getIdleTimeout();
            maxLogins = ftpManager.getMaxLogins();
            activeLocalPort = ftpManager.getActiveLocalPort();
            passivePortOption = ftpManager.getPassivePortOption();
            passivePorts = ftpManager.getPassivePorts();
            anonymousLoginEnabled = ftpManager.isAnonymousLoginEnabled();
            maxAnonymousLogins = ftpManager.getMaxAnonymousLogins();
        }
    }

    /**
     * @see FtpServerManagerController#setStartOptionEnabled(boolean)
     */
    public void setStartOptionEnabled(boolean startOptionEnabled) {
        this.startOptionEnabled = startOptionEnabled;
    }

    /**
     * @see FtpServerManagerController#setPort(int)
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @see FtpServerManagerController#setIdleTimeout(int)
     */
    public void setIdleTimeout(int idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    /**
     * @see FtpServerManagerController#setMaxLogins(int)
     */
    public void setMaxLogins(int maxLogins) {
        this.maxLogins = maxLogins;
    }

    /**
     * @see FtpServerManagerController#setActiveLocalPort(int)
     */
    public void setActiveLocalPort(int activePort) {
        this.activeLocalPort = activePort;
    }

    /**
     * @see FtpServerManagerController#setPassivePortOption(int)
     */
    public void setPassivePortOption(int passivePortOption) {
        this.passivePortOption = passivePortOption;
    }

    /**
     * @see FtpServerManagerController#setPassivePorts(String)
     */
    public void setPassivePorts(String passivePorts) {
        this.passivePorts = passivePorts;
    }

    /**
     * @see FtpServerManagerController#setAnonymousLoginEnabled(boolean)
     */
    public void setAnonymousLoginEnabled(boolean anonymousLoginEnabled) {
        this.anonymousLoginEnabled = anonymousLoginEnabled;
    }

    /**
     * @see FtpServerManagerController#setMaxAnonymousLogins(int)
     */
    public void setMaxAnonymousLogins(int maxAnonymousLogins) {
        this.maxAnonymousLogins = maxAnonymousLogins;
    }

    /**
     * @see DSFtpServerManagerController#start()
     */
    public void start() throws ModuleNotFoundException {
        // If start throws, the exception propagates and fireDSFtpServerStarted is skipped, so
        // listeners hear only about starts that returned normally.
        FtpManager ftpManager = getFtpManager();
        if (ftpManager != null) {
        getFtpManager().start();
        fireDSFtpServerStarted();
        }
    }

    /**
     * @see DSFtpServerManagerController#stop()
     */
    public void stop() {
        // Unlike start and restart, stop declares no checked exception.
        FtpManager ftpManager = getFtpManager();
        if (ftpManager != null) {
        getFtpManager().stop();
        fireDSFtpServerStopped();
        }
    }

    /**
     * @see DSFtpServerManagerController#restart()
     */
    public void restart() throws ModuleNotFoundException {
        FtpManager ftpManager = getFtpManager();
        if (ftpManager != null) {
        // Stop and then start, in sequence. If start throws after stop has returned, the server
        // stays stopped and no RESTART event is sent.
        getFtpManager().stop();
        getFtpManager().start();
        fireDSFtpServerRestarted();
        }        
    }

    /**
     * @see DSFtpServerManagerController#applyChanges()
     */
    public void applyChanges() {
        // The settings are written one by one in this order, and no config or state event follows.
        // If the manager is unavailable, the edits are not written anywhere.
        FtpManager ftpManager = getFtpManager();
        if (ftpManager != null) {
            ftpManager.setStartOptionEnabled(startOptionEnabled);
            ftpManager.setPort(port);
            ftpManager.setIdleTimeout(idleTimeout);
            ftpManager.setMaxLogins(maxLogins);
            ftpManager.setActiveLocalPort(activeLocalPort);
            ftpManager.setPassivePortOption(passivePortOption);
            ftpManager.setPassivePorts(passivePorts);
            ftpManager.setAnonymousLoginEnabled(anonymousLoginEnabled);
            ftpManager.setMaxAnonymousLogins(maxAnonymousLogins);
        }
    }

    /**
     * @see DSFtpServerManagerController#isStopped()
     */
    public boolean isStopped() {
        // Without a manager the server is shown as stopped, so the panels can still be built.
        FtpManager ftpManager = getFtpManager();
        return ftpManager == null || ftpManager.isStopped();
    }

    /**
     * FTPマネージャを返します。
     * 
     * @return
     */
    private FtpManager getFtpManager() {
        // The lookup is lazy and is cached only on success. On failure the field stays null, so
        // every later call retries and shows another error dialog; for example, a failed lookup in
        // the constructor followed by isStopped shows two dialogs.
        if (ftpManager == null) {
            try {
                ftpManager = getShell()
                .getProxy(FtpManager.class);
            } catch (final Exception ex) {
                final ErrorDialog errorDialog = new ErrorDialog(
                        owner,
                        Messages
                                .getString("FtpServerConfigurationPanel.title.error"),
                        // エラー
                        Messages
                                .getString("FtpServerConfigurationPanel.error.message.ftpManager"),
                        ex, true);
                errorDialog.setVisible(true);
            }
        }

        // Returns null when the lookup has failed, which is why each caller checks the result
        // before use.
        return ftpManager;
    }

}
