/*
 * Operation configurator: a closable config container that also carries I/O constraints.
 */
package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.spi.config.IOConstraintsContainer;

public interface DataProcessingOperationConfigElementContainer extends
    DataProcessingConfigElementContainer, IOConstraintsContainer {

}
