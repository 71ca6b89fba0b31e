/*
 * Declares the get_rdb_module_name_prefixes operation, which needs no resource. Its only parameter
 * is the single-line EXT_MODULE_NAMES fill-in. createOperation passes the context and the whole
 * configuration to GetRDBModuleNamePrefixesOperation, which reads that key itself. One XML output
 * is declared.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class GetRDBModuleNamePrefixesOperationFactory implements OperationFactory {

	private static final String OPERATION_NAME = "get_rdb_module_name_prefixes";
	/**
	 * Package-private so the operation can read the value under the same key this factory's
	 * configurator registers.
	 */
	static final String KEY_EXT_MODULE_NAMES = "EXT_MODULE_NAMES";
	
	@Override
	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		return new GetRDBModuleNamePrefixesOperation(context, conf);
	}

	@Override
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		configurator.addSimpleParameter(new SimpleParameter(KEY_EXT_MODULE_NAMES, new Fillin()));
		return configurator;
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		io.addOutput(output);
		return io;
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
       OperationMetaData meta = new OperationMetaData(this, context);
       // Unlike the other factories here, this one explicitly sets the metadata's base name to the
       // operation name.
       meta.setBaseName(OPERATION_NAME);
       return meta;
	}

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

}
