package com.zenlatix.ds.common.fw;

import java.io.Serializable;

/**
 * 値の連鎖（単方向リスト）。例外の連鎖などに使う。
 *
 * @param <T> type of the values
 */
public interface Chain<T> extends Serializable {

	/**
	 * @return the value of this link
	 */
	T get();

	/**
	 * @return the next link, or null at the end
	 */
	Chain<T> next();
}
