package com.zenlatix.ds.common.spi.constraint;

/**
 * IntegerOutput is a class to set data value to<br>
 * {@link com.zenlatix.ds.common.spi.param.DSParameter
 * DSParameter}.{@link com.zenlatix.ds.common.spi.param.DSParameter#set(OutputValueConstraint, Object)
 * DSParameter::set}
 * 
 */
public class IntegerOutput extends OutputValueConstraint {

    /**
     * Fixed serialization id; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = -5714618429390515933L;

    /**
     * @param _key
     *            for the data value
     */
    public IntegerOutput(String _key) {

        super(_key);
    }
}
