package com.zenlatix.ds.gui.comp;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse listener that shows a popup menu on the platform's popup trigger (pressed or released).
 */
public abstract class AbstractPopupListener extends MouseAdapter {

	/**
	 * Both press and release are checked because platforms differ on which of them is the popup
	 * trigger.
	 */
	public void mousePressed(MouseEvent e) {
		maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			// x and y are relative to the event's component.
			showPopup(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Shows the popup.
	 *
	 * @param invoker the component clicked
	 * @param x the x of the click in the invoker
	 * @param y the y of the click in the invoker
	 */
	protected abstract void showPopup(Component invoker, int x, int y);
}
