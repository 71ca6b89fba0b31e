/*
 * Builds the metadata for a resource factory that reuses the shared Lotus Domino server factory: a
 * localized label, a default type of "globalresource", and pooling enabled.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino85;

import com.zenlatix.ds.dp.share.adapter.lotusdomino.LotusDominoServerResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class LotusDomino85ResourceFactory extends LotusDominoServerResourceFactory {

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        // The label text is looked up in the package's message bundle under this key.
        meta.setLabel(Messages.getString("LotusDomino85ResourceFactory.0")); //$NON-NLS-1$
        meta.setDefaultType("globalresource"); //$NON-NLS-1$
        meta.setPoolSupported(true);
        return meta;
    }
}
