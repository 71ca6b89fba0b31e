package com.zenlatix.ds.converter.aggregate.collector;

import com.zenlatix.ds.converter.TimeUtil;

import java.math.BigDecimal;
import java.util.function.BinaryOperator;
import java.util.function.Function;

/**
 * Factories of {@link CollectableField} instances.
 */
public class FieldValueCollectors {

	private FieldValueCollectors() {
	}

	/**
	 * Always returns the first value.
	 * @return The field
	 */
	public static CollectableField key() {
		return new FirstField();
	}

	/**
	 * Collects the number of values.
	 * @return The field
	 */
	public static CollectableField count() {
		return new CountField();
	}

	/**
	 * Collects count of unique values.
	 * @return The field
	 */
	public static CollectableField uniq() {
		return new UniqField();
	}

	/**
	 * Collects the first value.
	 * @return The field
	 */
	public static CollectableField first() {
		return new FirstField();
	}

	/**
	 * Collects the last value.
	 * @return The field
	 */
	public static CollectableField last() {
		return new LastField();
	}

	/**
	 * Collects the first non-null value.
	 * @return The field
	 */
	public static CollectableField firstNonNull() {
		return new FirstNonNullField();
	}

	/**
	 * Collects the last non-null value.
	 * @return The field
	 */
	public static CollectableField lastNonNull() {
		return new LastNonNullField();
	}

	/**
	 * Adds numbers. Values must be a string representing numerical or {@link java.math.BigDecimal}. Otherwise, this field would throw a
	 * {@link RuntimeException}.
	 * @return The field
	 */
	public static CollectableField sum() {
		return new SumField();
	}

	/**
	 * Collects the minimum value by comparing the converted values.
	 * @param <T> The type of the values
	 * @param toComparable The converter to obtain the comparable
	 * @return The field
	 */
	public static <T extends Comparable> CollectableField min(final Function<Object, T> toComparable) {
		return new MinField(toComparable);
	}

	/**
	 * Collects the maximum value by comparing the converted values.
	 * @param <T> The type of the values
	 * @param toComparable The converter to obtain the comparable
	 * @return The field
	 */
	public static <T extends Comparable> CollectableField max(final Function<Object, T> toComparable) {
		return new MaxField(toComparable);
	}

	/**
	 * Collects minimum value of numerical string.
	 * @return The field
	 */
	public static CollectableField minNumericalString() {
		// Values are compared as BigDecimal, but the original string is returned, so "1.50" stays
		// "1.50".
		return new StringComparingField(minSelector(BigDecimal.class), BigDecimal::new);
	}

	/**
	 * Collects maximum value of numerical string.
	 * @return The field
	 */
	public static CollectableField maxNumericalString() {
		return new StringComparingField(maxSelector(BigDecimal.class), BigDecimal::new);
	}

	/**
	 * Collects minimum value of temporal string.
	 * @return The field
	 */
	public static CollectableField minTemporalString() {
		// Temporal strings are compared through a converter, and the original string is returned.
		return new StringComparingField(minSelector(Comparable.class), TimeUtil.stringToComparable());
	}

	/**
	 * Collects maximum value of temporal string.
	 * @return The field
	 */
	public static CollectableField maxTemporalString() {
		return new StringComparingField(maxSelector(Comparable.class), TimeUtil.stringToComparable());
	}

	/**
	 * On a tie the first argument, the value already held, is kept.
	 */
	private static <T extends Comparable<T>> BinaryOperator<T> minSelector(final Class<T> clz) {
		return (o1, o2) -> {
			return o1.compareTo(o2) <= 0 ? o1 : o2;
		};

	}

	/**
	 * On a tie the first argument, the value already held, is kept.
	 */
	private static <T extends Comparable<T>> BinaryOperator<T> maxSelector(final Class<T> clz) {
		return (o1, o2) -> {
			return o1.compareTo(o2) >= 0 ? o1 : o2;
		};

	}
}
