package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;

/**
 * Remote side of the configuration session of an operation.
 */
public interface RemoteDataProcessingOperationConfigurator
        extends RemoteDataProcessingConfigurator {

    /**
     * @return the operation's IOConstraints, marshalled; null if it reports none
     * @throws PlugInException
     * @throws IOException
     */
    RemoteDataProcessingMarshalledObject getIOConstraint() throws PlugInException, IOException;
}
