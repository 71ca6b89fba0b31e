/*
 * Describes the MySQL adapter's connection resource. Construction passes straight to the shared
 * MySQL factory, and only the resource metadata is replaced.
 */
package com.zenlatix.ds.dp.modules.adapter.mysql;

import com.zenlatix.ds.dp.share.adapter.db.mysql.resource.Messages;
import com.zenlatix.ds.dp.share.adapter.db.mysql.resource.MySQLConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * Connection resource of the MySQL adapter, built on the shared MySQL factory: a global resource
 * that may be pooled.
 */
public class MySQLAdapterConnectionResourceFactory extends MySQLConnectionResourceFactory {

    public MySQLAdapterConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);
    }

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        // A new metadata object is built on each call, with a label taken from the shared MySQL
        // resource messages.
        ResourceMetaData resourceMetaData = new ResourceMetaData(this, context);
        resourceMetaData.setLabel(Messages.getString("MySQLConnectionResourceFactory.Label")); //$NON-NLS-1$
        // The resource is offered as a global resource by default, and pooling is switched on for
        // it.
        resourceMetaData.setDefaultType("globalresource"); //$NON-NLS-1$
        resourceMetaData.setPoolSupported(true);
        return resourceMetaData;
    }
}
