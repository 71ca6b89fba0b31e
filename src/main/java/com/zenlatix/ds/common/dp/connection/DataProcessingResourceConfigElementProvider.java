/*
 * Closable configuration container for a resource; it adds no methods of its own.
 */
package com.zenlatix.ds.common.dp.connection;

public interface DataProcessingResourceConfigElementProvider extends
    DataProcessingConfigElementContainer {

}
