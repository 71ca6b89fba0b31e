/*
 * Supplies the English texts of the web adapters as a list resource bundle, so that a lookup by
 * key string, either a ResourceKey constant's key or a literal operation label, finds its text
 * here.
 */
package com.zenlatix.ds.dp.web.common;

import java.util.ListResourceBundle;

/**
 * English texts of the web adapters ({@link WebLocalKeys}, {@link WebAdapterLocalKeys} and the
 * operation labels "label.&lt;operation name&gt;"). Texts are MessageFormat patterns.
 */
public class LocalStrings extends ListResourceBundle implements WebLocalKeys, WebAdapterLocalKeys {

	/**
	 * Each row is a key and its text, and a ResourceKey constant gives its key string through its
	 * key field. A new message therefore needs both a constant and a row here. Placeholders tell
	 * how many arguments a text expects: http.connect.fail uses {0} to {2}, so it needs three.
	 */
	public static final String[][] values = {
		{PROPERTY_OUTPUT_FILE.key, "File the response is written to."},
		{PROPERTY_SAVE_AS_XHTML.key, "Whether an HTML response is converted to XHTML before it is written."},
		{PROPERTY_AUTHENTICATION_MODE.key, "How the request authenticates: none or HTTP basic authentication."},
		{DESC_POST_BODY_TYPE.key, "Content type of the request body sent by POST."},
		{DESC_POST_FILE_PATH.key, "File whose contents are sent as the request body."},
		{DESC_HTTP_PATH.key, "Path of the request on the web server, for example /index.html."},
		{DESC_HTTP_METHOD.key, "HTTP method of the request (GET or POST)."},
		{DESC_PARAMETER_ENCODING.key, "Character set the parameter values are URL-encoded in."},
		{AUTHENTICATION_BASIC_VALUE_FAIL.key, "The basic authentication header could not be made."},
		{HTTP_CLIENT_FORWARD_TO.key, "Redirected to {0}"},
		{HTTP_CONNECT_FAIL.key, "The request to {0} failed: {1} ({2})"},
		{MESSAGE_NOT_PROPER_CONFIGURATION.key, "The target URL {0} is not the base URL of the rule file ({1})."},
		{UNSUPPORTED_URL.key, "The URL {0} is not an http:, https: or file: URL."},
		{FILE_NOT_FOUND.key, "The file {0} does not exist."},
		{RULE_FILE_INVALID.key, "The rule file {0} is not valid: {1}"},
		{RULE_SHEET_NOT_FOUND.key, "The rule file has no rule for sheet {0}."},
		{AUTHENTICATION_ILLEGAL_USER.key, "The user name for authentication is not specified."},
		{AUTHENTICATION_ILLEGAL_PASS.key, "The password for authentication is not specified."},
		{"label.macro_data_param", "Get data (parameters)"},
		{"label.macro_data_file", "Get data (file)"},
		{"label.macro_file_param", "Save to file (parameters)"},
		{"label.macro_file_file", "Save to file (file)"},
		{"label.data_specification", "Data specification"},
	};

	/**
	 * ListResourceBundle builds its lookup table from these rows. If a key is listed twice, the
	 * later row's text is the one kept.
	 */
	protected Object[][] getContents() {
		return values;
	}
}
