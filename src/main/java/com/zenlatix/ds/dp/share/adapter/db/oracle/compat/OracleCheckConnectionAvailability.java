/*
 * Supplies the statement that the inherited availability check executes. Oracle's one-row DUAL
 * table lets this trivial select succeed on any working connection, whatever conf holds.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.CheckConnectionAvailabilityByExecutingStatement;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class OracleCheckConnectionAvailability extends
		CheckConnectionAvailabilityByExecutingStatement {

	private static final String QUERY = "select 1 from dual"; //$NON-NLS-1$

	@Override
	protected String getCheckQuery(ResourceConfiguration conf) {
		return QUERY;
	}

}
