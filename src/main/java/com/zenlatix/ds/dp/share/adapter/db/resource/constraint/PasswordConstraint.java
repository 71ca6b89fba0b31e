/*
 * Describes a password-style input named "Password"; unlike most of these constraints, the caller
 * decides through the constructor argument whether it is required.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.PasswordFillin;

public class PasswordConstraint extends PasswordFillin
{
    public PasswordConstraint(boolean p_required)
    {
        super.setRequired(p_required);
        super.setDescription("Password");
    }
}
