/*
 * Joins a properties-based configuration provider with one script component's input/output
 * constraints. Code that accepts an IOConstraintsContainer can therefore read the constraints from
 * the same object that holds the settings.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.config.IOConstraintsContainer;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigElementProvider;
import com.zenlatix.ds.common.spi.param.Configurator;

import java.io.IOException;
import java.util.Properties;

public class ScriptComponentConfigElementProvider extends PropertiesConfigElementProvider implements IOConstraintsContainer {

    private final IOConstraints ioConstraints;

    /**
     * Without explicit properties, an empty Properties object is passed to the full constructor.
     */
    public ScriptComponentConfigElementProvider(final Configurator configurator, final IOConstraints ioConstraints)
        throws PlugInException, IOException {
        this(configurator, ioConstraints, new Properties());
    }

    public ScriptComponentConfigElementProvider(final Configurator configurator, final IOConstraints ioConstraints, final Properties properties)
        throws PlugInException, IOException {
        super(configurator, properties);
        // The constraints are kept as given, and getIOConstraints returns this same reference.
        this.ioConstraints = ioConstraints;
    }

    /**
     * 入出力制約を返す
     * @return
     */
    public IOConstraints getIOConstraints() {
        return ioConstraints;
    }

}
