package com.zenlatix.ds.common.spi.constraint;

/**
 * BooleanOutput is a class to set data value to<br>
 * {@link com.zenlatix.ds.common.spi.param.DSParameter
 * DSParameter}.{@link com.zenlatix.ds.common.spi.param.DSParameter#set(OutputValueConstraint, Object)
 * DSParameter::set}
 * 
 */
public class BooleanOutput extends OutputValueConstraint {

    /**
     * Fixed serialization id; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 8874908376445219589L;

    /**
     * @param _key
     *            for the data value
     */
    public BooleanOutput(String _key) {

        super(_key);
    }
}
