/*
 * Builds the form and model for a component that ends a script with an exit status. The form has
 * one numeric field keyed EXIT_STATUS, which is mapped to the exitStatus string attribute. The
 * model is built once per factory, while create builds a new configurator on each call and pairs
 * it with IO constraints taken from a new ReturnComponent.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.constraint.NumberFillin;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.AttributeType;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.FieldType;
import com.zenlatix.ds.script.model.ReturnComponent;

import java.util.Map;
import java.util.Properties;

public class ReturnConfiguratorFactory extends ScriptComponentConfigElementProviderFactory {
	private static final String EXIT_STATUS = "EXIT_STATUS";
	private static final String ICON_NAME = "EndModel";

	/**
	 * The mapping sets no initial value; the form's numeric fillin supplies "0" instead.
	 */
	private final ScriptComponentModel model = new ScriptComponentModel(ICON_NAME).propertyMappings(
		new PropertyMapping(EXIT_STATUS, PropertyMappingType.Simple).fields(new AttributeDefinition(AttributeType.Base, FieldType.String, "exitStatus")));

	public ReturnConfiguratorFactory() {
	}

	/* The properties argument is not used. */
	public ReturnConfiguratorFactory(Map properties) {
		this();
	}

	@Override
	public ScriptComponentModel getModel(String... options) {
		return model;
	}

	@Override
	public ScriptComponentConfigElementProvider create(DataSpiderShell shell, Properties operationProperties) throws Exception {

		Configurator configurator = createConfigurator();
		IOConstraints ioConstraints = createIOConstraints(new ReturnComponent());

		return new ScriptComponentConfigElementProvider(configurator, ioConstraints, operationProperties);
	}

	private Configurator createConfigurator() {
		Configurator configurator = new Configurator();

		// Both bounds are enabled and set to the full int range, so any int is accepted. For
		// example, 2147483647 sits at the maximum, while 2147483648 lies beyond it.
		NumberFillin exitCode = new NumberFillin();
		exitCode.setLabel(Messages.getString("ReturnConfiguratorFactory.3"));
		exitCode.setInitialValue("0");
		exitCode.setAllowMax(true);
		exitCode.setAllowMin(true);
		exitCode.setMaxValue(Integer.MAX_VALUE);
		exitCode.setMinValue(Integer.MIN_VALUE);
		configurator.addSimpleParameter(new SimpleParameter(EXIT_STATUS, exitCode));

		return configurator;
	}

}
