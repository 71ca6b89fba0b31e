/*
 * Builds the settings form for a component that writes a message to one of the server's configured
 * loggers, along with the model that ties each form key to a component attribute. create passes
 * the shell on so that logger names are fetched live through a LoggingManager proxy. Those names
 * fill a read-only target combo. A level combo, a multi-line message field and a category field
 * inside a detail group follow. The model is built once per factory, while a new Configurator is
 * built on each create call.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.AttributeType;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.FieldType;
import com.zenlatix.ds.script.model.LoggingComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class LoggingConfiguratorFactory extends ScriptComponentConfigElementProviderFactory {
	private static final String ICON_NAME = "LoggingModel";
	/**
	 * The keys TARGET, LOG_LEVEL, MESSAGE and CATEGORY must match the parameter names used in
	 * createConfigurator. No initial values are set here, unlike the level combo, which sets its
	 * own.
	 */
	private final ScriptComponentModel model = new ScriptComponentModel(ICON_NAME).propertyMappings(
	    new PropertyMapping("TARGET", PropertyMappingType.Simple).fields(new AttributeDefinition(AttributeType.Base, FieldType.String, "logger")),
		new PropertyMapping("LOG_LEVEL", PropertyMappingType.Simple).fields(new AttributeDefinition(AttributeType.Base, FieldType.String, "level")),
		new PropertyMapping("MESSAGE", PropertyMappingType.Simple).fields(new AttributeDefinition(AttributeType.Base, FieldType.String, "message")),
		new PropertyMapping("CATEGORY", PropertyMappingType.Simple).fields(new AttributeDefinition(AttributeType.Base, FieldType.String, "category"))
	);

	public LoggingConfiguratorFactory() {
	}

	/* The properties argument is not used. */
	public LoggingConfiguratorFactory(Map properties) {
		this();
	}

	@Override
	public ScriptComponentModel getModel(String... options) {
		return model;
	}

	@Override
	public ScriptComponentConfigElementProvider create(DataSpiderShell shell, Properties operationProperties) throws Exception {
		// Any exception from looking up the logging proxy or reading logger info propagates out of
		// create.
		Configurator configurator = createConfigurator(shell);
		IOConstraints ioConstraints = createIOConstraints(new LoggingComponent());

		return new ScriptComponentConfigElementProvider(configurator, ioConstraints, operationProperties);
	}

	private Configurator createConfigurator(DataSpiderShell shell) throws Exception {
		final Configurator configurator = new Configurator();

		// The combo is required but not editable, so only a listed logger name can be chosen. If
		// no loggers exist, the list is empty.
		Multi targetCombo = new Multi(getApplicationLogs(shell));
		targetCombo.setLabel(Messages.getString("LoggingOperationConfiguratorFactory.TargetDirectoryLabel"));
		targetCombo.setStyle(Multi.STYLE_COMBOBOX);
		targetCombo.setRequired(true);
		targetCombo.setEditable(false);

		SimpleParameter target = new SimpleParameter("TARGET", targetCombo);
		configurator.addSimpleParameter(target);

		Multi logLevelCombo = new Multi();
		logLevelCombo.setLabel(Messages.getString("LoggingOperationConfiguratorFactory.LogLevelLabel"));
		logLevelCombo.setStyle(Multi.STYLE_COMBOBOX);
		logLevelCombo.setRequired(true);
		logLevelCombo.setEditable(false);
		// Each item pairs a numeric string with a LogLevel name, ordered from FATAL down to DEBUG.
		// setInitialValue below uses the numeric form, so "20000" preselects the item paired with
		// INFO.
		Item[] items = { 
				new Item(String.valueOf(50000), LogLevel.FATAL.toString()),
				new Item(String.valueOf(40000), LogLevel.ERROR.toString()), 
				new Item(String.valueOf(30000), LogLevel.WARN.toString()),
				new Item(String.valueOf(20000), LogLevel.INFO.toString()),
				new Item(String.valueOf(10000), LogLevel.DEBUG.toString()) };
		logLevelCombo.setItems(items);
		logLevelCombo.setInitialValue(String.valueOf(20000));

		SimpleParameter logLevel = new SimpleParameter("LOG_LEVEL", logLevelCombo);
		configurator.addSimpleParameter(logLevel);

		MultipleLineFillin messageFillin = new MultipleLineFillin();
		messageFillin.setLabel(Messages.getString("LoggingOperationConfiguratorFactory.MessageLabel"));
		messageFillin.setRows(5);
		SimpleParameter message = new SimpleParameter("MESSAGE", messageFillin);
		configurator.addSimpleParameter(message);

		// The literal "detailSetting" is repeated when the category is added, so both uses must
		// stay identical.
		ParameterGroup detailSetting = new ParameterGroup("detailSetting", Messages.getString("LoggingOperationConfiguratorFactory.DetailSetting"));
		configurator.addGroup(detailSetting);

		Fillin categoryFillin = new Fillin();
		categoryFillin.setLabel(Messages.getString("LoggingOperationConfiguratorFactory.CategoryLabel"));
		SimpleParameter category = new SimpleParameter("CATEGORY", categoryFillin);
		configurator.addSimpleParameter("detailSetting", category);

		return configurator;
	}

	/**
	 * Collects the name from each logger's configuration in the order getLoggerInfo returns them,
	 * keeping any duplicate names.
	 */
	private String[] getApplicationLogs(DataSpiderShell shell) throws Exception {
		List<String> list = new ArrayList<String>();
		LoggingManager loggingManager = shell.getProxy(LoggingManager.class);
		for(LoggerInfo logger : loggingManager.getLoggerInfo()) {
			list.add(logger.getConf().getName());
		}

		return list.toArray(new String[list.size()]);
	}
}
