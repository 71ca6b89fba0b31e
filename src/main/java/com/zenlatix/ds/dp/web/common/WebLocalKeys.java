/*
 * Declares the ResourceKey constants under which the web adapters look up the descriptions of
 * their settings and their messages. Each constant is bound to a dotted key string that
 * LocalStrings maps to an English text.
 */
package com.zenlatix.ds.dp.web.common;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Resource keys of the web adapters' descriptions and messages; the texts are in
 * {@link LocalStrings}.
 */
public interface WebLocalKeys {

	/**
	 * The keys starting with property. or desc. name descriptions of settings.
	 */
	public static final ResourceKey PROPERTY_OUTPUT_FILE = new ResourceKey("property.output.file");

	public static final ResourceKey PROPERTY_SAVE_AS_XHTML = new ResourceKey("property.save.as.xhtml");

	public static final ResourceKey PROPERTY_AUTHENTICATION_MODE = new ResourceKey("property.authentication.mode");

	public static final ResourceKey DESC_POST_BODY_TYPE = new ResourceKey("desc.post.body.type");

	public static final ResourceKey DESC_POST_FILE_PATH = new ResourceKey("desc.post.file.path");

	public static final ResourceKey DESC_HTTP_PATH = new ResourceKey("desc.http.path");

	public static final ResourceKey DESC_HTTP_METHOD = new ResourceKey("desc.http.method");

	public static final ResourceKey DESC_PARAMETER_ENCODING = new ResourceKey("desc.parameter.encoding");

	/**
	 * From here on the keys name messages. http.connect.fail takes three arguments and
	 * message.not.proper.configuration takes two, as their texts in LocalStrings show.
	 */
	public static final ResourceKey AUTHENTICATION_BASIC_VALUE_FAIL = new ResourceKey("authentication.basic.value.fail");

	public static final ResourceKey HTTP_CLIENT_FORWARD_TO = new ResourceKey("http.client.forward.to");

	public static final ResourceKey HTTP_CONNECT_FAIL = new ResourceKey("http.connect.fail");

	public static final ResourceKey MESSAGE_NOT_PROPER_CONFIGURATION = new ResourceKey("message.not.proper.configuration");

	/**
	 * Used for a URL whose scheme is not http:, https: or file:, according to its text.
	 */
	public static final ResourceKey UNSUPPORTED_URL = new ResourceKey("unsupported.url");

	public static final ResourceKey FILE_NOT_FOUND = new ResourceKey("file.not.found");

	public static final ResourceKey RULE_FILE_INVALID = new ResourceKey("rule.file.invalid");

	public static final ResourceKey RULE_SHEET_NOT_FOUND = new ResourceKey("rule.sheet.not.found");
}
