/*
 * Stand-in for com.jidesoft.docking.event.DockableFrameAdapter of JIDE's commercial Docking
 * Framework (not served by any registry), written with the members this project calls.
 */
package com.jidesoft.docking.event;

/**
 * A {@link DockableFrameListener} that does nothing; subclasses override what they need.
 */
public class DockableFrameAdapter implements DockableFrameListener {

	public void dockableFrameShown(DockableFrameEvent e) {
	}

	public void dockableFrameHidden(DockableFrameEvent e) {
	}

	public void dockableFrameActivated(DockableFrameEvent e) {
	}

	public void dockableFrameDeactivated(DockableFrameEvent e) {
	}
}
