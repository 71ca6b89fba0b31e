/*
 * Describes a required free-text input named "Driver" by setting the required flag and description
 * on the Fillin base in the constructor.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.Fillin;

public class DriverConstraint extends Fillin
{
    public DriverConstraint()
    {
        super.setRequired(true);
        super.setDescription("Driver");
    }
}
