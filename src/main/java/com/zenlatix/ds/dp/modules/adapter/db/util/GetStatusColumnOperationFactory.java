/*
 * Registers the get_status_column operation. It declares the settings a user fills in, resolves
 * the chosen connection by reference name, and builds a GetStatusColumnOperation that reads those
 * settings back through the shared key constants. A key renamed here must still match what the
 * operation reads. The resource name regex, adapter properties and compatEAConnect flag are fixed
 * at construction and handed unchanged to every operation the factory creates.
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

/**
 * Factory class for get_status_column operation.
 */
public class GetStatusColumnOperationFactory implements OperationFactory {
		
	/** operation name. */
	private static final String OPERATION_NAME = "get_status_column";
	
	/** Table Name */
	static final String KEY_TABLE_NAME = "TABLE_NAME";
	
	/** Key Column Name */
	static final String KEY_KEY_COLUMN  = "KEY_COLUMN";
	
	/** Status Value for Insert */
	static final String KEY_STATUS_VALUE_INSERT 
		= "STATUS_VALUE_INSERT";
	
	/** Status Value for Update */
	static final String KEY_STATUS_VALUE_UPDATE
		= "STATUS_VALUE_UPDATE";
	
	/** Status Value for Delete */
	static final String KEY_STATUS_VALUE_DELETE 
		= "STATUS_VALUE_DELETE" ;
	
	/** Executing Status Value for INSERT. */
	static final String KEY_EXECUTING_STATUS_VALUE_INSERT
		= "EXECUTING_STATUS_VALUE_INSERT";
	
	/** Executing Status Value for UPDATE. */
	static final String KEY_EXECUTING_STATUS_VALUE_UPDATE
		= "EXECUTING_STATUS_VALUE_UPDATE";
	
	/** Executing Status Value for DELETE. */
	static final String KEY_EXECUTING_STATUS_VALUE_DELETE
		= "EXECUTING_STATUS_VALUE_DELETE";
	
	/** Monitoring Status for insert. */
	static final String KEY_MONITORING_STATUS_INSERT = "MONITORING_STATUS_INSERT";
	
	/** Monitoring Status for update. */
	static final String KEY_MONITORING_STATUS_UPDATE = "MONITORING_STATUS_UPDATE";
	
	/** Monitoring Status for delete. */
	static final String KEY_MONITORING_STATUS_DELETE = "MONITORING_STATUS_DELETE";
	
	/** resource name regex. */
	private final String connectionResourceNameRegex;
	
	/** Adapter Attributes. */
	private final DBUtilAdapterProperties adapterProps;
	
	/** Is compatible with EA Connect. */
	private final boolean compatEAConnect;
	
	/**
	 * Constructor.
	 * @param connectionResourceNameRegex resource name regex
	 * @param adapterProps DB adapter properties
	 */
	public GetStatusColumnOperationFactory(
			final String connectionResourceNameRegex,
			final DBUtilAdapterProperties adapterProps,
			final boolean compatEAConnect) {
		// The regex limits which resources the CONNECTION parameter offers; the other two values
		// are passed straight to each created operation.
		this.connectionResourceNameRegex = connectionResourceNameRegex;
		this.adapterProps = adapterProps;
		this.compatEAConnect = compatEAConnect;
	}

	@Override
	public String getOperationName() {
		return GetStatusColumnOperationFactory.OPERATION_NAME;
	}

	@Override
	public Operation createOperation(final OperationConfiguration conf,
			final OperationContext context) throws Exception {
		
		// CONNECTION holds a reference name that is looked up in the context. The resource's type
		// is not checked here, so a resource of neither supported type fails only when execute
		// runs, with IllegalStateException.
		final String referenceName = conf.getValue("CONNECTION").toString();
		final Resource resource = context.getResource(referenceName);
		return new GetStatusColumnOperation(resource, conf, context,
				this.adapterProps, this.compatEAConnect);
	}

	@Override
	public OperationConfigurator createOperationConfigurator(
			final OperationConfiguration conf, final OperationContext context)
			throws Exception {

		final OperationConfigurator configurator =
			new OperationConfigurator(conf, context);
		final ResourceConstraint rc = new ResourceConstraint();
		// Only resources whose names match the regex given at construction can be chosen for
		// CONNECTION.
		rc.setResourceNameRegex(this.connectionResourceNameRegex);
		final ResourceParameter resourceParam =	new ResourceParameter(
				"CONNECTION", rc);
		configurator.addResourceParameter(resourceParam);
		
		// Each of the twelve simple parameters uses a Fillin constraint. Their names must equal
		// the keys the operation reads, including the literal XMLFW_LARGEDATA used by isLargeData.
		final SimpleParameter tableName =
			new SimpleParameter(GetStatusColumnOperationFactory.KEY_TABLE_NAME,
					new Fillin());
		configurator.addSimpleParameter(tableName);
		final SimpleParameter keyColumn =
			new SimpleParameter(GetStatusColumnOperationFactory.KEY_KEY_COLUMN,
					new Fillin());
		configurator.addSimpleParameter(keyColumn);
		// On the DBResource path, these status values and the executing values below are parsed as
		// integers, so non-numeric entries fail at execution time.
		final SimpleParameter statusValueInsert =
			new SimpleParameter(GetStatusColumnOperationFactory
					.KEY_STATUS_VALUE_INSERT, new Fillin());
		configurator.addSimpleParameter(statusValueInsert);
		final SimpleParameter statusValueUpdate =
			new SimpleParameter(GetStatusColumnOperationFactory
					.KEY_STATUS_VALUE_UPDATE, new Fillin());
		configurator.addSimpleParameter(statusValueUpdate);
		final SimpleParameter statusValueDelete =
			new SimpleParameter(GetStatusColumnOperationFactory
					.KEY_STATUS_VALUE_DELETE, new Fillin());
		configurator.addSimpleParameter(statusValueDelete);
		final SimpleParameter executingStatusValueInsert =
			new SimpleParameter(GetStatusColumnOperationFactory
					.KEY_EXECUTING_STATUS_VALUE_INSERT, new Fillin());
		configurator.addSimpleParameter(executingStatusValueInsert);
		final SimpleParameter executingStatusValueUpdate =
			new SimpleParameter(GetStatusColumnOperationFactory
					.KEY_EXECUTING_STATUS_VALUE_UPDATE, new Fillin());
		configurator.addSimpleParameter(executingStatusValueUpdate);
		final SimpleParameter executingStatusValueDelete =
			new SimpleParameter(GetStatusColumnOperationFactory
					.KEY_EXECUTING_STATUS_VALUE_DELETE, new Fillin());
		configurator.addSimpleParameter(executingStatusValueDelete);
		// These three flags are read with toBoolean and decide which of the insert, update and
		// delete status updates run.
		final SimpleParameter monitoringInsertStatus =
			new SimpleParameter(GetStatusColumnOperationFactory
					.KEY_MONITORING_STATUS_INSERT, new Fillin());
		configurator.addSimpleParameter(monitoringInsertStatus);
		final SimpleParameter monitoringUpdateStatus =
			new SimpleParameter(GetStatusColumnOperationFactory
					.KEY_MONITORING_STATUS_UPDATE, new Fillin());
		configurator.addSimpleParameter(monitoringUpdateStatus);
		final SimpleParameter monitoringDeleteStatus =
			new SimpleParameter(GetStatusColumnOperationFactory
					.KEY_MONITORING_STATUS_DELETE, new Fillin());
		configurator.addSimpleParameter(monitoringDeleteStatus);
		final SimpleParameter xmlfwLargeData =
			new SimpleParameter("XMLFW_LARGEDATA", new Fillin());
		// Read by the operation to choose the large-data form of the TableDataBuilder on both
		// paths.
		configurator.addSimpleParameter(xmlfwLargeData);
		
		return configurator;
	}

	@Override
	public OperationIO createOperationIO(final OperationConfiguration conf,
			final OperationContext context) throws Exception {
		// Declares one XML output and no inputs, matching an operation that ignores its input map
		// and returns its table under "main_data".
		final OperationIO io = new OperationIO();
		final XMLOutput output = IOConstraint.createXmlOutputConstraint();
		io.addOutput(output);
		return io;
	}

	@Override
	public OperationMetaData getOperationMetaData(
			final OperationContext context) throws Exception {
		// Metadata is built from this factory and the given context on each call.
		return new OperationMetaData(this, context);
	}

}
