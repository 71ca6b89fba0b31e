/*
 * Maps a preload level label shown to the user to an integer level, from NONE (0) through
 * FORM_FIELD (5). The six Item constants hold the localized labels, and getLevel compares the
 * given string against each label's value and returns the matching level.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.spi.constraint.Item;

public class PreLoadLevel {
    public static final int NONE = 0;
    public static final int NAME = 1;
    public static final int VIEW = 2;
    public static final int VIEW_COLUMN = 3;
    public static final int FORM = 4;
    public static final int FORM_FIELD = 5;
    public static final int DEFAULT = NONE;

    public static final Item WITH_PRELOAD_LEVEL_NONE = new Item(Res.getString(LocalKeys.PROP_VALUE_PRELOAD_LEVEL_NONE));
    public static final Item WITH_PRELOAD_LEVEL_NAME = new Item(Res.getString(LocalKeys.PROP_VALUE_PRELOAD_LEVEL_NAME));
    public static final Item WITH_PRELOAD_LEVEL_VIEW = new Item(Res.getString(LocalKeys.PROP_VALUE_PRELOAD_LEVEL_VIEW));
    public static final Item WITH_PRELOAD_LEVEL_VIEW_COLUMN = new Item(Res.getString(LocalKeys.PROP_VALUE_PRELOAD_LEVEL_VIEW_COLUMN));
    public static final Item WITH_PRELOAD_LEVEL_FORM = new Item(Res.getString(LocalKeys.PROP_VALUE_PRELOAD_LEVEL_FORM));
    public static final Item WITH_PRELOAD_LEVEL_FORM_FIELD = new Item(Res.getString(LocalKeys.PROP_VALUE_PRELOAD_LEVEL_FORM_FIELD));

    /**
     * Matching uses exact, case-sensitive equals. Null, blank or unknown labels all fall back to
     * DEFAULT, which is NONE. For example, the label of WITH_PRELOAD_LEVEL_VIEW gives 2, but the
     * same text with a trailing space gives 0, because only the blank check trims.
     */
    public static int getLevel(String uiLevel) {
	if (uiLevel == null || uiLevel.trim().length() == 0) {
	    return DEFAULT;
	}
	if (uiLevel.equals(WITH_PRELOAD_LEVEL_NONE.getValue())) {
	    return NONE;
	} else if (uiLevel.equals(WITH_PRELOAD_LEVEL_NAME.getValue())) {
	    return NAME;
	} else if (uiLevel.equals(WITH_PRELOAD_LEVEL_VIEW.getValue())) {
	    return VIEW;
	} else if (uiLevel.equals(WITH_PRELOAD_LEVEL_VIEW_COLUMN.getValue())) {
	    return VIEW_COLUMN;
	} else if (uiLevel.equals(WITH_PRELOAD_LEVEL_FORM.getValue())) {
	    return FORM;
	} else if (uiLevel.equals(WITH_PRELOAD_LEVEL_FORM_FIELD.getValue())) {
	    return FORM_FIELD;
	}
	return DEFAULT;
    }
}
