package com.zenlatix.ds.studio.myapps;

/**
 * Marks an action of a My Apps window offered in its task pane for the selected files (the task panel lists the actions of the window's action map that implement it).
 */
public interface MyAppsSelectedFileTask {
}
