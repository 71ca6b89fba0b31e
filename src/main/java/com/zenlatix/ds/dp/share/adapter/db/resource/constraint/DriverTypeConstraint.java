/*
 * Describes a required multiple-choice input with a localized label and the shortcut "D", whose
 * only choices are the two Item constants declared below.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

public class DriverTypeConstraint extends Multi
{
    /**
     * The choices are public static constants, so other code can refer to the same Item instances
     * that make up this constraint's list.
     */
    public static final Item ITEM_ODBC = new Item(
        "ODBC");
    public static final Item ITEM_PROXY = new Item(
        "JDBC Proxy Server");

    public DriverTypeConstraint()
    {
        setLabel(Messages.getString("DriverTypeConstraint.2")); //$NON-NLS-1$
        setShortcut("D"); //$NON-NLS-1$
        setRequired(true);
        setItems(new Item[] { ITEM_ODBC, ITEM_PROXY });
    }
}
