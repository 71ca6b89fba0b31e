/*
 * Describes a required natural-number input named "Port", with an upper limit of 65536.0 passed to
 * the NaturalNumberFillin base.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;

public class PortConstraint extends NaturalNumberFillin
{
    private static final long serialVersionUID = -372879128264187220L;

    public PortConstraint()
    {

        setRequired(true);
        setDescription("Port");
        setMaxValue(65536.0);
    }
}
