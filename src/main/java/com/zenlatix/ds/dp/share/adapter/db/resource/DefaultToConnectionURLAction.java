/*
 * Default connection URL action: run ignores its configuration, context and factory and always
 * throws UnsupportedOperationException with the message ToConnectionURL.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * ConnectionのURL文字列を生成するアクションです。
 * 
 */
public class DefaultToConnectionURLAction implements Actions.ToConnectionURL {

    public String run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
        throw new UnsupportedOperationException("ToConnectionURL");
    }

}
