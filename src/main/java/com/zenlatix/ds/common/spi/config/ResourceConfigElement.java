package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;

/**
 * A setting whose value refers by name to one of the resources returned by getAvailableResources.
 */
public interface ResourceConfigElement extends ConfigElement {

    /**
     * @labels get_resource_identifier
     * @return ResourceIdentifier array
     * @throws PlugInException
     * @throws IOException
     */
    public ResourceIdentifier[] getAvailableResources() throws PlugInException,
            IOException;

    /**
     * @labels get_reference_name
     * @return String
     * @throws PlugInException
     * @throws IOException
     */
    public String getReferenceName() throws PlugInException, IOException;

    /**
     * @labels set_reference_name
     * @throws IOException
     * @throws PlugInException
     */
    public void setReferenceName(String referenceName) throws PlugInException, IOException;
}
