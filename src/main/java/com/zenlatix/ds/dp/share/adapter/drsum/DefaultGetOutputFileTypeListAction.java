/*
 * Default output file types: a new two-item array, CSV and EXCEL, built on each call, so changing
 * it affects no other caller.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.spi.constraint.Item;

public class DefaultGetOutputFileTypeListAction implements Actions.GetOutputFileTypeList {

    @Override
    public Item[] run() throws Exception {
        return new Item[] {new Item("CSV"), new Item("EXCEL")};
    }

}
