package com.zenlatix.ds.client.common;

/**
 * Marker for a client service that can be looked up by its interface in Services.
 */
public interface Service {
}
