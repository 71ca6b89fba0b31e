package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.util.Collection;

/**
 * Sets the choices of a constraint from plain strings.
 */
final class Items {

    private Items() {
    }

    /**
     * @param constraint the constraint whose choices are replaced
     * @param values the choices, each its own value and label, in order
     */
    static void setAsStringCollection(PropertyConstraint constraint, Collection<String> values) {
        // The array is sized from values.size() before copying, so the collection must not change
        // during the loop; an empty collection sets zero items.
        Item[] items = new Item[values.size()];
        int i = 0;
        for (String value : values) {
            items[i++] = new Item(value);
        }
        constraint.setItems(items);
    }

    /**
     * @param parameter the parameter whose choices are replaced
     * @param values the choices, each its own value and label, in order
     */
    static void setAsStringCollection(SimpleParameter parameter, Collection<String> values) {
        // Uses the parameter's own constraint, so the parameter must already have one.
        setAsStringCollection(parameter.getConstraint(), values);
    }
}
