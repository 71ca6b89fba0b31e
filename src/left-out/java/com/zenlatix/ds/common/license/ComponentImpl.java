/*
 * Mutable Component bean that is filled through setters and read through the interface getters.
 * Each has* method treats a string field as absent when it is null or only whitespace, and an
 * object field as absent only when it is null. toString uses these checks to decide which values
 * it writes after their labels.
 */
package com.zenlatix.ds.common.license;

import java.util.Collection;

public class ComponentImpl
        implements Component {

    private static final long serialVersionUID = 9155334796045942168L;
    private static final String DELIMITER = ",";

    /**
     * Int type code, separate from the String type field; it appears in no toString output.
     */
    private int componentType;

    private String name;

    private String version;

    private String type;

    private Licenser licenser;

    private Licensee licensee;

    private Restriction restriction;

    private Operations operations;

    /**
     * Kept as a Collection; getOperationGroups converts it to an array on each call.
     */
    private Collection<String> operationGroups;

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

    /**
     * For example, null, "" and "   " all give false, while " a " gives true.
     */
    public boolean hasName() {
        if (this.name == null || this.name.trim().length() == 0) {
            return false;
        }
        return true;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public boolean hasVersion() {
        if (this.version == null || this.version.trim().length() == 0) {
            return false;
        }
        return true;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public boolean hasType() {
        if (this.type == null || this.type.trim().length() == 0) {
            return false;
        }
        return true;
    }

    public void setLicenser(Licenser licenser) {
        this.licenser = licenser;
    }

    public Licenser getLicenser() {
        return licenser;
    }

    public boolean hasLicenser() {
        if (this.licenser == null) {
            return false;
        }
        return true;
    }

    public void setLicensee(Licensee licensee) {
        this.licensee = licensee;
    }

    public Licensee getLicensee() {
        return this.licensee;
    }

    public boolean hasLicensee() {
        if (licensee == null) {
            return false;
        }
        return true;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    public Restriction getRestriction() {
        return this.restriction;
    }

    public boolean hasRestriction() {
        if (this.restriction == null) {
            return false;
        }
        return true;
    }

    /**
     * Stores the reference as given; hasOperations later reports whether it is null.
     */
    public void setOperations(Operations operation) {
        this.operations = operation;
    }

    public Operations getOperations() {
        return this.operations;
    }

    public void setOperationGroups(Collection<String> operationGroups) {
        this.operationGroups = operationGroups;
    }

    public String[] getOperationGroups() {
        // toArray with a zero-length array returns a new array sized to the collection; if the
        // groups were never set, the field is null and this call throws NullPointerException.
        return operationGroups.toArray(new String[0]);
    }

    /**
     * Only null counts as absent here; an Operations object that holds nothing still gives true.
     */
    public boolean hasOperations() {
        if (this.operations == null) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Builds the text with labels in a fixed order; operations, operationGroups and
        // componentType are left out.
        StringBuffer buffer = new StringBuffer();

        buffer.append("{");
        buffer.append("name=");
        // A value and its comma are written only when it is present, so absent values leave bare
        // labels side by side. With only name "A" set, the result is
        // "{name=A,version=type=licenser=licensee=restriction=}".
        if (hasName()) {
            buffer.append(name).append(DELIMITER);
        }

        buffer.append("version=");
        if (hasVersion()) {
            buffer.append(version).append(DELIMITER);
        }

        buffer.append("type=");
        if (hasType()) {
            buffer.append(type).append(DELIMITER);
        }

        buffer.append("licenser=");
        if (hasLicenser()) {
            buffer.append(licenser.toString()).append(DELIMITER);
        }

        buffer.append("licensee=");
        if (hasLicensee()) {
            buffer.append(licensee.toString()).append(DELIMITER);
        }

        buffer.append("restriction=");
        if (hasRestriction()) {
            buffer.append(restriction.toString()).append(DELIMITER);
        }

        buffer.append("}");
        return buffer.toString();
    }
}
