/*
 * Walks and writes one level of a tree stored in a flat map. A node under prefix p keeps its name
 * at p+"name", its value at p+"value" and its children under p+"0::", p+"1::" and so on. Iteration
 * advances an index and stops at the first index with no name entry. childrenIterator and
 * toNodeValues descend by extending the prefix, and setValues writes a NodeValue tree back using
 * the same key scheme.
 */
package com.zenlatix.ds.common.spi.config.prop;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.param.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class NodeIteratorImpl implements Configuration.NodeIterator {

	private final Map map;

	private final String prefix;

	private final PropertiesValueImpl value;

	/**
	 * -1 means next() has not been called yet, so getCurrentIndex returns -1 until the first step.
	 */
	private int index = -1;

	private String name;

	NodeIteratorImpl(Map map, String prefix, PropertiesValueImpl value) {
		this.map = map;
		this.prefix = prefix;
		this.value = value;
	}

	public boolean next() {
		// Once a lookup has missed, the iterator stays exhausted and the index no longer moves.
		if ((index != -1) && (name == null)) {
			return false;
		}
		index++;
		// For prefix "cfg::" and index 1 this reads "cfg::1::name".
		name = (String) map.get(new StringBuilder().append(prefix).append(
				index).append("::").append("name").toString());
		return name != null;
	}

	public int getCurrentIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public Configuration.Value getValue() {
		return value.setValue(map.get(new StringBuilder().append(prefix)
				.append(index).append("::").append("value").toString()));
	}

	/**
	 * A node has children exactly when its first child, index 0, has a name entry.
	 */
	public boolean hasChildren() {
		return map.get(new StringBuilder().append(prefix).append(index)
				.append("::").append("0").append("::").append("name")
				.toString()) != null;
	}

	public Configuration.NodeIterator childrenIterator() {
		// The child iterator gets its own value holder from newInstance instead of sharing this
		// one.
		return new NodeIteratorImpl(map, (new StringBuilder().append(prefix)
				.append(index).append("::").toString()), value.newInstance());
	}

	NodeValue toNodeValues() {
		NodeValue value = new NodeValue();
		value.setName(getName());
		value.setValue(getValue().toString());
		List list = new ArrayList();
		NodeIteratorImpl i = (NodeIteratorImpl) childrenIterator();
		while (i.next()) {
			list.add(i.toNodeValues());
		}
		value.setChildren((NodeValue[]) list
				.toArray(new NodeValue[0]));
		return value;
	}

	void setValues(NodeValue values) {
		Assert.notNull(values, "NodeValue");
		Assert.notNull(values.getName(), "RootName");
		// Unlike the iteration methods, prefix here is taken as this node's own prefix, not its
		// parent's.
		map.put(new StringBuilder().append(prefix).append("name").toString(),
				values.getName());
		map.put(new StringBuilder().append(prefix).append("value").toString(),
				values.getValue());
		NodeValue children[] = values.getChildren();
		if ((children == null) || (children.length == 0)) {
			// With no children, removing the index 0 entries makes hasChildren false and a child
			// iteration yield nothing.
			map.remove(new StringBuilder().append(prefix).append("0").append(
					"::").append("name").toString());
			map.remove(new StringBuilder().append(prefix).append("0").append(
					"::").append("value").toString());
		} else {
			for (int i = 0; i < children.length; i++) {
				new NodeIteratorImpl(map, (new StringBuilder()
						.append(prefix).append(i).append("::").toString()),
						value.newInstance()).setValues(children[i]);
			}

			// Removing the entries just past the last child ends iteration there, because next()
			// stops at the first missing name; with prefix p and 2 children this removes
			// p+"2::name".
			map.remove(new StringBuilder().append(prefix).append(
					children.length).append("::").append("name").toString());
			map.remove(new StringBuilder().append(prefix).append(
					children.length).append("::").append("value").toString());
		}
	}
}
