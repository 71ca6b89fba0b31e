/*
 * Declares the get_column_names operation. The configurator asks for a connection resource,
 * filtered by the regex passed in, and a single-line TABLE_NAME. createOperation reads both values
 * back from the saved configuration and builds a GetColumnNamesOperation, which also receives the
 * adapter properties. One XML output is declared. The keys CONNECTION and TABLE_NAME must match
 * between createOperationConfigurator and createOperation, because the values are stored under the
 * first and read back under the second.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;

public class GetColumnNamesOperationFactory implements OperationFactory {

    private final static String OPERATION_NAME = "get_column_names";
    /**
     * This key is private: the operation receives the table name as a plain string instead of
     * reading the configuration itself.
     */
    private final static String KEY_TABLE_NAME = "TABLE_NAME";

    private final String connectionResourceNameRegex;
    /**
     * Passed unchanged to every operation this factory creates, which reads its fetch size and
     * query timeout from it.
     */
    private final DBUtilAdapterProperties adapterProps;

    public GetColumnNamesOperationFactory(String connectionResourceNameRegex, DBUtilAdapterProperties adapterProps) {
        this.connectionResourceNameRegex = connectionResourceNameRegex;
        this.adapterProps = adapterProps;
    }

    @Override
    public String getOperationName() {
        return OPERATION_NAME;
    }

    @Override
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        String referenceName = conf.getValue("CONNECTION").toString();
        Resource resource = context.getResource(referenceName);
        // The table name is taken as the value's string form, so it is fixed when the operation is
        // built, not when it runs.
        String tableName = conf.getValue(KEY_TABLE_NAME).toString();

        return new GetColumnNamesOperation(resource, tableName, adapterProps);
    }

    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
            throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        ResourceConstraint rc = new ResourceConstraint();
        rc.setResourceNameRegex(connectionResourceNameRegex);
        // Only resources whose names match the regex are offered for CONNECTION.
        configurator.addResourceParameter(new ResourceParameter("CONNECTION", rc));
        
        configurator.addSimpleParameter(new SimpleParameter(KEY_TABLE_NAME, new Fillin()));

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
    	return new OperationMetaData(this, context);
    }
}
