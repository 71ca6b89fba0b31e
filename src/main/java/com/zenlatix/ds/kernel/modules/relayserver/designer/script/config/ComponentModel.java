/*
 * Base for designer component models: it collects attribute definitions and key/value
 * configuration parameters in insertion order, and leaves the icon URI and the component type to
 * subclasses.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ComponentModel {
    
    public static final String BASE_URI = "/images/designer/";

    private final List<AttributeDefinition> attributes = new ArrayList<AttributeDefinition>();

    private final List<KeyValue<String>> configurationParams = new ArrayList<KeyValue<String>>();

    public void addAttributes(AttributeDefinition... fields) {
        this.attributes.addAll(Arrays.asList(fields));
    }
    
    /**
     * toArray copies into a new array, so callers cannot change the model's list through it; a
     * model with no attributes yields a zero-length array.
     */
    public AttributeDefinition[] getAttributeDefinitions() {
        return this.attributes.toArray(new AttributeDefinition[0]);
    }

    public void addConfigurationParam(String key, String value) {
        this.configurationParams.add(new KeyValue<>(key, value));
    }

    /**
     * The list field itself is returned, so anything a caller adds or removes changes the model's
     * parameters.
     */
    public List<KeyValue<String>> getConfigurationParams() {
        return this.configurationParams;
    }

    public abstract String getIconUri();

    public abstract String getComponentType();
}
