/*
 * Registers the macro operation that sends a parameter table and saves the response to a file
 * under the name macro_file_param. The platform obtains the configurator, the IO description and
 * the operation itself from this factory. The configurator collects the resource, path, method,
 * parameter, output, authentication and cookie settings that MacroModeFileWithParameterOperation
 * later reads by the same keys.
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

/**
 * Macro Mode to fetch with File Operation Factory
 *
 */
class MacroModeFileWithParameterOperationFactory extends MacroModeOperationFactory {

    /**
     * The base class also builds the metadata label key label.macro_file_param and the base name
     * from this value.
     */
    private static final String OPERATION_NAME = "macro_file_param";
    
    public MacroModeFileWithParameterOperationFactory() {
    }

    public String getOperationName() {
        return OPERATION_NAME;
    }
    
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
															 OperationContext context) throws Exception {

		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		// to select resource
        ResourceConstraint resource = WebServerResourceFactory.createResourceConstraint();
        // Registered under the same key that execute uses to look the resource up in the context.
        configurator.addResourceParameter(WebServerResourceFactory.KEY_RESOURCE_NAME,
                                          resource);

        // path
		ConstraintUtil.addPathConstraint(configurator);

		// To get File.
		ConstraintUtil.addMethodConstraint(configurator, false);
		ConstraintUtil.addParameterGroup(configurator);
		ConstraintUtil.addOutputForFileGroup(configurator);

		// authentication
        ConstraintUtil.addAuthenticationGroup(configurator); 

		ConstraintUtil.addCookieGroup(configurator); 

		// set observer
		configurator.setObserver(AUTHENTICATION_MODE,
								 new AuthenticationObserver());
		// Returned with the authentication observer attached, so changing AUTHENTICATION_MODE
		// toggles the user and password fields.
		return configurator;
	}

    public OperationIO createOperationIO(OperationConfiguration conf,
                                         OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        // Declares one XML output; execute itself fills in only the error entries, and only on
        // failure.
        io.addOutput(new OutputValueConstraint[] {
                         IOConstraint.createXmlOutputConstraint()
                     });
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    public Operation createOperation(OperationConfiguration conf,
                                     OperationContext context) throws Exception {

		// A new operation is built on each call, holding the given configuration and context.
		return new MacroModeFileWithParameterOperation(conf, context);
    }    
}
