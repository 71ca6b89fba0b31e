/*
 * Default drill-through list action; it returns an empty string whatever its arguments are.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class DefaultGetDrillthroughListAction implements Actions.GetDrillthroughList {
    @Override
    public String run(String contextName, String encodeDefineVal, String downloadType) throws Exception {
        return "";
    }
}
