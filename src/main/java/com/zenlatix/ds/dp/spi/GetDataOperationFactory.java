/*
 * Base for factories of the get-data operation. It fixes the operation name to "get_data" and
 * builds metadata whose label and description come from the message bundle. Subclasses supply the
 * rest of OperationFactory.
 */
package com.zenlatix.ds.dp.spi;

public abstract class GetDataOperationFactory implements OperationFactory {

    public static final String DEFAULT_GET_DATA_NAME = "get_data";

    /**
     * Builds new metadata for the given context on every call, and sets only the label and
     * description.
     */
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("operation.get.label"));
        meta.setDescription(Messages.getString("operation.get.description"));

        return meta;
    }

    public String getOperationName() {
        return DEFAULT_GET_DATA_NAME;
    }

}
