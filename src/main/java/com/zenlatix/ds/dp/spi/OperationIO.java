/*
 * Holds an operation's input and output value constraints in two separate maps keyed by each
 * constraint's key. Inputs and outputs are checked apart from each other, so one key may appear
 * once on each side. Both array getters return constraints in the order they were first added,
 * since the maps are LinkedHashMaps.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.DuplicatedKeyException;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;

import java.util.LinkedHashMap;

/**
 * オペレーションの入出力定義
 * 
 */
public class OperationIO {
	private final LinkedHashMap in = new LinkedHashMap();
	private final LinkedHashMap out = new LinkedHashMap();

	public void addInput(InputValueConstraint[] constraints) {
		Assert.notNull(constraints, InputValueConstraint[].class.getSimpleName());
		// Elements are added one at a time, so a null or duplicate element partway through throws
		// after the earlier elements are already stored.
		for (int i = 0; i < constraints.length; i++) {
			addInput(constraints[i]);
		}
	}

	public void addInput(InputValueConstraint c) {
		Assert.notNull(c, InputValueConstraint.class.getSimpleName());

		// The check runs before put, so a stored constraint is never replaced; adding key A twice
		// throws DuplicatedKeyException with InputKey[A].
		if (in.containsKey(c.getKey())) {
			throw new DuplicatedKeyException("InputKey[" + c.getKey() + "]");
		}
		in.put(c.getKey(), c);
	}

	/**
	 * 出力設定を追加する
	 * 
	 * @param constraints
	 */
	public void addOutput(OutputValueConstraint[] constraints) {
		Assert.notNull(constraints, OutputValueConstraint[].class
				.getSimpleName());
		for (int i = 0; i < constraints.length; i++) {
			addOutput(constraints[i]);
		}
	}

	/**
	 * 出力設定を追加する
	 * 
	 * @param c
	 */
	public void addOutput(OutputValueConstraint c) {
		Assert.notNull(c, OutputValueConstraint.class.getSimpleName());
		if (out.containsKey(c.getKey())) {
			throw new DuplicatedKeyException("OutputKey[" + c.getKey() + "]");
		}
		out.put(c.getKey(), c);
	}

	/**
	 * 入力値制約を返す
	 * 
	 * @return
	 */
	public InputValueConstraint[] getInputValueConstraints() {
		return (InputValueConstraint[]) in.values()
				.toArray(new InputValueConstraint[0]);
	}

	/**
	 * 出力値制約を返す
	 * 
	 * @return
	 */
	public OutputValueConstraint[] getOutputValueConstraints() {
		return (OutputValueConstraint[]) out.values().toArray(
				new OutputValueConstraint[0]);
	}

}
