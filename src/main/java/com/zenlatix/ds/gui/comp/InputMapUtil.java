package com.zenlatix.ds.gui.comp;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Builds input maps from the accelerator keys of actions.
 */
public final class InputMapUtil {

	private InputMapUtil() {
	}

	/**
	 * @return a map binding the {@link Action#ACCELERATOR_KEY} of each action of the map to the
	 *         action's key
	 */
	public static InputMap createInputMap(ActionMap actions) {
		InputMap map = new InputMap();
		Object[] keys = actions.allKeys();
		if (keys != null) {
			for (Object key : keys) {
				Action action = actions.get(key);
				// Null actions and actions without a KeyStroke accelerator are skipped.
				Object stroke = action == null ? null : action.getValue(Action.ACCELERATOR_KEY);
				if (stroke instanceof KeyStroke) {
					// If two actions share a stroke, the one put last, in allKeys order, wins.
					map.put((KeyStroke) stroke, key);
				}
			}
		}
		return map;
	}

	/**
	 * Like {@link #createInputMap(ActionMap)}, with the component's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
	 * map as parent (so its own bindings stay).
	 */
	public static InputMap createInputMap(JComponent component, ActionMap actions) {
		InputMap map = createInputMap(actions);
		// The component's own bindings are consulted only for strokes this map does not bind.
		map.setParent(component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
		return map;
	}
}
