/*
 * Declares the configuration keys and fixed values shared by the web adapter's operations and
 * factories, which implement this interface to use the names unqualified. Key constants name
 * entries in a resource or operation configuration. Value constants are what those entries are
 * compared against or default to.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

/**
 * Web Adapter Constants interface.
 *
 */
interface WebAdapterConstants {
	
	// ---------------------
	// common Resource Parameter
	static final String PROTOCOL = "PROTOCOL";
	static final String HOST = "HOST";
	static final String PORT = "PORT";
	static final String CONNECT_TEST = "CONNECT_TEST";
	static final String TARGET_URL = "TARGET_URL";
	static final String TARGET_RULE_FILE = "TARGET_RULE_FILE";
	static final String INPUT_HTML_ENCODING = "INPUT_HTML_ENCODING";

	// -------------------
	// MacroMode Operation Parameter
	static final String METHOD = "METHOD";
	static final String METHOD_GET = "GET";
	static final String METHOD_POST = "POST";
	static final String PATH = "PATH";

	/**
	 * The stored key is ENCODING, not the constant's own name.
	 */
	static final String PARAMETER_ENCODING = "ENCODING";
	static final String PARAMETER_TABLE = "PARAMETER_TABLE";
	static final String KEY_NAMECOLUMN = "NAMECOLUMN";
	static final String KEY_VALUECOLUMN = "VALUECOLUMN";

	static final String AUTHENTICATION_MODE = "AUTHENTICATION_MODE";
	static final String AUTHENTICATION_USER = "AUTHENTICATION_USER";
	static final String AUTHENTICATION_PASSWORD = "AUTHENTICATION_PASSWORD";
	/**
	 * These are the mode values compared by createMacroRule and AuthenticationObserver; only
	 * AUTHENTICATION_BASIC turns on credentials.
	 */
	static final String AUTHENTICATION_MODE_NONE = "AUTHENTICATION_NONE";
	static final String AUTHENTICATION_MODE_BASIC = "AUTHENTICATION_BASIC";

	static final String SEND_SUBDOMAIN_COOKIE = "SEND_SUBDOMAIN_COOKIE";
	static final String GROUPT_POST_FILE = "GROUPT_POST_FILE";

	static final String POST_CONTENT_TYPE = "POST_CONTENT_TYPE";
	/**
	 * Content types usable as the POST_CONTENT_TYPE value, which setDataSouce passes to the
	 * DataSource as read.
	 */
	static final String TEXT_PLAIN = "text/plain";
	static final String TEXT_HTML = "text/html";
	static final String TEXT_XML = "text/xml";
	static final String APPLICATION_OCTETSTREAM = "application/octet-stream";

	static final String POST_FILE_PATH = "POST_FILE_PATH";
	static final String REFERER ="REFERER";
	
	/**
	 * Read by execute: OUTPUT_FILE gives the destination path and SAVE_AS_XHTML chooses XHTML over
	 * raw output.
	 */
	static final String OUTPUT_FILE = "OUTPUT_FILE";
	static final String SAVE_AS_XHTML = "SAVE_AS_XHTML";

	static final String XHTML_FALSE = "false";
	static final String XHTML_TRUE = "true";

	static final String PROTOCOL_HTTP = "PROTOCOL_HTTP";
	static final String PROTOCOL_HTTPS = "PROTOCOL_HTTPS";
	static final String PROTOCOL_HTTP_VALUE = "HTTP";
	static final String PROTOCOL_HTTPS_VALUE = "HTTPS";
	/**
	 * Default ports are held as strings.
	 */
	static final String HTTP_PORT_DEFAULT = "80";
	static final String HTTPS_PORT_DEFAULT = "443";
    
	// ------------------
	// Web Rule
	static final String KEY_WEB_RULE_DEFINITION = "WEB_RULE_DEFINITION";
	static final String WEB_RULE_DEFINITION_RESOURCE_NAME = "web_rule_definition";
	static final String DATA_SPECIFICATION_OPERATION_NAME = "data_specification";

}
