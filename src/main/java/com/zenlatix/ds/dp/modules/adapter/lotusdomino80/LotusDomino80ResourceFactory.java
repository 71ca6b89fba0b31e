/*
 * Describes the adapter's server resource to the framework: a label from the message bundle, a
 * default type of globalresource, and pooling enabled. All other behavior is inherited from the
 * shared server resource factory.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino80;

import com.zenlatix.ds.dp.share.adapter.lotusdomino.LotusDominoServerResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class LotusDomino80ResourceFactory
    extends LotusDominoServerResourceFactory {

    public ResourceMetaData getResourceMetaData(ResourceContext context) throws
        Exception {
        // A new metadata object is built on every call.
        ResourceMetaData rmd = new ResourceMetaData(this, context);
        rmd.setLabel(Messages.getString("LotusDomino80ResourceFactory.0")); //$NON-NLS-1$
        rmd.setDefaultType("globalresource");
        rmd.setPoolSupported(true);
        return rmd;
    }
}
