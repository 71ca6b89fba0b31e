/*
 * Reports progress through a message plus separate started and finished calls.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;

public interface ProgressService extends Service {

    void setMessage(String message);

    void setStarted();

    void setFinished();

}
