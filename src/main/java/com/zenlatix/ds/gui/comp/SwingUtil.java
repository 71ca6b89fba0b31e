package com.zenlatix.ds.gui.comp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Helpers over Swing components.
 */
public class SwingUtil {

	/**
	 * One key is used in every button's own action map, so buttons do not clash.
	 */
	private static final String ENTER_KEY_ACTION = "SwingUtil.enterKey";

	private SwingUtil() {
	}

	/**
	 * Enables or disables a component and all its descendants.
	 */
	public static void setEnabled(Component component, boolean enabled) {
		// The component is set before its children. Every descendant follows, so nested panels are
		// included.
		component.setEnabled(enabled);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				setEnabled(child, enabled);
			}
		}
	}

	/**
	 * Makes the Enter key push the button while it has the focus.
	 */
	public static void addEnterKeyListener(final AbstractButton button) {
		// WHEN_FOCUSED, so Enter acts only while the button itself has the focus.
		button.getInputMap(JComponent.WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_KEY_ACTION);
		button.getActionMap().put(ENTER_KEY_ACTION, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// doClick briefly shows the pressed look and fires the action listeners.
				button.doClick();
			}
		});
	}

	/**
	 * @return all descendants of the component, depth first, the component itself excluded
	 */
	public static Component[] getAllChildren(Component component) {
		List<Component> list = new ArrayList<Component>();
		collectChildren(component, list);
		return list.toArray(new Component[list.size()]);
	}

	private static void collectChildren(Component component, List<Component> list) {
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				list.add(child);
				collectChildren(child, list);
			}
		}
	}

	/**
	 * Commits the edit in progress of the table, if any.
	 *
	 * @return false if the editor refused its value, true otherwise
	 */
	public static boolean stopEditing(JTable table) {
		if (table.isEditing() && table.getCellEditor() != null) {
			// stopCellEditing returns false when the editor does not accept its value, and editing
			// then goes on.
			return table.getCellEditor().stopCellEditing();
		}
		return true;
	}

	/**
	 * Commits the edits in progress of all tables in the component.
	 */
	public static void stopTableEditing(Component component) {
		// getAllChildren excludes the component itself, hence the separate check.
		if (component instanceof JTable) {
			stopEditing((JTable) component);
		}
		// Results are ignored, so a refused edit stays open.
		for (Component child : getAllChildren(component)) {
			if (child instanceof JTable) {
				stopEditing((JTable) child);
			}
		}
	}

	/**
	 * Moves a window to the centre of the screen, or another component to the centre of its parent.
	 */
	public static void toCenter(Component component) {
		// A null location centres the window on the screen.
		if (component instanceof Window) {
			((Window) component).setLocationRelativeTo(null);
		} else if (component.getParent() != null) {
			toCenter(component.getParent(), component);
		}
	}

	/**
	 * Moves a component to the centre of owner. A window is centred over owner on the screen; an
	 * internal frame is centred in owner when owner is its desktop, otherwise over owner in the
	 * same desktop.
	 */
	public static void toCenter(Component owner, Component component) {
		if (component instanceof Window) {
			((Window) component).setLocationRelativeTo(owner);
			return;
		}
		// When owner is the component's container, its own coordinates start at 0,0, so its size
		// is used. Otherwise owner's bounds are in the coordinates of the shared parent.
		Rectangle area = owner instanceof JDesktopPane || owner == component.getParent()
				? new Rectangle(owner.getSize()) : owner.getBounds();
		Dimension size = component.getSize();
		// Clamped at 0 so the top-left stays visible. For example, 300 wide in a 200-wide area
		// gives max(0, -50) = 0.
		int x = Math.max(0, area.x + (area.width - size.width) / 2);
		int y = Math.max(0, area.y + (area.height - size.height) / 2);
		component.setLocation(x, y);
	}
}
