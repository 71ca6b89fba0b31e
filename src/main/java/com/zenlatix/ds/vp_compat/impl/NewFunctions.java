/*
 * Compile-time feature flags for the mappers, both set to true.
 */
package com.zenlatix.ds.vp_compat.impl;

/**
 * 試験的機能の有効/無効を切り替えるフラグを定義したクラス。
 */
public final class NewFunctions {

	public static final boolean SUPPORT_COLLECTION_LOGICS_IN_MAPPER = true;

	/**
	 * XPathのオートインデックス機能に代わる機能を実装しているか
	 */
	public static final boolean SUPPORT_CONTEXTUAL_INDEX_LOGICS_IN_MAPPER = true;


	private NewFunctions() {}
}
