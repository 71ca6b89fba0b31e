/*
 * Maps each localized delimiter display name to the literal delimiter text: a space, tab, comma,
 * semicolon, slash or newline. Each constant's constructor registers the new instance in a shared
 * static map keyed by display name. getDelimiterChar then resolves a display name through that map
 * to the delimiter string. Instances exist only as these six constants, because the constructor is
 * private.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.compat.properties;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextLocalKeys;

import java.util.HashMap;
import java.util.Map;

public class VariableLengthDelimiterChar {
	private final String dispName;
	private final String value;
	/**
	 * Must stay declared above the constants. Static fields initialize in text order, so if this
	 * field were moved below them, the constructors would call put on a null map.
	 */
	private static final Map dispNameMap = new HashMap();

	public String getDisplayName() {
		return dispName;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The lookup uses the exact localized text. A name that was never registered raises
	 * InvalidPropertyException with that name in the message. This includes null, since the
	 * constructor never stores a null key.
	 */
	public static String getDelimiterChar(String dispName) throws Exception {
		if (dispNameMap.containsKey(dispName)) {
			VariableLengthDelimiterChar delimiterChar = (VariableLengthDelimiterChar) dispNameMap.get(dispName);
			return delimiterChar.getValue();
		}
		throw new InvalidPropertyException(StructuredTextI18N.getString(
				StructuredTextLocalKeys.MSG_INVALID_PROPERTY_EXCEPTION_IMPOSSIBLE_VALUE,
				new String[] { dispName }));
	}

	public static final VariableLengthDelimiterChar SINGLE_SPACE = new VariableLengthDelimiterChar(
			VariableLengthI18N.getString(VariableLengthLocalKeys.PROP_VALUE_DELIMITER_SINGLE_SPACE), " ");

	public static final VariableLengthDelimiterChar TAB = new VariableLengthDelimiterChar(VariableLengthI18N
			.getString(VariableLengthLocalKeys.PROP_VALUE_DELIMITER_TAB), "\t");

	public static final VariableLengthDelimiterChar SINGLE_COMMA = new VariableLengthDelimiterChar(VariableLengthI18N
			.getString(VariableLengthLocalKeys.PROP_VALUE_DELIMITER_SINGLE_COMMA), ",");

	public static final VariableLengthDelimiterChar SINGLE_SEMICOLON = new VariableLengthDelimiterChar(VariableLengthI18N
			.getString(VariableLengthLocalKeys.PROP_VALUE_DELIMITER_SINGLE_SEMICOLON), ";");

	public static final VariableLengthDelimiterChar SINGLE_SLASH = new VariableLengthDelimiterChar(VariableLengthI18N
			.getString(VariableLengthLocalKeys.PROP_VALUE_DELIMITER_SINGLE_SLASH), "/");

	public static final VariableLengthDelimiterChar NEWLINE = new VariableLengthDelimiterChar(VariableLengthI18N
			.getString(VariableLengthLocalKeys.PROP_VALUE_DELIMITER_NEWLINE), "\n");

	private VariableLengthDelimiterChar(String dispName, String value) {
		Assert.notNull(dispName, "display name");
		Assert.notNull(value, "value");

		this.dispName = dispName;
		this.value = value;

		// The map is keyed by translated text. If two keys translate to the same string, the
		// constant created later replaces the earlier entry, and that name then resolves to the
		// later delimiter.
		dispNameMap.put(this.dispName, this);
	}
}
