/*
 * A multi-choice constraint offering two encodings, stored as the codes "24" and "84" and shown as
 * Shift_JIS and UTF-8. It starts on UTF-8 and disabled. getSortEncode maps a stored code back to
 * its display name.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

public class SortEncodeMulti extends Multi {

	private static final long serialVersionUID = -1487820945375478142L;

	public static final String SORT_TYPE_SJIS = "24";
	public static final String SORT_TYPE_UTF8 = "84";

	private static final String DISPLAY_STRING_SJIS = "Shift_JIS";
	private static final String DISPLAY_STRING_UTF8 = "UTF-8";

    private static final Item ITEM_SJIS = new Item(SORT_TYPE_SJIS, DISPLAY_STRING_SJIS);
    private static final Item ITEM_UTF8 = new Item(SORT_TYPE_UTF8, DISPLAY_STRING_UTF8);


    public SortEncodeMulti() {

    	// UTF-8 is listed first and is also the initial value set below.
    	setItems(new Item[] { ITEM_UTF8, ITEM_SJIS});
    	setLabel(Messages.getString("SortEncodeMulti.prop.sort.encode.label"));
    	setShortcut("S");
    	setDescription(Messages.getString("SortEncodeMulti.prop.sort.encode.desc"));
    	setInitialValue(ITEM_UTF8.getValue());
    	// Created disabled, so the field shows its value but does not start out editable.
    	setEnabled(false);
    }


	/**
	 * 保存されたソートタイプから表示用に使用する文字列を取得のためのユーティリティメソッド
	 */
	public static String getSortEncode(String sortType) {
		// Calling equals on the constant tolerates a null sortType. Only "84" yields "UTF-8";
		// "24", null or any other value yields "Shift_JIS".
		return SORT_TYPE_UTF8.equals(sortType) ? DISPLAY_STRING_UTF8 : DISPLAY_STRING_SJIS;
	}

}
