package com.zenlatix.ds.dp.modules.adapter.web.macro;

/**
 * 認証情報を定義する。
 */
public interface AuthScheme {

	/**
	 * 取得したいHeader属性です。通常は"Authorization"で良い。
	 */
	public String getName();

	/**
	 * Header値である。
	 */
	public String getValue();

}
