/*
 * Reads a join definition from a ConverterConfiguration (the join type, left and right input
 * columns, key pairs, and a manual or default output layout) and derives one
 * SingleSideConfiguration per side. Each side records its input columns, its key column indices,
 * and the required indices, which are the keys plus every column that feeds the output. The
 * constructor then gives both columns of each mismatched key pair one common extract type, so that
 * keys are converted alike on both sides.
 */
package com.zenlatix.ds.converter.join;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.script.converter.ConverterConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;

class JoinConfiguration {
	private final JoinType type;
	private final List<JoinKey> joinKeyList = new ArrayList<>();
	private final List<OutputDataColumn> outputColumnList = new ArrayList<>();
	private final SingleSideConfiguration leftConfig;
	private final SingleSideConfiguration rightConfig;

	public JoinConfiguration(ConverterConfiguration config) throws Exception {
		// Check inputs
		Assert.notNull(config, "Config");

		// Get joinType from config
		type = JoinType.valueOf(config.getString("joinType"));

		// Get input data from config
		InputDataColumn[] leftColumns = InputDataColumn.toInputDataColumns(config.getMap("leftInputData"));
		InputDataColumn[] rightColumns = InputDataColumn.toInputDataColumns(config.getMap("rightInputData"));

		// Get key and output config from config
		Map keyConfig = config.getMap("keyConfig");
		JoinConfigurationUtil.validateKeyConfig(leftColumns, rightColumns, keyConfig);
		final JoinKey[] joinKeys = JoinKey.toJoinKeys(keyConfig);
		final OutputDataColumn[] outputColumns;

		// With manual setup, the output layout is validated against both inputs and the keys.
		// Otherwise OutputDataColumn builds a default layout from the column counts and each key's
		// source pair.
		if (config.getBoolean("manualOutputSetup")) {
			Map outputConfig = config.getMap("outputConfig");
			JoinConfigurationUtil.validateOutputConfig(leftColumns, rightColumns, joinKeys, outputConfig);
			outputColumns = OutputDataColumn.toOutputDataColumns(config.getMap("outputConfig"));
		} else {
			outputColumns = OutputDataColumn.createDefaultOutput(leftColumns.length, rightColumns.length, joinKeys.length,
					i -> new int[] { joinKeys[i].getLeftSource(), joinKeys[i].getRightSource() });
		}

		processArray(joinKeys, joinKeyList::add);
		processArray(outputColumns, outputColumnList::add);

		// Each side gets extractors that pick its own half of a key pair and of an output column,
		// so the same init code serves both sides.
		leftConfig = new SingleSideConfiguration( SourceOfOutput.LEFT, JoinKey::getLeftSource, OutputDataColumn::getLeft);
		rightConfig = new SingleSideConfiguration( SourceOfOutput.RIGHT, JoinKey::getRightSource, OutputDataColumn::getRight);

		leftConfig.init(leftColumns, joinKeyList, outputColumnList);
		rightConfig.init(rightColumns, joinKeyList, outputColumnList);

		// This loop must run after init, because getInputColumn reads the list that init fills.
		// When the two key types differ, both sides record the type chosen by decideInclusiveType,
		// and getExtractType then returns it in place of the declared type.
		for (JoinKey key : joinKeys) {
			InputDataColumn leftColumn = leftConfig.getInputColumn(key.getLeftSource());
			InputDataColumn rightColumn = rightConfig.getInputColumn(key.getRightSource());

			if (leftColumn.getType() != rightColumn.getType()) {
				int type = JoinConfigurationUtil.decideInclusiveType(leftColumn.getType(), rightColumn.getType());
				leftConfig.addExtractType(key.getLeftSource(), type);
				rightConfig.addExtractType(key.getRightSource(), type);
			}
		}
	}

	public JoinType getJoinType() {
		return type;
	}

	public boolean isOuterJoin() {
		return (type == JoinType.LEFT || type == JoinType.RIGHT) ? true : false;
	}

	public boolean isInnerJoin() {
		return (type == JoinType.INNER) ? true : false;
	}

	public SingleSideConfiguration getLeftConfig() {
		return leftConfig;
	}

	public SingleSideConfiguration getRightConfig() {
		return rightConfig;
	}

	public int getOutputColumnCount() {
		return outputColumnList.size();
	}

	public List<OutputDataColumn> getOutputColumns() {
		return outputColumnList;
	}

	public List<JoinKey> getJoinKeys() {
		return joinKeyList;
	}

	/**
	 * A side that an output column does not use has a negative index and keeps type -1. Key pairs
	 * combine the two types through decideInclusiveType. Other columns take the larger value, so a
	 * right-only column yields max(-1, rightType).
	 */
	public int[] getOutputColumnTypes() {
		ToIntFunction<OutputDataColumn> toType = output -> {
			int leftCol = output.getLeft();
			int rightCol = output.getRight();
			int leftType = -1;
			int rightType = -1;
			if (leftCol >= 0) {
				leftType = leftConfig.getInputColumn(leftCol).getType();
			}
			if (rightCol >= 0) {
				rightType = rightConfig.getInputColumn(rightCol).getType();
			}
			if (output.isKeyPair()) {
				return JoinConfigurationUtil.decideInclusiveType(leftType, rightType);
			} else {
				return Integer.max(leftType, rightType);
			}
		};
		return outputColumnList.stream().mapToInt(toType).toArray();
	}

	/**
	 * Per-side view of the join: the input columns, the indices that form the key, the indices
	 * that must be kept for keys and output, and any overridden extract types.
	 */
	static class SingleSideConfiguration {
		private final SourceOfOutput side;
		private final ToIntFunction<JoinKey> keyIndexExtractor;
		private final ToIntFunction<OutputDataColumn> outputIndexExtractor;
		private final List<InputDataColumn> inputColumnsList = new ArrayList<>();
		private final LinkedHashSet<Integer> keyColumnIndices = new LinkedHashSet<>();
		private final LinkedHashSet<Integer> requiredColumnIndices = new LinkedHashSet<>();
		private final Map<Integer, Integer> typeMap = new HashMap<>();

		SingleSideConfiguration(
				SourceOfOutput side,
				ToIntFunction<JoinKey> keyIndexExtractor,
				ToIntFunction<OutputDataColumn> outputIndexExtractor) {
			this.side = side;
			this.keyIndexExtractor = keyIndexExtractor;
			this.outputIndexExtractor = outputIndexExtractor;
		}

		/**
		 * Key indices enter the required set before output indices, so distinct keys take its
		 * leading positions. LinkedHashSet ignores repeats, so a column that is both a key and an
		 * output appears only once. An output column with a negative index for this side does not
		 * come from it and is skipped.
		 */
		void init(InputDataColumn[] inputColumns, List<JoinKey> joinKeys, List<OutputDataColumn> outputColumns) {
			processArray(inputColumns, inputColumnsList::add);
			joinKeys.forEach(key -> {
				final int index = keyIndexExtractor.applyAsInt(key);
				keyColumnIndices.add(index);
				requiredColumnIndices.add(index);
			});
			outputColumns.forEach(output -> {
				final int index = outputIndexExtractor.applyAsInt(output);
				if (index >= 0) {
					requiredColumnIndices.add(index);
				}
			});
		}

		SourceOfOutput getSide() {
			return side;
		}

		int getKeyColumnCount() {
			return keyColumnIndices.size();
		}

		int getRequiredColumnCount() {
			return requiredColumnIndices.size();
		}

		Set<Integer> getKeyColumnIndices() {
			return keyColumnIndices;
		}

		Set<Integer> getRequiredColumnIndices() {
			return requiredColumnIndices;
		}

		List<InputDataColumn> getInputColumns() {
			return inputColumnsList;
		}

		InputDataColumn getInputColumn(int index) {
			return inputColumnsList.get(index);
		}

		/**
		 * Falls back to the declared input type when no extract type was recorded for the column.
		 */
		int getExtractType(int index) {
			return typeMap.getOrDefault(index, getInputColumn(index).getType());
		}

		private void addExtractType(int index, int type) {
			typeMap.put(index, type);
		}
	}

	private static <T> void processArray(T[] array, Consumer<? super T> consumer) {
		for (T t : array) {
			consumer.accept(t);
		}
	}
}
