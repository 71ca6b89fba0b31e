/*
 * Picks the batch size by connection URL. It runs the holder's URL action; OCI URLs use a default
 * built with 50, and all other URLs use the plain default.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetBatchSize;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

/**
 * The Oracle-specific implementation for getting batch size.
 */
public class OracleGetBatchSize implements Actions.GetBatchSize {
	
	/**
	 * Passed to the DefaultGetBatchSize used for OCI URLs. The thin action uses that class's
	 * no-argument constructor instead.
	 */
	private static final int OCI_DEFAULT_BATCH_SIZE = 50;
	
	/**
	 * The action for Thin JDBC.
	 */
	private final DefaultGetBatchSize thinAction;
	
	/**
	 * The action for OCI JDBC.
	 */
	private final DefaultGetBatchSize ociAction;
	
	/**
	 * Constructs an instance.
	 */
	public OracleGetBatchSize() {
		thinAction = new DefaultGetBatchSize();
		ociAction = new DefaultGetBatchSize(OCI_DEFAULT_BATCH_SIZE);
	}
	
	/**
	 * @see Actions.GetBatchSize#run(ActionHolder, ResourceConfiguration, Connection, DataProcessingModuleContext)
	 */
	public int run(ActionHolder holder, ResourceConfiguration conf,
			Connection con, DataProcessingModuleContext context)
			throws Exception {
		String url = holder.getGetToConnectionURLAction().run(holder, conf);
		// A null URL, which the thin URL action returns when host, port or SID is empty, falls
		// through to the thin action. So does every URL that action builds, since each starts with
		// jdbc:oracle:thin.
		if (url != null && url.startsWith("jdbc:oracle:oci")) { //$NON-NLS-1$
			return ociAction.run(holder, conf, con, context);
		}
		return thinAction.run(holder, conf, con, context);
	}

}
