/*
 * Specializes the shared SQL Server connection factory for the older driver. The constructor plugs
 * in three actions: driver lookup, connection URL building and result-set concurrency. The
 * metadata describes the resource as a poolable global resource. Authentication setup is reduced
 * to a hook that does nothing.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2000;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServerConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerGetDriverAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerToConnectionURLAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class SQLServer2000ConnectionResourceFactory extends SQLServerConnectionResourceFactory {

    public SQLServer2000ConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);
        setGetDriverAction(new SQLServerGetDriverAction(context));
        setToConnectionURLAction(new SQLServerToConnectionURLAction());
        // The action installed here returns read-only concurrency whatever context it gets.
        setGetResultSetConcurrencyAction(new SQLServer2000GetResultSetConcurrencyAction());
    }

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        // A new metadata object is built on every call, and its label is read from the message
        // bundle.
        ResourceMetaData metadata = new ResourceMetaData(this, context);
        metadata.setLabel(Messages.getString("SQLServer2000ConnectionResourceFactory.1")); //$NON-NLS-1$
        metadata.setDefaultType("globalresource");
        metadata.setPoolSupported(true);
        return metadata;
    }

    /**
     * The body never touches conf, so the method has no effect even when conf is null.
     */
    protected void setWindowsAuthentication(ResourceConfigurator conf) {
        // No Windows authentication properties are set for this driver.
    }
}
