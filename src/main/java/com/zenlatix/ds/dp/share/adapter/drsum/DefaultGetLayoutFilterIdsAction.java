/*
 * Default layout filter id lookup; it returns null whatever configuration it is given.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.dp.spi.OperationConfiguration;

public class DefaultGetLayoutFilterIdsAction implements Actions.GetLayoutFilterIds {

    @Override
    public String[] run(OperationConfiguration configuration) {
        return null;
    }
}
