/*
 * Config element for a single-value property. On construction it decides whether the property
 * offers a list of choices and seeds the configuration with the constraint's initial value if none
 * is stored. Reads and writes go to the provider's Configuration under this element's key. Choice
 * items are loaded lazily and cached until the parameter is updated.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.io.IOException;

public class PropertyConfigElementImpl extends ConfigElementImpl implements
        PropertyConfigElement {

    private final SimpleParameter param;
    private final PropertyConstraint constraint;
    /**
     * Fixed at construction; it decides whether getItems returns a list or null.
     */
    private final boolean selective;
    /**
     * Lazy cache of loaded items; null means not yet loaded, and parameterUpdated resets it.
     */
    private Item[] items;
    
    public PropertyConfigElementImpl(SimpleParameter param,
            ConfigElementProvider configuratorImpl) throws PlugInException, IOException {
        super(param, configuratorImpl);
        this.param = param;
        this.constraint = param.getConstraint();
        // Having an item loader is enough to make the element selective, and the shared constraint
        // object is changed to match.
        if (constraint.isSelective() || param.getItemLoader() != null) {
            // an item loader makes the constraint selective as well
            constraint.setSelective(true);
            selective = true;
        } else {
            selective = false;
        }
        // Seeds only an absent value, so an existing stored value is never overwritten by the
        // initial one.
        if (getConfigElementProvider().getConfiguration().getValue(getKey()).isNull()) {
            getConfigElementProvider().getConfiguration().setValue(getKey(),
                    constraint.getInitialValue());
        }
    }

    @Override
    public ParameterObject getParameterObject() {
        return param;
    }

    @Override
    public FieldConstraint getFieldConstraint() {
        return constraint;
    }

    public PropertyConstraint getPropertyConstraint() {
        return constraint;
    }

    public Item[] getItems() throws PlugInException, IOException {
        if (!selective) {
            // A non-selective property has no item list and returns null rather than an empty
            // array.
            return null;
        }
        if (items == null) {
            // Loaded once; later calls return the same cached array until parameterUpdated clears
            // it.
            items = loadItems(constraint, param.getItemLoader());
        }
        return items;
    }

    public void verify(String str) throws PlugInException, IOException {
        // Uses this parameter's verifier; a null verifier accepts everything.
        verify(constraint, param.getVerifier(), str);
    }

    public String getValue() throws PlugInException, IOException {
        return getConfigElementProvider().getConfiguration().getRawString(
                getKey());
    }

    public void setValue(String value) throws PlugInException, IOException {
        // Writes without verifying; callers that need checking call verify first.
        getConfigElementProvider().getConfiguration().setValue(getKey(),
                value);
        notifyValueChanged();
    }

    @Override
    public void parameterUpdated() {
        try {
            // Dropping the cache makes the next getItems reload from the constraint and the
            // loader.
            items = null;
            // A pending new value is applied once and then cleared, so a repeated update does not
            // apply it again. The parameter-updated event goes out before the constraint-changed
            // one.
            if (param.getNewValue() != null) {
                getConfigElementProvider().getConfiguration().setValue(
                        getKey(), param.getNewValue());
                param.setNewValue(null);
                notifyParameterUpdated();
            }
            notifyConstraintChanged();
        } catch (Throwable t) {
            notifyUpdateFailed(t);
        }
    }

}
