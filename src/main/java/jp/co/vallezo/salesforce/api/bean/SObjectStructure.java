/*
 * Holds the description of one object: a name, a declared field count, capability flags and a map
 * of field structures keyed by field name. Fields are added all at once with setFields or one at a
 * time with putFields, which creates the map on first use. Because the map is a TreeMap, fields
 * are kept and iterated in ascending order of their names.
 */
package jp.co.vallezo.salesforce.api.bean;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * SObject's structure which consists of some properties and the information of
 * its fields.
 * 
 */
public class SObjectStructure implements Serializable {
    private String objectName;
    /**
     * Set only through its setter; nothing here keeps it equal to the number of entries in fields.
     */
    private int numberOfFields;
    private boolean isActivateable;
    private boolean isCreateable;
    private boolean isCustom;
    private boolean isDeleteable;
    private boolean isQueryable;
    private boolean isReplicateable;
    private boolean isRetrieveable;
    private boolean isSearchable;
    private boolean isUndeleteable;
    private boolean isUpdateable;
    /**
     * Stays null until setFields or putFields is called, so getFields can return null.
     */
    private TreeMap<String, FieldStructure> fields;

    public TreeMap<String, FieldStructure> getFields() {
        return fields;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to that map show up here.
     */
    public void setFields(TreeMap<String, FieldStructure> fields) {
        this.fields = fields;
    }

    /**
     * Add FieldStructure objects to store their information.
     * 
     * @param fieldName name of the field
     * @param field structure of the field
     */
    public void putFields(String fieldName, FieldStructure field) {
        // Creating the map lazily lets callers add fields without calling setFields first.
        if (fields == null) {
            fields = new TreeMap<String, FieldStructure>();
        }

        // A second put with the same name replaces the earlier structure; a null name throws
        // NullPointerException because TreeMap orders keys naturally.
        fields.put(fieldName, field);
    }

    /**
     * Returns null both when no map exists and when the name is absent, and the result is typed
     * Object, so callers must cast it to FieldStructure.
     */
    public Object getField(String fieldName) {
        // no field has been stored yet
        if (fields == null) {
            return null;
        }
        return fields.get(fieldName);
    }

    public boolean isActivateable() {
        return isActivateable;
    }

    public void setActivateable(boolean isActivateable) {
        this.isActivateable = isActivateable;
    }

    public boolean isCreateable() {
        return isCreateable;
    }

    public void setCreateable(boolean isCreateable) {
        this.isCreateable = isCreateable;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    public boolean isDeleteable() {
        return isDeleteable;
    }

    public void setDeleteable(boolean isDeleteable) {
        this.isDeleteable = isDeleteable;
    }

    public boolean isQueryable() {
        return isQueryable;
    }

    public void setQueryable(boolean isQueryable) {
        this.isQueryable = isQueryable;
    }

    public boolean isReplicateable() {
        return isReplicateable;
    }

    public void setReplicateable(boolean isReplicateable) {
        this.isReplicateable = isReplicateable;
    }

    public boolean isRetrieveable() {
        return isRetrieveable;
    }

    public void setRetrieveable(boolean isRetrieveable) {
        this.isRetrieveable = isRetrieveable;
    }

    public boolean isSearchable() {
        return isSearchable;
    }

    public void setSearchable(boolean isSearchable) {
        this.isSearchable = isSearchable;
    }

    public boolean isUndeleteable() {
        return isUndeleteable;
    }

    public void setUndeleteable(boolean isUndeleteable) {
        this.isUndeleteable = isUndeleteable;
    }

    public boolean isUpdateable() {
        return isUpdateable;
    }

    public void setUpdateable(boolean isUpdateable) {
        this.isUpdateable = isUpdateable;
    }

    public int getNumberOfFields() {
        return numberOfFields;
    }

    public void setNumberOfFields(int numberOfFields) {
        this.numberOfFields = numberOfFields;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }
}
