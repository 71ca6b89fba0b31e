/*
 * Default IsXAConnection action, which the factory starts with; it answers no call and always
 * throws.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class CompatOCIDefaultIsXAConnectionAction  implements Actions.OCIIsXAConnection {

	public CompatOCIDefaultIsXAConnectionAction(){
		super();
	}

	/**
	 * @see com.zenlatix.ds.dp.share.adapter.db.compat.Actions.OCIIsXAConnection#run(ResourceConfiguration, ResourceContext, CompatOCIDatabaseConnectionFactory)
	 * @model
	 */
	@Override
	public boolean run(ResourceConfiguration conf, ResourceContext context, CompatOCIDatabaseConnectionFactory factory) throws Exception{
		
		// Every call fails, so a real action has to be set on the factory first.
		throw new UnsupportedOperationException("IsXAConnection"); //$NON-NLS-1$
	}
}
