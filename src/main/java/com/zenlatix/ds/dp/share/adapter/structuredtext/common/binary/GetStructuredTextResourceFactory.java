/*
 * Names the structured text resource and builds the constraint an operation uses to select one.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

public abstract class GetStructuredTextResourceFactory extends StructuredTextResourceFactory
{
	public static final String RESOURCE_NAME = "structured_text_resource";

	public String getResourceName()
	{
		return RESOURCE_NAME;
	}

	public static ResourceConstraint createResourceConstraint(OperationConfiguration conf)
	{
		ResourceConstraint constraint = new ResourceConstraint();

		// COMPATIBILITY defaults to false when unset. In compatibility mode the resource is
		// neither required nor selectable; otherwise it is both, which matches execute throwing
		// for a missing resource only outside that mode.
		boolean compatibility = conf.getValue("COMPATIBILITY").toBoolean(false);
		constraint.setRequired(!compatibility);
		constraint.setEnabled(!compatibility);
		constraint.setLabel(Messages.getString("GetStructuredTextResourceFactory.1"));
		constraint.setShortcut("t");
		constraint.setDescription(Messages.getString("GetStructuredTextResourceFactory.3")); 
		// The resource name also serves as the filter regex; it holds no regex metacharacters, so
		// it matches literally.
		constraint.setResourceNameRegex(RESOURCE_NAME);

		return constraint;
	}
}
