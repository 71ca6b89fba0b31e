/*
 * Builds the parameter set for an Oracle put-table operation that loads from a file, and creates
 * the operation object. setupParameters registers these in order: table browser, table names, name
 * escaping, net service name, file path, divide, quotation, then the schema table. It then calls
 * resourceChanged and refreshSchema, which work from the configurator's state, and copies any
 * refreshed schema rows into the table parameter before it attaches the observer.
 * createOperationClass passes the resource, configuration and context to
 * OraclePutTableByLoaderOperation.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableByLoaderOperation;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableByLoaderOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

public class OraclePutTableByLoaderOperationFactory extends PutTableByLoaderOperationFactory {
	
	/**
	 * Key of the required fill-in parameter that createNetServiceName adds.
	 */
	public static final String KEY_NETSERVICE_NAME = "NETSERVICE_NAME";
	
	public OraclePutTableByLoaderOperationFactory(String connectionResourceNameRegex) {
		super(connectionResourceNameRegex);
	}

	protected void setupParameters(OperationConfigurator configurator) throws Exception {
		configurator.getContext();
		
		configurator.addActionParameter(DBOperationComponents.createTableBrowser(configurator, true));
		configurator.addSimpleParameter(DBOperationComponents.createTableNamesParameter());
		configurator.addSimpleParameter(DBOperationComponents.createTableNameEscapeParameter());
		configurator.addSimpleParameter(createNetServiceName());
		configurator.addSimpleParameter(DBOperationComponents.createFilePathParameter());
		configurator.addSimpleParameter(DBOperationComponents.createDivideParameter());
		configurator.addSimpleParameter(DBOperationComponents.createQuotationParameter());
		
		// The schema table is created with both flags false and is registered after all the simple
		// parameters.
		TableParameter schemaTableParam = DBOperationComponents.createSchemaTable(false, false);
		configurator.addTableParameter(schemaTableParam);
		resourceChanged(configurator);
		// A null result leaves the schema table's current values as they are. Only a non-null
		// array replaces them.
		String[][] newValues = refreshSchema(configurator);
		
		boolean refresh = newValues != null;
		
		if(refresh)	schemaTableParam.setNewValues(newValues);
		
		// The observer is attached last, after the initial schema values are in place.
		setObserver(configurator);
	}
	
	protected PutTableByLoaderOperation createOperationClass(DBResource resource,
			OperationConfiguration conf, OperationContext context) throws Exception {
		return new OraclePutTableByLoaderOperation(resource, conf, context);
	}

	/**
	 * Builds the net service name field as a required free-text fill-in with shortcut "s". Its
	 * label and description come from the message bundle.
	 */
	private SimpleParameter createNetServiceName() {
		Fillin constraint = new Fillin();
		
		constraint.setLabel(Messages.getString("OraclePutTableByLoaderOperationFactory.1"));
		constraint.setDescription(Messages.getString("OraclePutTableByLoaderOperationFactory.2"));
		constraint.setShortcut("s");
		constraint.setRequired(true);
		
		return new SimpleParameter(KEY_NETSERVICE_NAME, constraint);
	}
	
}
