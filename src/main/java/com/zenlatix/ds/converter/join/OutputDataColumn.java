/*
 * Describes one column of the join output as a column index into the left input, the right input,
 * or both for a join-key pair, with -1 marking a side that is not used. Arrays of these are built
 * either by parsing a configuration map keyed "0" to "n-1", where each entry names a source and a
 * column or key pair, or by converting default index pairs in which a negative index selects the
 * other side.
 */
package com.zenlatix.ds.converter.join;

import com.zenlatix.ds.common.fw.Assert;

import java.util.EnumSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * This class represents a single output column in the joined output.
 */
class OutputDataColumn {

	private final int left;
	private final int right;
	/**
	 * source is LEFT, RIGHT or JOIN_KEY, and sides lists the one or two inputs the column reads
	 * from.
	 */
	private final SourceOfOutput source;
	private final Set<SourceOfOutput> sides;

	public OutputDataColumn(SourceOfOutput source, int col) {
		Assert.notNull(source, "Source");
		Assert.notLessThan(0, col, "Column");
		if (source == SourceOfOutput.LEFT) {
			this.left = col;
			this.right = -1;
		} else if (source == SourceOfOutput.RIGHT) {
			this.left = -1;
			this.right = col;
		} else
			throw new IllegalArgumentException();
		this.source = source;
		this.sides = EnumSet.of(source);
	}

	public OutputDataColumn(int left, int right) {
		Assert.notLessThan(0, left, "LeftColumn");
		Assert.notLessThan(0, right, "RightColumn");
		this.left = left;
		this.right = right;
		this.source = SourceOfOutput.JOIN_KEY;
		this.sides = EnumSet.of(SourceOfOutput.LEFT, SourceOfOutput.RIGHT);
	}

	public boolean isKeyPair() {
		return source == SourceOfOutput.JOIN_KEY;
	}

	public Set<SourceOfOutput> getSides() {
		return sides;
	}

	public int getColumn(SourceOfOutput side) {
		if (side == SourceOfOutput.RIGHT)
			return right;
		else if (side == SourceOfOutput.LEFT)
			return left;
		// Only LEFT or RIGHT may be asked for; any other side throws.
		throw new IllegalArgumentException();
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	@Override
	public int hashCode() {
		// Equality and hashing use only the two indexes, so LEFT column 2 is stored as (2, -1) and
		// never equals a key pair, which has both indexes at 0 or more.
		return Objects.hash(left, right);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		else if (obj instanceof OutputDataColumn) {
			OutputDataColumn src = (OutputDataColumn) obj;
			return this.left == src.left && this.right == src.right;
		} else
			return false;
	}

	static OutputDataColumn[] toOutputDataColumns(Map map) throws Exception {
		OutputDataColumn[] array = new OutputDataColumn[map.size()];
		// Entries are read by the string keys "0" up to size-1, so the array follows those numbers
		// rather than the map's own order.
		for (int i = 0; i < map.size(); i++) {
			String[] outputs = JoinConfigurationUtil.parseOutputEntry((String) map.get(String.valueOf(i)));
			SourceOfOutput source = SourceOfOutput.valueOf(outputs[0]);
			switch (source) {
			case LEFT:
			case RIGHT:
				int col = Integer.parseInt(outputs[1]);
				array[i] = new OutputDataColumn(source, col);
				break;
			case JOIN_KEY:
				String[] keys = JoinConfigurationUtil.splitKeyPair(outputs[1]);
				array[i] = new OutputDataColumn(Integer.parseInt(keys[0]), Integer.parseInt(keys[1]));
				break;
			default:
				// Nothing to do;
			}
		}
		return array;
	}

	static OutputDataColumn[] createDefaultOutput(int leftColCount, int rightColCount, int keyCount,
			IntFunction<int[]> keyPairs) throws Exception {
		Function<int[], OutputDataColumn> toOutput = (obj) -> {
			// For example, [-1, 4] gives RIGHT column 4, [2, -1] gives LEFT column 2, and [0, 0]
			// gives a key pair.
			if (obj[0] < 0)
				return new OutputDataColumn(SourceOfOutput.RIGHT, obj[1]);
			else if (obj[1] < 0)
				return new OutputDataColumn(SourceOfOutput.LEFT, obj[0]);
			else
				return new OutputDataColumn(obj[0], obj[1]);
		};

		return JoinConfigurationUtil.createDefaultOutputContent(leftColCount, rightColCount, keyCount, keyPairs).stream()
				.map(toOutput).toArray(OutputDataColumn[]::new);
	}
}
