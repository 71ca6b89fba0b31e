package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

import java.io.IOException;

/**
 * A single-value setting. getItems returns choices only when the element is selective, and verify
 * checks a candidate value before setValue stores it.
 */
public interface PropertyConfigElement extends ConfigElement {

    /**
     * @labels property-constraint
     * @return PropertyConstraint
     * @throws PlugInException
     * @throws IOException
     */
    public PropertyConstraint getPropertyConstraint() throws PlugInException, IOException;

    /**
     * @labels items
     * @return Item[]
     * @throws PlugInException
     * @throws IOException
     */
    public Item[] getItems() throws PlugInException, IOException;

    /**
     * @labels verifier <table>
     * @param value String
     * @throws Exception
     */
    public void verify(String value) throws Exception;

    /**
     * @labels get_value
     * @return String
     * @throws PlugInException
     * @throws IOException
     */
    public String getValue() throws PlugInException, IOException;

    /**
     * @labels set_value
     * @param value String
     * @throws PlugInException
     * @throws IOException
     */
    public void setValue(String value) throws PlugInException, IOException;

}
