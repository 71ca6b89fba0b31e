package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.util.Comparator;

import org.dom4j.Node;

/**
 * Work-arounds for the XML library.
 */
final class Workaround {
	private Workaround() {
	}

	/**
	 * Compares dom4j nodes by content (name, attributes, children) with dom4j's NodeComparator,
	 * also taking {@link XlUtils.ElementWrapper}s (compared by their elements) so that a TreeSet of
	 * wrappers can use it. dom4j's comparator alone is typed on Node and fails on wrappers.
	 */
	static class NodeComparator implements Comparator<Object> {
		private final org.dom4j.util.NodeComparator delegate = new org.dom4j.util.NodeComparator();

		@Override
		public int compare(Object o1, Object o2) {
			Node n1 = unwrap(o1);
			Node n2 = unwrap(o2);
			// The same node, or both null, gives 0. A null sorts before any node, so the delegate
			// never receives null.
			if (n1 == n2) {
				return 0;
			}
			if (n1 == null) {
				return -1;
			}
			if (n2 == null) {
				return 1;
			}
			return delegate.compare(n1, n2);
		}

		private static Node unwrap(Object o) {
			if (o instanceof XlUtils.ElementWrapper) {
				return ((XlUtils.ElementWrapper) o).getRawElement();
			}
			// Any other non-null object that is not a Node throws ClassCastException here.
			return (Node) o;
		}
	}
}
