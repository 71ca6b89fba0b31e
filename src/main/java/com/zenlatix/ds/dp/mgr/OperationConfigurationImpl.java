/*
 * Property-backed configuration that an OperationFactory receives when it creates an operation.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

class OperationConfigurationImpl extends PropertiesConfigurationImpl implements OperationConfiguration {

}
