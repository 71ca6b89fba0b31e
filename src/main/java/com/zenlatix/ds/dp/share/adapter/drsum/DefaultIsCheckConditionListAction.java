/*
 * Default condition-list check flag: it always returns true.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class DefaultIsCheckConditionListAction implements Actions.IsCheckConditionList {

    @Override
    public boolean run() throws Exception {
        return true;
    }

}
