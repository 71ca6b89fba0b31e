package com.zenlatix.ds.dp.web.common;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Resource keys of the web adapter's authentication messages; the texts are in
 * {@link LocalStrings}.
 */
public interface WebAdapterLocalKeys {

	/**
	 * Each key string needs a row in LocalStrings, or lookups return the key itself.
	 */
	public static final ResourceKey AUTHENTICATION_ILLEGAL_USER = new ResourceKey("authentication.illegal.user");

	public static final ResourceKey AUTHENTICATION_ILLEGAL_PASS = new ResourceKey("authentication.illegal.pass");
}
