/*
 * Holds one license component as plain mutable state: name, version and type strings, the
 * licenser, licensee and restriction parts, its operations and operation group names. Setters
 * store values without checks after the no-argument constructor, and the has methods test presence
 * so toString can skip absent parts. Getters return the held objects themselves, so callers share
 * them with this instance.
 */
package com.zenlatix.ds.common.license;

import java.util.Collection;

public class ComponentImpl implements Component {

    private static final long serialVersionUID = 9155334796045942168L;

    private static final String DELIMITER = ",";

    /**
     * Numeric kind, separate from the type string; it starts at 0, the value of
     * Component.TYPE_STANDARD_COMPONENT, until setComponentType is called.
     */
    private int componentType;

    private String name;
    private String version;
    private String type;
    /**
     * Stored and returned as given, with no presence test, and toString never prints it.
     */
    private String originalType;
    private Licenser licenser;
    private Licensee licensee;
    private Restriction restriction;
    private Operations operations;
    /**
     * The setter stores the caller's collection itself, so later changes to it show through
     * getOperationGroups.
     */
    private Collection<String> operationGroups;

    public ComponentImpl() {
    }

    public void setComponentType(int componentType) {
        this.componentType = componentType;
    }

    public int getComponentType() {
        return this.componentType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public boolean hasName() {
        return (name != null && name.trim().length() > 0) ? true : false;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return this.version;
    }

    public boolean hasVersion() {
        return (version != null && version.trim().length() > 0) ? true : false;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public void setOriginalType(String originalType) {
        this.originalType = originalType;
    }

    public String getOriginalType() {
        return this.originalType;
    }

    public boolean hasType() {
        return (type != null && type.trim().length() > 0) ? true : false;
    }

    public void setLicenser(Licenser licenser) {
        this.licenser = licenser;
    }

    public Licenser getLicenser() {
        return this.licenser;
    }

    public boolean hasLicenser() {
        return (licenser != null) ? true : false;
    }

    public void setLicensee(Licensee licensee) {
        this.licensee = licensee;
    }

    public Licensee getLicensee() {
        return this.licensee;
    }

    public boolean hasLicensee() {
        return (licensee != null) ? true : false;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    public Restriction getRestriction() {
        return this.restriction;
    }

    public boolean hasRestriction() {
        return (restriction != null) ? true : false;
    }

    public void setOperations(Operations operations) {
        this.operations = operations;
    }

    public Operations getOperations() {
        return this.operations;
    }

    public void setOperationGroups(Collection<String> operationGroups) {
        this.operationGroups = operationGroups;
    }

    /**
     * Builds a fresh array on each call, so changing it leaves the stored groups untouched;
     * setOperationGroups must be called first, since the collection is used without a null check.
     */
    public String[] getOperationGroups() {
        return this.operationGroups.toArray(new String[0]);
    }

    /**
     * True only when operations are set and getOperations returns at least one entry; with
     * OperationsImpl an empty list yields a zero-length array and so false.
     */
    public boolean hasOperations() {
        if (this.operations == null)
            return false;
        return (this.operations.getOperations().length > 0) ? true : false;
    }

    /**
     * Prints name, version, type, licenser, licensee and restriction in that order, nested parts
     * through their own toString; operations, groups, originalType and componentType never appear.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("{");
        buffer.append("name=");
        if (hasName()) {
            buffer.append(this.name).append(DELIMITER);
        }
        buffer.append("version=");
        if (hasVersion()) {
            buffer.append(this.version).append(DELIMITER);
        }
        buffer.append("type=");
        if (hasType()) {
            buffer.append(this.type).append(DELIMITER);
        }
        buffer.append("licenser=");
        if (hasLicenser()) {
            buffer.append(this.licenser.toString()).append(DELIMITER);
        }
        buffer.append("licensee=");
        if (hasLicensee()) {
            buffer.append(this.licensee.toString()).append(DELIMITER);
        }
        buffer.append("restriction=");
        if (hasRestriction()) {
            buffer.append(this.restriction.toString()).append(DELIMITER);
        }
        buffer.append("}");

        return buffer.toString();
    }
}
