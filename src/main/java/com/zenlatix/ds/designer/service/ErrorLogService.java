/*
 * Takes FailureInfo records one at a time and can be cleared.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;
import com.zenlatix.ds.client.common.log.trace.FailureInfo;

public interface ErrorLogService extends Service {

    void clear();

    void append(FailureInfo info);
}
