package com.zenlatix.ds.dp.modules.adapter.web.macro;

import java.io.Serializable;
import java.util.Date;

/**
 * An HTTP cookie kept between requests: name and value, the domain and path it is sent to, its
 * expiry date (null for a session cookie) and whether it is sent over secure connections only.
 */
public class Cookie implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All fields are final and set only in the constructor; getExpiryDate returns the Date
	 * instance itself.
	 */
	private final String domain;
	private final String name;
	private final String value;
	private final String path;
	private final Date expiryDate;
	private final boolean secure;

	/**
	 * @param domain the domain the cookie is sent to
	 * @param name the cookie name
	 * @param value the cookie value
	 * @param path the path the cookie is sent to
	 * @param expiryDate the expiry date, null for a session cookie
	 * @param secure whether the cookie is sent over secure connections only
	 */
	public Cookie(String domain, String name, String value, String path, Date expiryDate, boolean secure) {
		this.domain = domain;
		this.name = name;
		this.value = value;
		this.path = path;
		this.expiryDate = expiryDate;
		this.secure = secure;
	}

	public String getDomain() {
		return domain;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getPath() {
		return path;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public boolean getSecure() {
		return secure;
	}

	/**
	 * Two cookies are the same cookie when name, domain and path are equal (domains ignore case);
	 * the newer one replaces the other.
	 */
	public boolean isSameCookie(Cookie other) {
		if (other == null) {
			return false;
		}
		// Value, expiry and secure flag are not compared, name and path match case-sensitively,
		// and a null domain matches only another null domain.
		return equal(name, other.name) && equal(path, other.path)
				&& (domain == null ? other.domain == null : domain.equalsIgnoreCase(other.domain));
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		// The value is included, so logging a cookie logs its value; the expiry is shown only when
		// set.
		return "Cookie[" + name + "=" + value + "; domain=" + domain + "; path=" + path
				+ (expiryDate != null ? "; expires=" + expiryDate : "") + (secure ? "; secure" : "") + "]";
	}
}
