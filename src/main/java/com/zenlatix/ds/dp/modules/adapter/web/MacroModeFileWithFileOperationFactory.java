/*
 * Describes the "macro_file_file" operation: its parameters, outputs and implementing class.
 * createOperationConfigurator registers the same parameters as the data-with-file factory
 * (resource, PATH, POST-only METHOD, file group, authentication and cookie groups) plus the output
 * group holding OUTPUT_FILE and SAVE_AS_XHTML, then attaches an AuthenticationObserver to
 * AUTHENTICATION_MODE. createOperationIO declares one XML output and the error constraint;
 * createOperation returns a new MacroModeFileWithFileOperation each time.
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

class MacroModeFileWithFileOperationFactory extends MacroModeOperationFactory
{
    private static final String OPERATION_NAME = "macro_file_file"; //$NON-NLS-1$

    public MacroModeFileWithFileOperationFactory()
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
        // true restricts METHOD to POST, matching the file group added next.
        ConstraintUtil.addMethodConstraint(configurator, true);
        ConstraintUtil.addFileGroup(configurator);
        // Adds the parameters MacroModeFileWithFileOperation reads after playback to choose the
        // output file and its format.
        ConstraintUtil.addOutputForFileGroup(configurator);
        ConstraintUtil.addAuthenticationGroup(configurator);
        ConstraintUtil.addCookieGroup(configurator);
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
        return new MacroModeFileWithFileOperation(conf, context);
    }
}
