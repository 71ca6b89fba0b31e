package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 変換式の区分を表す列挙型です。
 */
enum ConvertMode {

	/**
	 * 実行型
	 */
	EXECUTE,
	/**
	 * 実行型(関数の第一引数を配列とする)
	 */
	EXECUTE_COLLECTION,
	/**
	 * 事前実行型(関数の引数がすべて配列)
	 */
	INIT_COLLECTION;

}
