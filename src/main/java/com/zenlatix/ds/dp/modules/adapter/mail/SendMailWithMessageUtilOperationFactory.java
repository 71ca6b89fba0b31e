/*
 * Registers SendMailWithMessageUtilOperation under the name "put_smtp_with_message" and builds a
 * new instance for each createOperation call. Metadata, configurator and IO are generic SPI
 * defaults built from the given arguments.
 */
package com.zenlatix.ds.dp.modules.adapter.mail;

import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class SendMailWithMessageUtilOperationFactory implements OperationFactory
{

    /**
     * Returned by getOperationName. It is distinct from the "put_smtp" name used by
     * SendMailUtilOperationFactory.
     */
    public static final String OPERATION_NAME = "put_smtp_with_message";

    public String getOperationName()
    {
        return OPERATION_NAME;
    }

    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception
    {
        return new SendMailWithMessageUtilOperation(conf,context);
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
