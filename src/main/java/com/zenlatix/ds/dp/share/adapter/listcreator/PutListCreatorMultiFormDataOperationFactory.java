/*
 * Registers the multiform put-data operation under the name multiform_put_data. It supplies
 * metadata, builds the configurator, declares the output and error constraints, and creates
 * PutListCreatorMultiFormDataOperation instances. The configurator comes from a builder subclass
 * that makes the form directory path required and offers the multiform print-side items. The regex
 * given to the constructor is passed through to that builder unchanged.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class PutListCreatorMultiFormDataOperationFactory implements OperationFactory {
    public static final String OPERATION_NAME = "multiform_put_data";

    /**
     * Set once and handed to every configurator builder this factory creates.
     */
    private final String resourceNameRegex;

    public PutListCreatorMultiFormDataOperationFactory(String nameRegex) {
        resourceNameRegex = nameRegex;
    }

    public String getOperationName() {
        return OPERATION_NAME;
    }

    /**
     * Builds new metadata on every call, with the label taken from the message bundle.
     */
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData metaData = new OperationMetaData(this, context);

        metaData.setLabel(Messages.getString("PutListCreatorMultiFormDataOperationFactory.label.operation"));
        metaData.setBaseName("listcreator_multiform_output");
        metaData.setEditSchemaSupported(false);
        metaData.setPSPSupported(false);
        return metaData;
    }

    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {

        // Parameters are added on the builder before the finished configurator is taken from it.
        OperationConfiguratorBuilder configuratorBuilder
        = new PutMultiFormOperationConfiguratorBuilder(conf, context, resourceNameRegex);
        configuratorBuilder.addDataInfoParams();
        configuratorBuilder.addOuputParams();
        configuratorBuilder.addRemoteFormParams();
        return configuratorBuilder.getOperationConfigurator();
    }

    /**
     * Declares the put-data output constraint, followed by the shared error constraint.
     */
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        io.addOutput(ListCreatorIOUtil.getPutDataOutputConstraint());
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /**
     * Each call returns a new operation; its constructor rejects a null configuration or context.
     */
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        return new PutListCreatorMultiFormDataOperation(conf, context);
    }

    /**
     * Differs from OperationConfiguratorBuilder only in the two hooks below.
     */
    private static class PutMultiFormOperationConfiguratorBuilder extends OperationConfiguratorBuilder {

        private PutMultiFormOperationConfiguratorBuilder(OperationConfiguration conf, OperationContext context, String resourceNameRegex) {
            super(conf, context, resourceNameRegex);
        }

        /**
         * Returning true makes the form directory path a required parameter for this operation.
         */
        boolean getFormDirectryPathParameterRequired() {
            return true;
        }

        /**
         * Offers seven print-side choices: NONE, plus a plain and a FOLLOW variant each for
         * SINGLE, BOTH and PRT. A new array is built on every call.
         */
        Item[] getPrintbinItems() {
            return new Item[] { ConfigurationItems.PrintsideMultiForm.NONE.getItem(),
                    ConfigurationItems.PrintsideMultiForm.SINGLE.getItem(), ConfigurationItems.PrintsideMultiForm.SINGLEFOLLOW.getItem(),
                    ConfigurationItems.PrintsideMultiForm.BOTH.getItem(), ConfigurationItems.PrintsideMultiForm.BOTHFOLLOW.getItem(),
                    ConfigurationItems.PrintsideMultiForm.PRT.getItem(), ConfigurationItems.PrintsideMultiForm.PRTFOLLOW.getItem() };
        }
    }
}
