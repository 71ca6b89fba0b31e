/*
 * Base for the remote configuration elements: it holds the key, the current constraint and the
 * provider wrapper, and reaches the remote configurator and module class loader only through that
 * wrapper. Calls that change remote state return events, which go back to the wrapper so it can
 * dispatch each one to the updated method of the element its key names.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.impl.AbstractConfigElement;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.param.ParameterObject;

import java.io.IOException;

class ConfigElementImpl
        extends AbstractConfigElement {
    /**
     * Not final: subclasses replace it through setFieldConstraint when a routed event refreshes
     * it.
     */
    private FieldConstraint constraint;
    private final RemoteDataProcessingConfigElementProviderWrapper wrapper;

    public ConfigElementImpl(String key, FieldConstraint constraint,
            RemoteDataProcessingConfigElementProviderWrapper wrapper) {
        super(key);
        Assert.notNull(constraint, "Constraint");
        Assert.notNull(wrapper, "RemoteDataProcessingConfiguratorWrapper");
        this.constraint = constraint;
        this.wrapper = wrapper;
    }

    public FieldConstraint getFieldConstraint() {
        return constraint;
    }

    public ParameterObject getParameterObject() {
        throw new UnsupportedOperationException();
    }

    /**
     * The returned events may name other keys; the wrapper routes each to its own element.
     */
    public void actionPerformed(Object arg) throws PlugInException, IOException {
        ConfigEvent[] evt = getRemoteConf().actionPerformed(getKey(), arg);
        getWrapper().updated(evt);
    }
    
    /**
     * Ignores events by default; subclasses override it to refresh and notify.
     */
    void updated(ConfigEvent evt) {
    }

    void setFieldConstraint(FieldConstraint constraint) {
        Assert.notNull(constraint, "Constraint");
        this.constraint = constraint;
    }

    RemoteDataProcessingConfigElementProviderWrapper getWrapper() {
        return wrapper;
    }

    RemoteDataProcessingConfigurator getRemoteConf() {
        return wrapper.getConfigurator();
    }

    ClassLoader getModuleClassLoader() {
        return wrapper.getModuleClassLoader();
    }
}
