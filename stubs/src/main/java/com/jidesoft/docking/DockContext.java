/*
 * Stand-in for com.jidesoft.docking.DockContext of JIDE's commercial Docking Framework (not served
 * by any registry), written with the members this project calls.
 */
package com.jidesoft.docking;

/**
 * Where a {@link DockableFrame} starts: its mode (hidden or docked), the side it docks to and its
 * index on that side (frames of one side and index share a tabbed pane; different indexes are
 * split).
 */
public class DockContext {

	/** Mode: the frame starts hidden. */
	public static final int STATE_HIDDEN = 0;
	/** Mode: the frame starts docked to its side. */
	public static final int STATE_FRAMEDOCKED = 4;

	/** Side: above the workspace. */
	public static final int DOCK_SIDE_NORTH = 1;
	/** Side: below the workspace. */
	public static final int DOCK_SIDE_SOUTH = 2;
	/** Side: right of the workspace. */
	public static final int DOCK_SIDE_EAST = 4;
	/** Side: left of the workspace. */
	public static final int DOCK_SIDE_WEST = 8;

	private int initMode = STATE_FRAMEDOCKED;
	private int initSide = DOCK_SIDE_WEST;
	private int initIndex;

	public int getInitMode() {
		return initMode;
	}

	public void setInitMode(int initMode) {
		this.initMode = initMode;
	}

	public int getInitSide() {
		return initSide;
	}

	public void setInitSide(int initSide) {
		this.initSide = initSide;
	}

	public int getInitIndex() {
		return initIndex;
	}

	public void setInitIndex(int initIndex) {
		this.initIndex = initIndex;
	}
}
