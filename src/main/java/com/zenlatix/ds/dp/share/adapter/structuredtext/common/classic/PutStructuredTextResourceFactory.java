/*
 * Supplies the resource name and builds the constraint that describes this resource to an
 * operation. The COMPATIBILITY setting of the operation decides whether the resource is asked for
 * at all.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

public abstract class PutStructuredTextResourceFactory extends
        StructuredTextResourceFactory {
    public static final String RESOURCE_NAME = "put_structured_text_resource";

    public String getResourceName() {
        return RESOURCE_NAME;
    }

    public static ResourceConstraint createResourceConstraint(
            OperationConfiguration conf) {

        ResourceConstraint constraint = new ResourceConstraint();

        // false is the fallback handed to toBoolean. When compatibility is true the resource is
        // both optional and disabled; otherwise it is required and enabled.
        boolean compatibility = conf.getValue(
                "COMPATIBILITY").toBoolean(false);
        constraint.setRequired(!compatibility);
        constraint.setEnabled(!compatibility);
        constraint.setLabel(Messages
                .getString("PutStructuredTextResourceFactory.1")); //$NON-NLS-1$
        constraint.setShortcut("t");
        constraint.setDescription(Messages
                .getString("PutStructuredTextResourceFactory.3")); //$NON-NLS-1$
        // The pattern is the resource name itself, not a wider expression.
        constraint.setResourceNameRegex(RESOURCE_NAME);
        return constraint;
    }

}
