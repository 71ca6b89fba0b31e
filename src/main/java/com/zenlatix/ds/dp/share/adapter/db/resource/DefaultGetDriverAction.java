/*
 * Default driver lookup that throws UnsupportedOperationException on every call, without reading
 * any of its arguments.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

public class DefaultGetDriverAction implements Actions.GetDriver {

	@Override
	public Driver run(ResourceConfiguration conf, ResourceContext context, final JDBCConnectionResourceFactory factory) {
		throw new UnsupportedOperationException("GetDriver");
	}

}
