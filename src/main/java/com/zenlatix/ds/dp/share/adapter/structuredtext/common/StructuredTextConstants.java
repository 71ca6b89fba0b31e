/*
 * Holds the fixed values stored for padding modes and padding characters, and labels for field
 * types that are read from Messages.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

import java.util.function.Supplier;

/**
 * 
 * StructuredText定数。
 */
public class StructuredTextConstants {
    
	/**
	 * Each supplier looks its label up in Messages on every get call, so the text follows the
	 * current message resources instead of being fixed when the class loads.
	 */
	public static final Supplier<String> TYPE_DATE_SUPPLIER = () -> Messages
			.getString("StructuredTextConstants.2"); //$NON-NLS-1$
	public static final Supplier<String> TYPE_TAG_SUPPLIER = () -> Messages
			.getString("StructuredTextConstants.3"); //$NON-NLS-1$

	public static final Supplier<String> TYPE_ZONE_DECIMAL_SUPPLIER = () -> Messages
			.getString("StructuredTextConstants.4"); //$NON-NLS-1$

	public static final Supplier<String> TYPE_PACK_DECIMAL_SUPPLIER = () -> Messages
			.getString("StructuredTextConstants.5"); //$NON-NLS-1$
    
    /**
     * 一覧から選択
     */
    public final static String PADDING_MODE_LIST_VALUE = "LIST";
    
    /**
     * 直接入力
     */
    public final static String PADDING_MODE_DIRECT_VALUE = "DIRECT";
    
    /**
     * コード入力
     */
    public final static String PADDING_MODE_CHARCODE_VALUE = "CHARCODE";
    
    /**
     * 半角スペース
     */
    public final static String PADDING_SINGLE_BYTE_SPACE_VALUE = "SINGLE_BYTE_SPACE";
    
    /**
     * 半角ゼロ
     */
    public final static String PADDING_SINGLE_BYTE_ZERO_VALUE = "SINGLE_BYTE_ZERO";
    
    /**
     * 全角スペース
     */
    public final static String PADDING_DOUBLE_BYTE_SPACE_VALUE = "DOUBLE_BYTE_SPACE";
    
    /**
     * 全角ゼロ
     */
    public final static String PADDING_DOUBLE_BYTE_ZERO_VALUE = "DOUBLE_BYTE_ZERO";
    
    /**
     * Delegates straight to Messages without the null check that StructuredTextI18N.getString
     * performs.
     */
    public static String getString(final String key) {
        return Messages.getString(key);
    }

}
