/*
 * Describes a required free-text input named "Host" by setting the required flag and description
 * on the Fillin base.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.Fillin;

public class HostConstraint extends Fillin
{
    public HostConstraint()
    {
        super.setRequired(true);
        super.setDescription("Host");
    }
}
