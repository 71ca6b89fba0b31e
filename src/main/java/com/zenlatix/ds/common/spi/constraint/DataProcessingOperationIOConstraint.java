package com.zenlatix.ds.common.spi.constraint;

import java.io.Serializable;

/**
 * DataProcessingOperationIOConstraint defines input and output data arguments for a data
 * processing.<br>
 * Used by {@link com.zenlatix.ds.common.spi.constraint.DSNodeConstraint  DSNodeConstraint} and
 * {@link com.zenlatix.ds.common.spi.constraint.DSNodeStatement DSNodeStatement}.<br>
 * A null argument is replaced by an empty array.
 * 
 * <br>
 * <b>Json Format</b>
 * 
 * <pre>
 *       "iovalues" : {
 *               "in" : [InputValueConstraint&#91;&#93;],
 *               "out" : [OutputValueConstraint&#91;&#93;]
 *       }
 * </pre>
 * 
 * @see InputValueConstraint
 * @see OutputValueConstraint
 * @see com.zenlatix.ds.common.spi.constraint.DSNodeConstraint DSNodeConstraint
 * @see com.zenlatix.ds.common.spi.constraint.DSNodeStatement DSNodeStatement
 */
public class DataProcessingOperationIOConstraint implements Serializable {

    private static final long serialVersionUID = 3977256773275830576L;

    private final InputValueConstraint[] in;

    private final OutputValueConstraint[] out;

    public DataProcessingOperationIOConstraint(final InputValueConstraint[] _in,
            final OutputValueConstraint[] _out) {

        // Null arguments become empty arrays, so the getters never return null. Non-null arrays
        // are kept by reference, not copied, so later changes by the caller show through.
        if (_in != null) {
            in = _in;
        } else {
            in = new InputValueConstraint[0];
        }
        if (_out != null) {
            out = _out;
        } else {
            out = new OutputValueConstraint[0];
        }
    }

    /**
     * @return Returns InputValueConstraint array
     */
    public InputValueConstraint[] getInputValueConstraints() {

        return in;
    }

    /**
     * @return Returns OutputValueConstraint array
     */
    public OutputValueConstraint[] getOutputValueConstraints() {

        return out;
    }
}
