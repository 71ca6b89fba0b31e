/*
 * Builds a properties-backed config provider for a logic icon and a relay command, then writes the
 * provider's values back into the icon's fields. createConfigurator reads the icon's
 * LogicIconConstraintDefinition adapter and works group by group: it adds one parameter for each
 * field key through that key's FieldHandler, then attaches any observers. For an IfIcon it first
 * rebuilds the input links from the command. After the provider exists, setLogicIconProperties
 * copies each property's raw string, or each table column, into the icon field with the same key.
 * One shared instance exists, and the initializer runs when that instance is created.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigElementProvider;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.IfIcon;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.LogicIcon;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LogicIconConfigElementProviderFactory {

	/**
	 * Created eagerly at class load, so LogicConfiguratorFactoryInitializer has run before
	 * getInstance returns.
	 */
	private static LogicIconConfigElementProviderFactory instance = new LogicIconConfigElementProviderFactory();

	public static LogicIconConfigElementProviderFactory getInstance() {
		return instance;
	}

	private LogicIconConfigElementProviderFactory() {
		LogicConfiguratorFactoryInitializer.initialize();
	}

	/**
	 * Unlike the package-private overload, this passes no properties and does not read
	 * notifyParameterUpdated from the command.
	 */
	public PropertiesConfigElementProvider create(DataSpiderShell shell, Command command, LogicIcon model)
			throws Exception {
		Configurator configurator = createConfigurator(shell, command, model);
		PropertiesConfigElementProvider provider = new PropertiesConfigElementProvider(configurator);
		setLogicIconProperties(model, provider);
		return provider;
	}

	PropertiesConfigElementProvider create(DataSpiderShell shell, Command command, LogicIcon model,
			Properties properties) throws Exception {
		Configurator configurator = createConfigurator(shell, command, model);
		String attr = command.getParam("logicIcon").getAttribute("notifyParameterUpdated");
		// A missing attribute means true. Any other text goes through Boolean.parseBoolean, so
		// only "true" in any letter case enables it, and "yes" gives false.
		boolean notifyParameterUpdated = attr == null ? true : Boolean.parseBoolean(attr);
		PropertiesConfigElementProvider provider = new PropertiesConfigElementProvider(configurator, properties,
				notifyParameterUpdated);
		// Runs after the provider is built, so the icon's fields take the values the provider now
		// holds.
		setLogicIconProperties(model, provider);
		return provider;
	}

	private void setLogicIconProperties(LogicIcon model, PropertiesConfigElementProvider provider) throws Exception {
		// Elements that are neither property nor table elements are skipped. Each property key
		// must name a field on the icon, because getField's result is used directly.
		for (ConfigElement element : provider.getElements()) {
			if (element instanceof PropertyConfigElement) {
				String key = element.getKey();
				String rawString = provider.getConfiguration().getRawString(key);
				model.getField(key).setValueByString(rawString);
			} else if (element instanceof TableConfigElement) {
				TableConfigElement tableConfigElement = (TableConfigElement) element;
				setValueForTable(model, tableConfigElement);
			}
		}
	}

	/**
	 * Copies each table column into the icon field with the column's key, but only when that field
	 * is a StringArrayField. Any exception is logged as a warning and ends the loop without
	 * failing the caller. For values {{"a","b"},{"c","d"}}, column 0 receives {"a","c"}.
	 */
	private void setValueForTable(LogicIcon logicIcon, TableConfigElement tableConfigElement) {
		try {
			Column[] columns = tableConfigElement.getColumns();
			String[][] values = tableConfigElement.getValues();
			int length = columns.length;
			for (int i = 0; i < length; i++) {
				String columnKey = columns[i].getKey();
				Field field = logicIcon.getField(columnKey);
				if (field instanceof StringArrayField) {
					StringArrayField f = (StringArrayField) field;
					f.setValue(toColumnValues(values, i));
				}
			}
		} catch (Exception e) {
			Res.log().fwarn(e.getMessage(), e);
		}
	}

	/**
	 * Extracts one column from row-major data. For values {{"a","b"},{"c","d"}} and columnIndex 1
	 * it returns {"b","d"}. A row too short for the index throws ArrayIndexOutOfBoundsException,
	 * which setValueForTable catches.
	 */
	private static String[] toColumnValues(String[][] values, int columnIndex) {
		List<String> list = new ArrayList<String>(values.length);
		for (String[] row : values) {
			list.add(row[columnIndex]);
		}
		return list.toArray(new String[list.size()]);
	}

	private Configurator createConfigurator(DataSpiderShell shell, Command command, LogicIcon model) throws Exception {
		// Without the definition adapter the icon has no groups or field keys, so this fails
		// before anything is built.
		if (!model.hasAdapter(LogicIconConstraintDefinition.class)) {
			throw new ConfigurationExcedption("LogicIconConstraintDefinition not found.");
		}
		// Only IfIcon models have their input links rebuilt from the command.
		if (model instanceof IfIcon) {
			configureInputLinks(command, model);
		}
		Configurator configurator = new Configurator();
		LogicIconConstraintDefinition definition = (LogicIconConstraintDefinition) model.getAdapter(LogicIconConstraintDefinition.class);
		for (String groupKey : definition.getGroups()) {
			// The "default" group gets no ParameterGroup of its own, but its parameters are still
			// added under the key "default".
			if (!groupKey.equals("default")) {
				configurator.addGroup(new ParameterGroup(groupKey, groupKey));
			}
			for (String key : definition.getFieldKeys(groupKey)) {
				// Each key needs a handler, because its result is used without a null check.
				FieldHandler handler = definition.getFieldHandler(key);
				configurator.addParameter(groupKey, handler.createParameterObject(key, shell));
			}
			// Observers are attached in a second pass over the same keys, after every parameter in
			// the group has been added; keys without an observer handler get none.
			for (String key : definition.getFieldKeys(groupKey)) {
				ObserverHandler handler = definition.getObserverHandler(key);
				if (handler != null) {
					ParameterObserver observer = handler.createParameterObserver(key, shell);
					configurator.setObserver(key, observer);
				}
			}
		}
		return configurator;
	}

	private void configureInputLinks(Command command, LogicIcon model) throws Exception {
		// Each inputSource child of the logicIcon param yields one dummy source icon, linked into
		// the slot given by its index attribute.
		Param[] inputLinks = command.getParam("logicIcon").getParams("inputSource");
		for (Param inputLink : inputLinks) {
			// Integer.parseInt throws NumberFormatException for a missing or non-numeric index,
			// and the exception propagates out of create.
			int targetIndex = Integer.parseInt(inputLink.getAttribute("index"));
			int type = TableDataTypeUtil.parseType(inputLink.getAttribute("type"));
			String comment = inputLink.getText();
			IMapperIcon inputSourceIcon = new InputSourceDummyIcon(comment, type);
			Link link = new Link(inputSourceIcon, model, targetIndex);
			// The connection is recorded only on the model; the dummy source icon keeps no record
			// of the link.
			model.setInputLink(targetIndex, link);
		}
	}
}
