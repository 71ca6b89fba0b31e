/*
 * Constant null: isNull is always true, the string value is null, and the constructor ignores its
 * terms.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class NullConstantExpression extends StringResultExpression {

    public NullConstantExpression(Context context, String[] terms) {
        // do nothing
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public String getStringValue() {
        return null;
    }

}
