/*
 * Serves the two configurator requests: building a fresh logger form, and recomputing the form
 * after a field changes. Both handlers build a LoggerConstraintGenerator from the command. The
 * generator reads the editable flag, logger type and submitted properties, asks
 * LoggerConfiguratorFactory for a new configurator, and wraps it in a properties-backed provider.
 * The reset path returns that provider's groups as they are, while the update path first runs
 * FieldConstraintsUpdater on the provider. Either way the reply lists the event type, then one
 * group parameter per configurator group with its field constraints, then the provider's current
 * properties.
 */
package com.zenlatix.ds.kernel.modules.relayserver.logging;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigElementProvider;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.EventType;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.FieldConstraintsManager;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.FieldConstraintsUpdater;

import java.util.Properties;

public class LoggerConfiguratorHandlerFactory {
    /**
     * Returns a new handler on each call; the generator is created per command, so no state
     * carries over between requests.
     */
    public static CommandHandler createLoggerConfiguratorHandler() {
    	return new CommandHandler() {
    		public Result handleCommand(CommandContext context, Command command) throws Exception {
				LoggerConstraintGenerator generator = new LoggerConstraintGenerator(context.getDataSpiderShell(), command);
				return generator.createResetResult();
    		}
    	};
    }

    /**
     * Same as the create handler except that the reply is built after FieldConstraintsUpdater has
     * processed the command, and it is tagged EventType.UPDATE.
     */
    public static CommandHandler updateLoggerConfiguratorHandler() {
    	return new CommandHandler() {
    		public Result handleCommand(CommandContext context, Command command) throws Exception {
				LoggerConstraintGenerator generator = new LoggerConstraintGenerator(context.getDataSpiderShell(), command);
				return generator.createUpdateResult();
    		}
    	};
    }
    
    private static class LoggerConstraintGenerator {
	    private final DataSpiderShell shell;
	    private final Command command;
		private final boolean editable;
		private final LoggerType type;
		private final Properties properties;

		/**
		 * Reads all inputs up front. Boolean.valueOf gives false for anything other than "true"
		 * ignoring case, and LoggerType.valueOf throws IllegalArgumentException for a name that is
		 * not a constant.
		 */
		public LoggerConstraintGenerator(DataSpiderShell shell, Command command) {
	        this.shell = shell;
	        this.command = command;
			this.editable = Boolean.valueOf(command.getParam("isEditable").getText());
	        this.type = LoggerType.valueOf(command.getParam("type").getText());
	        this.properties = PropertiesUtil.toProperties(command.getParams("property"));
		}
		
		public Result createResetResult() throws Exception {
			PropertiesConfigElementProvider provider = createConfigElementProvider();
			return createResult(provider, EventType.RESET);
		}
		
		public Result createUpdateResult() throws Exception {
			PropertiesConfigElementProvider provider = createConfigElementProvider();
			updateValue(provider);
			return createResult(provider, EventType.UPDATE);
		}
		
		private PropertiesConfigElementProvider createConfigElementProvider() throws Exception {
			LoggerConfigurator configurator = LoggerConfiguratorFactory.createConfigurator(type, editable);
			PropertiesConfigElementProvider configElementProvider = null;
			// With no submitted properties the provider starts from the configurator's own initial
			// values; otherwise the submitted values seed it.
			if (properties.isEmpty() == false) {
				configElementProvider = new PropertiesConfigElementProvider(configurator, properties);
			} else {
				configElementProvider = new PropertiesConfigElementProvider(configurator);
			}
			return configElementProvider;
		}

		private void updateValue(PropertiesConfigElementProvider provider) throws Exception {
	        // Works on the same provider that createUpdateResult then passes to createResult, so
	        // the reply reflects the updater's changes.
	        FieldConstraintsUpdater updater = new FieldConstraintsUpdater(shell, command, provider);
	        updater.handleRequest();
		}

	    private Result createResult(PropertiesConfigElementProvider provider, EventType eventType) throws Exception {
	        Result result = new Result();
	        // The event type parameter comes first so that it precedes the group and property
	        // parameters in the reply.
	        result.addParam(eventType.toParam());
	        for (ParameterGroup group : provider.getGroups()) {
	            Param groupParam = new Param("group")
	                .attr("key", group.getKey())
	                .attr("label", group.getLabel());
	            for (ConfigElement element : provider.getElements(group.getKey())) {
	                // One constraint parameter per element of the group, in the order the provider
	                // returns them.
	                groupParam.addParam(FieldConstraintsManager.generate(null, element));
	            }
	            result.addParam(groupParam);
	        }
	        // Properties are emitted after all groups. stringPropertyNames gives no fixed order,
	        // so they must be matched by their key attribute.
	        Properties props = provider.getProperties();
	        for (String key : props.stringPropertyNames()) {
	            result.addParam(new Param("property", props.getProperty(key)).attr("key", key));
	        }
	        return result;
	    }
    }
}
