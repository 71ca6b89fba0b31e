/*
 * Describes one attribute of a component model: its AttributeType, its FieldType and its name,
 * plus free-form string options. ComponentModelResourceHandler reads these to build XML. The
 * AttributeType decides which attribute group the entry lands in, the FieldType's wire name
 * becomes the type attribute, and each option becomes a child element.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import java.util.Properties;

public class AttributeDefinition {

	public enum AttributeType {

		Default,
		Base,
		Extension,
		Transient
	}

	public enum FieldType {

		/**
		 * Each constant carries the lowercase wire name that getName returns. For example,
		 * IntegerList yields "int_list", which ends up as the XML type attribute.
		 */
		String("string"),
		Integer("int"),
		Boolean("boolean"),
		StringList("string_list"),
		IntegerList("int_list");
		private final String name;

		FieldType(final String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * childTagName is user friendly name of attribute. On the display context, this name is displayed in column header.
	 */
	public static final String OPTION_KEY_CHILD_TAG_NAME = "childTagName";
	/**
	 * childKeyPrefix is a prefix string of key.
	 */
	public static final String OPTION_KEY_CHILD_KEY_PREFIX = "childKeyPrefix";
	/**
	 * childKeySuffix is a suffix string of key.
	 */
	public static final String OPTION_KEY_CHILD_KEY_SUFFIX = "childKeySuffix";
	private final AttributeType type;
	private final FieldType fieldType;
	private final String name;
	private final Properties options;

	/**
	 * Shorthand for an attribute of AttributeType.Default.
	 */
	public AttributeDefinition(final FieldType fieldType, final String name) {
		this(AttributeType.Default, fieldType, name);
	}

	public AttributeDefinition(final AttributeType type, final FieldType fieldType, final String name) {
		this.type = type;
		this.fieldType = fieldType;
		this.name = name;
		// Options start empty and are filled only through setOption.
		options = new Properties();
		options.putAll(options);
	}

	public String getName() {
		return name;
	}

	public String getFieldTypeName() {
		return fieldType.getName();
	}

	public AttributeType getType() {
		return type;
	}

	public void setOption(String key, String value) {
		options.setProperty(key, value);
	}

	public String getOption(String key) {
		return options.getProperty(key);
	}

	/**
	 * Properties is a Hashtable, so the key order is unspecified and the order of any output built
	 * from it can vary.
	 */
	public String[] getOptionKeys() {
		return options.keySet().toArray(new String[0]);
	}

	/**
	 * Lets callers skip option handling entirely when no option was set.
	 */
	public boolean hasOptions() {
		return options.size() != 0;
	}
}
