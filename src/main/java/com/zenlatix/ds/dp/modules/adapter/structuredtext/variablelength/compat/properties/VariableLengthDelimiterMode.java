/*
 * Defines three fixed delimiter modes, list, direct and code. Each mode carries only a localized
 * display name, read once when the class loads. The private constructor limits instances to these
 * constants, so modes can be compared by reference. Unlike the delimiter-character class, no
 * lookup from display name back to a mode is kept.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.compat.properties;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthLocalKeys;

public class VariableLengthDelimiterMode {
	private final String dispName;

	public String getDisplayName() {
		return dispName;
	}

	public static final VariableLengthDelimiterMode LIST = new VariableLengthDelimiterMode(VariableLengthI18N
			.getString(VariableLengthLocalKeys.PROP_VALUE_DELIMITER_LIST));

	public static final VariableLengthDelimiterMode DIRECT = new VariableLengthDelimiterMode(VariableLengthI18N
			.getString(VariableLengthLocalKeys.PROP_VALUE_DELIMITER_DIRECT));

	public static final VariableLengthDelimiterMode CODE = new VariableLengthDelimiterMode(VariableLengthI18N
			.getString(VariableLengthLocalKeys.PROP_VALUE_DELIMITER_CODE));

	private VariableLengthDelimiterMode(String dispName) {
		Assert.notNull(dispName, "display name");

		this.dispName = dispName;
	}
}
