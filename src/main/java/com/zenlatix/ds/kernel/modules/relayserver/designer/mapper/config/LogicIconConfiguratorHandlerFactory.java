/*
 * Builds the relay-server command handlers that configure a mapper logic icon and answer with its
 * constraints. Each command gets a new LogicIconConstraintGenerator. The generator turns the
 * command's "property" params into Properties and creates the icon from the "logicIcon" param's
 * className attribute. From these it builds a config element provider and a
 * FieldConstraintsUpdater. The updater's listener writes changed values back into the icon's
 * fields, and the icon is then read to list its input handler types. The update handler must call
 * updateValue before it checks for a structure change or builds a result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.ConfigEventListener;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.config.impl.TableConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.TreeConfigElementImpl;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigElementProvider;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.EventType;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.FieldConstraintsManager;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.FieldConstraintsUpdater;
import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.HandlerType;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.gui.LogicIconType;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LogicIconConfiguratorHandlerFactory {

	public static CommandHandler createLogicIconConfiguratorHandler() {
		// A new generator is built for every command, so nothing carries over between requests;
		// the icon and provider are rebuilt from the command each time.
		return new CommandHandler() {
			@Override
			public Result handleCommand(CommandContext context, Command command) throws Exception {
				LogicIconConstraintGenerator generator = new LogicIconConstraintGenerator(context
						.getDataSpiderShell(), command);
				return generator.createResetResult();
			}
		};
	}

	public static CommandHandler updateOperationPropertyHandler() {
		return new CommandHandler() {
			@Override
			public Result handleCommand(CommandContext context, Command command) throws Exception {
				LogicIconConstraintGenerator generator = new LogicIconConstraintGenerator(context
						.getDataSpiderShell(), command);
				// Changes must be applied first, because both the structure check and the update
				// result read the updater's state after it has handled the request.
				generator.updateValue();
				if (generator.isStructureUpdated()) {
					// When the set of fields changed, a partial update would not match the
					// client's form, so the full constraint list is sent instead.
					return generator.createResetResult();
				}
				return generator.createUpdateResult();
			}
		};
	}

	/**
	 * Holds one icon, its config provider and an updater for a single command, so the results it
	 * builds describe that command's icon only.
	 */
	private static class LogicIconConstraintGenerator {

		private final Properties properties;
		private final PropertiesConfigElementProvider configurator;
		private final FieldConstraintsUpdater updator;
		private final LogicIcon logicIcon;

		LogicIconConstraintGenerator(DataSpiderShell shell, Command command) throws Exception {
			this.properties = PropertiesUtil.toProperties(command.getParams("property"));
			this.logicIcon = createLogicIcon(command);
			// With no posted properties the provider is built from the icon alone; otherwise the
			// posted values are passed on to it.
			if (this.getProperties().size() > 0) {
				this.configurator = LogicIconConfigElementProviderFactory.getInstance().create(shell, command,
						this.logicIcon, this.getProperties());
			} else {
				this.configurator = LogicIconConfigElementProviderFactory.getInstance().create(shell, command,
						this.logicIcon);
			}
			// Table elements carry whole columns, so they go through setValueForTable; any other
			// event copies the configuration's raw string into the icon field that has the event's
			// key.
			this.updator = new FieldConstraintsUpdater(shell, command, configurator, new ConfigEventListener() {
				public void updated(ConfigEvent event) {
					Configuration configuration = LogicIconConstraintGenerator.this.configurator.getConfiguration();
					Object source = event.getSource();
					if (source instanceof TableConfigElement) {
						TableConfigElement tableConfigElement = (TableConfigElement) source;
						setValueForTable(logicIcon, tableConfigElement);
					} else {
						String key = event.getKey();
						String rawString = configuration.getRawString(key);
						logicIcon.getField(event.getKey()).setValueByString(rawString);
					}

				}
			});
		}

		/**
		 * For each column, an icon field with the column's key receives that column's values only
		 * if it is a StringArrayField; other fields are left as they are. An exception is logged
		 * as a warning and not rethrown, so columns handled before it stay set.
		 */
		private static void setValueForTable(LogicIcon logicIcon, TableConfigElement tableConfigElement) {
			try {
				Column[] columns = tableConfigElement.getColumns();
				String[][] values = tableConfigElement.getValues();
				int length = columns.length;
				for (int i = 0; i < length; i++) {
					String columnKey = columns[i].getKey();
					Field field = logicIcon.getField(columnKey);
					if (field instanceof StringArrayField) {
						StringArrayField stringArrayField = (StringArrayField) field;
						stringArrayField.setValue(toColumnValues(values, i));
					}
				}
			} catch (Exception e) {
				Res.log().warn(e.getMessage(), e);
			}
		}

		/**
		 * Collects one cell per row. For example, values [["a","b"],["c","d"]] with columnIndex 1
		 * give ["b","d"], and no rows give an empty array. A row shorter than columnIndex+1
		 * throws, and setValueForTable catches it.
		 */
		private static String[] toColumnValues(String[][] values, int columnIndex) {
			List<String> list = new ArrayList<String>(values.length);
			for (String[] row : values) {
				list.add(row[columnIndex]);
			}
			return list.toArray(new String[list.size()]);
		}

		/**
		 * The icon type is looked up by the className attribute of the "logicIcon" param. The new
		 * icon gets an empty DocumentMapping.
		 */
		private LogicIcon createLogicIcon(Command command) throws Exception {
			LogicIconType type = LogicIconTypes.ALL_MAPPER_ICON_TYPES.getIconTypeByClassName(command
					.getParam("logicIcon").getAttribute("className"));
			LogicIcon model = type.createLogicIcon();
			model.setMapping(new DocumentMapping());
			return model;
		}

		/**
		 * Parts are added in a fixed order: the RESET event, the input handler types, every
		 * constraint group, then one "property" param per key of the provider's properties.
		 */
		public Result createResetResult() {
			Result result = new Result();

			result.addParam(EventType.RESET.toParam());
			Param inputHandlers = new Param("inputHandlerTypes");
			for (HandlerType handler : this.logicIcon.getInputHandlerTypes()) {
				// The type attribute is the enum constant's name in lower case.
				inputHandlers.addParam(new Param("handlerType").attr("type", handler.name().toLowerCase()).attr(
						"description", handler.getDescrption()));
			}
			result.addParam(inputHandlers);

			for (Param group : getAllConstraints()) {
				result.addParam(group);
			}

			Properties updatedProperties = getUpdatedProperties();
			for (String key : updatedProperties.stringPropertyNames()) {
				result.addParam(new Param("property", updatedProperties.getProperty(key)).attr("key", key));
			}

			return result;
		}

		public void updateValue() throws Exception {
			this.updator.handleRequest();
		}

		public Result createUpdateResult() {
			if (this.updator == null) {
				throw new IllegalStateException("updateValue() is not called.");
			}
			Result result = new Result();

			// Same layout as the reset result, but it uses the UPDATE event and the updater's
			// generated params in place of the full group list and properties.
			result.addParam(EventType.UPDATE.toParam());
			Param inputHandlers = new Param("inputHandlerTypes");
			for (HandlerType handler : this.logicIcon.getInputHandlerTypes()) {
				inputHandlers.addParam(new Param("handlerType").attr("type", handler.name().toLowerCase()).attr(
						"description", handler.getDescrption()));
			}
			result.addParam(inputHandlers);
			for (Param param : this.updator.generate()) {
				result.addParam(param);
			}
			return result;
		}

		public boolean isStructureUpdated() throws Exception {
			if (this.updator == null) {
				return false;
			}
			return this.updator.isStructureUpdated();
		}

		public Properties getProperties() {
			return this.properties;
		}

		/**
		 * Makes one "group" param with key and label for each parameter group and fills it with
		 * each element's generated constraint. Tree and table elements get parameterUpdated()
		 * after their constraint is made. A failure inside a group is logged, and the group keeps
		 * the elements added before it. A failure to read the groups is rethrown.
		 */
		public Param[] getAllConstraints() {
			List<Param> groups = new ArrayList<Param>();
			ParameterGroup[] parameterGroups = null;
			try {
				parameterGroups = this.getParameterGroups();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			for (ParameterGroup group : parameterGroups) {
				Param groupParam = new Param("group").attr("key", group.getKey()).attr("label", group.getLabel());
				groups.add(groupParam);

				try {
					for (ConfigElement element : this.getElements(group.getKey())) {
						groupParam.addParam(FieldConstraintsManager.generate(null, element));
						if (element instanceof TreeConfigElementImpl) {
							TreeConfigElementImpl tree = (TreeConfigElementImpl) element;
							tree.parameterUpdated();
						}
						if(element instanceof TableConfigElementImpl){
							TableConfigElementImpl tableConfigElement = (TableConfigElementImpl) element;
							tableConfigElement.parameterUpdated();
						}
					}
				} catch (Exception e) {
					Res.log().warn(e.getMessage(), e);
				}
			}
			return groups.toArray(new Param[0]);
		}

		/**
		 * Any exception from the provider is wrapped in an unchecked IllegalStateException.
		 */
		public ParameterGroup[] getParameterGroups() {
			try {
				return this.configurator.getGroups();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		public ConfigElement[] getElements(String groupKey) {
			return this.configurator.getElements(groupKey);
		}

		/**
		 * These come from the provider, not from the properties parsed out of the command.
		 */
		public Properties getUpdatedProperties() {
			return this.configurator.getProperties();
		}
	}

}
