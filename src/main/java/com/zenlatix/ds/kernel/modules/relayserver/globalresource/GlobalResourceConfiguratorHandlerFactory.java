/*
 * Builds the command handlers that drive the form for creating a public resource. Each request
 * makes a new generator, which turns the posted "property" parameters into Properties and builds
 * two providers from them: the module's resource configurator and a component-pool configurator.
 * The create handler always returns a RESET result: field groups with their constraints plus the
 * merged properties. The update handler first feeds the request to both constraint updaters. It
 * sends a full RESET when either one reports a structural change, and otherwise an UPDATE holding
 * only the regenerated constraints.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * コマンド : リソース作成画面用のConfigElement取得
 */
public class GlobalResourceConfiguratorHandlerFactory {
	
	/**
	 * Each call returns a new stateless handler, and all state lives in the generator made for
	 * each command.
	 */
	public static CommandHandler createGlobalResourceConfiguratorHandler() {
		return new CommandHandler() {
			@Override
			public Result handleCommand(CommandContext context, Command command)
					throws Exception {
				GlobalResourceConstraintGenerator generator = new GlobalResourceConstraintGenerator(context.getDataSpiderShell(), command);
				return generator.createResetResult();
			}
			
		};
	}
	
	public static CommandHandler updateGlobalResourceConfiguratorHandler() {
		return new CommandHandler() {
			@Override
			public Result handleCommand(CommandContext context, Command command)
					throws Exception {
				GlobalResourceConstraintGenerator generator = new GlobalResourceConstraintGenerator(context.getDataSpiderShell(), command);
				generator.updateValue();
				
				// A structural change in either configurator means the client must redraw every
				// group, so the full reset is returned instead of a partial update.
				if (generator.isStructureUpdated()) {
					return generator.createResetResult();
				}
				return generator.createUpdateResult();
			}
			
		};
	}
	
	/**
	 * Holds the state for one request. The constructor builds both providers at once, while the
	 * two updaters stay null until updateValue runs.
	 */
	private static class GlobalResourceConstraintGenerator {
		private final DataSpiderShell shell;
		private final Command command;
		private final Properties properties;
		private final DataProcessingResourceConfigElementProvider connectionConfigurator;
		private final PropertiesConfigElementProvider poolConfigurator;
		
		/**
		 * These stay null until updateValue runs; isStructureUpdated and createUpdateResult test
		 * for that.
		 */
		private FieldConstraintsUpdater connectionConstraintUpdater;
		private FieldConstraintsUpdater poolConstraintUpdater;
		
		public GlobalResourceConstraintGenerator(DataSpiderShell shell, Command command) throws Exception {
			this.shell = shell;
			this.command = command;
			
			// The client's current field values. When this is empty, both providers are made with
			// their no-properties constructors.
			this.properties = PropertiesUtil.toProperties(command.getParams("property"));
			this.connectionConfigurator = createConnectionConfigurator();
			this.poolConfigurator = createPoolConfigurator();
		}
		
		/**
		 * Both updaters read the same command. The connection updater runs before the pool
		 * updater, and both are kept for the result methods.
		 */
		public void updateValue() throws Exception {
			connectionConstraintUpdater = new FieldConstraintsUpdater(shell, command, connectionConfigurator);
			connectionConstraintUpdater.handleRequest(false);
			
			poolConstraintUpdater = new FieldConstraintsUpdater(shell, command, poolConfigurator);
			poolConstraintUpdater.handleRequest(false);
		}
		
		public boolean isStructureUpdated() throws Exception {
			// Called before updateValue, this reports no structural change instead of failing.
			if (connectionConstraintUpdater == null || poolConstraintUpdater == null) {
				return false;
			}
			return connectionConstraintUpdater.isStructureUpdated() || poolConstraintUpdater.isStructureUpdated();
		}
		
		/**
		 * Adds the connection groups first, then the pool group only if requested, and then every
		 * merged property. Example: with poolSupported "false", only the module's own groups
		 * appear.
		 */
		public Result createResetResult() throws Exception {
			ParameterHolder holder = new ParameterHolder(properties);
			addDefaultGroupParameter(holder);
			
			// Only the exact text "true", in any letter case, enables the pool group; a missing
			// attribute parses as false.
			Param globalResourceParam = command.getParam("globalResource");
			boolean poolSupported = Boolean.parseBoolean(globalResourceParam.getAttribute("poolSupported"));
			if (poolSupported) {
				addComponentPoolGroupParameter(holder);
			}
			
			Result result = new Result().param(EventType.RESET.toParam());
			
			for (Param param : holder.getParams()) {
				result.addParam(param);
			}
			// The holder shares this generator's properties object, so the posted values plus
			// every value added by both providers are sent back as "property" parameters keyed by
			// name.
			Properties props = holder.getProperties();
			for (String key : props.stringPropertyNames()) {
				result.addParam(new Param("property", props.getProperty(key)).attr("key", key));
			}
			
			return result;
		}
		
		/**
		 * Needs updateValue to have run first. The result is an UPDATE marker followed by the
		 * connection constraints and then the pool constraints.
		 */
		public Result createUpdateResult() throws Exception {
			if (connectionConstraintUpdater == null || poolConstraintUpdater == null) {
				throw new IllegalStateException("updateValue() is not called.");
			}
			
			Result result = new Result().param(EventType.UPDATE.toParam());
			
			for (Param param : connectionConstraintUpdater.generate()) {
				result.addParam(param);
			}
			for (Param param : poolConstraintUpdater.generate()) {
				result.addParam(param);
			}
			
			return result;
		}
		
		/**
		 * Makes one "group" parameter per connection-configurator group, each holding the
		 * generated constraint of every element in that group.
		 */
		private void addDefaultGroupParameter(ParameterHolder holder) throws Exception {
			for (ParameterGroup group : connectionConfigurator.getGroups()) {
				Param groupParam = new Param("group")
					.attr("key", group.getKey())
					.attr("label", group.getLabel());
				for (ConfigElement element : connectionConfigurator.getElements(group.getKey())) {
					groupParam.addParam(FieldConstraintsManager.generate(shell, element));
				}
				holder.addParam(groupParam);
			}
			holder.addProperties(connectionConfigurator.getProperties());
		}
		
		private void addComponentPoolGroupParameter(ParameterHolder holder) throws Exception {
			// The cast holds because createPoolConfigurator always wraps a
			// ComponentPoolConfigurator.
			ComponentPoolConfigurator configurator = (ComponentPoolConfigurator) poolConfigurator.getConfigurator();
			ParameterGroup group = configurator.getComponentPoolGroup();
			Param poolParam = new Param("group")
				.attr("key", group.getKey())
				.attr("label", group.getLabel());
			
			for (ConfigElement element : poolConfigurator.getElements(group.getKey())) {
				poolParam.addParam(FieldConstraintsManager.generate(shell, element));
			}
			holder.addParam(poolParam);
			holder.addProperties(poolConfigurator.getProperties());
		}
		
		/**
		 * The "globalResource" parameter must name the module and the resource. Posted properties
		 * are passed on only when present, so the first request gets the configurator's own
		 * defaults.
		 */
		private DataProcessingResourceConfigElementProvider createConnectionConfigurator() throws Exception {
			Param globalResourceParam = command.getParam("globalResource");
			String moduleName = globalResourceParam.getAttribute("moduleName");
			String resourceName = globalResourceParam.getAttribute("resourceName");
			
			DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
			DataProcessingConnection connection = dpcManager.getConnection(null);
			if (!properties.isEmpty()) {
				return connection.createResourceConfigurator(moduleName, resourceName, properties);
			}
			return connection.createResourceConfigurator(moduleName, resourceName);
		}
		
		private PropertiesConfigElementProvider createPoolConfigurator() throws Exception {
			ComponentPoolConfigurator configurator = new ComponentPoolConfigurator();
			if (!properties.isEmpty()) {
				return new PropertiesConfigElementProvider(configurator, properties);
			}
			return new PropertiesConfigElementProvider(configurator);
		}
	}
	
	/**
	 * Collects group parameters in insertion order and writes properties into the object given at
	 * construction, not into a copy.
	 */
	private static class ParameterHolder {
		private final List<Param> paramList = new ArrayList<Param>();
		private final Properties properties;
		
		public ParameterHolder(Properties properties) {
			this.properties = properties;
		}
		
		public void addParam(Param param) {
			paramList.add(param);
		}
		
		public Param[] getParams() {
			return paramList.toArray(new Param[paramList.size()]);
		}
		
		/**
		 * Later keys overwrite earlier ones, so pool properties added after the connection
		 * properties win on a clash.
		 */
		public void addProperties(Properties properties) {
			for (Object keyObj : properties.keySet()) {
				String key = (String) keyObj;
				this.properties.setProperty(key, properties.getProperty(key));
			}
		}
		
		public Properties getProperties() {
			return properties;
		}
		
	}
}
