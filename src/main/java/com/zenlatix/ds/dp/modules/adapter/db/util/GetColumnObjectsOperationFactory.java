/*
 * Declares the get_column_objects operation. Its only input is a connection resource chosen from
 * the names that match the regex given at construction. createOperation resolves that resource
 * through the context, under the same CONNECTION key the configurator registers, and wraps it in a
 * GetColumnObjectsOperation. No other configuration value or adapter property reaches the
 * operation. One XML output is declared.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;

/**
 * Factory for Operation GetColumnObjectsOperation.
 *
 * @see GetColumnObjectsOperation
 */
public class GetColumnObjectsOperationFactory implements OperationFactory {

    private final static String OPERATION_NAME = "get_column_objects";

    /**
     * Limits the CONNECTION choices to resource names matching this pattern.
     */
    private final String connectionResourceNameRegex;

    public GetColumnObjectsOperationFactory(String connectionResourceNameRegex) {
        this.connectionResourceNameRegex = connectionResourceNameRegex;
    }

    @Override
    public String getOperationName() {
        return OPERATION_NAME;
    }

    @Override
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // This key must match the one registered in createOperationConfigurator, since the stored
        // resource name is read back under it.
        String referenceName = conf.getValue("CONNECTION").toString();
        Resource resource = context.getResource(referenceName);

        return new GetColumnObjectsOperation(resource);
    }

    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
            throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        ResourceConstraint rc = new ResourceConstraint();
        rc.setResourceNameRegex(connectionResourceNameRegex);
        configurator.addResourceParameter(new ResourceParameter("CONNECTION", rc));

        return configurator;
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();

        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        io.addOutput(output);
        
        return io;
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        // The metadata carries no base name, unlike GetRDBModuleNamePrefixesOperationFactory.
        return new OperationMetaData(this, context);
    }
}
