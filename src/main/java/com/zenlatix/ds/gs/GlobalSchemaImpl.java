package com.zenlatix.ds.gs;

import com.zenlatix.ds.common.spi.config.GlobalSchema;

/**
 * A global schema: its name and schema text, the mapper component it was registered from, and the
 * access control (owner, group, mode) of the schema.
 */
public class GlobalSchemaImpl implements GlobalSchema {

	/**
	 * Pins the serialized form of this class version.
	 */
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String schema;
	private final String projectName;
	private final String projectOwner;
	private final boolean projectShared;
	private final String scriptName;
	private final String componentName;
	private final boolean input;
	private final String owner;
	private final String group;
	private final int mode;

	/**
	 * All fields are final and set only here, so an instance never changes after construction.
	 */
	public GlobalSchemaImpl(String name, String schema, String projectName, String projectOwner,
			boolean projectShared, String scriptName, String componentName, boolean input, String owner,
			String group, int mode) {
		this.name = name;
		this.schema = schema;
		this.projectName = projectName;
		this.projectOwner = projectOwner;
		this.projectShared = projectShared;
		this.scriptName = scriptName;
		this.componentName = componentName;
		this.input = input;
		this.owner = owner;
		this.group = group;
		this.mode = mode;
	}

	/**
	 * A schema that is only schema text (not registered: no name, source component nor access
	 * control), e.g. to show a local schema beside a registered one.
	 */
	public static GlobalSchema createPrimitiveSchema(String schema) {
		// Every registration field is null, both flags false and mode 0. getProjectExpression on
		// such a schema gives "null@null", since shared is false.
		return new GlobalSchemaImpl(null, schema, null, null, false, null, null, false, null, null, 0);
	}

	public String getName() {
		return name;
	}

	public String getSchema() {
		return schema;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getProjectOwner() {
		return projectOwner;
	}

	public boolean isProjectShared() {
		return projectShared;
	}

	/**
	 * @see GlobalSchemaUtil#toProjectExpression(String, String, boolean)
	 */
	public String getProjectExpression() {
		return GlobalSchemaUtil.toProjectExpression(projectName, projectOwner, projectShared);
	}

	public String getScriptName() {
		return scriptName;
	}

	public String getComponentName() {
		return componentName;
	}

	public boolean isInput() {
		return input;
	}

	/**
	 * Derived only from the input flag, so it always agrees with isInput().
	 */
	public Category getCategory() {
		return Category.get(input);
	}

	public String getOwner() {
		return owner;
	}

	public String getGroup() {
		return group;
	}

	/**
	 * Stored as given; no range is checked here.
	 */
	public int getMode() {
		return mode;
	}
}
