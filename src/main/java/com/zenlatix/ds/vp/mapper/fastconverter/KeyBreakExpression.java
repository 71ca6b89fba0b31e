/*
 * Numbers rows per key. Each evaluation reads the key as text and returns how many times that
 * value has been seen, counting from 1. The counts live in this instance's map, so results depend
 * on call order.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * キーブレイクの連番のための数式
 */
public final class KeyBreakExpression extends NumberResultExpression {
    private final IExpression key;

    private final Map<String, Long> keyValueToIndex;

    public KeyBreakExpression(Context context, String[] opts) {
        super(context);
        this.key = Parser.parseExpression(context, opts[0]);
        this.keyValueToIndex = new HashMap<String, Long>();
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public int getIntValue() {
        return (int) getIndex();
    }

    @Override
    public BigDecimal getBigDecimalValue() {
        return new BigDecimal(getIndex());
    }

    /**
     * Every call adds one, so reading both getIntValue and getBigDecimalValue for one row counts
     * it twice. Keys "A", "B", "A" give 1, 1, 2, and null keys share the HashMap null entry.
     */
    private long getIndex() {
        String keyValue;
        if (this.key.isNull()) {
            keyValue = null;
        } else {
            keyValue = this.key.getStringValue();
        }
        Long index = this.keyValueToIndex.get(keyValue);
        if (index == null) {
            index = 0l;
        }
        long value = index.longValue() + 1;
        this.keyValueToIndex.put(keyValue, value);
        return value;
    }
}
