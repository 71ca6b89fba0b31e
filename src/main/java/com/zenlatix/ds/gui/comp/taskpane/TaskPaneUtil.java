/*
 * Binds the Up and Down arrow keys on a task pane to move keyboard focus to the previous or next
 * visible, focusable component inside it. Each key press rebuilds a depth-first list of those
 * components and then finds the current focus owner in that list.
 */
package com.zenlatix.ds.gui.comp.taskpane;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class TaskPaneUtil {
	public static void installFocusCursorAction(final TaskPane taskPane) {
		// This condition makes the keys work while focus is anywhere inside the pane.
		InputMap inputMap = taskPane
				.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "Up");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "Down");

		taskPane.getActionMap().put("Up", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				List list = new LinkedList();
				TaskPaneUtil.getComponentList(list, taskPane);

				Component c = KeyboardFocusManager
						.getCurrentKeyboardFocusManager().getFocusOwner();

				int i = list.indexOf(c);

				// Index 0 has no predecessor, and -1 means focus is outside the list, so focus
				// stays put.
				if (i > 0) {
					Component previous = (Component) list.get(i - 1);
					previous.requestFocus();
				}
			}
		});

		taskPane.getActionMap().put("Down", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				List list = new LinkedList();
				TaskPaneUtil.getComponentList(list, taskPane);

				Component c = KeyboardFocusManager
						.getCurrentKeyboardFocusManager().getFocusOwner();

				int i = list.indexOf(c);

				// Stops at the last entry. For example, with three listed components and focus at
				// index 2, nothing moves.
				if (i >= 0 && i < list.size() - 1) {
					Component next = (Component) list.get(i + 1);
					next.requestFocus();
				}
			}
		});
	}

	private static void getComponentList(List list, Container parent) {
		for (int i = 0; i < parent.getComponentCount(); ++i) {
			Component child = parent.getComponent(i);
			// Recursion happens only inside this check, so a hidden or unfocusable container is
			// skipped together with its whole subtree.
			if (child.isVisible() && child.isFocusable()) {
				list.add(child);

				if (child instanceof Container) {
					getComponentList(list, (Container) child);
				}
			}
		}
	}
}
