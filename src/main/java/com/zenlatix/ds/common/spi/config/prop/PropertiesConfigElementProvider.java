/*
 * Builds the configuration elements for a plug-in from a Configurator and keeps them all bound to
 * one properties-backed Configuration. Construction asks the configurator for its groups and their
 * parameters, attaches each parameter to the shared configuration, wraps it in an element chosen
 * by parameter type, and indexes it both by parameter key and by group key. Changes come back
 * through configElementUpdated and actionPerformed. These ask the configurator's observer or
 * action handler and then refresh the elements whose keys it returns. getProperties exports the
 * shared configuration's current map.
 */
package com.zenlatix.ds.common.spi.config.prop;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.config.impl.ActionConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.ConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.InformationConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.PropertyConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.TableConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.TreeConfigElementImpl;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.TreeParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PropertiesConfigElementProvider implements
		ConfigElementContainer, ConfigElementProvider {

	private final Configurator configurator;

	private final Configuration configuration;

	/**
	 * Keyed by parameter key; insertion order keeps getElements in group order, then parameter
	 * order within each group. A key repeated across groups keeps only the later element here.
	 */
	private final Map<String, ConfigElement> allElements = new LinkedHashMap<String, ConfigElement>();

	/**
	 * Maps a group key to that group's elements, in the order the configurator lists its
	 * parameters.
	 */
	private final Map<String, ConfigElement[]> elementGroups = new HashMap<String, ConfigElement[]>();

	/**
	 * Starts from an empty configuration and sends no update notifications.
	 */
	public PropertiesConfigElementProvider(Configurator configurator)
			throws PlugInException, IOException {
		this.configurator = configurator;
		this.configuration = new PropertiesConfigurationImpl();
		initElements();
	}

	public PropertiesConfigElementProvider(Configurator configurator,
			Properties properties) throws PlugInException, IOException {
		this.configurator = configurator;
		this.configuration = new PropertiesConfigurationImpl();
		((PropertiesConfigurationImpl) configuration)
				.setProperties(properties);
		initElements();
		// The notification pass runs after the properties are loaded, so every element is told of
		// the loaded state.
		for (ConfigElement element : getElements()) {
			((ConfigElementImpl) element).notifyParameterUpdated();
		}
	}

	public PropertiesConfigElementProvider(Configurator configurator,
			Properties properties, boolean notifyParameterUpdated)
			throws PlugInException, IOException {
		this.configurator = configurator;
		this.configuration = new PropertiesConfigurationImpl();
		((PropertiesConfigurationImpl) configuration)
				.setProperties(properties);
		initElements();
		// Same as the two-argument constructor, except that the notification pass runs only when
		// the flag is true.
		if (notifyParameterUpdated) {
			for (ConfigElement element : getElements()) {
				((ConfigElementImpl) element).notifyParameterUpdated();
			}
		}
	}

	public Configurator getConfigurator() {
		return configurator;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	private void initElements() throws PlugInException, IOException {
		allElements.clear();
		for (ParameterGroup group : configurator.getGroups()) {
			List<ConfigElement> groupElements = new ArrayList();
			for (ParameterObject param : configurator.getGroupParams(group
					.getKey())) {
				// Every parameter reads and writes through the one shared configuration object.
				param.setConfiguration(configuration);
				ConfigElement element = createConfigElement(param);
				allElements.put(param.getKey(), element);
				groupElements.add(element);
			}
			// A fresh array is stored per group, replacing any earlier entry under the same group
			// key.
			elementGroups.put(group.getKey(), groupElements
					.toArray(new ConfigElement[0]));
		}
	}

	public ConfigElement getElement(String key) {
		return allElements.get(key);
	}

	public ConfigElement[] getElements() {
		return allElements.values().toArray(new ConfigElement[0]);
	}

	public ConfigElement[] getElements(String groupKey) {
		// Unknown group keys give an empty array; known keys return the stored array itself, so
		// changing it changes the group.
		if (!elementGroups.containsKey(groupKey)) {
			return new ConfigElement[0];
		}
		return elementGroups.get(groupKey);
	}

	public ParameterGroup[] getGroups() throws PlugInException, IOException {
		return configurator.getGroups();
	}

	private ConfigElement createConfigElement(ParameterObject parameterObject)
			throws PlugInException, IOException {
		// The element class is picked by the first matching parameter type in this order; any
		// other type gives null.
		if (parameterObject instanceof SimpleParameter)
			return new PropertyConfigElementImpl(
					(SimpleParameter) parameterObject, this);
		if (parameterObject instanceof TableParameter)
			return new TableConfigElementImpl((TableParameter) parameterObject,
					this);
		if (parameterObject instanceof TreeParameter)
			return new TreeConfigElementImpl((TreeParameter) parameterObject,
					this);
		if (parameterObject instanceof InformationParameter)
			return new InformationConfigElementImpl(
					(InformationParameter) parameterObject, this);
		if (parameterObject instanceof ActionParameter)
			return new ActionConfigElementImpl(
					(ActionParameter) parameterObject, this);
		else
			return null;
	}

	public void configElementUpdated(ConfigEvent evt, ParameterObject param) {
		// The observer is looked up by the event's key; without one, no element is refreshed.
		ParameterObserver observer = getConfigurator().getObserver(
				evt.getKey());
		if (observer == null) {
			return;
		}
		String updatedElementKeys[] = null;
		// If the observer throws, the source element is told of the failure and the keys stay
		// null, so the refresh step does nothing.
		try {
			updatedElementKeys = observer
					.valueChanged(param, getConfigurator());
		} catch (Throwable t) {
			((ConfigElementImpl) evt.getSource()).notifyUpdateFailed(t);
		}
		updateElements(updatedElementKeys);
	}

	private void updateElements(String updatedElementKeys[]) {
		// Null means there is nothing to refresh; keys that name no element are skipped.
		if (updatedElementKeys == null) {
			return;
		}
		for (int i = 0; i < updatedElementKeys.length; i++) {
			ConfigElementImpl elem = (ConfigElementImpl) allElements
					.get(updatedElementKeys[i]);
			if (elem != null) {
				elem.parameterUpdated();
			}
		}

	}

	public Properties getProperties() {
		return ((PropertiesConfigurationImpl) configuration).toProperties();
	}

	public ResourceIdentifier[] findAvailableResources(
			ResourceConstraint constraint) throws Exception {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	public Object actionPerformed(Object arg, ConfigElement elem)
			throws PlugInException, IOException {
		try {
			// The handler is looked up by the element's key; if there is none, null is returned
			// and nothing is refreshed.
			ParameterActionHandler handler = configurator
					.getActionHandler(elem.getKey());
			if (handler == null) {
				return null;
			}
			ParameterActionResponse response = handler.actionPerformed(arg,
					elem.getParameterObject(), configurator);
			// The elements named by the handler are refreshed before its response object is
			// returned.
			updateElements(response.getUpdatedParameterKeys());
			return response.getActionResponse();
		} catch (Exception e) {
			// Any exception from the lookup, the handler or the response, including a
			// PlugInException, is wrapped in a new PlugInException.
			throw new PlugInException(e);
		}
	}

}
