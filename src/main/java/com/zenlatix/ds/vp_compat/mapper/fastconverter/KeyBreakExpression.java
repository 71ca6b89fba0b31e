/*
 * Numbers repeated key values: each evaluation returns how many times the current key value has
 * been seen so far, 1 for its first occurrence. The count per key lives in a map for the
 * expression's lifetime and is never reset.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public final class KeyBreakExpression extends NumberResultExpression {
    private final IExpression key;
    private final Map<String, Long> keyValueToIndex;

    public KeyBreakExpression(Context context, String[] args) {
        super();

        this.key = Parser.parseExpression(context, args[0]);

        this.keyValueToIndex = new HashMap<String, Long>();

        // long result type
        initType(3);
    }

    public boolean isNull() {
        return false;
    }

    public int getIntValue() {
        return (int) getLongValue();
    }

    /**
     * Every call counts, so reading the value twice for one record advances it twice. Keys A, A,
     * B, A give 1, 2, 1, 3; a null key is counted under the null map key.
     */
    public long getLongValue() {
        String keyValue =
                key.isNull() ? null : key.getStringValue();
        Long index = keyValueToIndex.get(keyValue);
        if (index == null) {
            index = 0L;
        }
        Long l = index;
        index += 1;

        keyValueToIndex.put(keyValue, index);

        return index;
    }

    public float getFloatValue() {
        return getLongValue();
    }

    public double getDoubleValue() {
        return getLongValue();
    }

    public BigDecimal getBigDecimalValue() {
        return BigDecimal.valueOf(getLongValue());
    }
}
