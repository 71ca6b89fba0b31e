/*
 * Configuration whose stored values go through environment-variable resolution. Both the value
 * object given to the superclass and every value created later through newValueImpl are
 * VariableResolvableValueImpl instances that share the same env map.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.common.spi.config.prop.PropertiesValueImpl;

import java.util.Map;

@SuppressWarnings("unchecked")
public class VariableResolvableConfigurationImpl extends PropertiesConfigurationImpl {
    private final Map env;

    /**
     * コンストラクタ
     * 
     * @param env
     */
    public VariableResolvableConfigurationImpl(Map env) {
        super(new VariableResolvableValueImpl(env));
        this.env = env;
    }

    /**
     * Overrides the superclass hook so that values created after construction also resolve against
     * env.
     */
    protected PropertiesValueImpl newValueImpl() {
        return new VariableResolvableValueImpl(env);
    }
} // VariableResolvableConfigurationImpl
