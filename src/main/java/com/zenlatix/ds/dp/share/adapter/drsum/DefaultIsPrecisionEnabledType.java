/*
 * Default precision test: no type has precision enabled.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class DefaultIsPrecisionEnabledType implements Actions.IsPrecisionEnabledType {

    public boolean run(int type) {
        return false;
    }
}
