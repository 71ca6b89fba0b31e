/*
 * Builds the per-row functions a join uses: a row checker, key arrays projected from a Row or from
 * an array of required values, an iterator over a row's converted required columns, and output
 * rows for matched or unmatched records. Each builder walks a SingleSideConfiguration once, fixing
 * indices and type converters up front, and returns a lambda that only copies values when called.
 * The required-value arrays follow the iteration order of the side's required index set, so
 * rowToRequiredDataIterator, requiredToKey and projectRequiredToOutput must all use that same set.
 * Which side is primary follows from the join type through selectPrimary and selectSecondary.
 */
package com.zenlatix.ds.converter.join;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.converter.ConversionUtil;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.converter.join.JoinConfiguration.SingleSideConfiguration;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

class JoinActionCreator {

	private JoinActionCreator() {
		// utility class
	}

	/**
	 * Marks as empty-check targets the input columns whose extract type differs from their
	 * declared type; the JoinConfiguration constructor sets such types only for mismatched key
	 * pairs. The targets go to ConversionUtil.asDataChecker, and the second supplier builds the
	 * side-specific message from the JoinActionCreator.prepareDataChecker.empty resource.
	 */
	public static Consumer<? super Row> rowDataChecker(SingleSideConfiguration sideConfig, LoggingContext logger) {
		final List<InputDataColumn> inputColumns = sideConfig.getInputColumns();
		Set<Integer> emptyCheckTarget = new LinkedHashSet<>();
		for (InputDataColumn inputCol : inputColumns) {
			int colIdx = inputCol.getIndex();
			int fromType = inputCol.getType();
			int toType = sideConfig.getExtractType(colIdx);

			// columns of type 9 that are extracted as another type get an empty check
			if (toType != fromType && fromType == 9) {
				logger.debug(() -> "Add empty check target: row[" + colIdx + "]");
				emptyCheckTarget.add(colIdx);
			}
		}

		return ConversionUtil.asDataChecker(inputColumns.size(),
				Collections.emptySet(),
				emptyCheckTarget,
				() -> "",
				() -> Messages.getString("JoinActionCreator.prepareDataChecker.empty", sideConfig.getSide().toString()));
	}

	/**
	 * Key slot i receives the i-th index of the side's key set, converted to its extract type. For
	 * key indices {3, 1} the result is {conv(row[3]), conv(row[1])}. The row is addressed by the
	 * InputDataColumn's own index, not by its position in the input list.
	 */
	public static Function<Row, Object[]> rowToKey(SingleSideConfiguration sideConfig, LoggingContext logger) {
		BiConsumer<Row, Object[]> extractRowToKey = null;
		int elemIndex = 0;
		for (Integer key : sideConfig.getKeyColumnIndices()) {
			// A final copy is taken so that each lambda keeps its own slot number rather than the
			// loop counter.
			final int indexInKeys = elemIndex++;
			final int originalIndex = sideConfig.getInputColumn(key).getIndex();
			Function<Object, Object> conv = getTypeConverter(key, sideConfig);
			extractRowToKey = ConversionUtil.andThenIfNotNull(extractRowToKey, (t, k) -> {
				k[indexInKeys] = conv.apply(t.getColumn(originalIndex).getData());
			});
			logger.debug(() -> "Add " + sideConfig.getSide().name() + " column projection: row[" + originalIndex + "]->key[" + indexInKeys + "]");
		}
		// The array is sized from the key set, so a column listed twice as a key on one side
		// occupies a single slot.
		final int keyCount = sideConfig.getKeyColumnCount();
		Supplier<Object[]> keyArraySupplier = () -> new Object[keyCount];
		return ConversionUtil.asConverter(keyArraySupplier, extractRowToKey);
	}

	/**
	 * Converters are resolved once, here. Each call returns a new single-pass iterator that reads
	 * the row lazily on next() and yields the converted required columns in the set's insertion
	 * order.
	 */
	public static Function<Row, Iterator<Object>> rowToRequiredDataIterator(SingleSideConfiguration sideConfig) {
		Map<Integer, Function<Object, Object>> requiredConvMap = new LinkedHashMap<>();
		sideConfig.getRequiredColumnIndices().forEach(i -> requiredConvMap.put(i, getTypeConverter(i, sideConfig)));
		return row -> new Iterator<Object>() {
			Iterator itr = requiredConvMap.entrySet().iterator();

			@Override
			public boolean hasNext() {
				return itr.hasNext();
			}

			@Override
			public Object next() {
				Map.Entry ent = (Map.Entry) itr.next();
				return ((Function) ent.getValue()).apply(row.getColumn((int) ent.getKey()).getData());
			}
		};
	}

	public static Function<Object[], Object[]> primaryRequiredToKey(JoinConfiguration conifguration, LoggingContext logger) {
		return requiredToKey(getPrimarySideConfig(conifguration), logger);
	}

	public static Function<Object[], Object[]> secondaryRequiredToKey(JoinConfiguration conifguration, LoggingContext logger) {
		return requiredToKey(getSecondarySideConfig(conifguration), logger);
	}

	/**
	 * Builds the key from an array of required values instead of from a Row. Values are copied as
	 * they are, because rowToRequiredDataIterator has already converted them to the extract type.
	 */
	static Function<Object[], Object[]> requiredToKey(SingleSideConfiguration sideConfig, LoggingContext logger) {
		BiConsumer<Object[], Object[]> extractRequiredToKey = null;
		int elemIndex = 0;
		for (Integer key : sideConfig.getKeyColumnIndices()) {
			final int indexInKeys = elemIndex++;
			final int indexInRequired = ConversionUtil.decideIndexInTargetSet(sideConfig.getRequiredColumnIndices(), key);
			extractRequiredToKey = ConversionUtil.andThenIfNotNull(extractRequiredToKey, (s, k) -> {
				k[indexInKeys] = s[indexInRequired];
			});
			logger.debug(() -> "Add " + sideConfig.getSide().name() + " column projection: required[" + indexInRequired + "]->key[" + indexInKeys + "]");
		}
		final int keyCount = sideConfig.getKeyColumnCount();
		Supplier<Object[]> keyArraySupplier = () -> new Object[keyCount];
		return ConversionUtil.asConverter(keyArraySupplier, extractRequiredToKey);
	}

	/**
	 * Fills only the primary side's output columns. Columns that come only from the secondary side
	 * stay null, which gives the output row for an unmatched outer-join record.
	 */
	public static Function<Row, Object[]> outerJoinRow(JoinConfiguration configuration,LoggingContext logger) {
		BiConsumer<Row, Object[]> primaryProjector = projectRowToOutput(configuration, getPrimarySideConfig(configuration), logger);
		return row -> {
			Object[] result = new Object[configuration.getOutputColumnCount()];
			primaryProjector.accept(row, result);
			return result;
		};
	}

	/**
	 * The output position counts every output column, including skipped ones, so each value lands
	 * in its slot in the full row. With outputs [left 0, right 0, left 1], the left projector
	 * writes row[0]->output[0] and row[1]->output[2].
	 */
	static BiConsumer<Row, Object[]> projectRowToOutput(JoinConfiguration configuration, SingleSideConfiguration sideConfig, LoggingContext logger) {
		BiConsumer<Row, Object[]> projector = null;
		final SourceOfOutput side = sideConfig.getSide();
		int outputIndex = 0;
		for (OutputDataColumn src : configuration.getOutputColumns()) {
			final int indexInOutput = outputIndex++;
			if (!src.getSides().contains(side)) {
				continue;
			}
			final int srcIndex = src.getColumn(side);
			Function<Object, Object> conv = getTypeConverter(srcIndex, sideConfig);
			projector = ConversionUtil.andThenIfNotNull(projector, (r, o) -> {
				o[indexInOutput] = conv.apply(r.getColumn(srcIndex).getData());
			});
			logger.debug(() -> "Add " + sideConfig.getSide().name() + " column projection: row[" + srcIndex + "]->output[" + indexInOutput + "]");
		}
		// A side with no output columns gets a no-op, so callers can always call accept.
		return (projector == null) ? (s, o) -> { } : projector;
	}

	public static Function<Object[], Object[]> outerJoinRequired(JoinConfiguration configuration, LoggingContext logger) {
		// An inner join gets a function that throws only when it is applied, so building it is
		// harmless if it is never used.
		if (configuration.getJoinType() == JoinType.INNER) {
			return (required) -> {
				throw new IllegalStateException("Performing outer join while the configuration expecting inner join.");
			};
		}
		BiConsumer<Object[], Object[]> primaryProjector = projectRequiredToOutput(configuration, getPrimarySideConfig(configuration), logger);
		return required -> {
			Object[] result = new Object[configuration.getOutputColumnCount()];
			primaryProjector.accept(required, result);
			return result;
		};
	}

	public static BiFunction<Object[], Object[], Object[]> joinRequired(JoinConfiguration configuration, LoggingContext logger) {
		BiConsumer<Object[], Object[]> primaryProjector = projectRequiredToOutput(configuration, getPrimarySideConfig(configuration), logger);
		BiConsumer<Object[], Object[]> secondaryProjector = projectRequiredToOutput(configuration, getSecondarySideConfig(configuration), logger);
		return (primary, secondary) -> {
			Object[] result = new Object[configuration.getOutputColumnCount()];
			// The secondary side is written first, so that where an output column draws on both
			// sides, the primary value written afterwards wins.
			secondaryProjector.accept(secondary, result);
			primaryProjector.accept(primary, result);
			return result;
		};
	}

	static BiConsumer<Object[], Object[]> projectRequiredToOutput(JoinConfiguration configuration, SingleSideConfiguration sideConfig, LoggingContext logger) {
		BiConsumer<Object[], Object[]> projector = null;
		final SourceOfOutput side = sideConfig.getSide();
		int outputIndex = 0;
		for (OutputDataColumn src : configuration.getOutputColumns()) {
			final int indexInOutput = outputIndex++;
			if (!src.getSides().contains(side)) {
				continue;
			}
			final int indexInRequired = ConversionUtil.decideIndexInTargetSet(sideConfig.getRequiredColumnIndices(),src.getColumn(side));
			projector = ConversionUtil.andThenIfNotNull(projector, (s, o) -> {
				o[indexInOutput] = s[indexInRequired];
			});
			logger.debug(() -> "Add " + sideConfig.getSide().name() + " column projection: row[" + indexInRequired + "]->output[" + indexInOutput + "]");
		}
		return (projector == null) ? (s, o) -> { } : projector;
	}

	public static SingleSideConfiguration getPrimarySideConfig(JoinConfiguration config) {
		return (SingleSideConfiguration) selectPrimary(config).apply(config.getLeftConfig(), config.getRightConfig());
	}

	public static SingleSideConfiguration getSecondarySideConfig(JoinConfiguration config) {
		return (SingleSideConfiguration) selectSecondary(config).apply(config.getLeftConfig(), config.getRightConfig());
	}

	/**
	 * INNER and LEFT treat left as primary, while RIGHT swaps the roles, so selectPrimary on a
	 * RIGHT join applied to (left, right) yields right. Any other type throws
	 * IllegalArgumentException.
	 */
	public static <T> BinaryOperator<T> selectPrimary(JoinConfiguration config) {
		switch (config.getJoinType()) {
		case INNER:
		case LEFT:
			return (l, r) -> l;
		case RIGHT:
			return (l, r) -> r;
		default:
			throw new IllegalArgumentException();
		}
	}

	public static <T> BinaryOperator<T> selectSecondary(JoinConfiguration config) {
		switch (config.getJoinType()) {
		case INNER:
		case LEFT:
			return (l, r) -> r;
		case RIGHT:
			return (l, r) -> l;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Pairs the column's declared type with its extract type and wraps the JoinConfigurationUtil
	 * converter so that null passes through as null without reaching it.
	 */
	private static Function<Object, Object> getTypeConverter(int index, SingleSideConfiguration sideConfig) {
		final int fromType = sideConfig.getInputColumn(index).getType();
		final int toType = sideConfig.getExtractType(index);
		Function<Object, Object> converter = JoinConfigurationUtil.getTypeConverter(fromType, toType);
		return o -> o == null ? null : converter.apply(o);
	}
}
