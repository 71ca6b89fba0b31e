/*
 * Static helpers for converters. They find an item's position in an ordered set, map integer
 * column type codes to cast functions and classify those codes, and compose functions, consumers
 * and comparators. They also build per-row checkers that throw ConversionFailedException on null
 * or empty cells, and format types and columns for log messages.
 */
package com.zenlatix.ds.converter;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class ConversionUtil {
	private ConversionUtil() {
	};

	/**
	 * Returns the item's position in iteration order, so the result is stable only for sets with a
	 * fixed order. Example: for [a, b, c], b gives 1, while d is absent and gives 3, the size.
	 */
	public static <T> Integer decideIndexInTargetSet(Set<T> targetSet, T item) {
		if (!targetSet.contains(item)) {
			return targetSet.size();
		}

		int indexInTarget = 0;
		Iterator<T> itr = targetSet.iterator();
		while (itr.hasNext()) {
			T name = itr.next();
			if (name.equals(item)) {
				break;
			}

			indexInTarget++;
		}

		return indexInTarget;
	}

	/**
	 * Codes 0 to 7, 9 and 10 map to a cast to the class shown; any other code, 8 included, throws.
	 * The returned function throws ClassCastException for a value of another class.
	 */
	public static Function<Object, ? extends Comparable<?>> getObjectToComparableFunction(int type) {
		switch (type) {
		case 0:
			return Byte.class::cast;
		case 1:
			return Short.class::cast;
		case 2:
			return Integer.class::cast;
		case 3:
			return Long.class::cast;
		case 4:
			return Float.class::cast;
		case 5:
			return Double.class::cast;
		case 6:
			return BigDecimal.class::cast;
		case 7:
			return Boolean.class::cast;
		case 9:
			return String.class::cast;
		case 10:
			return Date.class::cast;
		}

		throw new IllegalArgumentException();
	}

	public static boolean isNumericalType(int type) {
		// Codes 0 to 6 are the ones mapped above to Byte through BigDecimal.
		return type >= 0 && type <= 6;
	}

	public static boolean isIntegerType(int type) {
		// Codes 0 to 3 are the ones mapped to Byte, Short, Integer and Long.
		return type >= 0 && type <= 3;
	}

	public static boolean isFloatingPointType(int type) {
		// Codes 4 and 5 are the ones mapped to Float and Double.
		return type == 4 || type == 5;
	}

	public static <T, U> Function<T, U> asConverter(Supplier<U> containerSupplier, BiConsumer<T, U> containerFiller) {
		// Each call gets a fresh container from the supplier, which the filler then fills from the
		// input.
		return t -> {
			U u = containerSupplier.get();
			containerFiller.accept(t, u);

			return u;
		};
	}

	public static <T, U> BiConsumer<T, U> andThenIfNotNull(BiConsumer<T, U> c1, BiConsumer<T, U> c2) {
		// A null first argument yields the second one alone.
		return (c1 == null) ? c2 : c1.andThen(c2);
	}

	public static <T> Comparator<T> thenComparingIfNotNull(Comparator<T> c1, Comparator<T> c2) {
		return (c1 == null) ? c2 : c1.thenComparing(c2);
	}

	public static Consumer<Row> asDataChecker(int columnCount, Set<Integer> nullCheckTarget,
			Set<Integer> emptyCheckTarget, Supplier<String> msgForNull, Supplier<String> msgForEmpty) {
		// Starts as a no-op and gains one step per checked column. Example: with columnCount 3,
		// null targets {0} and empty targets {0, 2}, column 0 is checked for null and then for
		// empty, column 2 for empty only, and column 1 not at all. Indexes at or above columnCount
		// are never checked.
		Consumer<Row> checker = r -> {
		};
		Consumer<Object> nullChecker = nullChecker(msgForNull);
		Consumer<Object> emptyChecker = emptyChecker(msgForEmpty);

		for (int i = 0; i < columnCount; i++) {
			Consumer<Object> columnChecker;

			final int columnIdx = i;
			if (emptyCheckTarget.contains(i)) {
				if (nullCheckTarget.contains(i)) {
					columnChecker = nullChecker.andThen(emptyChecker);
				} else {
					columnChecker = emptyChecker;
				}
			} else if (nullCheckTarget.contains(i)) {
				columnChecker = nullChecker;
			} else {
				continue;
			}

			// columnIdx is a per-iteration copy, because the lambda cannot capture the loop
			// variable i.
			checker = checker.andThen((row) -> columnChecker.accept(row.getColumn(columnIdx).getData()));
		}

		return checker;
	}

	private static Consumer<Object> nullChecker(Supplier<String> msgSupplier) {
		return o -> {
			if (o == null) {
				throw new ConversionFailedException(msgSupplier.get());
			}
		};
	}

	private static Consumer<Object> emptyChecker(Supplier<String> msgSupplier) {
		return o -> {
			// Null passes this check, and a non-String value throws ClassCastException.
			if (o != null && ((String) o).isEmpty()) {
				throw new ConversionFailedException(msgSupplier.get());
			}
		};
	}

	@SuppressWarnings("boxing")
	public static String dumpTypeArray(int[] typeArray) {
		Object[] mappedArray = Arrays.stream(typeArray).mapToObj(TableDataTypeUtil::toString).toArray();

		return Arrays.toString(mappedArray);
	}

	private static final String INPUT_DATA_COLUMN_DUMP = "%s[%d](%s)";

	public static <T> String dumpList(List<T> list, Function<T, String> mapper) {
		Object[] mappedArray = list.stream().map(mapper).toArray();

		return Arrays.toString(mappedArray);
	}

	@SuppressWarnings("boxing")
	public static String dumpInputDataColumns(List<InputDataColumn> inputColumns) {
		// The index shown is one-based. Example: a column named id at index 0 prints as id[1]
		// followed by its type name in parentheses.
		return dumpList(inputColumns, col -> String.format(INPUT_DATA_COLUMN_DUMP, col.getName(), col.getIndex() + 1,
				TableDataTypeUtil.toString(col.getType())));
	}
}
