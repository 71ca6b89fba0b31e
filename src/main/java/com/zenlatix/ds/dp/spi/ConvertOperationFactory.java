/*
 * Base for factories of the convert operation. It fixes the operation name to "convert" and builds
 * metadata whose label and description come from the message bundle. Subclasses supply the rest of
 * OperationFactory.
 */
package com.zenlatix.ds.dp.spi;

public abstract class ConvertOperationFactory implements OperationFactory {
    public static final String DEFAULT_CONVERT_NAME = "convert";
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("operation.convert.label"));
        meta.setDescription(Messages.getString("operation.convert.description"));
        return meta;
    }

    public String getOperationName() {
        return DEFAULT_CONVERT_NAME;
    }
}
