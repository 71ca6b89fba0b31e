/*
 * Provides the resource used to write variable-length text. Its configurator holds a single tree
 * parameter whose field constraint is tagged with the variable-length type. Its metadata marks it
 * as a global resource with pooling turned off. Each created resource is a
 * PutStructuredTextResource built from the context and configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

import com.zenlatix.ds.common.spi.constraint.internal.StructuredTextWriteFieldConstraint;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.PutStructuredTextResource;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.PutStructuredTextResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.common.spi.param.TreeParameter;

public class PutVariableLengthAdapterResourceFactory extends
		PutStructuredTextResourceFactory {

	/**
	 * Type tag set on the field constraint; package-private, so other classes in this package can
	 * compare against it.
	 */
	final static String TYPE_VARIABLE_LENGTH = "variableLength";

	public ResourceConfigurator createResourceConfigurator(
			ResourceConfiguration conf, ResourceContext context)
			throws Exception {
		// Builds a new configurator directly rather than calling the superclass, so the tree
		// parameter is its only parameter.
		ResourceConfigurator configurator = new ResourceConfigurator(conf,
				context);
		configurator.addTreeParameter(createVariableTreeParameter());
		return configurator;
	}

	private TreeParameter createVariableTreeParameter() {
		// The tree's root node is named "root", and its label comes from the message bundle.
		StructuredTextWriteFieldConstraint constraint = new StructuredTextWriteFieldConstraint(
				"root");
		constraint.setLabel(Messages.getString("PutVariableLengthAdapterResourceFactory.2")); //$NON-NLS-1$
		constraint.setStructuredTextType(TYPE_VARIABLE_LENGTH);
		return new TreeParameter("STRUCTUREDTEXT_TREE",
				constraint);
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context)
			throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("PutVariableLengthAdapterResourceFactory.3")); //$NON-NLS-1$
		meta.setDefaultType("globalresource");
		// Pooling is declared both unsupported and disabled.
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);
		return meta;
	}

	public Resource createResource(ResourceConfiguration conf,
			ResourceContext context) throws Exception {
		// A new resource is created on every call, with no caching here.
		return new PutStructuredTextResource(context, conf);
	}

}
