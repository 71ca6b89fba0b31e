package com.zenlatix.ds.common.spi.constraint;

/**
 * BooleanInput is a class to get data value from<br>
 * {@link com.zenlatix.ds.common.spi.param.DSParameter
 * DSParameter}.{@link com.zenlatix.ds.common.spi.param.DSParameter#get(InputValueConstraint)
 * DSParameter::get}
 * 
 */
public class BooleanInput extends InputValueConstraint {

    /**
     * Fixed serialization id; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = -4307481340149549389L;

    /**
     * @param _key
     *            for the data value
     */
    public BooleanInput(String _key) {

        super(_key);
    }

}
