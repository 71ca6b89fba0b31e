package com.zenlatix.ds.common.spi.constraint;

/**
 * IntegerInput is a class to get data value from<br>
 * {@link com.zenlatix.ds.common.spi.param.DSParameter
 * DSParameter}.{@link com.zenlatix.ds.common.spi.param.DSParameter#get(InputValueConstraint)
 * DSParameter::get}
 * 
 */
public class IntegerInput extends InputValueConstraint {

    /**
     * Fixed serialization id; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = -1291057514014873108L;

    /**
     * @param _key
     *            for the data value
     */
    public IntegerInput(String _key) {

        super(_key);
    }

}
