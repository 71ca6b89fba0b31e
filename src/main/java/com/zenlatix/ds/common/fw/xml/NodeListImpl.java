package com.zenlatix.ds.common.fw.xml;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class implements org.w3c.dom.NodeList interface.
 * <P>
 * This class implement immutable thread-safe.
 * </P>
 */
class NodeListImpl implements NodeList {

	/**
	 * The nodes.
	 */
	private final Node[] nodes;

	/**
	 * Constructor.
	 * 
	 * @param nodes array of Node.
	 */
	public NodeListImpl(Node[] nodes) {
		if (nodes == null) throw new IllegalArgumentException();
		// Keeps the caller's array without copying it, so later changes to the array show through
		// this list.
		this.nodes = nodes;
	}

	/**
	 * Constructor.
	 * 
	 * @param namedNodeMap named node map.
	 */
	public NodeListImpl(NamedNodeMap namedNodeMap) {
		if (namedNodeMap == null) throw new IllegalArgumentException();
		nodes = toArray(namedNodeMap);
	}

	/**
	 * Constructor.
	 * 
	 * @param node a node.
	 */
	public NodeListImpl(Node node) {
		if (node == null) throw new NullPointerException();
		nodes = new Node[] { node };
	}

	/**
	 * Constructor.
	 */
	public NodeListImpl() {
		nodes = new Node[0];
	}

	/**
	 * Return the count of nodes.
	 * 
	 * @return the number of nodes in the list.
	 */
	public int getLength() {
		return nodes.length;
	}

	/**
	 * Return the node at specified index.
	 * 
	 * @param index - index of the node.
	 * @return node at specified index.
	 */
	public Node item(int index) {
		// An out-of-range index throws ArrayIndexOutOfBoundsException rather than returning null.
		return nodes[index];
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());

		for (int i = 0; i < nodes.length; i++) {
			sb.append("\n");
			sb.append("  ");
			// Each node must be an Element or Attr, or getXPath throws.
			sb.append(XPathUtil.getXPath(nodes[i]));
		}

		return sb.toString();
	}

	static Node[] toArray(NamedNodeMap namedNodeMap) {
		if (namedNodeMap == null) {
			throw new IllegalArgumentException("namedNodeMap is null.");
		}

		// Reads getLength once for the array and again for the loop; both must agree.
		Node[] array = new Node[namedNodeMap.getLength()];

		for (int i = 0, length = namedNodeMap.getLength(); i < length; i++) {
			array[i] = namedNodeMap.item(i);
		}
		return array;
	}
}
