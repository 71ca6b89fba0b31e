/*
 * A single unit of work whose run method returns any result or throws.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public interface DatabaseOperation {
    public Object run() throws Exception;
}
