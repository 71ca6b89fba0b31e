/*
 * Supplies this adapter's XA thin-connection resource factory. It inherits connection handling
 * from the shared Oracle XA factory and only builds its own resource metadata, while result-value
 * actions go straight to the superclass.
 */
package com.zenlatix.ds.dp.modules.adapter.db.xa_oracle12cr2;

import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleXAThinConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class XAOracle12cR2ThinConnectionResourceFactory extends
    OracleXAThinConnectionResourceFactory {

    public XAOracle12cR2ThinConnectionResourceFactory(
        DataProcessingModuleContext context) throws Exception {
        super(context);
    }

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext ctx)
        throws Exception {
        ResourceMetaData resourceMetaData = new ResourceMetaData(this, ctx);
        // The label text is looked up by key rather than hard-coded.
        resourceMetaData.setLabel(Messages
            .getString("XAOracle12cR2ThinConnectionResourceFactory.connection.setting"));//$NON-NLS-1$
        resourceMetaData.setDefaultType("globalresource");
        resourceMetaData.setPoolSupported(true);
        return resourceMetaData;
    }

    @Override
    public Actions.GetResultValue getGetResultValueActionFor(int sqlType) {
        // Delegates unchanged, so SQL type handling matches the shared Oracle XA factory.
        return super.getGetResultValueActionFor(sqlType);
    }

}
