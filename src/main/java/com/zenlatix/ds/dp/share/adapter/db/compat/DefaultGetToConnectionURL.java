/*
 * Returns an empty URL, not null, for any configuration, so a caller that tests only for null
 * still receives it.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class DefaultGetToConnectionURL implements Actions.GetToConnectionURL {

	@Override
	public String run(ActionHolder holder, ResourceConfiguration conf) throws Exception {
		return "";
	}

}
