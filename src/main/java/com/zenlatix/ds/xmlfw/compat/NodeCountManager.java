package com.zenlatix.ds.xmlfw.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Follows the open elements of a document and counts the elements at a path such as
 * "/tables/table/tabledata/rows/row". Names are compared by local name.
 */
public class NodeCountManager {

	private final String[] path;

	private final List<ElementInfo> started = new ArrayList<ElementInfo>();

	private int nodeCount = 0;

	/**
	 * @param path absolute path of the counted elements, names separated by '/'
	 */
	public NodeCountManager(final String path) {
		// Empty tokens are dropped, so "/a//b/" and "a/b" both give the path {a, b}.
		final StringTokenizer tokenizer = new StringTokenizer(path, "/"); //$NON-NLS-1$
		final List<String> names = new ArrayList<String>();
		while (tokenizer.hasMoreTokens()) {
			names.add(tokenizer.nextToken());
		}
		this.path = names.toArray(new String[names.size()]);
	}

	/**
	 * Records a started element; an element at the path increases the node count.
	 */
	public void startElement(final ElementInfo info) {
		// Every started element is pushed, matched or not, so the list mirrors the open elements.
		started.add(info);
		// An element counts only when its depth equals the path length and every open name
		// matches. A deeper element with the same name does not count.
		if (isInPathContext()) {
			nodeCount++;
		}
	}

	/**
	 * Records the end of the innermost open element.
	 */
	public void endElement() {
		// Must pair with startElement. A call on an empty list throws IndexOutOfBoundsException.
		started.remove(started.size() - 1);
	}

	/**
	 * Returns how many elements at the path have started so far.
	 */
	public int getNodeCount() {
		return nodeCount;
	}

	/**
	 * Tells whether the innermost open element is at the path.
	 */
	public boolean isInPathContext() {
		if (started.size() != path.length) {
			return false;
		}
		for (int i = 0; i < path.length; i++) {
			// Names are compared through getName, so the namespace is ignored.
			if (!path[i].equals(started.get(i).getName())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the open elements, outermost first.
	 */
	public ElementInfo[] getStartedElementsInfo() {
		return started.toArray(new ElementInfo[started.size()]);
	}
}
