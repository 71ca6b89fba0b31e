/*
 * Builds the designer settings form for a component that launches an external command, along with
 * the model that ties each form key to an attribute of the script component. The model is built
 * once per factory instance and returned by getModel. Each call to create builds a new
 * Configurator and pairs it with IO constraints taken from a new LaunchComponent. The form has the
 * command and an argument table first, then an execution-setting group. In that group, three
 * indented options are switched on or off by an observer on the wait checkbox.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.AttributeType;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.FieldType;
import com.zenlatix.ds.script.model.LaunchComponent;

import java.util.Map;
import java.util.Properties;

public class LaunchConfiguratorFactory extends ScriptComponentConfigElementProviderFactory {
	/**
	 * These keys name both the form parameters in createConfigurator and the property mappings in
	 * model. Renaming a key on only one side breaks the link between a form field and its
	 * attribute.
	 */
	private static final String COMMAND = "COMMAND";
	private static final String CHECK_EXIT_STATUS = "CHECK_EXIT_STATUS";
	private static final String HOLD_STDOUT = "HOLD_STDOUT";
	private static final String TIMEOUT = "TIMEOUT";
	private static final String WAIT = "WAIT";
	private static final String WORKING_DIRECTORY = "WORKING_DIRECTORY";
	/**
	 * The group id is used once to register the group and again for each parameter placed in it,
	 * so all of these uses must match.
	 */
	private final static String GROUP_EXECUTION_SETTING = "executionSetting";
	private static final String ARGS = "ARGS";
	private static final String ARG = "ARG";
	private static final String ICON_NAME = "LaunchModel";

	/**
	 * Each mapping ties one form key to one component attribute. WAIT is the only mapping with a
	 * converter, named "inverse", and it maps to the asynchronous attribute. ARGS is a table
	 * mapping whose ARG column maps to a transient string list. CHECK_EXIT_STATUS starts as "true"
	 * and WAIT and HOLD_STDOUT start as "false", while COMMAND, WORKING_DIRECTORY and TIMEOUT get
	 * no initial value.
	 */
	private final ScriptComponentModel model = new ScriptComponentModel(ICON_NAME)
		.propertyMappings(
			new PropertyMapping(COMMAND, PropertyMappingType.Simple)
				.fields(new AttributeDefinition(AttributeType.Base, FieldType.String, "command")),
			new PropertyMapping(ARGS, PropertyMappingType.Table)
				.fields(new AttributeDefinition(AttributeType.Transient, FieldType.StringList, ARG)),
			new PropertyMapping(WORKING_DIRECTORY, PropertyMappingType.Simple)
				.fields(new AttributeDefinition(AttributeType.Base, FieldType.String, "workingDirectory")),
			new PropertyMapping(WAIT, PropertyMappingType.Simple)
				.converter("inverse")
				.fields(new AttributeDefinition(AttributeType.Base, FieldType.Boolean, "asynchronous"))
				.initialValue("false"),
			new PropertyMapping(CHECK_EXIT_STATUS, PropertyMappingType.Simple)
				.fields(new AttributeDefinition(AttributeType.Base, FieldType.Boolean, "checkExitStatusEnabled"))
				.initialValue("true"),
			new PropertyMapping(HOLD_STDOUT, PropertyMappingType.Simple)
				.fields(new AttributeDefinition(AttributeType.Base, FieldType.Boolean, "holdStdout"))
				.initialValue("false"),
			new PropertyMapping(TIMEOUT, PropertyMappingType.Simple)
				.fields(new AttributeDefinition(AttributeType.Base, FieldType.String, "timeout")));

	public LaunchConfiguratorFactory() {
	}

	/* The properties argument is not used. */
	public LaunchConfiguratorFactory(Map properties) {
		this();
	}

	@Override
	public ScriptComponentModel getModel(String... options) {
		return model;
	}

	@Override
	public ScriptComponentConfigElementProvider create(DataSpiderShell shell, Properties operationProperties) throws Exception {
		// A new configurator is built on each call, so the enabled states and the observer it
		// holds are never shared between providers.
		Configurator configurator = createConfigurator();
		IOConstraints ioConstraints = createIOConstraints(new LaunchComponent());

		return new ScriptComponentConfigElementProvider(configurator, ioConstraints, operationProperties);
	}

	private Configurator createConfigurator() {
		final Configurator configurator = new Configurator();

		FileInputFillin commandFillin = new FileInputFillin();
		commandFillin.setLabel(Messages.getString("LaunchOperationConfiguratorFactory.CommandLabel"));
		commandFillin.setLocalFile(true);
		SimpleParameter command = new SimpleParameter(COMMAND, commandFillin);
		// The verifier rejects only the empty string. A command made of spaces passes and reaches
		// the model unchanged.
		command.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				if(value.equals("")) {
					String message = Messages
					        .getString("LaunchOperationConfiguratorFactory.CommandNotSpecified");
					throw new VerificationException(message);
				}
			}
		});
		configurator.addSimpleParameter(command);

		TableConstraint argsConstraint = new TableConstraint();
		argsConstraint.setLabel(Messages.getString("LaunchOperationConfiguratorFactory.ArgumentLabel"));
		// Each row of this table is one argument. Its single column is required, so a row cannot
		// be left blank.
		TableParameter args = new TableParameter(ARGS, argsConstraint);
		{
			Fillin column = new Fillin();
			column.setLabel(Messages.getString("LaunchOperationConfiguratorFactory.Argument"));
			column.setRequired(true);
			args.addColumn(new TableColumn(ARG, column));
		}
		configurator.addTableParameter(args);
		/* execution setting */

		configurator.addGroup(new ParameterGroup(GROUP_EXECUTION_SETTING, Messages.getString("LaunchOperationConfiguratorFactory.ExecutionSetting")));

		FileInputFillin workingDirectoryFillin = new FileInputFillin();
		workingDirectoryFillin.setLabel(Messages.getString("LaunchOperationConfiguratorFactory.WorkingDirectoryLabel"));
		workingDirectoryFillin.setLocalFile(true);
		SimpleParameter workingDirectory = new SimpleParameter(WORKING_DIRECTORY, workingDirectoryFillin);

		configurator.addSimpleParameter(GROUP_EXECUTION_SETTING, workingDirectory);

		final CheckBox waitCheckBox = new CheckBox();
		waitCheckBox.setLabel(Messages.getString("LaunchOperationConfiguratorFactory.WaitLabel"));
		SimpleParameter wait = new SimpleParameter(WAIT, waitCheckBox);
		configurator.addSimpleParameter(GROUP_EXECUTION_SETTING, wait);

		final CheckBox checkExitStatusCheckBox = new CheckBox();
		checkExitStatusCheckBox.setLabel(Messages.getString("LaunchOperationConfiguratorFactory.CheckExitStatus"));
		// The exit-status checkbox starts disabled. Only the WAIT observer below enables it.
		checkExitStatusCheckBox.setEnabled(false);
		// Indent depth 1 shows these options nested under the wait checkbox they depend on.
		checkExitStatusCheckBox.setIndentDepth(1);
		SimpleParameter checkExitStatusEnabled = new SimpleParameter(CHECK_EXIT_STATUS, checkExitStatusCheckBox);
		configurator.addSimpleParameter(GROUP_EXECUTION_SETTING, checkExitStatusEnabled);

		final CheckBox holdStdoutCheckBox = new CheckBox();
		holdStdoutCheckBox.setLabel(Messages.getString("LaunchOperationConfiguratorFactory.HoldStdoutLabel"));
		holdStdoutCheckBox.setIndentDepth(1);
		SimpleParameter holdStdout = new SimpleParameter(HOLD_STDOUT, holdStdoutCheckBox);
		configurator.addSimpleParameter(GROUP_EXECUTION_SETTING, holdStdout);

		final NaturalNumberFillin timeoutFillin = new NaturalNumberFillin(true);
		timeoutFillin.setLabel(Messages.getString("LaunchOperationConfiguratorFactory.TimeoutLabel"));
		timeoutFillin.setIndentDepth(1);
		// Disallowing doubles restricts the timeout to whole numbers.
		timeoutFillin.setAllowDouble(false);
		SimpleParameter timeout = new SimpleParameter(TIMEOUT, timeoutFillin);
		configurator.addSimpleParameter(GROUP_EXECUTION_SETTING, timeout);

		// On each change to WAIT, the current value is lowercased and compared with "true", so
		// "TRUE" also enables the options. For example, "false" disables the exit-status, stdout
		// and timeout controls, and "true" enables all three. The returned array names the three
		// parameters whose enabled state may have changed. The constraint objects were declared
		// final so this anonymous class can capture them.
		configurator.setObserver(WAIT, new ParameterObserver() {
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
				checkExitStatusCheckBox.setEnabled(((SimpleParameter) parameter).getCurrentValue().toLowerCase().equals("true"));
				holdStdoutCheckBox.setEnabled(((SimpleParameter) parameter).getCurrentValue().toLowerCase().equals("true"));
				timeoutFillin.setEnabled(((SimpleParameter) parameter).getCurrentValue().toLowerCase().equals("true"));
				return new String[] { CHECK_EXIT_STATUS, HOLD_STDOUT, TIMEOUT };
			}
		});

		return configurator;
	}
}
