/*
 * Supplies the resource used to read fixed-length data. It provides metadata describing that
 * resource, builds the shared structured-text resource from the given configuration, and creates a
 * configurator whose single tree parameter holds the fixed-length format definition.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.spi.constraint.internal.FixedLengthFormatDefinitionConstraint;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.GetStructuredTextResource;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.GetStructuredTextResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.common.spi.param.TreeParameter;

public class GetFixedLengthAdapterResourceFactory extends
        GetStructuredTextResourceFactory {

    public static final String KEY_FIELD_LENGTH = "FIELD_LENGTH";

    public GetFixedLengthAdapterResourceFactory() {
        super();
    }

    /**
     * The resource defaults to the globalresource type, and pooling is marked both unsupported and
     * disabled.
     */
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(Messages.getString("GetFixedLengthAdapterResourceFactory.1")); //$NON-NLS-1$
        meta.setDefaultType("globalresource"); //$NON-NLS-1$
        meta.setPoolSupported(false);
        meta.setPoolDisabled(true);
        return meta;
    }

    public Resource createResource(ResourceConfiguration conf,
            ResourceContext context) throws Exception {
        // Returns the shared structured-text resource; only conf and context set it apart from
        // other adapters.
        return new GetStructuredTextResource(context,conf);
    }

    public ResourceConfigurator createResourceConfigurator(
            ResourceConfiguration conf, ResourceContext context)
            throws Exception {
        ResourceConfigurator configurator = new ResourceConfigurator(conf,
                context);

        configurator
                .addTreeParameter(createTreeParameter());
        return configurator;
    }
    
    /**
     * Creates the tree parameter holding the fixed length format definition.
     * 
     * @return structuredText tree parameter
     */
    private TreeParameter createTreeParameter() {
        // The format definition constraint is rooted at a node named root and exposed under the
        // parameter name STRUCTUREDTEXT_TREE.
        FixedLengthFormatDefinitionConstraint c = new FixedLengthFormatDefinitionConstraint("root");
        c.setLabel(Messages.getString("GetFixedLengthAdapterResourceFactory.3"));
        return new TreeParameter(
                "STRUCTUREDTEXT_TREE", c);
    }
    
}
