/*
 * Describes a free-text input named "User Name"; whether it is required comes from the constructor
 * argument, in the same way as PasswordConstraint.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.Fillin;

public class UserConstraint extends Fillin
{
    public UserConstraint(boolean p_required)
    {
        super.setRequired(p_required);
        super.setDescription("User Name");
    }
}
