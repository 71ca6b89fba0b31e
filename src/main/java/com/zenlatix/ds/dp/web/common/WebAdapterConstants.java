package com.zenlatix.ds.dp.web.common;

/**
 * Setting keys and names of the web rule definition resource and the data specification
 * operation (the compatibility part of the web adapter).
 */
public interface WebAdapterConstants {

	/** URL of the first page (sheet 1); empty means the base URL of the rule file's sheet 1. */
	public static final String TARGET_URL = "TARGET_URL";

	/** Character set the HTML pages are read in; empty means the page's own. */
	public static final String INPUT_HTML_ENCODING = "INPUT_HTML_ENCODING";

	/** Server file system path of the rule file (.wrd). */
	public static final String TARGET_RULE_FILE = "TARGET_RULE_FILE";

	/** Operation setting naming the web rule definition resource. */
	public static final String KEY_WEB_RULE_DEFINITION = "WEB_RULE_DEFINITION";

	/**
	 * The name of the resource kind that the KEY_WEB_RULE_DEFINITION setting refers to.
	 */
	public static final String WEB_RULE_DEFINITION_RESOURCE_NAME = "web_rule_definition";

	/**
	 * LocalStrings keys this operation's label as "label.data_specification", so renaming it means
	 * renaming that key too.
	 */
	public static final String DATA_SPECIFICATION_OPERATION_NAME = "data_specification";
}
