/*
 * Single no-argument callback for data-flow change notifications.
 */
package com.zenlatix.ds.mapper.model;

public interface DataFlowChangedListener {

    void dataFlowChanged();

}
