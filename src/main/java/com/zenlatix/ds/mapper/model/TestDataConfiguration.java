/*
 * Holds the editable test data of one Mapping: an XML input document per input data icon, plus
 * input variable, input component property and output variable tables and an output document, each
 * kept in a model field. Input documents live in a Properties table keyed by the DataIcon itself,
 * with one StringField per icon whose text must parse as XML when not blank. Calling startToTest
 * attaches listeners so that later edits of the input documents or input tables make the mapping
 * recompile, and so that data icons added afterwards also get an input document entry.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.client.common.model.field.StringField;

import java.util.Properties;

public class TestDataConfiguration extends ClientModel {

	// 変数
	private Mapping mapping;

	public static final String FIELD_INPUT_DOCUMENT = "inputDocument";

	public static final String FIELD_INPUT_COMPONENT_PROPERTY = "inputComponentProperty";

	public static final String FIELD_INPUT_VARIABLE = "inputVariable";

	public static final String FIELD_OUTPUT_DOCUMENT = "outputDocument";

	public static final String FIELD_OUTPUT_COMPONENT_PROPERTY = "outputComponentProperty";

	public static final String FIELD_OUTPUT_VARIABLE = "outputVariable";

	/**
	 * Values are StringField objects keyed by DataIcon, not strings; entries are created only
	 * through addInputDocument.
	 */
	private PropertiesField inputDocumentProperties = addField(new PropertiesField(
			FIELD_INPUT_DOCUMENT));

	private StringField outputDocument = addField(new StringField(FIELD_OUTPUT_DOCUMENT));

	private PropertiesField inputVariableProperties = addField(new PropertiesField(
			FIELD_INPUT_VARIABLE));

	private PropertiesField outputVariableProperties = addField(new PropertiesField(
			FIELD_OUTPUT_VARIABLE));

	private PropertiesField inputComponentProperties = addField(new PropertiesField(
			FIELD_INPUT_COMPONENT_PROPERTY));

	private boolean startToTest;

	/**
	 * The four tables start empty so their getters return a table rather than null until a setter
	 * replaces it.
	 */
	public TestDataConfiguration(Mapping mapping) {
		Assert.notNull(mapping, "mapping");
		this.mapping = mapping;
		this.inputDocumentProperties.setValue(new Properties());
		this.inputVariableProperties.setValue(new Properties());
		this.inputComponentProperties.setValue(new Properties());
		this.outputVariableProperties.setValue(new Properties());
	}

	public void startToTest() {

		// One listener instance is shared by every field registered below; any value change
		// recompiles the whole mapping.
		FieldValueChangeListener configurationChangeListener = new ConfigurationChangeListener(getMapping());

		// Mappings without an input data category get no input document entries, only the table
		// listeners below.
		if (mapping instanceof IInputDataCategory) {
			IInputDataCategory inputDataSchema = (IInputDataCategory) mapping;

			DataCategoryIcon inputRoot = inputDataSchema.getInputDataCategory();
			// Icons under the start icon and icons directly under the input category are both
			// registered.
			StartIcon start = inputRoot.getStart();
			if (start != null) {
				DataIcon[] datas = start.getDatas();
				for (DataIcon data : datas) {
					// An icon that already has an entry keeps its field and value; the empty
					// string only seeds a new entry.
					StringField field = addInputDocument(data, "");
					field.addFieldValueChangeListener(configurationChangeListener);
				}
				// Icons added to either container later are handled by DataIconListener.
				ClientContainerListener dataIconListener = new DataIconListener();
				start.addContainerListener(dataIconListener);
			}
			
			DataIcon[] datas = inputRoot.getDatas();
			for (DataIcon data : datas) {
				StringField field = addInputDocument(data, "");
				field.addFieldValueChangeListener(configurationChangeListener);
			}
			ClientContainerListener dataIconListener = new DataIconListener();
			inputDataSchema.getInputDataCategory().addContainerListener(dataIconListener);
		}
		// Changes of the output variables or the output document do not trigger recompilation.
		inputDocumentProperties.addFieldValueChangeListener(configurationChangeListener);
		inputVariableProperties.addFieldValueChangeListener(configurationChangeListener);
		inputComponentProperties.addFieldValueChangeListener(configurationChangeListener);

		this.startToTest = true;
	}

	public boolean isStartedToTest() {
		return startToTest;
	}

	/**
	 * Returns the icon's field, creating it when missing. For an icon with no entry and value
	 * "<a/>", a field named after the icon's adapter name is stored holding "<a/>"; a second call
	 * with "<b/>" returns that same field still holding "<a/>". A null value leaves a new field
	 * unset.
	 */
	StringField addInputDocument(DataIcon icon, String value) {
		Assert.notNull(icon, "dataIcon");
		Properties properties = inputDocumentProperties.getValue();
		if (!properties.containsKey(icon)) {
			StringField field = new StringField(icon.getAdapterName());
			// Each input document field rejects non-blank text that does not parse as XML.
			field.addFieldValueValidator(new XMLFieldValidator());
			if (value != null) {
				field.setValue(value);
			}
			properties.put(icon, field);
			inputDocumentProperties.setValue(properties);
			return field;
		}
		return (StringField) properties.get(icon);
	}

	public Properties getInputDocumentProperties() {
		return inputDocumentProperties.getValue();
	}

	public void setOutputDocument(String document) {
		this.outputDocument.setValue(document);
	}

	public String getOutputDocument() {
		return this.outputDocument.getValue();
	}

	public Properties getInputVariableProperties() {
		return inputVariableProperties.getValue();
	}

	public void setInputVariableProperties(Properties properties) {
		inputVariableProperties.setValue(properties);
	}

	public Properties getInputComponentProperties() {
		return inputComponentProperties.getValue();
	}

	public void setInputComponentProperties(Properties properties) {
		inputComponentProperties.setValue(properties);
	}

	public Properties getOutputVariableProperties() {
		return outputVariableProperties.getValue();
	}

	public void setOutputVariableProperties(Properties properties) {
		outputVariableProperties.setValue(properties);
	}

	private Mapping getMapping() {
		return mapping;
	};

	private static class ConfigurationChangeListener implements FieldValueChangeListener {
		private final Mapping mapping;

		public ConfigurationChangeListener(Mapping mapping) {
			this.mapping = mapping;
		}

		/**
		 * Any compile failure is rethrown unchecked, so the code that changed the field sees it as
		 * invalid test data.
		 */
		public void fieldValueChanged(FieldValueChangeEvent e) {
			try {
				this.mapping.doCompile();
			} catch (Exception ex) {
				throw new IllegalStateException("test data is invalid", ex);
			}
		}
	}

	/**
	 * Gives icons added to a watched container an entry in the configuration of the icon's own
	 * mapping, attaching a recompile listener only when the field has none, since startToTest may
	 * already have attached one.
	 */
	private static class DataIconListener implements ClientContainerListener {
		public void added(ClientContainerEvent event) throws Exception {
			if (!(event.getAdded() instanceof DataIcon)){
				return;
			}
			DataIcon dataIcon = (DataIcon) event.getAdded();
			
			if (dataIcon != null) {
				// An icon not yet attached to a mapping has no configuration to update.
				if (dataIcon.getMapping() == null) {
					return;
				}
				StringField field = dataIcon.getMapping().getTestDataConfiguration().addInputDocument(dataIcon, "");
				// at first, check if configuration change listener was exists
				FieldValueChangeListener[] fieldValueChangeListeners = field.getFieldValueChangeListeners();
				for (FieldValueChangeListener listener : fieldValueChangeListeners) {
					if (listener instanceof ConfigurationChangeListener) {
						return;
					}
				}
				field.addFieldValueChangeListener(new ConfigurationChangeListener(dataIcon.getMapping()));
			}
		}

	}

	private static class XMLFieldValidator extends FieldValueValidator {

		@Override
		public Status validate(Object newValue) {
			// Blank or null values are left to the base validator; otherwise a parse failure
			// becomes an ERROR status carrying the parser message.
			if (newValue == null || newValue.toString().trim().equals("")) {
				return super.validate(newValue);
			}
			try {
				XMLUtil.parseString(newValue.toString());
				return super.validate(newValue);
			} catch (XMLException e) {
				return new Status(Status.ERROR, e.getMessage());
			}
		}
	}

}
