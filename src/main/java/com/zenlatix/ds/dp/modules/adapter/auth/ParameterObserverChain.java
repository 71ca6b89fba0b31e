/*
 * Lets several ParameterObservers act as one: valueChanged calls each added observer in insertion
 * order and returns the union of the names they report.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ParameterObserverChain implements ParameterObserver {

    private final List<ParameterObserver> observers = new ArrayList<>();

    public ParameterObserverChain() {
    }

    @Override
    public String[] valueChanged(ParameterObject parameterObject, Configurator configurator) throws Exception {
        // LinkedHashSet removes duplicates but keeps first-seen order, so ["a","b"] followed by
        // ["b","c"] gives ["a","b","c"].
        Set<String> changed = new LinkedHashSet<>();
        for (ParameterObserver o : observers) {
            // An exception from any observer stops the loop and propagates, and later observers
            // are not called.
            changed.addAll(Arrays.asList(o.valueChanged(parameterObject, configurator)));
        }
        return changed.toArray(new String[changed.size()]);
    }

    public void add(ParameterObserver observer) {
        // Null observers are dropped silently, so callers may pass optional observers without
        // checking them.
        if (observer != null) {
            observers.add(observer);
        }
    }

}
