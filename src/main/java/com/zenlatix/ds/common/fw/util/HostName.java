package com.zenlatix.ds.common.fw.util;

/**
 * Host name helpers for building URLs.
 */
public class HostName {

	private HostName() {
	}

	/**
	 * Returns the host in the form it takes in a URL: an IPv6 literal such as "::1" is put in
	 * brackets ("[::1]"); other names, and literals already in brackets, are returned trimmed.
	 * @param host host name or address, may be null
	 * @return the normalized host, or null for null
	 */
	public static String normalize(String host) {
		if (host == null) {
			return null;
		}
		// Trimmed before the test, so leading spaces cannot hide an opening '['.
		String h = host.trim();
		// Any colon counts, so "host:80" is bracketed too. A port must not be passed in.
		if (h.indexOf(':') >= 0 && !h.startsWith("[")) {
			return "[" + h + "]";
		}
		return h;
	}
}
