package com.zenlatix.ds.gui.comp.textcompaction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Shows a popup menu on a component when the platform's popup trigger is used on it.
 */
public class PopupMenuHandler extends MouseAdapter {

	private static final String CLIENT_PROPERTY = "PopupMenuHandler";

	private final JPopupMenu popup;

	private PopupMenuHandler(JPopupMenu popup) {
		this.popup = popup;
	}

	/**
	 * Installs the popup menu on the component, replacing one installed before; null removes it.
	 */
	public static void installPopupMenu(JComponent component, JPopupMenu popup) {
		// The handler is kept in a client property so a later install can find and remove it.
		// Without that, each install would add another mouse listener.
		Object old = component.getClientProperty(CLIENT_PROPERTY);
		if (old instanceof PopupMenuHandler) {
			component.removeMouseListener((PopupMenuHandler) old);
		}
		if (popup == null) {
			component.putClientProperty(CLIENT_PROPERTY, null);
			return;
		}
		PopupMenuHandler handler = new PopupMenuHandler(popup);
		component.addMouseListener(handler);
		component.putClientProperty(CLIENT_PROPERTY, handler);
	}

	/**
	 * Both press and release are checked because platforms differ in which event reports the popup
	 * trigger.
	 */
	public void mousePressed(MouseEvent e) {
		showIfTrigger(e);
	}

	public void mouseReleased(MouseEvent e) {
		showIfTrigger(e);
	}

	private void showIfTrigger(MouseEvent e) {
		if (e.isPopupTrigger() && e.getComponent().isEnabled()) {
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
