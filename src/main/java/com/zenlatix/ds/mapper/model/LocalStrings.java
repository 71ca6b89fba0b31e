/*
 * Supplies the English text for the message keys declared in LocalKeys, as a ListResourceBundle.
 * Each row of values pairs a ResourceKey's key string with its display text, and getContents
 * passes that table to ListResourceBundle, which looks strings up by key. Several help keys share
 * the same text, such as "format is invalid" or "pattern is invalid", so the text alone does not
 * identify which check produced it. Adding a message needs both a constant in LocalKeys and a
 * matching row here.
 */
package com.zenlatix.ds.mapper.model;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Localized string resources.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {

	/**
	 * The string resources.
	 */
	public static final String[][] values = {
		{ ERROR_CHILDNAME_ALREADYEXISTS_TITLE.key, "Duplication of element name" },
		{ ERROR_CHILDNAME_ALREADYEXISTS.key, "The specified element name is already used." },
		{ ERROR_CHILDNAME_INVALID_TITLE.key, "Invalid element name" },
		{ ERROR_CHILDNAME_INVALID.key, "The specified element name is invalid." },
		{ ERROR_ATTRIBUTENAME_ALREADYEXISTS_TITLE.key, "Duplication of attribute name" },
		{ ERROR_ATTRIBUTENAME_ALREADYEXISTS.key, "The specified attribute name is already used." },
		{ ERROR_ATTRIBUTENAME_INVALID_TITLE.key, "Invalid attribute name" },
		{ ERROR_ATTRIBUTENAME_INVALID.key, "The specified attribute name is invalid." },
		{ HELP_CONSTANT_MUST_BE_SINGLE_LINE.key, "must be single line" },
		{ HELP_CONSTANT_CANT_BE_EMPTY.key, "can't be empty" },
		{ HELP_CONSTANT_MUST_BE_A_NUMBER.key, "must be a number" },
		{ HELP_MUST_BE_GREATER_THAN_0.key, "must be greater than 0" },
		{ HELP_XPATH_MUST_BE_XPATH.key, "must be xpath" },
		{ HELP_XSLT_MUST_BE_XSLT.key, "must be xslt" },
		{ HELP_DECIMAL_FORMAT_FORMAT_IS_INVALID.key, "format is invalid" },
		{ HELP_ISO8601_TO_CUSTOM_FORMAT_IS_INVALID.key, "format is invalid" },
		{ HELP_CUSTOM_TO_ISO8601_FORMAT_IS_INVALID.key, "format is invalid" },
		{ HELP_EXISTS_FORMAT_IS_INVALID.key, "format is invalid" },
		{ HELP_REPLACE_REGULAR_EXPRESSION_IS_INVALID.key, "pattern is invalid" },
		{ HELP_MATCHES_PATTERN_IS_INVALID.key, "pattern is invalid" },
		{ HELP_FORMAT_NUMBER_FORMAT_IS_INVALID.key, "format is invalid" },
		{ ERROR_LOGIC_CAN_NOT_SET_LINK.key, "Can't set link" },
		{ ERROR_LOGIC_MUST_LINK_FROM_INPUT_TREE_NODE.key, "This logic must link from input tree node" },
		{ ERROR_LOGIC_MUST_LINK_TO_OUTPUT_TREE_NODE.key, "This logic must link to output tree node" },
		{ ERROR_SORT_KEY.key, "Invalid sort key" },
		{ ERROR_LOGIC_CAN_NOT_BE_USED_AS_SORT_KEY.key, "This logic can not be used as sort key." },
		{ ERROR_LINK_DO_NOT_CONTAIN_INVALID_SORT_KEY_LOGIC.key, "This link do not contain invalid sort key logic." },
		{ ERROR_LOOP_LOGIC_MUST_BE_LINKED_FROM_ROW_ELEMENT_ONLY.key, "Loop logic must be connected from row element only." },
		{ ERROR_LOOP_LOGIC_CAN_NOT_BE_LINKED_FROM_OTHER_LOOP_LOGIC.key, "Loop logic can not be connected from other loop logic." },
		{ ERROR_LOGIC_CAN_NOT_BE_LINKED_FROM_LOOP_LOGIC.key, "Logic can not be connected from loop logic." },

	};

	/**
	 * {@inheritDoc}
	 */
	public Object[][] getContents() {
		// Returns the shared values array itself rather than a copy. ListResourceBundle builds its
		// key lookup from these rows the first time it is used, so getString throws
		// MissingResourceException for any key that has no row in the table.
		return values;
	}
}
