/*
 * Creates the Player for a web context; every call returns a new ApacheCommonsPlayer, the only
 * implementation this factory builds.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

import com.zenlatix.ds.dp.modules.adapter.web.WebContext;

/**
 * 実際のHTTP通信を行うPlayerの実装をnewするファクトリ。
 * 現在はApache commons HttpClientを使用している。
 */
public class PlayerFactory {

	/**
	 * HttPClientの実装クラスを利用して、{@link Player}の実装クラスを生成する。
	 */
	public static Player newInstance(WebContext ctx) {
		return new ApacheCommonsPlayer(ctx);
	}
}
