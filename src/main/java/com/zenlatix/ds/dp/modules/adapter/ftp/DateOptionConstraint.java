/*
 * Builds an optional choice between ignoring and including dates, with shortcut D and ignore
 * preselected. DateOption.needDateInfo interprets the chosen value.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

/**
 * ログ出力日付.<br>
 * 
 */
class DateOptionConstraint extends Multi {

    private static final long serialVersionUID = -8995358119525356713L;

    DateOptionConstraint() {
        super();
        setLabel(Res.getString(LocalKeys.LABEL_DATE_OPTION));
        setStyle(1);
        setRequired(false);
        setItems(new Item[] 
        {
            new Item(PropertyConstants.DATE_OPTION_IGNORE),
            new Item(PropertyConstants.DATE_OPTION_INCLUDE) 
        });
        setDescription(PropertyConstants.DESC_DATE_OPTION);
        setShortcut("D");
        // Dates are left out unless the user picks the include item.
        setInitialValue( PropertyConstants.DATE_OPTION_IGNORE );
    }
}
