/*
 * Defines the preload levels as integer constants, plus a selectable property whose choices are
 * their localized display names. Each level constant equals the index of its display name in
 * PRELOAD_DISPNAME, so the constants and the array must stay in the same order.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.spi.constraint.Multi;

public class PreLoadLevelProperty extends Multi {
    public static final int NONE = 0;
    public static final int NAME = 1;
    public static final int FORM = 2;
    public static final int VIEW = 3;
    public static final int FORM_FIELD = 4;
    public static final int VIEW_COLUMN = 5;
    public static final int DEFAULT = 0;

    private static final String[] PRELOAD_DISPNAME = {I18N.getString(LocalKeys.PROP_VALUE_PRELOAD_LEVEL_NONE), I18N.getString(LocalKeys.PROP_VALUE_PRELOAD_LEVEL_NAME), I18N.getString(LocalKeys.PROP_VALUE_PRELOAD_LEVEL_FORM), I18N.getString(LocalKeys.PROP_VALUE_PRELOAD_LEVEL_VIEW), I18N.getString(LocalKeys.PROP_VALUE_PRELOAD_LEVEL_FORM_FIELD), I18N.getString(LocalKeys.PROP_VALUE_PRELOAD_LEVEL_VIEW_COLUMN)};

    PreLoadLevelProperty() {
        super(PRELOAD_DISPNAME);
        // The initial choice is the display name at index DEFAULT, which is the one for NONE.
        super.setInitialValue(PRELOAD_DISPNAME[DEFAULT]);
        super.setRequired(PropertyKey.PRELOAD_LEVEL.isRequired());
        super.setDescription(PropertyKey.PRELOAD_LEVEL.getDescription());
    }

    /**
     * Maps a display name back to its level by its index in PRELOAD_DISPNAME. Null, blank or
     * unrecognized values fall back to DEFAULT, which is NONE. Matching is exact and
     * case-sensitive, and the trim applies only to the blank check.
     */
    static int getLevel(String value) {
 
        if (value == null || value.trim().equals("")) {
            return DEFAULT;
        } else {
            for (int i = 0; i < PRELOAD_DISPNAME.length; i++) {
                if (PRELOAD_DISPNAME[i].equals(value)) {
                    return i;
                }
            }
            return DEFAULT;
        }
    }
}
