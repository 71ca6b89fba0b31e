/*
 * Holds one web server's configuration and context plus the cookie list that WebContext reads and
 * replaces. setup and cleanup both null the list, and getCookies lazily recreates it empty.
 * Callers get a read-only view and change cookies only through setCookies.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.dp.modules.adapter.web.macro.Cookie;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class WebServerResource implements Resource, WebAdapterConstants {

	private final ResourceConfiguration conf;
	private final ResourceContext context;
	private List<Cookie> cookies = new ArrayList<Cookie>();

	WebServerResource(ResourceConfiguration conf, ResourceContext context) throws Exception{
		this.conf = conf;
		this.context = context;
	}

	ResourceConfiguration getResourceConfiguration() {
		return conf;
	}
	
	ResourceContext getResourceContext() {
		return context;
	}
	
	List<Cookie> getCookies(){
		if (cookies == null)
			cookies = new ArrayList<Cookie>();
		return Collections.unmodifiableList(cookies);
	}
	
	/**
	 * Stores the given list itself, so a later change to that list shows through getCookies.
	 */
	void setCookies(List<Cookie> cookies){
		this.cookies = cookies;
	}

	public void setup() throws Exception {
		// Resource에서도 최초에 쿠키를 빈 값으로 한번 초기화한다.
		cookies = null;
	}

	public void cleanup() throws Exception {
		// Resource에 저장되어 있던 Cookie들을 전부 제거한다.
		cookies = null;
	}

	public void destroy() throws Exception {
	}

}
