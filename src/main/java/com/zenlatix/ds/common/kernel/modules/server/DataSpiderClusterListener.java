/*
 * Empty interface with no methods, so implementing it adds no obligations.
 */
package com.zenlatix.ds.common.kernel.modules.server;

public interface DataSpiderClusterListener {
}
