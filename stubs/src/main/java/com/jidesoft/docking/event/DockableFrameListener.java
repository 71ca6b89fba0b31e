/*
 * Stand-in for com.jidesoft.docking.event.DockableFrameListener of JIDE's commercial Docking
 * Framework (not served by any registry), written with the members this project calls.
 */
package com.jidesoft.docking.event;

import java.util.EventListener;

/**
 * Told when a dockable frame is shown, hidden, activated or deactivated.
 */
public interface DockableFrameListener extends EventListener {

	void dockableFrameShown(DockableFrameEvent e);

	void dockableFrameHidden(DockableFrameEvent e);

	void dockableFrameActivated(DockableFrameEvent e);

	void dockableFrameDeactivated(DockableFrameEvent e);
}
