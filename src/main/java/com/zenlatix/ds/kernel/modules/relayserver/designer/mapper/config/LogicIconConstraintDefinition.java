package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds field and observer handlers by group and key. Linked maps keep registration order for
 * groups and for the keys in each group.
 */
public class LogicIconConstraintDefinition {
	public static final String DEFAULT_GROUP = "default";

	private final Map<String, Map<String, FieldHandler>> fieldHandlerMap = new LinkedHashMap<String, Map<String, FieldHandler>>();
	private final Map<String, Map<String, ObserverHandler>> observerHandlerMap = new LinkedHashMap<String, Map<String, ObserverHandler>>();

	/**
	 * The overloads without a group register into DEFAULT_GROUP.
	 */
	public void register(String key, String label) {
		this.register(DEFAULT_GROUP, key, label);
	}

	public void register(String key, FieldHandler handler) {
		this.register(DEFAULT_GROUP, key, handler);
	}

	public void register(String key, ObserverHandler handler) {
		this.register(DEFAULT_GROUP, key, handler);
	}

	/**
	 * Register(put) {key : SingleLineFieldHandler} into fieldHandlerMap and
	 * specified group
	 */
	public void register(String group, String key, String label) {
		this.register(group, key, new SingleLineFieldHandler(label));
	}

	/**
	 * Register(put) {key : FieldHandler} into fieldHandlerMap and specified
	 * group. Also this method put null when handler is null from method
	 * parameter.
	 */
	public void register(String group, String key, FieldHandler handler) {
		// Registering an existing group and key again replaces the earlier handler.
		Map<String, FieldHandler> map = this.fieldHandlerMap.get(group);
		if (map == null) {
			map = new LinkedHashMap<String, FieldHandler>();
			this.fieldHandlerMap.put(group, map);
		}
		map.put(key, handler);
	}

	/**
	 * Register(put) {key : ObserverHandler} into observerHandlerMap and
	 * specified group. Also this method put null when handler is null from
	 * method parameter.
	 */
	public void register(String group, String key, ObserverHandler handler) {
		Map<String, ObserverHandler> map = this.observerHandlerMap.get(group);
		if (map == null) {
			map = new LinkedHashMap<String, ObserverHandler>();
			this.observerHandlerMap.put(group, map);
		}
		map.put(key, handler);
	}

	/**
	 * Lists only groups that have field handlers; groups holding only observers are left out.
	 */
	public String[] getGroups() {
		return this.fieldHandlerMap.keySet().toArray(new String[0]);
	}

	public String[] getFieldKeys(String groupKey) {
		// Throws NullPointerException for a group with no field handlers.
		return this.fieldHandlerMap.get(groupKey).keySet().toArray(new String[0]);
	}

	/**
	 * Return FieldHandler registered in fieldHandlerMap which have specified
	 * key.
	 */
	public FieldHandler getFieldHandler(String key) {
		// Groups are searched in registration order and the first match wins. A key registered
		// with a null handler still matches, so a null return can mean either case.
		for (Map<String, FieldHandler> map : this.fieldHandlerMap.values()) {
			if (map.containsKey(key)) {
				return map.get(key);
			}
		}
		return null;
	}

	public ObserverHandler getObserverHandler(String key) {
		for (Map<String, ObserverHandler> map : this.observerHandlerMap.values()) {
			if (map.containsKey(key)) {
				return map.get(key);
			}
		}
		return null;
	}
}
