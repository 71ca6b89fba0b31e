/*
 * Adapts a remote resource configurator to the local DataProcessingResourceConfigElementProvider
 * interface. Most behaviour comes from RemoteDataProcessingConfigElementProviderWrapper. This
 * class adds action dispatch: an action key and its extra arguments go straight to the remote
 * configurator, and the ConfigEvent array it returns is passed back to the caller unchanged.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigEvent;

import java.io.IOException;

class RemoteDataProcessingResourceConfiguratorWrapper
    extends RemoteDataProcessingConfigElementProviderWrapper
    implements DataProcessingResourceConfigElementProvider {

    private static final long serialVersionUID = 1478027174594114168L;

    public RemoteDataProcessingResourceConfiguratorWrapper(RemoteDataProcessingResourceConfigurator resource, String moduleName) {
	super(resource, moduleName);
    }

    /**
     * This method does not apply the returned events here; the caller receives them as they are.
     */
    public ConfigEvent[] actionPerformed(String key, Object additionalArguments)
	throws PlugInException, IOException {
	return getConfigurator().actionPerformed(key, additionalArguments);
    }

    private RemoteDataProcessingResourceConfigurator getResource() {
	return (RemoteDataProcessingResourceConfigurator) getConfigurator();
    }
}
