package com.zenlatix.ds.common.kernel;

/**
 * Marker type for modules that run on the server.
 */
public interface ServerModule extends Module {

}
