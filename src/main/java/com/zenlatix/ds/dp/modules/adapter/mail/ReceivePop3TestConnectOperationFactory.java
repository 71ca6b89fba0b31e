/*
 * Builds the POP3 connection-test operation under the name "get_pop3_test". It uses plain
 * framework metadata and configurator objects and a bare OperationIO, and each createOperation
 * call returns a new ReceivePop3TestConnectOperation.
 */
package com.zenlatix.ds.dp.modules.adapter.mail;

import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class ReceivePop3TestConnectOperationFactory implements OperationFactory {

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationName()
	 */
	public String getOperationName() {
		// This literal is not derived from ReceivePop3MailUtilOperationFactory.OPERATION_NAME, so
		// renaming that constant leaves this name unchanged.
		return "get_pop3_test";
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperation(com.zenlatix.ds.dp.spi.OperationConfiguration,
	 *      com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// The test gets the same configuration and context types as the receive operation, and
		// both build a POP3 MailContext from them.
		return new ReceivePop3TestConnectOperation(conf, context);
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationMetaData(com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		return new OperationMetaData(this, context);
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator(com.zenlatix.ds.dp.spi.OperationConfiguration,
	 *      com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception {
		return new OperationConfigurator(conf, context);
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationIO(com.zenlatix.ds.dp.spi.OperationConfiguration,
	 *      com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		return new OperationIO();
	}

}
