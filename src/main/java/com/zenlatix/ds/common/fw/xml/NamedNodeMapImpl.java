/*
 * Keeps DOM nodes in a HashMap keyed by node name and uses it for name lookups, removals and index
 * access. The namespace-aware operations throw UnsupportedOperationException.
 */
package com.zenlatix.ds.common.fw.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class implements org.w3c.dom.NamedNodeMap to use when create Node object.
 */
class NamedNodeMapImpl implements NamedNodeMap {

	private final Map map = new HashMap();

	/**
	 * Create instance of NamedNodeMapImpl containing elements of specified array.
	 * 
	 * @param nodes array of node.
	 */
	NamedNodeMapImpl(Node[] nodes) {
		if (nodes != null) {
			for (int i = 0, length = nodes.length; i < length; i++) {
				// A later node with a name already present replaces the earlier one, so getLength
				// can be smaller than the array.
				map.put(nodes[i].getNodeName(), nodes[i]);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int getLength() {
		return map.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public Node getNamedItem(String name) {
		if (name == null) return null;
		
		return (Node) map.get(name);
	}

	/**
	 * {@inheritDoc}
	 */
	public Node getNamedItemNS(String namespaceURI, String localName) {
		throw new UnsupportedOperationException();
	}

	/**
	 * {@inheritDoc}
	 */
	public Node item(int index) {
		// Each call copies the keys into a new list, so indices follow HashMap iteration order
		// rather than insertion order, and an index outside 0 to length-1 throws
		// IndexOutOfBoundsException.
		List keyList = new ArrayList(map.keySet());
		return (Node) map.get(keyList.get(index));
	}

	/**
	 * {@inheritDoc}
	 */
	public Node removeNamedItem(String name) throws DOMException {
		if (name == null) return null;
		
		return (Node) map.remove(name);
	}

	/**
	 * {@inheritDoc}
	 */
	public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
		throw new UnsupportedOperationException();
	}

	/**
	 * {@inheritDoc}
	 */
	public Node setNamedItem(Node arg) throws DOMException {
		if (arg == null) {
			throw new IllegalArgumentException("arg is null.");
		}
		// Returns the node previously stored under the same name, or null if there was none.
		return (Node) map.put(arg.getNodeName(), arg);
	}

	/**
	 * {@inheritDoc}
	 */
	public Node setNamedItemNS(Node arg) throws DOMException {
		throw new UnsupportedOperationException();
	}
}
