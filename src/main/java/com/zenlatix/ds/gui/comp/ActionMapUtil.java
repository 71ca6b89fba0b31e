package com.zenlatix.ds.gui.comp;

import javax.swing.ActionMap;
import javax.swing.JComponent;

/**
 * Builds action maps for components.
 */
public final class ActionMapUtil {

	private ActionMapUtil() {
	}

	/**
	 * @return a map holding the given actions whose parent is the component's current action map
	 *         (so the component's own actions stay reachable)
	 */
	public static ActionMap createActionMap(JComponent component, ActionMap actions) {
		ActionMap map = new ActionMap();
		map.setParent(component.getActionMap());
		// allKeys can return null for an empty map, hence the check. Keys from the parent of
		// actions are copied too.
		Object[] keys = actions.allKeys();
		if (keys != null) {
			for (Object key : keys) {
				map.put(key, actions.get(key));
			}
		}
		return map;
	}
}
