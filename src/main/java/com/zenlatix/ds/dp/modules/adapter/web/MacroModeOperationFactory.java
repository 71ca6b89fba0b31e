/*
 * Base for the macro-mode factories: it builds operation metadata whose label and base name come
 * from the subclass's operation name. It also supplies the observer that keeps the authentication
 * fields in step with the chosen mode. Subclasses provide getOperationName and attach
 * AuthenticationObserver to the AUTHENTICATION_MODE parameter of their configurator.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.web.common.WebRes;

/**
 * Base factory for macro mode operations
 *
 */
abstract class MacroModeOperationFactory implements OperationFactory, WebAdapterConstants {

    public MacroModeOperationFactory() {
    }

    public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        OperationMetaData metaData = new OperationMetaData(this, context);
        // The label is looked up under "label." plus the operation name, for example
        // label.macro_file_param.
        metaData.setLabel(WebRes.getString("label." + getOperationName()));
        metaData.setBaseName(getOperationName());
        return metaData;
    }

	/**
	 * Called when the observed parameter changes; it reads the current mode from the
	 * configurator's configuration and sets the enabled flag of the user and password constraints.
	 */
	protected class AuthenticationObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject parameter,
                                     Configurator configurator) throws Exception {
            // The cast requires an OperationConfigurator, the type the factories build in
            // createOperationConfigurator.
            OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
            opConfigurator.getContext();
            Configuration configuration = opConfigurator.getConfiguration();

            String authenticationMode = (configuration.getValue(AUTHENTICATION_MODE)).toString();

            // FillinType of AUTHENTICATION_USER
            SimpleParameter userParameter = (SimpleParameter) opConfigurator.getParameter(
				AUTHENTICATION_USER);
            // The user parameter must carry a Fillin constraint and the password parameter a
            // PasswordFillin, or these casts fail.
            Fillin userFillinType = (Fillin) userParameter.getConstraint();

            // FillinType of AUTHENTICATION_PASSWORD
            SimpleParameter passwordParameter = (SimpleParameter) opConfigurator.getParameter(
				AUTHENTICATION_PASSWORD);
            PasswordFillin passwordFillinType = (PasswordFillin) passwordParameter.getConstraint();

            // Only the basic mode enables both fields; every other mode disables them.
            if (authenticationMode.equals(AUTHENTICATION_MODE_BASIC)) {
                userFillinType.setEnabled(true);
                passwordFillinType.setEnabled(true);
            } else {
                userFillinType.setEnabled(false);
                passwordFillinType.setEnabled(false);
            }

            // The names of the two parameters whose state was set are returned to the caller.
            return new String[] {
                       AUTHENTICATION_USER,
                       AUTHENTICATION_PASSWORD };
        }
    }
}
