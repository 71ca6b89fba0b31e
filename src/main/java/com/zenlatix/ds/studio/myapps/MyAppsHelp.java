package com.zenlatix.ds.studio.myapps;

/**
 * Marks an action of a My Apps window offered in its help pane (the task panel lists the actions of the window's action map that implement it).
 */
public interface MyAppsHelp {
}
