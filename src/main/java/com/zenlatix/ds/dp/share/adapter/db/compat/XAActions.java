/*
 * Adds to Actions the pluggable step that obtains an XADataSource from the resource configuration
 * and context, with the action holder passed in.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import javax.sql.XADataSource;

public interface XAActions extends Actions{
	
	interface GetXADataSource {
		XADataSource run(ActionHolder actions, ResourceConfiguration resourceConf, ResourceContext resourceContext) throws Exception;
	}
}
