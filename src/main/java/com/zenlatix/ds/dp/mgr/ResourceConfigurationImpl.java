/*
 * Property-backed configuration that a ResourceFactory receives when it creates a resource.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

class ResourceConfigurationImpl extends PropertiesConfigurationImpl implements ResourceConfiguration {

}
