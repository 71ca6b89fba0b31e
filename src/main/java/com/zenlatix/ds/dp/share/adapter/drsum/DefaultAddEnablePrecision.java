/*
 * Default precision hook that leaves the query builder unchanged for every input.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class DefaultAddEnablePrecision implements Actions.AddEnablePrecision {

    @Override
    public void run(StringBuilder queryBuilder, int drsumType, int precision, int scale) {

    }

}
