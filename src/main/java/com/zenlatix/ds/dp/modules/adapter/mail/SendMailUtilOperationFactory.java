/*
 * Registers the SMTP send operation under the name "put_smtp". Each createOperation call builds a
 * new SendMailUtilOperation and passes through the configuration and context unchanged. The
 * metadata, configurator and IO objects are generic SPI defaults built from the same arguments.
 */
package com.zenlatix.ds.dp.modules.adapter.mail;

import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class SendMailUtilOperationFactory implements OperationFactory
{

    /**
     * Returned by getOperationName. Code elsewhere may refer to this public constant, so changing
     * it changes the operation's identifier everywhere it is used.
     */
    public static final String OPERATION_NAME = "put_smtp";

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationName()
     */
    public String getOperationName()
    {
        return OPERATION_NAME ;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperation(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception
    {
        // There is no caching, so each call yields an independent operation holding its own conf
        // and context.
        return new SendMailUtilOperation(conf,context);
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationMetaData(com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception
    {
        return new OperationMetaData(this,context);
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception
    {
        return new OperationConfigurator(conf,context);
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationIO(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception
    {
        // An empty OperationIO, with no input or output definitions attached here.
        return new OperationIO();
    }
}
