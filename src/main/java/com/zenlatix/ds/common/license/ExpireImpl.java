/*
 * Holds the start and end strings of an expiry period as given, with no parsing or ordering check;
 * the has methods treat null or blank text as absent, and toString prints only present values.
 */
package com.zenlatix.ds.common.license;

public class ExpireImpl implements Expire {

    private static final long serialVersionUID = -3193530071726014928L;

    private static final String DELIMITER = ",";

    private String start;
    private String end;

    public ExpireImpl() {
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStart() {
        return this.start;
    }

    public boolean hasStart() {
        return (start != null && start.trim().length() > 0) ? true : false;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getEnd() {
        return this.end;
    }

    public boolean hasEnd() {
        return (end != null && end.trim().length() > 0) ? true : false;
    }

    /**
     * Example: start s1 and end null gives {start=s1,end=}, the form RestrictionImpl embeds after
     * expire=.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("{");
        buffer.append("start=");
        if (hasStart()) {
            buffer.append(this.start).append(DELIMITER);
        }
        buffer.append("end=");
        if (hasEnd()) {
            buffer.append(this.end).append(DELIMITER);
        }
        buffer.append("}");

        return buffer.toString();
    }
}
