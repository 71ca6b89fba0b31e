/*
 * Creates the table-data and XML builders for this framework. Table builders are memory-backed,
 * file-backed or paged PSP builders, and every one passes through wrapBuilder. XML builders are
 * memory- or file-backed, and each is returned inside a ValidatingXmlBuilder. The custom filter is
 * resolved once when the class loads and is never wrapped around XML builders. Overloads funnel
 * into a few core methods, which fill in a new XmlBuilderConfiguration and
 * DEFAULT_IGNORE_INVALID_CHARACTERS when the caller omits them.
 */
package com.zenlatix.ds.xmlfw;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.psp.PSPTableDataBuilder;
import com.zenlatix.ds.xmlfw.table.FileTableData;
import com.zenlatix.ds.xmlfw.table.FileTableDataBuilder;
import com.zenlatix.ds.xmlfw.table.MemoryTableDataBuilder;
import com.zenlatix.ds.xmlfw.xml.FileXmlBuilder;
import com.zenlatix.ds.xmlfw.xml.FileXmlData;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlBuilder;
import com.zenlatix.ds.xmlfw.xml.ValidatingXmlBuilder;
import com.zenlatix.ds.xmlfw.xml.XmlBuilderConfiguration;

import java.lang.reflect.Constructor;

/** BuilderのFactory。
 *
 *  TableDataBuilderを返すnewTableDataBuilderメソッドは、大容量データの指定により、
 *  以下の通り、TableDataBuilderの実装インスタンスを返却する。
 *
 * 1. 通常 : MemoryTableDataBuilder
 *
 * 2. 大容量データ : FileTableDataBuilder
 *
 *  また、システムプロパティ xmlfw.builder.customfilter にフィルタクラス名が指定されている場合、
 *  生成したTableDataBuilderをそのフィルタクラスでラッピングして返却する。
 *  フィルタクラスのコンストラクター引数はint型配列とTableDataBuilderであること。
 */
public final class DataBuilderFactory {

    /**
     * Set to true only when the filter class loaded and exposed the matching public constructor;
     * both fields are assigned exactly once, in the static block.
     */
    private static final boolean customFilterEnabled;
    private static final Constructor customFilterConstructor;
    static {
        // Locals let the final fields be assigned once, whether loading succeeds or fails.
        boolean enabled = false;
        Constructor con = null;
        // The property is read only at class initialization, so later changes to it do not affect
        // this loaded class.
        final String customFilter = System.getProperty("xmlfw.builder.customfilter");
        // A null, empty or whitespace-only value leaves the filter disabled.
        if(customFilter != null && !customFilter.trim().equals("")) {
            try {
                // Passing false defers the filter's static initialization until the first
                // newInstance call; the class is looked up through this class's own loader.
                final Class clazz = Class.forName(customFilter, false, DataBuilderFactory.class.getClassLoader());
                con = clazz.getConstructor(customFilterArgTypes());
                enabled = true;
            } catch (final Throwable th) {
                Res.xmlfw().error("Failed to load custom filter.: customFilter=" + customFilter);
            }
        }
        customFilterEnabled = enabled;
        customFilterConstructor = con;
	}

    /**
     * The order of these types must match the argument array built in wrapBuilder.
     */
    private static Class[] customFilterArgTypes() {
        final Class intAry = new int[0].getClass();
        return new Class[]{intAry, TableDataBuilder.class};
	}

	/**
	 * Used by every XML overload that takes no explicit ignore flag.
	 */
	public static final boolean DEFAULT_IGNORE_INVALID_CHARACTERS = false;
	/**
	 * The number of rows per page passed to every PSP builder.
	 */
	private static final int PSP_PAGE_SIZE = 1000;

	/**
	 * Returns false for null, because instanceof is false for null.
	 */
	public static boolean isLargeData(final Object obj) {
		if ((obj instanceof FileTableData) || (obj instanceof FileXmlData)) {
			return true;
		}
		return false;
	}

	/**
	 * Always yields the memory-backed builder.
	 */
	public static TableDataBuilder newTableDataBuilder(final int[] columnTypes) 
			throws Exception {
		return newTableDataBuilder(columnTypes, false);
	}

	public static TableDataBuilder newTableDataBuilder(final int[] columnTypes, final boolean isLargeData)
			throws Exception {
		if (isLargeData) {
			return newFileTableDataBuilder(columnTypes);
		}
		return newMemoryTableDataBuilder(columnTypes);
	}

	public static TableDataBuilder newTableDataBuilder(final int[] columnTypes, final OperationConfiguration configuration, final OperationContext context)
			throws Exception {
		// This evaluates the setting and discards the result; a missing XMLFW_LARGEDATA value
		// is tolerated here and does not prevent a builder from being created.
		String.valueOf(configuration.getValue("XMLFW_LARGEDATA"));
		XmlFrameworkConstraints.isIgnoreInvalidCharSelected(configuration, context);
		// XmlFrameworkConstraints makes the memory-or-file decision from the configuration and
		// context.
		if (XmlFrameworkConstraints.isLargeDataSelected(configuration, context)) {
			return newFileTableDataBuilder(columnTypes);
		} else {
			return newMemoryTableDataBuilder(columnTypes);
		}
	}

	/**
	 * The builder goes through wrapBuilder, so the custom filter applies to memory- and
	 * file-backed builders alike.
	 */
	public static TableDataBuilder newMemoryTableDataBuilder(final int[] columnTypes)
			throws Exception {
		final TableDataBuilder builder = new MemoryTableDataBuilder(columnTypes);
		return wrapBuilder(builder, columnTypes);
	}

	public static TableDataBuilder newFileTableDataBuilder(final int[] columnTypes) 
			throws Exception {
		final TableDataBuilder builder = new FileTableDataBuilder(columnTypes);
		return wrapBuilder(builder, columnTypes);
	}

	public static TableDataBuilder newPSPTableDataBuilder(final int[] columnTypes) 
			throws Exception {
		return wrapBuilder(new PSPTableDataBuilder(columnTypes, PSP_PAGE_SIZE), columnTypes);
	}

	/**
	 * The large data flag is ignored, because the pages of PSP rows are handed on and never held
	 * as a whole; this behaves exactly like the one-argument overload.
	 */
	public static TableDataBuilder newPSPTableDataBuilder(final int[] columnTypes, final boolean isLargeData)
			throws Exception {
		return wrapBuilder(new PSPTableDataBuilder(columnTypes, PSP_PAGE_SIZE), columnTypes);
	}

	/**
	 * The configuration and context are not consulted; the result matches the one-argument
	 * overload.
	 */
	public static TableDataBuilder newPSPTableDataBuilder(final int[] columnTypes, final OperationConfiguration configuration, final OperationContext context)
			throws Exception {
		return wrapBuilder(new PSPTableDataBuilder(columnTypes, PSP_PAGE_SIZE), columnTypes);
	}
	
	/**
	 * Reflection failures and any exception thrown by the filter constructor (wrapped in
	 * InvocationTargetException) reach the caller as checked exceptions; the filter receives the
	 * same columnTypes array reference.
	 */
	private static TableDataBuilder wrapBuilder(final TableDataBuilder builder, final int[] columnTypes) throws Exception {
	    if (customFilterEnabled) {
	        return (TableDataBuilder) customFilterConstructor.newInstance(new Object[]{columnTypes, builder});
	    }
        return builder;
    }

    /**
     * Equivalent to newMemoryXmlBuilder() with the default configuration and ignore flag.
     */
    public static XmlBuilder newXmlBuilder()
			throws Exception {
		return newXmlBuilder(false);
	}

	public static XmlBuilder newXmlBuilder(final boolean isLargeData, final boolean ignoreInvalidCharacters)
			throws Exception {
		if (isLargeData) {
			return newFileXmlBuilder(ignoreInvalidCharacters);
		}
		return newMemoryXmlBuilder(ignoreInvalidCharacters);
	}

	/**
	 * Unlike the two-flag overload, this one leaves the ignore flag at
	 * DEFAULT_IGNORE_INVALID_CHARACTERS.
	 */
	public static XmlBuilder newXmlBuilder(final boolean isLargeData)
			throws Exception {
		if (isLargeData) {
			return newFileXmlBuilder();
		}
		return newMemoryXmlBuilder();
	}

	public static XmlBuilder newMemoryXmlBuilder()
			throws Exception {
		return newMemoryXmlBuilder(new XmlBuilderConfiguration());
	}

	public static XmlBuilder newMemoryXmlBuilder(final boolean ignoreInvalidCharacters)
			throws Exception {
		return newMemoryXmlBuilder(new XmlBuilderConfiguration(), ignoreInvalidCharacters);
	}

	/**
	 * The configuration is checked here and again in the two-argument overload it delegates to.
	 */
	public static XmlBuilder newMemoryXmlBuilder(final XmlBuilderConfiguration configuration)
			throws Exception {
		Assert.notNull(configuration, "XmlBuilderConfiguration");
		return newMemoryXmlBuilder(configuration, DEFAULT_IGNORE_INVALID_CHARACTERS);
	}

	public static XmlBuilder newMemoryXmlBuilder(final XmlBuilderConfiguration configuration, final boolean ignoreInvalidCharacters)
			throws Exception {
		Assert.notNull(configuration, "XmlBuilderConfiguration");
		return new ValidatingXmlBuilder(new MemoryXmlBuilder(), configuration, ignoreInvalidCharacters);
	}

	public static XmlBuilder newFileXmlBuilder()
			throws Exception {
		return newFileXmlBuilder(new XmlBuilderConfiguration());
	}

	public static XmlBuilder newFileXmlBuilder(final boolean ignoreInvalidCharacters)
			throws Exception {
		return newFileXmlBuilder(new XmlBuilderConfiguration(), ignoreInvalidCharacters);
	}

	public static XmlBuilder newFileXmlBuilder(final XmlBuilderConfiguration configuration)
			throws Exception {
		Assert.notNull(configuration, "XmlBuilderConfiguration");
		return newFileXmlBuilder(configuration, DEFAULT_IGNORE_INVALID_CHARACTERS);
	}

	public static XmlBuilder newFileXmlBuilder(final XmlBuilderConfiguration configuration, final boolean ignoreInvalidCharacters)
			throws Exception {
		Assert.notNull(configuration, "XmlBuilderConfiguration");
		return new ValidatingXmlBuilder(new FileXmlBuilder(), configuration, ignoreInvalidCharacters);
	}

	/**
	 * The file-path overloads take no XmlBuilderConfiguration, and the path is checked before any
	 * builder is created.
	 */
	public static XmlBuilder newFileXmlBuilder(final String filePath)
			throws Exception {
		Assert.notNullNorBlank(filePath, "FilePath");
		return new ValidatingXmlBuilder(new FileXmlBuilder(filePath));
	}

	public static XmlBuilder newFileXmlBuilder(final String filePath, final boolean ignoreInvalidCharacters)
			throws Exception {
		Assert.notNullNorBlank(filePath, "FilePath");
		return new ValidatingXmlBuilder(new FileXmlBuilder(filePath), ignoreInvalidCharacters);
	}

	/**
	 * Null input throws NullPointerException at length(), and an empty string returns an empty
	 * string.
	 */
	public static String A_B_C_D(final String keyForGetArgumentByIndexInStandardIni) {
		final char[] cs = new char[keyForGetArgumentByIndexInStandardIni.length()];
		keyForGetArgumentByIndexInStandardIni.getChars(0, keyForGetArgumentByIndexInStandardIni.length(), cs, 0);
		// c always equals i, because both start at 0 and advance together.
		for(int i = 0, c = 0; i < cs.length; i++,c++) {
			// Subtraction binds tighter than XOR, so this computes (cs[i] - 1) ^ c; for example,
			// char 100 at index 3 gives 99 ^ 3 = 96, and char 0 at index 0 gives -1, which the
			// cast turns into 0xFFFF.
			cs[i] = (char)(cs[i] - 1 ^ c);
		}
		return new String(cs);
	}

}
