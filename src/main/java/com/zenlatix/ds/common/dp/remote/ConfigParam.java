/*
 * Serializable pair of a non-blank key and a non-null constraint, which the remote configurator
 * returns in marshalled form and the provider wrapper turns into configuration elements by
 * constraint type.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;

import java.io.Serializable;

public class ConfigParam
        implements Serializable {
    private static final long serialVersionUID = -2978981079595534207L;
    private final String key;
    private final FieldConstraint constraint;

    public ConfigParam(String key, FieldConstraint constraint) {
        Assert.notNullNorBlank(key, "key");
        Assert.notNull(constraint, "Constraint");
        this.key = key;
        this.constraint = constraint;
    }

    String getKey() {
        return key;
    }

    FieldConstraint getConstraint() {
        return constraint;
    }
}
