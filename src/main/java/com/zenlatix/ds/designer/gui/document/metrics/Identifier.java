/*
 * Names one metrics row on up to three levels (category, sub-category, label), each with an int
 * index used for ordering, plus an optional option string. Identifiers are used as keys when
 * totals are summed and as elements of TreeSets. Equality and hashing therefore cover all seven
 * fields, while ordering uses only the three indices.
 */
package com.zenlatix.ds.designer.gui.document.metrics;

import java.util.Comparator;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Identifier {
	/**
	 * The strings and option are ignored, so two identifiers with the same three indices compare
	 * as 0. A TreeSet built on this comparator keeps only the first of them; for example, a second
	 * (0,0,3) with a different label is not added.
	 */
	static final Comparator<Identifier> COMPARATOR = Comparator
			.comparingInt((Identifier i) -> i.categoryIndex)
			.thenComparingInt(i -> i.subCategoryIndex)
			.thenComparingInt(i -> i.labelIndex);

	private final String category;
	private final int categoryIndex;
	private final String subCategory;
	private final int subCategoryIndex;
	private final String label;
	private final int labelIndex;
	private final String option;

	/**
	 * Label-only form used for the mapping rows: category and sub-category are null with index 0
	 * and there is no option, so only labelIndex orders these rows.
	 */
	public Identifier(String label, int labelIndex) {
		this(null, 0, null, 0, label, labelIndex, null);
	}

	public Identifier(String category, int categoryIndex, String subCategory, int subCategoryIndex, String label,
			int labelIndex) {
		this(category, categoryIndex, subCategory, subCategoryIndex, label, labelIndex, null);
	}

	/**
	 * The option is handed as the second argument to CustomLogicMetricsCalculator.calculateMetrics
	 * when custom-logic details are rendered.
	 */
	public Identifier(String category, int categoryIndex, String subCategory, int subCategoryIndex, String label,
			int labelIndex, String option) {
		this.category = category;
		this.categoryIndex = categoryIndex;
		this.subCategory = subCategory;
		this.subCategoryIndex = subCategoryIndex;
		this.label = label;
		this.labelIndex = labelIndex;
		this.option = option;
	}

	String getCategory() {
		return category;
	}

	String getSubCategory() {
		return subCategory;
	}

	String getLabel() {
		return label;
	}

	String getOption() {
		return option;
	}

	/**
	 * Reflection equality compares every field, including option and the indices. A lookup key
	 * must therefore match on all of them, not only on the label.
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
}
