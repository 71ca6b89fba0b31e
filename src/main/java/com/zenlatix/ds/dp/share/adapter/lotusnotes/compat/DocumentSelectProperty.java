/*
 * Defines the select-method choice list for a Notes database with three localized options. The
 * exact strings fixed here are the values GetData.getSelectMethod compares a stored SELECT_METHOD
 * setting against.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.spi.constraint.Multi;

public class DocumentSelectProperty extends Multi {

    private final NotesDatabaseMetaData dbMeta;

    public static final String WITH_VIEW = I18N.getString(LocalKeys.PROP_VALUE_SELECT_WITH_VIEW);
    public static final String WITH_NOTES_FORMULA = I18N.getString(LocalKeys.PROP_VALUE_SELECT_WITH_NOTES_FORMULA);
    public static final String WITH_FULL_TEXT_SEARCH = I18N.getString(LocalKeys.PROP_VALUE_SELECT_WITH_FULL_TEXT_SEARCH);

    DocumentSelectProperty(final NotesDatabaseMetaData dbMeta) {
        super(new String[]{
            WITH_VIEW,
            WITH_NOTES_FORMULA,
            WITH_FULL_TEXT_SEARCH
        });

        // Label, required flag and description all come from PropertyKey.SELECT_METHOD, the key
        // GetData reads the chosen value from.
        super.setLabel(PropertyKey.SELECT_METHOD.toString());
        super.setRequired(PropertyKey.SELECT_METHOD.isRequired());
        super.setDescription(PropertyKey.SELECT_METHOD.getDescription());

        this.dbMeta = dbMeta;
    }
}
