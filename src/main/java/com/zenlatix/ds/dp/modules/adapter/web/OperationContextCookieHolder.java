/*
 * Keeps cookies per cookie domain for one operation context and chooses which ones to send to a
 * host. saveCookies files each received cookie under its own domain if that domain matches the
 * host it came from, replacing any stored cookie that isSameCookie reports as the same.
 * getSendCookies gathers every stored list whose domain matches the host being contacted. Both
 * rely on matchDomain, which drops one leading dot, compares four-part numeric hosts exactly and
 * compares names by suffix.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.dp.modules.adapter.web.macro.Cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Cookie Holder for each operation context
 */
class OperationContextCookieHolder{
	/**
	 * Keyed by the cookie's domain string as received, leading dot included, so .example.com and
	 * example.com are held in separate lists.
	 */
	private final Map<String, List<Cookie>> cookieDomainTable = new HashMap<String, List<Cookie>>();

	/**
	 * Returns coockies for specific domain.
	 */
	public List<Cookie> getSendCookies(String connectingDomain){
		// A new list is returned each time; cookies from several matching domains are concatenated
		// in the map's iteration order, which HashMap leaves unspecified.
		List<Cookie> cookieList = new ArrayList<Cookie>();
		for(Iterator<String> it = cookieDomainTable.keySet().iterator();it.hasNext();){
			String cookieDomain = it.next();
			if(matchDomain(cookieDomain, connectingDomain)){
				cookieList.addAll(cookieDomainTable.get(cookieDomain));
			}
		}
		return cookieList;
	}

	/**
	 * Saves cookies received from the connected domain.
	 */
	public void saveCookies(String connectedDomain, List<Cookie> saveCookies){

		for(Iterator<Cookie> it = saveCookies.iterator(); it.hasNext();){
			Cookie cookie = it.next();
			String cookieDomain = cookie.getDomain();

			// A cookie whose domain the responding host does not belong to is dropped without
			// notice.
			if(!matchDomain(cookieDomain, connectedDomain)){
				continue;
			}

			List<Cookie> savedCookies = cookieDomainTable.get(cookieDomain);
			// The first cookie for a domain gets a new list, which the put at the end of the loop
			// stores.
			if(savedCookies == null){
				savedCookies = new ArrayList<Cookie>();
			}

			// Check Dupricated CookieS
			Cookie savedCookie = getCookie(cookie, savedCookies);
			// A matching cookie is removed and the new one appended, so a replaced cookie moves to
			// the end of its list.
			if(savedCookie != null){
				savedCookies.remove(savedCookie);
			}

			savedCookies.add(cookie);

			cookieDomainTable.put(cookieDomain, savedCookies);
		}
	}

	/**
	 * Matches domain and can send cookies.
	 */
	private boolean matchDomain(String cookieDomain, String connectDomain) {
		String cookieCheckDomain = stripFirstDot(cookieDomain);

		// A four-part numeric host must equal the stripped cookie domain exactly, with no case
		// folding or suffix match.
		if(isIPAddress(connectDomain)){
			return cookieCheckDomain.equals(connectDomain);
		}
		String host = connectDomain.toLowerCase(Locale.ENGLISH);
		String domain = cookieCheckDomain.toLowerCase(Locale.ENGLISH);
		return host.equals(domain) || host.endsWith("." + domain);	
	}

	/**
	 * Checks IP address format.
	 */
	private boolean isIPAddress(String domain){
        StringTokenizer tokenizer = new StringTokenizer(domain, ".");

		// Checks token count
        if (tokenizer.countTokens() !=4) {
            return  false;
        }

		// Checks 000~255 (not exact)
		while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            int iptoken = -1;
			try {
                iptoken = Integer.parseInt(token);
            } catch (NumberFormatException e) {
                // A non-numeric token means the host is treated as a name.
                return false;
            }

            if (iptoken > 0 && 255 < iptoken) {
				return	false;
			}
        }

		return true;
	}

	/**
	 * Checks Already Exists.
	 */
	private Cookie getCookie(Cookie cookie, List<Cookie> savedCookies){
		for(Iterator<Cookie> it = savedCookies.iterator(); it.hasNext();){
			Cookie savedCookie = it.next();
			if(savedCookie.isSameCookie(cookie)){
				return savedCookie;
			}
		}
		return null;
	}

	/**
	 * Strips a leading "." if present.
	 */
	private String stripFirstDot(String cookieDomain){
		// Only one leading dot is removed.
		if(cookieDomain.startsWith(".")){
			return (cookieDomain.substring(1));
		}else{
			return cookieDomain;
		}
	}
}
