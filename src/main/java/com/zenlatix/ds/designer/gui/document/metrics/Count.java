/*
 * Pairs an Identifier with a number and builds lists of such pairs sorted by
 * Identifier.COMPARATOR, which compares the category index, then the sub-category index, then the
 * label index. The two factories differ only in where the number comes from: the size of each
 * model list, or the current value of a running AtomicInteger. The package-private accessors pass
 * through to the identifier, so table builders can read category, sub-category and label straight
 * from a count.
 */
package com.zenlatix.ds.designer.gui.document.metrics;

import com.zenlatix.ds.client.common.model.ClientModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Count implements Comparable<Count> {
	private final Identifier identifier;
	private final int count;

	private Count(Identifier identifier, int count) {
		this.identifier = identifier;
		this.count = count;
	}

	/**
	 * Each entry's list size becomes its count, so an empty list gives 0. The stream is sorted, so
	 * the result does not depend on the map's order. Entries whose identifiers have equal indices
	 * keep the map's iteration order.
	 */
	public static List<Count> toCounts(Map<Identifier, ? extends List<? extends ClientModel>> icons) {
		return icons.entrySet()
			.stream()
			.map(e -> new Count(e.getKey(), e.getValue().size()))
			.sorted()
			.collect(Collectors.toList());
	}

	/**
	 * Takes a snapshot of each accumulator with get(), so later increments do not change the
	 * returned counts.
	 */
	public static List<Count> toTotalCounts(Map<Identifier, AtomicInteger> icons) {
		return icons.entrySet()
			.stream()
			.map(e -> new Count(e.getKey(), e.getValue().get()))
			.sorted()
			.collect(Collectors.toList());
	}

	Identifier getIdentifier() {
		return identifier;
	}

	String getCategory() {
		return identifier.getCategory();
	}

	String getSubCategory() {
		return identifier.getSubCategory();
	}

	String getLabel() {
		return identifier.getLabel();
	}

	int getCount() {
		return count;
	}

	/**
	 * Reflection compares both fields, so two counts are equal only if their identifiers and their
	 * numbers match. compareTo looks only at the identifier.
	 */
	@Override
	public boolean equals(Object o) {
		return EqualsBuilder.reflectionEquals(this, o);
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
	}

	/**
	 * Orders by the identifier's three indices alone; the count and the text fields have no
	 * effect.
	 */
	@Override
	public int compareTo(Count other) {
		return Identifier.COMPARATOR.compare(identifier, other.identifier);
	}
}
