/*
 * Names the structured text resource and builds the constraint for selecting it in an operation's
 * configuration.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

public abstract class GetStructuredTextResourceFactory extends
        StructuredTextResourceFactory {

    public static final String RESOURCE_NAME = "structured_text_resource"; //$NON-NLS-1$

    public String getResourceName() {
        return RESOURCE_NAME;
    }

    public static ResourceConstraint createResourceConstraint(
            OperationConfiguration conf) {
        ResourceConstraint constraint = new ResourceConstraint();
        // Unset defaults to false, so the selector is required and enabled unless COMPATIBILITY is
        // true, which matches execute accepting a missing resource only in that mode.
        boolean compatibility = conf.getValue("COMPATIBILITY") //$NON-NLS-1$
                .toBoolean(false);
        constraint.setRequired(!compatibility);
        constraint.setEnabled(!compatibility);
        constraint
                .setLabel(Messages
                        .getString("GetStructuredTextResourceFactory.1")); //$NON-NLS-1$
        constraint.setShortcut("t"); //$NON-NLS-1$
        constraint
                .setDescription(Messages
                        .getString("GetStructuredTextResourceFactory.3")); //$NON-NLS-1$
        // Limits the selectable resources to those matching RESOURCE_NAME.
        constraint
                .setResourceNameRegex(GetStructuredTextResourceFactory.RESOURCE_NAME);
        return constraint;
    }
}
