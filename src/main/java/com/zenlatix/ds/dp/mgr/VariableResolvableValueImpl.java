/*
 * Property value holder that rewrites string values by resolving variable references against an
 * environment map before storing them. newInstance carries the same map over to copies, so
 * resolution behaves the same for every value derived from one instance.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.config.prop.PropertiesValueImpl;

import java.util.Map;

@SuppressWarnings("unchecked")
public class VariableResolvableValueImpl extends PropertiesValueImpl {
    private final Map env;

    /**
     * コンストラクタ
     * 
     * @param env
     */
    public VariableResolvableValueImpl(Map env) {
        super();
        this.env = env;
    }

    public PropertiesValueImpl newInstance() {
        return new VariableResolvableValueImpl(this.env);
    }

    /**
     * Null is stored unchanged. Any other value is cast to String and resolved with VariableUtil,
     * using '%' as the marker character and env as the lookup map.
     */
    public PropertiesValueImpl setValue(Object value) {
        if (value == null)
            return super.setValue(value);

        try {
            // If the cast fails because the value is not a String, or if resolution throws, the
            // catch stores the original value unresolved rather than failing the set.
            return super.setValue(VariableUtil.resolveString((String) value, '%', this.env));
        } catch (Exception e) {
            return super.setValue(value);
        } // end-try
    }
} // VariableResolvableValueImpl
