/*
 * Stand-in for com.jidesoft.docking.DockingManager of JIDE's commercial Docking Framework (not
 * served by any registry), written with the members this project calls.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.Container;
import java.util.List;

/**
 * Lays out {@link DockableFrame}s around a workspace, shows and hides them, tracks the active
 * frame and saves the layout.
 */
public interface DockingManager {

	/** Customizes each tabbed pane the manager makes for its frames. */
	interface TabbedPaneCustomizer {
		void customize(JideTabbedPane tabbedPane);
	}

	/**
	 * @return the area in the middle that the frames dock around
	 */
	Container getWorkspace();

	void addFrame(DockableFrame frame);

	void removeAllFrames();

	/**
	 * @return the frame with the key, or null
	 */
	DockableFrame getFrame(String key);

	/**
	 * @return the keys of all frames, in the order they were added
	 */
	List<String> getAllFrames();

	/**
	 * @return the keys of all frames, in the order they were added
	 */
	List<String> getAllFrameNames();

	void showFrame(String key);

	void hideFrame(String key);

	void activateFrame(String key);

	/**
	 * @return the active frame, or null
	 */
	DockableFrame getActiveFrame();

	/**
	 * Shows the frame alone in place of the whole layout, or the whole layout again.
	 */
	void toggleMaximizeState(DockableFrame frame);

	/**
	 * Starts adding frames; they are laid out when the layout is loaded.
	 */
	void beginLoadLayoutData();

	/**
	 * Lays out the frames, applying the layout saved in the file when it exists.
	 */
	void loadLayoutDataFromFile(String file);

	void saveLayoutDataToFile(String file);

	/**
	 * @return the layout (which frames are hidden, and where they dock) as text
	 */
	String getLayoutData();

	/**
	 * Applies a layout got from getLayoutData.
	 */
	void setLayoutData(String data);

	/**
	 * Lays out every frame as its dock context says.
	 */
	void resetToDefault();

	void dispose();

	void setProfileKey(String profileKey);

	void setInitSplitPriority(int priority);

	void setUseFrameBounds(boolean useFrameBounds);

	void setUseFrameState(boolean useFrameState);

	void setAutohidable(boolean autohidable);

	void setHidable(boolean hidable);

	void setFloatable(boolean floatable);

	void setDoubleClickAction(int action);

	void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer);
}
