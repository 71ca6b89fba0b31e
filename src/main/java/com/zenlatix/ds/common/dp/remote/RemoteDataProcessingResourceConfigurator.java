package com.zenlatix.ds.common.dp.remote;

/**
 * Remote side of the configuration session of a resource (global resource).
 */
public interface RemoteDataProcessingResourceConfigurator
        extends RemoteDataProcessingConfigurator {
}
