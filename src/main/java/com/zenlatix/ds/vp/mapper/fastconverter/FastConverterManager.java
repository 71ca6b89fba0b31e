/*
 * Static registry mapping converter names to the four converters created in the static
 * initializer; get returns null for an unknown name.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.Map;

/**
 * <kbd>expressionInput</kbd>などのFastConverterインスタンスを保持する<kbd>FastConverterManager</kbd>クラスです。
 */
public final class FastConverterManager {
	private static Map fastConverters = new HashMap();
	static {
		add(new SimpleInputConverter());
		add(new ExpressionInputConverter());
		add(new VariablesConverter());
		add(new XML2XMLConverter());
	}

	private static void add(final IFastConverter added) {
		Assert.notNull(added, "added");
		// A later converter with the same name replaces the earlier one.
		fastConverters.put(added.getName(), added);
	}

	/**
	 * FastConverterネームでFastConverterを得ます。
	 * 
	 * @param name
	 *            FastConverterネーム
	 * @return FastConverter
	 */
	public static IFastConverter get(final String name) {
		Assert.notNull(name, "name");
		return (IFastConverter) fastConverters.get(name);
	}

	private FastConverterManager() {
	}
}
