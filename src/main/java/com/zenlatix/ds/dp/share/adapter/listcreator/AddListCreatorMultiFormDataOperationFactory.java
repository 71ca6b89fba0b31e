/*
 * Factory for the "multiform_add_data" operation. It adjusts the inherited metadata and builds a
 * configurator with form-info parameters plus a table-data parameter. It declares the I/O: an XML
 * input whose schema comes from the ITEM column of the ITEMS configuration table, a count output,
 * and an error constraint. createOperation returns an AddListCreatorMultiFormDataOperation, which
 * puts the "count" value the output declares. The resource-name pattern given to the constructor
 * is passed to every configurator builder this factory creates.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public class AddListCreatorMultiFormDataOperationFactory extends PutDataOperationFactory {

    public static final String OPERATION_NAME = "multiform_add_data";
    /**
     * Pattern handed unchanged to each AddMultiFormOperationConfiguratorBuilder.
     */
    private final String resourceNameRegex;

    public AddListCreatorMultiFormDataOperationFactory( String nameRegex ) {
        resourceNameRegex = nameRegex;
    }

    public String getOperationName() {
        return OPERATION_NAME;
    }


    @Override
    public OperationMetaData getOperationMetaData( final OperationContext context )
        throws Exception {

        // Starts from the superclass metadata and overrides only the label and the base name. It
        // also turns off schema editing and PSP support.
        final OperationMetaData metaData = super.getOperationMetaData( context );
        metaData.setLabel(Messages.getString("AddListCreatorMultiFormDataOperationFactory.label.operation"));
        metaData.setBaseName("listcreator_multiform_add_data");
        metaData.setEditSchemaSupported(false);
        metaData.setPSPSupported(false);
        return metaData;
    }



    public OperationConfigurator createOperationConfigurator(
            final OperationConfiguration conf, final OperationContext context)
        throws Exception {

        final OperationConfiguratorBuilder configuratorBuilder
            = new AddMultiFormOperationConfiguratorBuilder(conf, context, resourceNameRegex);
        // Form-info parameters are added before the table-data parameter below, which fixes their
        // order in the configurator.
        configuratorBuilder.addFormInfoParams();

        final OperationConfigurator configuration = configuratorBuilder.getOperationConfigurator();
        XmlFrameworkConstraints.addTableDataParameter(configuration);
        return configuratorBuilder.getOperationConfigurator();
    }


    public OperationIO createOperationIO(final OperationConfiguration conf,
                    final OperationContext context) throws Exception {

        final OperationIO io = new OperationIO();
        io.addInput(getInput(conf));
        io.addOutput(getOutput());
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /**
     * Collects the ITEM value of each ITEMS row, in row order, into the schema builder. For
     * example, rows "CODE" and "NAME" give {"CODE", "NAME"}, and an empty table gives a
     * zero-length array.
     */
    private static InputValueConstraint[] getInput(final OperationConfiguration conf)
                                                                      throws Exception {

        final XMLInput input = IOConstraint.createXmlInputConstraint();

        final Configuration.Table format = conf.getTable("ITEMS");
        final String[] itemNames = new String[format.getRowCount()];

        int length = itemNames.length;
        for (int i = 0; i < length; i++) {
            itemNames[i] = format.getValue(i, "ITEM").toString();
        }

        input.setSchema(ListCreatorIOUtil.createInXMLSchema(itemNames));
        return new InputValueConstraint[] { input };
    }

    private static OutputValueConstraint[] getOutput() {

        return new OutputValueConstraint[] {IOConstraint.createCountOutputConstraint()};
    }

    public Operation createOperation( OperationConfiguration conf,
            OperationContext context ) throws Exception {

        return new AddListCreatorMultiFormDataOperation(conf, context);
    }


    /**
     * Configurator variant for this operation. Here the form directory path parameter is not
     * required, and no print-bin choices are offered.
     */
    private static class AddMultiFormOperationConfiguratorBuilder extends OperationConfiguratorBuilder {

        private AddMultiFormOperationConfiguratorBuilder(OperationConfiguration conf, OperationContext context,
                String resourceNameRegex) {

            super(conf, context, resourceNameRegex);
        }

        @Override
        boolean getFormDirectryPathParameterRequired() {

            return false;
        }


        @Override
        Item[] getPrintbinItems() {

            return new Item[0];
        }
    }
}
