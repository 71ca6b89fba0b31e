/*
 * Base factory that builds the configuration form and the metadata for a storage resource.
 * createResourceConfigurator registers two required fields, the account and a password-type access
 * key, under fixed keys. It then adds a connection test action whose handler comes from the
 * subclass. getResourceMetaData labels the resource with a name from the subclass and turns
 * pooling off.
 */
package com.zenlatix.ds.dp.share.adapter.windowsazure;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public abstract class WindowsAzureStorageResourceFactory implements ResourceFactory {


    /**
     * These keys name the two simple parameters and the action parameter in the configurator.
     */
    protected static final String KEY_ACCOUNT = "ACCOUNT"; //$NON-NLS-1$
    protected static final String KEY_ACCESS_KEY = "ACCESS_KEY"; //$NON-NLS-1$
    protected static final String CONNECT_TEST = "CONNECT_TEST"; //$NON-NLS-1$
    
    /**
     * Called on each configurator build with that build's config and context, to give the handler
     * for the connection test action.
     */
    protected abstract ParameterActionHandler getConnectionTestActionHandler(
            ResourceConfiguration config, ResourceContext context);

    /**
     * Resource configuration
     */
    public ResourceConfigurator createResourceConfigurator(
            ResourceConfiguration config, ResourceContext context)
            throws Exception {
        ResourceConfigurator rc = new ResourceConfigurator(config, context);
        Fillin account = new Fillin();
        PasswordFillin accessKey = new PasswordFillin();
        
        account.setLabel(Messages.getString("WindowsAzureStorageResourceFactory.AccountFillin.Label")); //$NON-NLS-1$
        account.setShortcut("a"); //$NON-NLS-1$
        account.setRequired(true);
        
        accessKey.setLabel(Messages.getString("WindowsAzureStorageResourceFactory.AccessKeyFillin.Label")); //$NON-NLS-1$
        accessKey.setShortcut("k"); //$NON-NLS-1$
        accessKey.setRequired(true);

        rc.addSimpleParameter(KEY_ACCOUNT, account);
        rc.addSimpleParameter(KEY_ACCESS_KEY, accessKey);

        // Both calls use CONNECT_TEST, so the action parameter and its handler are registered
        // under one name.
        rc.addActionParameter(createConnectTestActionParameter(CONNECT_TEST));
        rc.setActionHandler(CONNECT_TEST, getConnectionTestActionHandler(config, context));
        return rc;
    }

    /**
     * Resource MetaData to describe this data source
     */
    public ResourceMetaData getResourceMetaData(ResourceContext context)
            throws Exception {
        ResourceMetaData data = new ResourceMetaData(this, context);
        data.setLabel(getLabelName());
        // The default type is fixed here and does not depend on the subclass.
        data.setDefaultType("globalresource"); //$NON-NLS-1$
        // Pooling is marked both unsupported and disabled.
        data.setPoolSupported(false);
        data.setPoolDisabled(true);
        return data;
    }
    
    /**
     * Supplies the label shown for this data source in its metadata.
     */
    protected abstract String getLabelName();

    /**
     * Action parameter to make the connect test configurator
     */
    private ActionParameter createConnectTestActionParameter(String name) {
        // A new action is built on each call, so no action parameter is shared between
        // configurators.
        ConnectTestAction cta = new ConnectTestAction();
        return new ActionParameter(name, cta);
    }
    
}
