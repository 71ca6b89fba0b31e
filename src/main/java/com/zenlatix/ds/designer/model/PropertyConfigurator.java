/*
 * Adapts a ConfigElementContainer to the ConfigElementConfigurator interface by exposing its
 * parameter groups and wrapping each config element in a ConfigElementField value holder. Holders
 * are created the first time their group is requested and then cached in groupMap, so repeated
 * calls hand back the same holder objects and any listeners already attached to them. Holders for
 * resource elements also get a listener that asks the project to initialise the named resource
 * before a new value is applied. getAllPropertyValueHolders goes through every group key via
 * getPropertyValueHolders, which fills the cache as a side effect.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.studio.pe.ConfigElementConfigurator;
import com.zenlatix.ds.studio.pe.ConfigElementField;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.PropertyValueListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PropertyConfigurator implements ConfigElementConfigurator {
	private final ConfigElementContainer configurator;
	private final ProjectModel project;
	// Key of the map is group key
	// Key of the inner map is property key
	private final Map<String, Map<String, PropertyValueHolder>> groupMap = new HashMap<>();

	public PropertyConfigurator(ProjectModel project, ConfigElementContainer configurator) {
		Assert.notNull(configurator, "Configurator");
		Assert.notNull(project, "ProjectModel");
		
		this.configurator = configurator;
		this.project = project;
	}

	public String[] getGroupKeys() throws Exception {
		List<String> groupKeyList = new ArrayList<>();
		for (ParameterGroup group : configurator.getGroups()) {
			groupKeyList.add(group.getKey());
		}
		return groupKeyList.toArray(new String[0]);
	}

	/**
	 * Scans the container's groups on every call and returns the label of the first group with a
	 * matching key, or null when none matches.
	 */
	public String getLabel(String groupKey) throws Exception {
		Assert.notNullNorBlank(groupKey, "GroupKey");
		for (ParameterGroup group : configurator.getGroups()) {
			if (group.getKey().equals(groupKey)) {
				return group.getLabel();
			}
		}
		return null;
	}

	/**
	 * Membership and order come from the container on each call; only holder creation is cached,
	 * keyed by element key. If two elements in a group share a key, both positions get the first
	 * element's holder.
	 */
	public PropertyValueHolder[] getPropertyValueHolders(String groupKey) throws Exception {
		Assert.notNullNorBlank(groupKey, "GroupKey");
		
		Map<String, PropertyValueHolder> valueHolderMap = groupMap.get(groupKey);
		if (valueHolderMap == null) {
			valueHolderMap = new HashMap<String, PropertyValueHolder>();
			groupMap.put(groupKey, valueHolderMap);
		}
		List<PropertyValueHolder> fieldList = new ArrayList<PropertyValueHolder>();
		for (ConfigElement configElement : configurator.getElements(groupKey)) {
			String fieldKey = configElement.getKey();
			PropertyValueHolder valueHolder = valueHolderMap.get(fieldKey);
			if (valueHolder == null) {
				// Each holder is bound to the project's transaction manager, so edits made through
				// it go through that manager.
				valueHolder = new ConfigElementField(configElement, project.getDPCTransactionManager());
				valueHolderMap.put(fieldKey, valueHolder);
				// The listener is attached only when the holder is created, so a cached holder
				// never collects a second listener.
				if (configElement instanceof ResourceConfigElement) {
					valueHolder.addValueListener(new PropertyValueListenerImpl(valueHolder));
				}
			}
			fieldList.add(valueHolder);
		}
		return fieldList.toArray(new PropertyValueHolder[0]);
	}

	public Properties getProperties() throws Exception {
		return configurator.getProperties();
	}

	public ConfigElementContainer getConfigurator() {
		return configurator;
	}

	public PropertyValueHolder[] getAllPropertyValueHolders() throws Exception {
		List<PropertyValueHolder> fieldList = new ArrayList<PropertyValueHolder>();
		for (String groupKey : getGroupKeys()) {
			for (PropertyValueHolder holder : getPropertyValueHolders(groupKey)) {
				fieldList.add(holder);
			}
		}
		return fieldList.toArray(new PropertyValueHolder[0]);
	}
	

	private class PropertyValueListenerImpl implements PropertyValueListener {
		private final PropertyValueHolder valueHolder;

		PropertyValueListenerImpl(PropertyValueHolder valueHolder) {
			this.valueHolder = valueHolder;
		}

		@Override
		public void valueUpdating(Object oldValue, Object newValue) {
			try {
				// The new value is cast to String. A ClassCastException, like any failure in
				// initResource, is caught and logged below and does not propagate out of
				// valueUpdating.
				project.initResource((String)newValue);
			} catch (Exception ex) {
				Res.designer().error("Failed to init resource.: " + valueHolder.getValue(), ex);
			}
		}

		@Override
		public void valueUpdated(Object oldValue, Object newValue) {
			// do nothing
		}		
	}
}
