/*
 * Represents a node's location as an ordered list of names, outermost first, with the root node
 * itself never included, so an empty list stands for the root. Paths are built from a node, a
 * separator-delimited string or a list of names. Derived paths such as parent, child and sibling
 * are new instances built from a copy of the entries.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.io.FilePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

public class CustomLogicNodePath {
	private static final String SEPARATOR = FilePath.SEPARATOR;

	private final List<String> entries = new ArrayList<>();

	/**
	 * Walks up parent links collecting names until it reaches a root node or a node without a
	 * parent, then reverses, e.g. definition d in group g under the root gives [d, g] and then [g,
	 * d].
	 */
	CustomLogicNodePath(CustomLogicNode targetNode) {
		for (CustomLogicNode node = targetNode; node != null && !(node instanceof CustomLogicRootNode); node = node.getParent()) {
			final String name = node.getName();
			this.entries.add(name);
		}

		// ▲ルートノードに到達するまで、エントリーを追加
		// ▽エントリーを入れ替える。(先頭が一番外側となるように)
		Collections.reverse(this.entries);
	}

	/**
	 * Only the whole string is trimmed, not each entry; StringTokenizer skips empty tokens, so
	 * repeated, leading or trailing separators add no empty entries.
	 */
	public CustomLogicNodePath(final String pathString) {
		String trimmedPath = pathString.trim();
		StringTokenizer tokenizer = new StringTokenizer(trimmedPath, SEPARATOR);
		while (tokenizer.hasMoreTokens()) {
			final String token = tokenizer.nextToken();
			this.entries.add(token);
		}
	}

	public CustomLogicNodePath(final List<String> pathHierarchy) {
		this.entries.addAll(pathHierarchy);
	}

	/**
	 * The empty path, meaning the root, has an empty name.
	 */
	public String getName() {
		return this.entries.isEmpty() ? "" : this.entries.get(this.entries.size() - 1);
	}

	public boolean isEmpty() {
		return this.entries.isEmpty();
	}

	/**
	 * Returns null only for the empty path; a one-entry path yields the empty path, which denotes
	 * the root.
	 */
	public CustomLogicNodePath getParent() {
		if (this.isEmpty()) {
			return null;
		}

		CustomLogicNodePath newOne = new CustomLogicNodePath(this.entries);
		removeLast(newOne.entries);

		return newOne;
	}

	public Iterable<String> entries() {
		return this.entries;
	}

	/**
	 * The trimmed argument becomes one entry and is not split at separators, e.g. [g].append(" d
	 * ") gives [g, d].
	 */
	public CustomLogicNodePath append(final String path) {
		final String trimmedPath = path.trim();
		CustomLogicNodePath newOne = new CustomLogicNodePath(this.entries);
		newOne.entries.add(trimmedPath);
		return newOne;
	}

	/**
	 * Replaces the last entry, e.g. [g, d].sibling(" e ") gives [g, e]; the path needs at least
	 * one entry, because removeLast on an empty list throws IndexOutOfBoundsException.
	 */
	public CustomLogicNodePath sibling(final String name) {
		final String trimmedName = name.trim();
		CustomLogicNodePath newOne = new CustomLogicNodePath(this.entries);
		this.removeLast(newOne.entries);

		newOne.entries.add(trimmedName);
		return newOne;
	}

	private void removeLast(final List<?> list) {
		int lastIndex = list.size() - 1;
		list.remove(lastIndex);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		CustomLogicNodePath that = (CustomLogicNodePath) o;
		return Objects.equals(entries, that.entries);
	}

	@Override
	public int hashCode() {
		return Objects.hash(entries);
	}

	@Override
	public String toString() {
		// Joining with the same separator lets the string constructor rebuild an equal path as
		// long as no entry contains a separator character or outer whitespace.
		return entries.stream().collect(Collectors.joining(SEPARATOR));
	}
}
