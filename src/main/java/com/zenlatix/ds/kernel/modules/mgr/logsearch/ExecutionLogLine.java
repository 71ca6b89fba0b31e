/*
 * Common type for start and end lines, making both Serializable.
 */
package com.zenlatix.ds.kernel.modules.mgr.logsearch;

import java.io.Serializable;

interface ExecutionLogLine extends Serializable {

}
