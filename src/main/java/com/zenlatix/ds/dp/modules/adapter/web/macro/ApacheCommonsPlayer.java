/*
 * Player whose getHttpClient builds a new ApacheCommonsHttpClient for the same web context on each
 * call, so every play gets a fresh client, cookie state and redirect count.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

import com.zenlatix.ds.dp.modules.adapter.web.WebContext;

/**
 *「Apache Commons HttpClient」を使用したマクロ再生処理。
 */
class ApacheCommonsPlayer extends Player {

	/**
	 * コンストラクタ
	 */
	protected ApacheCommonsPlayer(WebContext ctx) {
		super(ctx);
	}

	/**
	 * {@link Player#getHttpClient}
	 */
	@Override
	protected final HttpClient getHttpClient() throws Exception {
		return new ApacheCommonsHttpClient(getWebContext());
	}

}
