/*
 * Takes LogMessage entries one at a time and can be cleared.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;

public interface LogService extends Service {

    void clear();

    void append(LogMessage message);

}
