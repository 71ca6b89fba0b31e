/*
 * Holds a package type as both a name string and an int code, where -1 marks the code as unset.
 */
package com.zenlatix.ds.common.license;

public class PackageImpl implements Package {

    private static final long serialVersionUID = -5624622948042325091L;

    private static final String DELIMITER = ",";

    private String typeName;
    /**
     * Starts at -1 so hasType is false until setType is called; setting -1 explicitly also reads
     * as unset.
     */
    private int type = -1;

    public PackageImpl() {
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public boolean hasTypeName() {
        return (typeName != null && typeName.trim().length() > 0) ? true : false;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public boolean hasType() {
        return (this.type != -1) ? true : false;
    }

    /**
     * Unlike the other parts, the comma sits between the two keys whatever is set, so an empty
     * package prints {type name=,type=}.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("{");
        buffer.append("type name=");
        if (hasTypeName()) {
            buffer.append(this.typeName);
        }
        buffer.append(DELIMITER);
        buffer.append("type=");
        if (hasType()) {
            buffer.append(this.type);
        }
        buffer.append("}");

        return buffer.toString();
    }
}
