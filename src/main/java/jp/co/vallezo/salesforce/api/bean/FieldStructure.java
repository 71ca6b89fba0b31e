package jp.co.vallezo.salesforce.api.bean;

import java.io.Serializable;

/**
 * The information of one field of an SObject: its names, its data type and what may be done
 * with it.
 */
public class FieldStructure implements Serializable {
    /**
     * Name and label are kept exactly as set. No getter fills in a default, so an unset one reads
     * as null.
     */
    private String name;
    private String label;
    /** The Salesforce data type name, for example "string", "double" or "datetime". */
    private String dataType;
    /**
     * The four flags start false. A structure whose setters were never called reports the field as
     * not createable, not updateable, not nillable and not defaulted on create.
     */
    private boolean fieldIsCreateable;
    private boolean fieldIsUpdateable;
    private boolean fieldIsNillable;
    private boolean fieldIsDefaultedOnCreate;

    /** @return the API name of the field */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** @return the label shown for the field */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** @return the Salesforce data type name */
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        // Stored as given; nothing here checks it against the known type names.
        this.dataType = dataType;
    }

    /** @return whether a value may be given when a record is created */
    public boolean isFieldIsCreateable() {
        return fieldIsCreateable;
    }

    public void setFieldIsCreateable(boolean fieldIsCreateable) {
        this.fieldIsCreateable = fieldIsCreateable;
    }

    /** @return whether the value may be changed by an update */
    public boolean isFieldIsUpdateable() {
        return fieldIsUpdateable;
    }

    public void setFieldIsUpdateable(boolean fieldIsUpdateable) {
        this.fieldIsUpdateable = fieldIsUpdateable;
    }

    /** @return whether the field may be empty */
    public boolean isFieldIsNillable() {
        return fieldIsNillable;
    }

    public void setFieldIsNillable(boolean fieldIsNillable) {
        this.fieldIsNillable = fieldIsNillable;
    }

    /** @return whether Salesforce gives the field a default value when a record is created */
    public boolean isFieldIsDefaultedOnCreate() {
        return fieldIsDefaultedOnCreate;
    }

    public void setFieldIsDefaultedOnCreate(boolean fieldIsDefaultedOnCreate) {
        this.fieldIsDefaultedOnCreate = fieldIsDefaultedOnCreate;
    }
}
