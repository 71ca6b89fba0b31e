/*
 * Describes and builds the IMAP4 receive operation under the name "get_imap4". Metadata and the
 * configurator are plain framework objects built from this factory or from the given configuration
 * and context, and the IO descriptor is a bare OperationIO. Each createOperation call returns a
 * new ReceiveImap4MailUtilOperation holding that configuration and context.
 */
package com.zenlatix.ds.dp.modules.adapter.mail;

import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class ReceiveImap4MailUtilOperationFactory implements OperationFactory {

	/**
	 * The IMAP4 test factory writes its name "get_imap4_test" as a separate literal, so renaming
	 * this constant does not change the test name.
	 */
	public static final String OPERATION_NAME = "get_imap4";

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationName()
	 */
	public String getOperationName() {
		return OPERATION_NAME;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationMetaData(com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		return new OperationMetaData(this, context);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator(com.zenlatix.ds.dp.spi.OperationConfiguration,
	 *      com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception {
		return new OperationConfigurator(conf, context);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationIO(com.zenlatix.ds.dp.spi.OperationConfiguration,
	 *      com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		return new OperationIO();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperation(com.zenlatix.ds.dp.spi.OperationConfiguration,
	 *      com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// Each call returns a fresh operation. The constructor only stores conf and context and
		// takes the log from context; settings are read only when execute runs.
		return new ReceiveImap4MailUtilOperation(conf, context);
	}

}
