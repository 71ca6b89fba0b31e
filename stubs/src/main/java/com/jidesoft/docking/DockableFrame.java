/*
 * Stand-in for com.jidesoft.docking.DockableFrame of JIDE's commercial Docking Framework (not
 * served by any registry), written with the members this project calls.
 */
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A panel that a {@link DockingManager} docks beside its workspace, in a tab with its tab title and
 * icon. It is known to the manager by its key. Its content goes into getContentPane().
 * setVisible on a frame that was added to a manager shows or hides it through the manager.
 */
public class DockableFrame extends JPanel {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final JPanel contentPane = new JPanel(new BorderLayout());
	private final DockContext context = new DockContext();
	private String title;
	private String tabTitle;
	private Icon frameIcon;
	private boolean slidingAutohide = true;
	private boolean autohideShowing;
	DockingManager manager;
	boolean hidden;
	boolean active;

	public DockableFrame(String key) {
		super(new BorderLayout());
		this.key = key;
		this.title = key;
		add(contentPane, BorderLayout.CENTER);
	}

	public String getKey() {
		return key;
	}

	public Container getContentPane() {
		return contentPane;
	}

	/**
	 * @return where the frame starts: mode, side and index
	 */
	public DockContext getContext() {
		return context;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the text of the frame's tab, or the title when none is set
	 */
	public String getTabTitle() {
		return tabTitle == null ? title : tabTitle;
	}

	public void setTabTitle(String tabTitle) {
		this.tabTitle = tabTitle;
	}

	public Icon getFrameIcon() {
		return frameIcon;
	}

	public void setFrameIcon(Icon frameIcon) {
		this.frameIcon = frameIcon;
	}

	public boolean isSlidingAutohide() {
		return slidingAutohide;
	}

	public void setSlidingAutohide(boolean slidingAutohide) {
		this.slidingAutohide = slidingAutohide;
	}

	/**
	 * Records whether the frame, when autohidden, is slid out; a vetoed change throws.
	 */
	public void setAutohideShowing(boolean showing) throws PropertyVetoException {
		fireVetoableChange("autohideShowing", autohideShowing, showing); //$NON-NLS-1$
		autohideShowing = showing;
	}

	public boolean isAutohideShowing() {
		return autohideShowing;
	}

	/**
	 * @return whether the frame is hidden by its manager
	 */
	public boolean isHidden() {
		return hidden;
	}

	/**
	 * @return whether the frame is the manager's active frame
	 */
	public boolean isActive() {
		return active;
	}

	public void setVisible(boolean visible) {
		if (manager != null) {
			if (visible) {
				manager.showFrame(key);
			} else {
				manager.hideFrame(key);
			}
		} else {
			super.setVisible(visible);
		}
	}

	public void addDockableFrameListener(DockableFrameListener l) {
		listenerList.add(DockableFrameListener.class, l);
	}

	public void removeDockableFrameListener(DockableFrameListener l) {
		listenerList.remove(DockableFrameListener.class, l);
	}

	/**
	 * Tells the frame's listeners of an event of one of the DockableFrameEvent kinds.
	 */
	public void fireDockableFrameEvent(int id) {
		DockableFrameEvent e = new DockableFrameEvent(this, id);
		for (DockableFrameListener l : listenerList.getListeners(DockableFrameListener.class)) {
			switch (id) {
			case DockableFrameEvent.DOCKABLE_FRAME_SHOWN:
				l.dockableFrameShown(e);
				break;
			case DockableFrameEvent.DOCKABLE_FRAME_HIDDEN:
				l.dockableFrameHidden(e);
				break;
			case DockableFrameEvent.DOCKABLE_FRAME_ACTIVATED:
				l.dockableFrameActivated(e);
				break;
			case DockableFrameEvent.DOCKABLE_FRAME_DEACTIVATED:
				l.dockableFrameDeactivated(e);
				break;
			default:
				break;
			}
		}
	}
}
