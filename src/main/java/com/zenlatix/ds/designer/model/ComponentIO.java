/*
 * Base for a component's input or output entry: the constructor registers six string fields with
 * the ClientModel for group, key, type, schema, input source and description. The type is stored
 * as its display name and converted back into a Type on each read. Setting the key records the
 * value it replaces, and a separate flag lets callers mark that a key change is in progress.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.script.model.Type;

import org.apache.commons.lang.builder.EqualsBuilder;

public abstract class ComponentIO extends ClientModel {

    public static final String FIELD_GROUP = "group"; //$NON-NLS-1$

    public static final String FIELD_KEY = "key"; //$NON-NLS-1$

    public static final String FIELD_TYPE = "type"; //$NON-NLS-1$

    public static final String FIELD_SCHEMA = "schema"; //$NON-NLS-1$

    public static final String FIELD_INPUT_FROM = "inputFrom"; //$NON-NLS-1$

    public static final String FIELD_DESCRIPTION = "description"; //$NON-NLS-1$

    private final StringField group;

    private final StringField key;

    private final StringField type;

    private final StringField schema;

	private final StringField inputFrom;

    private final StringField description;

	/**
	 * Only written and read through setKeyChanging and isKeyChanging; nothing else in this class
	 * consults it.
	 */
	private boolean keyChanging = false;

	/**
	 * The key as it was before the latest setKey call; null until setKey has run once.
	 */
	private String previousKey;

    public ComponentIO() {
        group = addField(new StringField(FIELD_GROUP));
        key = addField(new StringField(FIELD_KEY));
        type = addField(new StringField(FIELD_TYPE));
        schema = addField(new StringField(FIELD_SCHEMA));
        inputFrom = addField(new StringField(FIELD_INPUT_FROM));
        description = addField(new StringField(
                FIELD_DESCRIPTION));
    }

    /**
     * Compares group, key, type, description and schema; inputFrom, previousKey and the
     * keyChanging flag play no part in equality.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ComponentIO)) {
            return false;
        }
        ComponentIO io = (ComponentIO) obj;
        return new EqualsBuilder().append(getGroup(), io.getGroup()).append(
                getKey(), io.getKey()).append(getType(), io.getType()).append(
                getDescription(), io.getDescription()).append(getSchema(),
                io.getSchema()).isEquals();
    }

    public void setGroup(String group) {
        this.group.setValue(group);
    }

    public String getGroup() {
        return this.group.getValue();
    }

    public void setKey(String key) {
		// The old value is captured before the new one is written, so for example setKey("a")
		// followed by setKey("b") leaves getPreviousKey returning "a".
		previousKey = this.key.getValue();
        this.key.setValue(key);
    }

    public String getKey() {
        return key.getValue();
    }

    public void setType(Type type) {
        // Stored by display name, so a null type throws here on the getDisplayName call.
        this.type.setValue(type.getDisplayName());
    }

    public Type getType() {
        // Rebuilds the Type from the stored display name on every read.
        return Type.toType(type.getValue());
    }

    public void setSchema(String schema) {
        this.schema.setValue(schema);
    }

    public String getSchema() {
        return schema.getValue();
    }

    public void setInputFrom(String inputFrom) {
		this.inputFrom.setValue(inputFrom);
    }

    public String getInputFrom() {
		return inputFrom.getValue();
    }

    public void setDescription(String description) {
        this.description.setValue(description);
    }

    public String getDescription() {
        return description.getValue();
    }

    /**
     * Copies every field except the key, so the receiver keeps its own key and its previousKey is
     * left untouched.
     */
    public void copyValuesFrom(ComponentIO valueHolder) {
        Assert.notNull(valueHolder, "ValueHolder"); //$NON-NLS-1$
		setType(valueHolder.getType());
        setSchema(valueHolder.getSchema());
		setInputFrom(valueHolder.getInputFrom());
        setGroup(valueHolder.getGroup());
        setDescription(valueHolder.getDescription());
    }

    public void setKeyChanging(boolean b) {
        this.keyChanging = b;
    }

    public boolean isKeyChanging() {
        return keyChanging;
    }

    public String getPreviousKey() {
        return previousKey;
    }
}
