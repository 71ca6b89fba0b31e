/*
 * Gives a web adapter operation its request method, URLs, credentials, file access and cookie
 * state, built from the operation configuration, the operation context and a web server resource.
 * Protocol, host and port come from the resource configuration and the path from the operation
 * configuration. Cookies move through getState and setState. setState files the cookies under the
 * host in a holder kept as a context attribute and also replaces the resource's list. getState
 * starts from the resource's cookies and, when subdomain cookies are enabled, lets the holder's
 * cookies for the host override them.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.web.macro.Cookie;
import com.zenlatix.ds.dp.modules.adapter.web.macro.HttpState;
import com.zenlatix.ds.dp.modules.adapter.web.macro.MacroRule;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebContext implements WebAdapterConstants{

	/**
	 * Context attribute key for the cookie holder, so a later getState on the same
	 * OperationContext finds cookies that setState saved for a host.
	 */
	private static final String KEY_COOKIES = "web_adapter.cookies";
	private final OperationConfiguration conf;
	private final OperationContext context;
	private final WebServerResource resource;
	private final ResourceConfiguration resourceconf;
	private MacroRule rule;
	
	private WebContext(OperationConfiguration conf, OperationContext context, WebServerResource resource) {
		this.conf = conf;
		this.context = context;
		this.resource = resource;
		this.resourceconf = resource.getResourceConfiguration();
	}
	
	public static WebContext newInstance(OperationConfiguration conf, OperationContext context, WebServerResource resource) throws Exception {
		return new WebContext(conf, context, resource);
	}
	
	public String getMethod() {
		return conf.getValue("METHOD").toString("GET");
	}
	
	public String getURL() throws Exception {
		String port = getPort();
		String url = null;
		if (port == null)
			url = getProtocol() + "://" + getHost() + "/";
		else
			url = getProtocol() + "://" + getHost() + ":" + getPort() + "/";

		return url;
	}

	public String getParameterEncoding()  {
		return conf.getValue("ENCODING").toString();
	}
	
	public String getAuthenticationUser()  {
		return conf.getValue("AUTHENTICATION_USER").toString();
	}
	
	public String getAuthenticationPassword()  {
		return conf.getValue("AUTHENTICATION_PASSWORD").toString();
	}

	public String getTargetURL() throws Exception {
		String protocol = getProtocol();
		String host = getHost();
		String port = getPort();
		String path = getPath();
		String url = null;
		if (port == null)
			url = protocol + "://" + host + path;
		else
			url = protocol + "://" + host + ":" + port + path;

		return url;
	}

	public boolean getSendSubdomainCookie() {
		return conf.getValue("SEND_SUBDOMAIN_COOKIE").toBoolean(true);
	}

	private String getPath() {
		String path = conf.getValue("PATH").toString();
		// Ensures a leading slash so host and path never run together: "api" becomes "/api" and
		// "/api" stays as it is.
		return (path.startsWith("/")) ? path : "/" + path;
	}

	final String getProtocol() {
		String protocol = resourceconf.getValue("PROTOCOL").toString("HTTP");
		// Lowercased for use as the URL scheme. getPort compares it ignoring case, so "HTTP" and
		// "http" behave the same.
		return protocol.toLowerCase();
	}

	final String getHost() throws Exception {
		String host = resourceconf.getValue("HOST").toString();
		if (host == null || "".equals(host)){
			throw new InvalidPropertyConfigurationException(Messages.getString("WebContext.MSG_NO_HOST_SPECIFIED")); //$NON-NLS-1$
		}
		return host;
	}

	/**
	 * Returns null for an unset port and for the protocol's default port, so callers leave out
	 * ":port". Any protocol other than http is checked against 443. For example, http with 443
	 * returns "443", and https with 80 returns "80".
	 */
	final String getPort() {
		String port = resourceconf.getValue("PORT").toString();

		if (port == null || port.equals(""))
			return null;
		else {
			String protocol = getProtocol();
			if (protocol.equalsIgnoreCase("HTTP")) {
				if ("80".equals(port)) {
					return null;
				} else {
					return port;
				}
			} else if ("443".equals(port)) {
				return null;
			} else {
				return port;
			}
		}
	}

	public MacroRule getMacroRule() {
		return rule;
	}

	public void setMacroRule(MacroRule rule) {
		this.rule = rule;
	}
	
	public LoggingContext log() {
		return context.log();
	}
	
	public boolean exists(String path) throws Exception {
		return getFileManager().exists(path);
	}
	
	public boolean isDirectory(String path) throws Exception {
		return getFileManager().isDirectory(path);
	}
	
	public boolean canRead(String path) throws Exception {
		return getFileManager().canRead(path);
	}
	
	public boolean canWrite(String path) throws Exception {
		return getFileManager().canWrite(path);
	}
	
	public InputStream getInputStream(String path) throws Exception {
		return getFileManager().getInputStream(path);
	}
	
	public OutputStream getOutputStream(String path, boolean append) throws Exception {
		return getFileManager().getOutputStream(path, append, null);
	}
	
	private FileManager getFileManager() throws Exception {
		return context.getProxy(FileManager.class);
	}

	public HttpState getState() throws Exception {
		// Resource에서 먼저 쿠키를 읽어들이고, 그 Cookie는 현재 Operation에서 다른 쿠키가 중복된게 없으면 그대로 적용시켜준다.
		List<Cookie> resourceCookies = resource.getCookies();
		// With SEND_SUBDOMAIN_COOKIE false, only the resource's own cookies are sent and nothing
		// saved in the context is consulted.
		if (!getSendSubdomainCookie())
			return new HttpState(
				resourceCookies.toArray(new Cookie[resourceCookies.size()]));

		// 이미 다른 Operation에서 Request한 쿠키들이 있는지 확인한다.
		OperationContextCookieHolder contextCookieHolder = 
			(OperationContextCookieHolder)context.getAttribute(KEY_COOKIES);
		// A missing holder is replaced by a fresh one only for this call. It is not stored back,
		// so getState never writes to the context.
		if (contextCookieHolder == null){
			contextCookieHolder = new OperationContextCookieHolder();
		}
		// getHost throws if HOST is unset, so cookie lookup requires a configured host.
		List<Cookie> contextCookies = contextCookieHolder.getSendCookies(getHost());

		List<Cookie> resultCookies = mergeCookies(resourceCookies, contextCookies);
		return new HttpState(resultCookies.toArray(new Cookie[resultCookies.size()]));
	}

	/**
	 * Saves the state's cookies under the current host, stores the holder as a context attribute
	 * so later operations on this context see them, then makes the same list the resource's cookie
	 * list.
	 */
	public void setState(HttpState state) throws Exception {
		OperationContextCookieHolder contextCookieHolder = 
			(OperationContextCookieHolder)context.getAttribute(KEY_COOKIES);
		if (contextCookieHolder == null){
			contextCookieHolder = new OperationContextCookieHolder();
		}
		
		List<Cookie> saveCookies = Arrays.asList(state.getCookies());
		
		contextCookieHolder.saveCookies(getHost(), saveCookies);
		context.setAttribute(KEY_COOKIES, contextCookieHolder);
		
		// Resource쪽에 있는 쿠키정보들을 재설정한다.
		resource.setCookies(saveCookies);
	}
	
	/**
	 * Copies the resource cookies, then for each context cookie removes every resource cookie that
	 * isSameCookie reports as matching and appends the context cookie, so context cookies win. For
	 * example, resource [A1, B] and context [A2], where A1 matches A2, give [B, A2].
	 */
	private List<Cookie> mergeCookies(List<Cookie> resourceCookies, List<Cookie> contextCookies){
		List<Cookie> resultCookies = new ArrayList<Cookie>();
		resultCookies.addAll(resourceCookies);
		
		for (Cookie contextCookie : contextCookies){
			for (Cookie resourceCookie : resourceCookies){
				if (resourceCookie.isSameCookie(contextCookie)){
					// remove takes out the first element that equals this resource cookie. Because
					// the loop runs over the original resource list, each matching entry is
					// removed once.
					resultCookies.remove(resourceCookie);
				}
			}
			resultCookies.add(contextCookie);
		}
		return resultCookies;
	}

}
