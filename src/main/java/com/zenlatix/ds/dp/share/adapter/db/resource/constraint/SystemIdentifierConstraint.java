package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.Fillin;

/**
 * Describes a required free-text input named "System Identifier", built on Fillin like the host
 * and driver fields.
 */
public class SystemIdentifierConstraint extends Fillin
{
    public SystemIdentifierConstraint()
    {
        super.setRequired(true);
        super.setDescription("System Identifier");
    }
}
