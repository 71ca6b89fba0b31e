/*
 * Describes Oracle thin JDBC connections as a configurable resource. Connection handling comes
 * from the shared Oracle thin factory, and this subclass adds only metadata: a localized label,
 * the default type globalresource, and pooling support.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle12cr2;

import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleThinConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class Oracle12cR2ThinConnectionResourceFactory extends
        OracleThinConnectionResourceFactory {

    public Oracle12cR2ThinConnectionResourceFactory(
            DataProcessingModuleContext context) throws Exception {
        super(context);
    }

    /** {@inheritDoc} */
    public ResourceMetaData getResourceMetaData(ResourceContext context)
            throws Exception {
        // A new metadata object is built for the given context on every call.
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(Messages.getString("Oracle12cR2ThinConnectionResourceFactory.connection.setting"));
        meta.setDefaultType("globalresource");

        meta.setPoolSupported(true);
        return meta;
    }

    @Override
    public Actions.GetResultValue getGetResultValueActionFor(int jdbcType) {
        // Pure delegation, so reading column values by JDBC type works the same as in the parent.
        return super.getGetResultValueActionFor(jdbcType);
    }
}
