/*
 * Describes a required free-text input named "To Connection URL" by setting its required flag and
 * description on the Fillin base.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.Fillin;

public class ToConnectionURLConstraint extends Fillin
{
    public ToConnectionURLConstraint()
    {
        super.setRequired(true);
        super.setDescription("To Connection URL");
    }
}
