/*
 * Wraps a ResourceConfigurator together with the configuration it edits and the factory that
 * creates it, and gives them a guarded lifecycle. The constructor builds the configuration from
 * the environment map. init then optionally loads resource properties, obtains a configurator, and
 * binds every parameter to that same configuration. close drops all three references. After close,
 * the getters throw AlreadyClosedException instead of returning null.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.AlreadyInitializedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.Map;

@SuppressWarnings("unchecked")
public class ResourceConfiguratorComponent extends ConfiguratorComponent {
    /**
     * Shared object. init sets it on each configurator parameter, and getConfigurationImpl hands
     * it out, so edits through either path are seen by both.
     */
    private ResourceConfiguratorConfigurationImpl configuration;
    private ResourceFactory factory;

    private ResourceConfigurator configurator;

    /**
     * コンストラクタ
     * 
     * @param factory
     * @param context
     * @param env
     * @throws Exception
     */
    ResourceConfiguratorComponent(ResourceFactory factory, DataProcessingModuleContextImpl context, Map env) throws Exception {
        super(context);

        this.configuration = new ResourceConfiguratorConfigurationImpl(env);
        Assert.notNull(factory, "ResourceFactory");
        this.factory = factory;
    }

    /**
     * May run only once, after construction and before close. A second call throws
     * AlreadyInitializedException. A call after close finds the configuration cleared and throws
     * AlreadyClosedException.
     */
    public void init(Map resourceProperties) throws Exception {
        if (this.configurator != null)
            throw new AlreadyInitializedException("ResourceConfiguratorComponent");
        if (this.configuration == null)
            throw new AlreadyClosedException("ResourceConfiguratorComponent");

        // A null map keeps whatever the environment-built configuration already holds.
        if (resourceProperties != null)
            this.configuration.setMap(resourceProperties);

        // ResourceConfiguratorを生成する。
        configurator = this.factory.createResourceConfigurator(this.configuration, getContext());
        // The factory may decline by returning null. The generic ResourceConfigurator built on the
        // same configuration and context is then used.
        if (configurator == null) {
            configurator = new ResourceConfigurator(configuration, getContext());
        } // end-if

        // ResourceParameterにコンフィグレーションを設定する。
        ParameterObject[] params = configurator.getParameters();
        // Each parameter must point at the shared configuration so that values read or written
        // through it land in one place.
        for (int i = 0; i < params.length; i++) {
            params[i].setConfiguration(configuration);
        } // end-for
    }

    public void close() throws Exception {
        // Before init the configurator is null, so close does nothing, and the superclass close is
        // not reached either.
        if (configurator == null)
            return;

        configuration = null;
        factory = null;

        configurator = null;

        super.close();
    }

    public PropertiesConfigurationImpl getConfigurationImpl() {
        if (configuration == null)
            throw new AlreadyClosedException("ResourceConfiguratorComponent");
        return configuration;
    }

    /**
     * Throws AlreadyClosedException both before init and after close, since the configurator is
     * null in both cases.
     */
    public Configurator getConfigurator() {
        if (configurator == null)
            throw new AlreadyClosedException("ResourceConfiguratorComponent");
        return configurator;
    }

    private ResourceFactory getFactory() {
        if (factory == null)
            throw new AlreadyClosedException("ResourceConfiguratorComponent");
        return factory;
    }
} // ResourceConfiguratorComponent
