/*
 * Collects parameter keys from ParameterObjects, plain strings or another collector into one set,
 * so duplicates collapse. getKeys returns them as an array in no guaranteed order.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.spi.param.ParameterObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

class UpdatedParameterCollector {

    private final Set<String> keys = new HashSet<>();

    public void add(ParameterObject parameter) {
        String key = parameter.getKey();
        add(key);
    }

    public void add(String... keys) {
        Collections.addAll(this.keys, keys);
    }

    public void add(UpdatedParameterCollector other) {
        keys.addAll(other.keys);
    }

    public String[] getKeys() {
        return keys.toArray(new String[keys.size()]);
    }

}
