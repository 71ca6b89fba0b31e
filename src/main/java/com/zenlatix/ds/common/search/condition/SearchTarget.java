package com.zenlatix.ds.common.search.condition;

/**
 * 検索対象の共通機能セット。
 *
 */
public interface SearchTarget {

	/**
	 * 型を返す。
	 *
	 * @return 型
	 */
	public Type getType();

}
