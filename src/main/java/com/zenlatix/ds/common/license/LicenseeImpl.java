/*
 * Holds the licensee's company, division and name strings, filled by setters after the no-argument
 * constructor, and each has method treats null or whitespace-only text as absent. Its toString
 * output is what ComponentImpl embeds after licensee=.
 */
package com.zenlatix.ds.common.license;

public class LicenseeImpl implements Licensee {

    private static final long serialVersionUID = 8618487379656862562L;

    private static final String DELIMITER = ",";

    private String company;
    private String division;
    private String name;

    public LicenseeImpl() {
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany() {
        return this.company;
    }

    public boolean hasCompany() {
        return (company != null && company.trim().length() > 0) ? true : false;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getDivision() {
        return this.division;
    }

    public boolean hasDivision() {
        return (division != null && division.trim().length() > 0) ? true : false;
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

    /**
     * Keys keep a capital first letter, unlike the lower-case keys of the other parts. Example:
     * company A, a blank division and name B give {Company=A,Division=Name=B,}, since a skipped
     * value also drops its comma.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("{");
        buffer.append("Company=");
        if (hasCompany()) {
            buffer.append(this.company).append(DELIMITER);
        }
        buffer.append("Division=");
        if (hasDivision()) {
            buffer.append(this.division).append(DELIMITER);
        }
        buffer.append("Name=");
        if (hasName()) {
            buffer.append(this.name).append(DELIMITER);
        }
        buffer.append("}");

        return buffer.toString();
    }
}
