/*
 * Exposes a remote data-processing operation through the local DataProcessingOperation interface,
 * with the module name handed to DataProcessingModuleWrapper. execute and next forward to the held
 * remote operation. close releases it, and from then on those calls fail. finalize also calls
 * close.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.util.Map;

public class RemoteDataProcessingOperationWrapper extends DataProcessingModuleWrapper
implements DataProcessingOperation {
    private static final long serialVersionUID = -254954251482620535L;
    /**
     * Cleared by close; a null value marks the wrapper as closed.
     */
    private RemoteDataProcessingOperation operation;

    public RemoteDataProcessingOperationWrapper(RemoteDataProcessingOperation operation, String moduleName) {
	super(moduleName);
	this.operation = operation;
    }

    public Map execute(Map inputData) throws PlugInException, IOException {
	return getOperation().execute(inputData);
    }

    public Map next() throws PlugInException, IOException {
	return getOperation().next();
    }

    /**
     * Calling close again does nothing, because the field is already null.
     */
    public void close() throws PlugInException, IOException {
	if (operation != null) {
	    try {
		operation.close();
	    } finally {
		// The field is cleared in finally, so a failing remote close still leaves the wrapper
		// closed and later calls throw IllegalStateException.
		operation = null;
	    }
	}
    }

    public void finalize() throws Throwable {
	try {
	    close();
	} finally {
	    super.finalize();
	}
    }

    /**
     * execute and next fetch the operation through this check, so both fail with
     * IllegalStateException after close.
     */
    private RemoteDataProcessingOperation getOperation() {
	if (operation == null) {
	    throw new IllegalStateException("already closed");
	}
	return operation;
    }
}
