/*
 * Client-side provider of configuration elements for one module, backed by a remote configurator.
 * getElements asks the configurator for a group's marshalled ConfigParams, decodes them with the
 * module class loader, wraps each in an element class chosen by constraint type and caches the
 * result both by group and by key. Element writes send their returned events back through updated,
 * which looks up each event's key in the key cache. After close the configurator reference is
 * null, and every call made through getConfigurator fails.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.TreeConstraint;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

class RemoteDataProcessingConfigElementProviderWrapper
        extends DataProcessingModuleWrapper implements ConfigElementContainer {
    private static final long serialVersionUID = -2172305658530753881L;
    /**
     * Maps a group key to its element array; a group is fetched remotely once and then served from
     * here, empty groups included.
     */
    private final Map groupElements = new HashMap();
    /**
     * Maps an element key to its element and is filled only by getElements, so event dispatch and
     * the typed lookups see only keys from groups already loaded.
     */
    private final Map allElements = new HashMap();
    /**
     * Set to null by close.
     */
    private RemoteDataProcessingConfigurator configurator;

    public RemoteDataProcessingConfigElementProviderWrapper(
            RemoteDataProcessingConfigurator configurator, String moduleName) {
        super(moduleName);
        this.configurator = configurator;
    }

    public ParameterGroup[] getGroups() throws PlugInException, IOException {
        RemoteDataProcessingMarshalledObject mo = getConfigurator().getGroups();
        // A null reply means there are no groups and is passed on as null.
        if (mo == null) {
            return null;
        }
        return (ParameterGroup[]) mo.get(getModuleClassLoader());
    }

    public ConfigElement[] getElements(String group) throws PlugInException, IOException {
        // A cache hit returns the same array instance each time, so a caller that changes it
        // changes the cache.
        ConfigElement[] elements = (ConfigElement[]) groupElements.get(group);
        if (elements != null) {
            return elements;
        }
        RemoteDataProcessingMarshalledObject mo = getConfigurator().getConfigParams(group);
        
        ConfigParam[] params;
        // A null reply becomes an empty array that is cached like any other, so that group is not
        // queried again.
        if (mo == null) {
            params = new ConfigParam[0];
        } else {
            params = (ConfigParam[]) mo.get(getModuleClassLoader());
        }
        elements = new ConfigElement[params.length];
        for (int i = 0; i < params.length; i++) {
            ConfigElement elem = createConfigElement(params[i]);
            // If two groups hold the same key, the group loaded last owns that key in this map.
            allElements.put(params[i].getKey(), elem);
            elements[i] = elem;
        }     
        groupElements.put(group, elements);
        return elements;
    }

    /**
     * Walks the groups in order and loads each through getElements until a key matches, so one
     * lookup can load and cache every group; it returns null when there are no groups or no match,
     * including for a null key.
     */
    public ConfigElement getElement(String key) throws PlugInException, IOException {
        ParameterGroup[] groups = getGroups();
        if (groups == null) {
            return null;
        }
        for (ParameterGroup group : groups) {
            ConfigElement[] elements = getElements(group.getKey());
            for (ConfigElement element : elements) {
                if (element.getKey().equals(key)) {
                    return element;
                }
            }
        }
        return null;
    }

    public Properties getProperties() throws PlugInException, IOException {
        return getConfigurator().getProperties();
    }

    /**
     * The reference is cleared in finally, so the wrapper counts as closed even if the remote
     * close throws, and a second call does nothing.
     */
    public void close() throws PlugInException, IOException {
        if (configurator != null) {
            try {
                configurator.close();
            } finally {
                configurator = null;
            }
        }
    }
    
    /**
     * Closes the remote configurator when the object is finalized, if close was not called
     * earlier.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    /**
     * Throws IllegalStateException once close has run.
     */
    RemoteDataProcessingConfigurator getConfigurator() {
        if (configurator == null) {
            throw new IllegalStateException("already closed");
        }
        return configurator;
    }
    
    /**
     * A null array is ignored, and events whose key has no loaded element are dropped; each
     * remaining event is passed to its element's updated method.
     */
    void updated(ConfigEvent[] evt) {
        if (evt == null) {
            return;
        }
        for (int i = 0; i < evt.length; i++) {
            ConfigElementImpl elem =  (ConfigElementImpl)allElements.get(evt[i].getKey());  
            if (elem != null) {
                elem.updated(evt[i]);
            }
        }               
    }

    /**
     * The first matching instanceof test picks the element class, so a constraint of several
     * listed types gets the earliest one; for example a PropertyConstraint yields a
     * PropertyConfigElementImpl, and a type outside the six throws IllegalArgumentException.
     */
    private ConfigElementImpl createConfigElement(ConfigParam param) throws PlugInException, IOException {
        String key = param.getKey();
        FieldConstraint constraint = param.getConstraint();
        if (constraint instanceof PropertyConstraint) {
            return new PropertyConfigElementImpl(key, (PropertyConstraint)constraint, this);
        } else if (constraint instanceof ActionConstraint) {
            return new ActionConfigElementImpl(key, (ActionConstraint)constraint, this);
        } else if (constraint instanceof InformationConstraint) {
            return new InformationConfigElementImpl(key, (InformationConstraint)constraint, this);
        } else if (constraint instanceof TableConstraint) {
            return new TableConfigElementImpl(key, (TableConstraint)constraint, this);
        } else if (constraint instanceof TreeConstraint) {
            return new TreeConfigElementImpl(key, (TreeConstraint)constraint, this);
        } else if (constraint instanceof ResourceConstraint) {
            return new ResourceConfigElementImpl(key, (ResourceConstraint)constraint, this);
        } else {
            throw new IllegalArgumentException("Unexpected constraint ["
                    + constraint.getClass().getName() + "]");
        }
    }

    /**
     * Each typed lookup reads only the key cache and throws IllegalArgumentException when the key
     * is absent or its element has another class.
     */
    private PropertyConfigElementImpl getPropertyConfigElement(String key) {
        ConfigElementImpl elem = (ConfigElementImpl) allElements.get(key);
        if (elem == null) {
            throw new IllegalArgumentException("Key[" + key + "] not found.");
        } else if (! (elem instanceof PropertyConfigElementImpl)) {
            throw new IllegalArgumentException("Key[" + key + "] not PropertyConfigElement.");
        } else {
            return (PropertyConfigElementImpl) elem;
        }
    }

    private ActionConfigElementImpl getActionConfigElement(String key) {
        ConfigElementImpl elem = (ConfigElementImpl) allElements.get(key);
        if (elem == null) {
            throw new IllegalArgumentException("Key[" + key + "] not found.");
        } else if (! (elem instanceof ActionConfigElementImpl)) {
            throw new IllegalArgumentException("Key[" + key + "] not ActionConfigElement.");
        } else {
            return (ActionConfigElementImpl) elem;
        }
    }

    private TableConfigElementImpl getTableConfigElement(String key) {
        ConfigElementImpl elem = (ConfigElementImpl) allElements.get(key);
        if (elem == null) {
            throw new IllegalArgumentException("Key[" + key + "] not found.");
        } else if (! (elem instanceof TableConfigElementImpl)) {
            throw new IllegalArgumentException("Key[" + key + "] not TableConfigElement.");
        } else {
            return (TableConfigElementImpl) elem;
        }
    }

    private TreeConfigElementImpl getTreeConfigElement(String key) {
        ConfigElementImpl elem = (ConfigElementImpl) allElements.get(key);
        if (elem == null) {
            throw new IllegalArgumentException("Key[" + key + "] not found.");
        } else if (! (elem instanceof TreeConfigElementImpl)) {
            throw new IllegalArgumentException("Key[" + key + "] not TreeConfigElement.");
        } else {
            return (TreeConfigElementImpl) elem;
        }
    }

    private ResourceConfigElementImpl getResourceConfigElement(String key) {
        ConfigElementImpl elem = (ConfigElementImpl) allElements.get(key);
        if (elem == null) {
            throw new IllegalArgumentException("Key[" + key + "] not found.");
        } else if (! (elem instanceof ResourceConfigElementImpl)) {
            throw new IllegalArgumentException("Key[" + key + "] not ResourceConfigElement.");
        } else {
            return (ResourceConfigElementImpl) elem;
        }
    }
}
