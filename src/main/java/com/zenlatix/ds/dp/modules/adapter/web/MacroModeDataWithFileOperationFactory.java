/*
 * Describes the "macro_data_file" operation to the framework: its parameters, its outputs and the
 * class that runs it. createOperationConfigurator registers the web server resource, PATH, METHOD,
 * the file group and the authentication and cookie groups, then attaches an AuthenticationObserver
 * to AUTHENTICATION_MODE. createOperationIO declares one XML output plus the error constraint, and
 * createOperation returns a fresh MacroModeDataWithFileOperation on each call.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

class MacroModeDataWithFileOperationFactory extends MacroModeOperationFactory
{
    private static final String OPERATION_NAME = "macro_data_file"; //$NON-NLS-1$

    public MacroModeDataWithFileOperationFactory()
    {
    }

    public String getOperationName()
    {
        return OPERATION_NAME;
    }

    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
        throws Exception
    {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);
        ResourceConstraint resource = WebServerResourceFactory.createResourceConstraint();
        configurator.addResourceParameter(WebServerResourceFactory.KEY_RESOURCE_NAME, resource);
        ConstraintUtil.addPathConstraint(configurator);
        // true restricts METHOD to the single POST choice.
        ConstraintUtil.addMethodConstraint(configurator, true);
        // Adds the required POST_CONTENT_TYPE and POST_FILE_PATH parameters.
        ConstraintUtil.addFileGroup(configurator);
        ConstraintUtil.addAuthenticationGroup(configurator);
        ConstraintUtil.addCookieGroup(configurator);
        // The observer is keyed to the same AUTHENTICATION_MODE parameter whose stored value
        // enables or disables the user and password fields.
        configurator.setObserver("AUTHENTICATION_MODE", new AuthenticationObserver());
        return configurator;
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
        throws Exception
    {
        OperationIO io = new OperationIO();
        io.addOutput(new OutputValueConstraint[]{
            IOConstraint.createXmlOutputConstraint()});
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    public Operation createOperation(OperationConfiguration conf, OperationContext context)
        throws Exception
    {
        return new MacroModeDataWithFileOperation(conf, context);
    }

}
