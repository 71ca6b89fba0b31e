package com.zenlatix.ds.dp.web.common.rules;

import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

/**
 * Lookups among the rules of a rule file.
 */
public class RuleUtil {

	private RuleUtil() {
	}

	/**
	 * The rule of the sheet.
	 *
	 * @throws IllegalArgumentException when no rule has that sheet number
	 */
	public static Rule getRuleBySheetNumber(Rule[] rules, int sheetNumber) {
		for (Rule rule : rules) {
			if (rule.getSheetNumber() == sheetNumber) {
				return rule;
			}
		}
		throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.RULE_SHEET_NOT_FOUND, Integer.toString(sheetNumber)));
	}
}
