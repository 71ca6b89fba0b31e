/*
 * Returns GID.nextID on every read instead of caching one value, and is never null. The arguments
 * are ignored.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.GID;

public final class GidExpression extends StringResultExpression {

    public GidExpression(Context context, String[] arguments) {
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public String getStringValue() {
        return GID.nextID();
    }
}
