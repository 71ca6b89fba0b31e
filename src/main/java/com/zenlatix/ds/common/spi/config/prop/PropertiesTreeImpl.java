/*
 * Views one tree parameter inside the shared flat configuration map. The root's name and value sit
 * at key::name and key::value, and the children follow NodeIteratorImpl's layout under the same
 * prefix, so the first child's name is key::0::name. Reading and writing whole trees both go
 * through NodeIteratorImpl.
 */
package com.zenlatix.ds.common.spi.config.prop;

import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.param.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropertiesTreeImpl implements Configuration.Tree {

	private final Map map;

	private final String key;

	private final String prefix;

	private String columns[];

	private int rowCount;

	private final PropertiesValueImpl value;

	PropertiesTreeImpl(Map map, String key, PropertiesValueImpl value) {
		this.map = map;
		this.key = key;
		this.value = value;
		prefix = (new StringBuilder()).append(key).append("::").toString();
	}

	public String getRootName() {
		return (String) map.get((new StringBuilder()).append(prefix).append(
				"name").toString());
	}

	public Configuration.Value getRootValue() {
		return value.setValue(map.get((new StringBuilder()).append(prefix)
				.append("value").toString()));
	}

	public boolean hasChildren() {
		return map.get((new StringBuilder()).append(prefix).append("0").append(
				"::").append("name").toString()) != null;
	}

	public Configuration.NodeIterator childrenIterator() {
		// Given the tree's prefix, the iterator steps through the root's children.
		return new NodeIteratorImpl(map, prefix, value.newInstance());
	}

	public NodeValue toNodeValues() {
		// Builds the whole tree recursively, every descendant included.
		NodeValue root = new NodeValue(getRootName(), getRootValue().toString());
		List list = new ArrayList();
		NodeIteratorImpl i = (NodeIteratorImpl) childrenIterator();
		while (i.next()) {
			list.add(i.toNodeValues());
		}
		root
				.setChildren((NodeValue[]) list
						.toArray(new NodeValue[0]));
		return root;
	}

	public void setValues(NodeValue values) {
		// Here the same prefix is treated as the root node's own, so the root is written at
		// key::name and its children at key::0:: onward.
		new NodeIteratorImpl(map, prefix, value.newInstance()).setValues(values);
	}
}
