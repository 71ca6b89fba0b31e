package com.zenlatix.ds.studio.cp.db;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;

import javax.swing.JPanel;

/**
 * A tab of the repository database manager. The manager calls {@link #initialize()} when it
 * fills the tab and {@link #terminate()} when it closes.
 */
@SuppressWarnings("serial")
abstract class RepositoryDatabaseInfoPanel extends JPanel {

    /**
     * Set once in the constructor and never reassigned. Subclasses reach it only through getOwner.
     */
    private final DataSpiderInternalFrame owner;

    private final LaunchManager launchManager;

    /**
     * @param owner         the manager's window
     * @param launchManager the launch manager
     */
    RepositoryDatabaseInfoPanel(DataSpiderInternalFrame owner, LaunchManager launchManager) {
        // Both collaborators are checked before either final field is assigned. A rejected
        // argument therefore leaves no half-built tab.
        Assert.notNull(owner, "owner");
        Assert.notNull(launchManager, "LaunchManager");
        this.owner = owner;
        this.launchManager = launchManager;
    }

    /**
     * @return the manager's window (the owner of the tab's dialogs)
     */
    protected DataSpiderInternalFrame getOwner() {
        return owner;
    }

    /**
     * @return the launch manager
     */
    protected LaunchManager getLaunchManager() {
        return launchManager;
    }

    /**
     * Builds the tab's content from the manager's settings.
     */
    protected abstract void initialize();

    /**
     * Releases what the tab holds; does nothing by default.
     */
    protected void terminate() {
    }
}
