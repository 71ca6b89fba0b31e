package com.zenlatix.ds.common.fw;

/**
 * 連鎖（{@link Chain}）を持つオブジェクト。複数の例外をまとめる例外が実装する。
 *
 * @param <T> type of the chained values
 */
public interface Chainable<T> {

	/**
	 * @return the first link of the chain, or null when it is empty
	 */
	Chain<T> getChain();
}
