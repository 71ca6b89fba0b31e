/*
 * Query operation factory base that keeps only the connection parameter added by its parent, adds
 * none of its own, and defines the WIZARD key.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.dp.spi.OperationConfigurator;

public abstract class CompatDBQueryOperationFactory extends CompatDBOperationFactory {
	
	protected static final String KEY_WIZARD = "WIZARD";
    
    protected CompatDBQueryOperationFactory(String connectionResourceNameRegex) {
		super(connectionResourceNameRegex);
	}
    
    protected void setupParameters(OperationConfigurator configurator) throws Exception {
        // no parameters
    }
	
}
