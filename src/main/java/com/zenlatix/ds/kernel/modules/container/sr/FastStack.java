/*
 * Stack of non-null objects that keeps the top in a field and the rest in a list whose head is the
 * next entry down. A null top means empty, so size is the list size plus one; two pushes give 1 +
 * 1 = 2.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.fw.Assert;

import java.util.EmptyStackException;
import java.util.LinkedList;

class FastStack {

	private Object entry = null;

	private final LinkedList stack = new LinkedList();

	int size() {
		if (entry == null) return 0;
		return stack.size() + 1;
	}

	boolean isEmpty() {
		return entry == null;
	}

	Object peek() {
		if (entry == null) throw new EmptyStackException();
		return entry;
	}

	void push(Object nextEntry) {
		Assert.notNull(nextEntry, "nextEntry");
		if (entry != null) stack.addFirst(entry);
		entry = nextEntry;
	}

	Object pop() {
		if (entry == null) throw new EmptyStackException();

		Object old = entry;
		if (stack.size() == 0) {
			entry = null;
		} else {
			entry = stack.removeFirst();
		}
		return old;
	}

}
