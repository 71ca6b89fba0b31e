/*
 * Holds the restriction part of a license: an optional expiry period plus client and cpu strings,
 * set through setters after the no-argument constructor. The has methods decide presence, and
 * toString prints only present values, each followed by a comma.
 */
package com.zenlatix.ds.common.license;

public class RestrictionImpl implements Restriction {

    private static final long serialVersionUID = 2938681260070161664L;

    private static final String DELIMITER = ",";

    private Expire expire;
    private String client;
    private String cpu;

    public RestrictionImpl() {
    }

    public void setExpire(Expire expire) {
        this.expire = expire;
    }

    public Expire getExpire() {
        return this.expire;
    }

    public boolean hasExpire() {
        return (expire != null) ? true : false;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getClient() {
        return this.client;
    }

    /**
     * A client of only spaces counts as absent here, though getClient still returns it as set.
     */
    public boolean hasClient() {
        return (client != null && client.trim().length() > 0) ? true : false;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getCpu() {
        return this.cpu;
    }

    public boolean hasCpu() {
        return (cpu != null && cpu.trim().length() > 0) ? true : false;
    }

    /**
     * Keys always print, but a value prints only when present. Example: an expire with start s1,
     * client c1 and no cpu gives {expire={start=s1,end=},client=c1,cpu=}.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("{");
        buffer.append("expire=");
        if (hasExpire()) {
            buffer.append(this.expire.toString()).append(DELIMITER);
        }
        buffer.append("client=");
        if (hasClient()) {
            buffer.append(this.client).append(DELIMITER);
        }
        buffer.append("cpu=");
        if (hasCpu()) {
            buffer.append(this.cpu).append(DELIMITER);
        }
        buffer.append("}");

        return buffer.toString();
    }
}
