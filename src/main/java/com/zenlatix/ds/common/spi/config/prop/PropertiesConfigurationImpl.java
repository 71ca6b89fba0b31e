/*
 * Stores plug-in configuration in one flat string map whose keys join a parameter key and a field
 * name with "::", so it can be loaded from and saved to java.util.Properties. Each entry has a
 * type marker at key::type, and simple or resource values sit at key::value. Tables and trees use
 * their own key layouts through PropertiesTableImpl and PropertiesTreeImpl, which receive this
 * same map and write into it directly. Simple values share one PropertiesValueImpl, while each
 * table and tree gets a fresh one from newInstance.
 */
package com.zenlatix.ds.common.spi.config.prop;

import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.TableColumn;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class PropertiesConfigurationImpl implements Configuration {

	private static final String KEY_TYPE = "type";

	private static final String KEY_VALUE = "value";

	private static final String TYPE_SIMPLE = "simple";

	private static final String TYPE_TABLE = "table";

	private static final String TYPE_TREE = "tree";

	private static final String TYPE_RESOURCE = "resource";

	/**
	 * Not final, because setProperties and setMap replace it; tables or trees created earlier keep
	 * writing to the map they were given.
	 */
	private Map map;

	private final PropertiesValueImpl value;

	public PropertiesConfigurationImpl() {
		this(new PropertiesValueImpl());
	}

	protected PropertiesConfigurationImpl(PropertiesValueImpl value) {
		this.value = value;
		this.map = new HashMap();
	}

	public Value getValue(String key) {
		// Reads key::value, for example "port::value" for key "port"; the type marker is not
		// checked.
		return value.setValue(getRawString(key));
	}

	public String getRawString(String key) {
		return (String) map.get(new StringBuilder().append(key).append("::")
				.append("value").toString());
	}

	public void setValue(String key, String value) {
		map.put(
				new StringBuilder().append(key).append("::").append(
						PropertiesConfigurationImpl.KEY_TYPE).toString(),
				PropertiesConfigurationImpl.TYPE_SIMPLE);
		map.put(
				new StringBuilder().append(key).append("::").append(
						PropertiesConfigurationImpl.KEY_VALUE).toString(),
				value);
	}

	public void setReferenceName(String key, String value) {
		// Stored the same way as a simple value but marked "resource".
		map.put(
				new StringBuilder().append(key).append("::").append(
						PropertiesConfigurationImpl.KEY_TYPE).toString(),
				PropertiesConfigurationImpl.TYPE_RESOURCE);
		map.put(
				new StringBuilder().append(key).append("::").append(
						PropertiesConfigurationImpl.KEY_VALUE).toString(),
				value);
	}

	public boolean isTable(String key) {
		String val = (String) map.get(new StringBuilder().append(key).append(
				"::").append(PropertiesConfigurationImpl.KEY_TYPE).toString());
		// A missing type marker counts as not a table.
		return (val == null) ? false
				: val.equals(PropertiesConfigurationImpl.TYPE_TABLE);
	}

	public Table getTable(String key) {
		// No type check is made; a missing table comes back with no columns and zero rows.
		return new PropertiesTableImpl(map, key, value.newInstance());
	}

	public PropertiesTableImpl createTable(String key, TableColumn columns[]) {
		map.put(
				new StringBuilder().append(key).append("::").append(
						PropertiesConfigurationImpl.KEY_TYPE).toString(),
				PropertiesConfigurationImpl.TYPE_TABLE);
		// Column keys are joined with "::", so columns a, b, c give "a::b::c"; with no columns
		// nothing is written under key::columns.
		StringBuilder sb = new StringBuilder();
		if (columns.length > 0) {
			sb.append(columns[0].getKey());
			for (int i = 1; i < columns.length; i++) {
				sb.append("::").append(columns[i].getKey());
			}

			map.put(new StringBuilder().append(key).append("::").append(
					"columns").toString(), sb.toString());
		}
		// The table is built after the columns entry is written, because its constructor reads the
		// column keys once.
		return new PropertiesTableImpl(map, key, value.newInstance());
	}

	public PropertiesTableImpl createTable(String key, TableColumn columns[],
			String values[][]) {
		PropertiesTableImpl table = createTable(key, columns);
		table.setValues(values);
		return table;
	}

	public boolean isTree(String key) {
		String val = (String) map.get(new StringBuilder().append(key).append(
				"::").append(PropertiesConfigurationImpl.KEY_TYPE).toString());
		return (val == null) ? false
				: val.equals(PropertiesConfigurationImpl.TYPE_TREE);
	}

	public Tree getTree(String key) {
		// As with getTable, the type marker is not checked.
		return new PropertiesTreeImpl(map, key, value.newInstance());
	}

	public PropertiesTreeImpl createTree(String key) {
		map.put(
				new StringBuilder().append(key).append("::").append(
						PropertiesConfigurationImpl.KEY_TYPE).toString(),
				PropertiesConfigurationImpl.TYPE_TREE);
		return new PropertiesTreeImpl(map, key, value.newInstance());
	}

	public PropertiesTreeImpl createTree(String key, NodeValue values) {
		map.put(
				new StringBuilder().append(key).append("::").append(
						PropertiesConfigurationImpl.KEY_TYPE).toString(),
				PropertiesConfigurationImpl.TYPE_TREE);
		PropertiesTreeImpl tree = new PropertiesTreeImpl(map, key, value
				.newInstance());
		tree.setValues(values);
		return tree;
	}

	public void setProperties(Properties props) {
		// Copies the properties into a new HashMap, so the caller's Properties object is not kept.
		map = new HashMap(props);
	}

	public Properties toProperties() {
		Properties props = new Properties();
		Iterator i = map.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			Object o = map.get(key);
			// Null values are exported as empty strings, since a Properties entry cannot hold
			// null.
			if (o != null) {
				props.setProperty(key, (String) map.get(key));
			} else {
				props.setProperty(key, "");
			}
		}
		return props;
	}

	public void setMap(Map map) {
		// Keeps the given map itself, so later changes on either side are shared.
		this.map = map;
	}

	public Map toMap() {
		// Returns the live map, not a copy.
		return map;
	}

	public String toString() {
		return map.toString();
	}

}
