/*
 * Stand-in for com.jidesoft.docking.event.DockableFrameEvent of JIDE's commercial Docking Framework
 * (not served by any registry), written with the members this project calls.
 */
package com.jidesoft.docking.event;

import com.jidesoft.docking.DockableFrame;

import java.awt.AWTEvent;

/**
 * A change of a {@link DockableFrame}: shown, hidden, activated or deactivated.
 */
public class DockableFrameEvent extends AWTEvent {

	private static final long serialVersionUID = 1L;

	public static final int DOCKABLE_FRAME_SHOWN = 5001;
	public static final int DOCKABLE_FRAME_HIDDEN = 5002;
	public static final int DOCKABLE_FRAME_ACTIVATED = 5003;
	public static final int DOCKABLE_FRAME_DEACTIVATED = 5004;

	public DockableFrameEvent(DockableFrame source, int id) {
		super(source, id);
	}

	public DockableFrame getDockableFrame() {
		return (DockableFrame) getSource();
	}
}
