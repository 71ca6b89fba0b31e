/*
 * Base for components that transform an input map with a converter chosen by type. A subclass
 * supplies the type through getType and the settings through setConfiguration, as
 * RuntimeJoinConverter does in its init. Each execute builds a new converter from the factory with
 * those settings and a context adapter, and stores the converted map as this component's data.
 * setConfiguration must run before execute.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.script.converter.Converter;
import com.zenlatix.ds.script.converter.ConverterBuilder;
import com.zenlatix.ds.script.converter.ConverterBuilderFactory;
import com.zenlatix.ds.script.converter.ConverterConfiguration;
import com.zenlatix.ds.script.converter.ConverterContext;

import java.util.Map;

abstract class RuntimeConverter extends RuntimeBusinessComponent {

    private ConverterConfiguration config;

    public RuntimeConverter(RuntimeScript script, String id, String name) {
        super(script, id, name);
    }

    protected abstract String getType();

    protected void setConfiguration(Map<String, Object> config) {
        Assert.notNull(config, "ConversionConfiguration");
        // Wraps the given map itself without copying it, so later changes to that map are visible
        // to the converter.
        this.config = new ConfigurationImpl(config);
    }

    public void execute(Map inputData, RuntimeContext context) throws Throwable {
        ConverterBuilder builder = ConverterBuilderFactory.createBuilder();
        Converter converter = builder.buildConverter(getType(), this.config, new ContextImpl(context));

        Map result = converter.convert(inputData);
        super.setData(result);
    }

    private static class ConfigurationImpl implements ConverterConfiguration {
        private final Map<String, Object> map;

        ConfigurationImpl(Map<String, Object> map) {
            this.map = map;
        }

        /**
         * A key with no mapping gives null; a value of another type fails the cast with a
         * ClassCastException, as in the two getters below.
         */
        @Override
        public Boolean getBoolean(String key) {
            return (Boolean) map.get(key);
        }

        @Override
        public String getString(String key) {
            return (String) map.get(key);
        }

        @Override
        public Map getMap(String key) {
            return (Map) map.get(key);
        }
    }

    private static class ContextImpl implements ConverterContext {
        private final RuntimeContext context;

        ContextImpl(RuntimeContext context) {
            this.context = context;
        }

        /**
         * RuntimeContext extends LoggingContext, so the runtime context itself serves as the
         * converter's log.
         */
        @Override
        public LoggingContext log() {
            return context;
        }

        @Override
        public Object loadProxy(Class cls) throws Exception {
            return context.loadProxy(cls);
        }
    }
}
