package com.zenlatix.ds.studio.cp.tm;

import javax.swing.JPanel;

/**
 * A tab of the task manager that refreshes what it shows while it is monitoring.
 */
@SuppressWarnings("serial")
abstract class TaskManagerPanel extends JPanel {

    /**
     * Starts refreshing the tab periodically.
     */
    public abstract void startMonitoring();

    /**
     * Stops refreshing the tab.
     */
    public abstract void stopMonitoring();
}
