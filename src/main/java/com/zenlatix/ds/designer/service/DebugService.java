/*
 * Debug state that can be cleared or given a variable snapshot.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;

public interface DebugService extends Service {

    void clear();

    void setVariableSnapshot(VariableSnapshot snapshot);

}
