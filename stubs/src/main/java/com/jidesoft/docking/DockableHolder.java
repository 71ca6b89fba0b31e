/*
 * Stand-in for com.jidesoft.docking.DockableHolder of JIDE's commercial Docking Framework (not
 * served by any registry), written with the members this project calls.
 */
package com.jidesoft.docking;

/**
 * A container whose content is laid out by a {@link DockingManager}.
 */
public interface DockableHolder {

	DockingManager getDockingManager();
}
