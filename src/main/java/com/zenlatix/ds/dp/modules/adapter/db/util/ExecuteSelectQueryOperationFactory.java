/*
 * Declares the execute_select_query operation and the parameters a user fills in for it: a
 * connection resource whose name must match the regex given at construction, a multi-line query
 * and two read limits, one for rows and one for columns. It also declares a single XML output. At
 * run time it resolves the chosen connection and hands it, the whole configuration and the adapter
 * properties to ExecuteSelectQueryOperation. The configurator stores the connection under
 * CONNECTION and createOperation reads it back under that key, so the two must stay in step.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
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

public class ExecuteSelectQueryOperationFactory implements OperationFactory {

	private final static String OPERATION_NAME = "execute_select_query";
	/**
	 * These keys are package-private, so other classes in this package can look up the same
	 * configuration values by name. The query is entered as multi-line text and the two limits as
	 * single-line fill-ins.
	 */
	static final String KEY_QUERY = "KEY_QUERY";
	static final String KEY_LIMIT_READ_ROW_LENGTH = "KEY_LIMIT_READ_ROW_LENGTH";
	static final String KEY_LIMIT_READ_COLUMN_LENGTH = "KEY_LIMIT_READ_COLUMN_LENGTH";

	/**
	 * Restricts which resource names may be chosen for the CONNECTION parameter.
	 */
	private final String connectionResourceNameRegex;
	private final DBUtilAdapterProperties adapterProperties;

	public ExecuteSelectQueryOperationFactory(String connectionResourceNameRegex, DBUtilAdapterProperties adapterProperties) {
		this.connectionResourceNameRegex = connectionResourceNameRegex;
		this.adapterProperties = adapterProperties;
	}

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // Reads the resource name saved under CONNECTION and resolves the live Resource through
        // the context. The query and limits are not read here; they travel inside conf.
        String referenceName = conf.getValue("CONNECTION").toString();
        Resource resource = context.getResource(referenceName);

	    return new ExecuteSelectQueryOperation(resource, conf, adapterProperties);
	}

	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        ResourceConstraint rc = new ResourceConstraint();
        rc.setResourceNameRegex(connectionResourceNameRegex);
        configurator.addResourceParameter(new ResourceParameter("CONNECTION", rc));
        
        configurator.addSimpleParameter(new SimpleParameter(KEY_QUERY, new MultipleLineFillin()));
        configurator.addSimpleParameter(new SimpleParameter(KEY_LIMIT_READ_ROW_LENGTH, new Fillin()));
        configurator.addSimpleParameter(new SimpleParameter(KEY_LIMIT_READ_COLUMN_LENGTH, new Fillin()));

        return configurator;
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();

        // Declares a single XML output built by the shared IOConstraint helper.
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        io.addOutput(output);
        
        return io;
	}

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
    	// The metadata is built from the factory itself, with no base name set.
    	return new OperationMetaData(this, context);
    }
}
