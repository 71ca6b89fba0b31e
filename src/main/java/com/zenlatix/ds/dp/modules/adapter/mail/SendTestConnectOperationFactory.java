/*
 * Registers SendTestConnectOperation under the literal name "put_smtp_test" and creates a new
 * instance for each call. Metadata, configurator and IO are generic SPI defaults built from the
 * given arguments.
 */
package com.zenlatix.ds.dp.modules.adapter.mail;

import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class SendTestConnectOperationFactory implements OperationFactory
{

	public String getOperationName()
	{
		// Hard-coded literal rather than a public constant, so no other code can reference this
		// name through a field.
		return "put_smtp_test";
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception
	{
		return new SendTestConnectOperation(conf,context);
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception
	{
		return new OperationMetaData(this,context);
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception
	{
		return new OperationConfigurator(conf,context);
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception
	{
		return new OperationIO();
	}

}
