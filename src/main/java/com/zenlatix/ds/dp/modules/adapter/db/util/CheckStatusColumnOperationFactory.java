/*
 * Describes and builds the check_status_column operation. The configurator asks for a CONNECTION
 * resource whose name matches the regex from the module component, plus fill-in text for the table
 * name, key column and value column. `createOperation` later resolves CONNECTION to a Resource
 * through the context. It then passes that resource, the configuration and the shared adapter
 * properties to a new `CheckStatusColumnOperation`. The package-visible key constants tie the two
 * classes together: the operation reads the same configuration entries and writes its result under
 * the same output key.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;

public class CheckStatusColumnOperationFactory implements OperationFactory {

	private static final String OPERATION_NAME = "check_status_column";

	/**
	 * These keys are read back by `CheckStatusColumnOperation`, so a change here changes both the
	 * configurator fields and the operation's lookups.
	 */
	static final String KEY_TABLE_NAME = "TABLE_NAME";

	static final String KEY_KEY_COLUMN = "KEY_COLUMN";

	static final String KEY_VALUE_COLUMN = "VALUE_COLUMN";

	static final String KEY_STATUS_COLUMN_CHANGED = "STATUS_COLUMN_CHANGED";

	private final String connectionResourceNameRegex;

	private final DBUtilAdapterProperties adapterProps;

	public CheckStatusColumnOperationFactory(
			String connectionResourceNameRegex,
			DBUtilAdapterProperties adapterProps) {
		this.connectionResourceNameRegex = connectionResourceNameRegex;
		this.adapterProps = adapterProps;
	}

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	protected void setupIO(OperationIO io, OperationConfiguration conf,
			OperationContext context) throws Exception {
		// The output name matches the key the operation puts in its result map, so the boolean it
		// returns reaches this declared output.
		BooleanOutput output = new BooleanOutput(KEY_STATUS_COLUMN_CHANGED);
		io.addOutput(output);
	}

	@Override
	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// "CONNECTION" must equal the parameter name registered in `createOperationConfigurator`;
		// the stored value is the name of the chosen resource, looked up in the context here.
		String referenceName = conf.getValue("CONNECTION").toString();
		Resource resource = context.getResource(referenceName);
		return new CheckStatusColumnOperation(resource, conf, adapterProps);
	}

	@Override
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf,
				context);
		ResourceConstraint rc = new ResourceConstraint();
		// Only resources whose names match this regex can be chosen; the module component passes
		// "_adapter:.*".
		rc.setResourceNameRegex(connectionResourceNameRegex);
		configurator.addResourceParameter(new ResourceParameter(
				"CONNECTION", rc));
		configurator.addSimpleParameter(new SimpleParameter(KEY_TABLE_NAME,
				new Fillin()));
		configurator.addSimpleParameter(new SimpleParameter(KEY_KEY_COLUMN,
				new Fillin()));
		configurator.addSimpleParameter(new SimpleParameter(KEY_VALUE_COLUMN,
				new Fillin()));
		return configurator;
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		return null;
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		return new OperationMetaData(this, context);
	}

}
