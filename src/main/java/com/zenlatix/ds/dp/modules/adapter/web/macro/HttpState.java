/*
 * Holds the cookies carried between requests in a list seeded from a non-null array and grown by
 * addCookie; getCookies returns a new array on each call.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTPステータスを保持する。
 * 現在はCookieのみを対応
 */
public class HttpState {
	/** Cookieリスト */
	private final List list= new ArrayList();
	
	/**
	 * コンストラクタ
	 */
	public HttpState(Cookie[] cookies) {
		for(int i= 0, max= cookies.length; i < max; i++) {
			list.add(cookies[i]);
		}
	}
	
	public Cookie[] getCookies() {
		return (Cookie[]) list.toArray(new Cookie[0]);
	}

	/**
	 * Cookieを追加する
	 */
	public void addCookie(Cookie cookie) {
		list.add(cookie);
	}
}
