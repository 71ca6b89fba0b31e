/*
 * Mutable Restriction bean that is filled through setters. Its has* checks treat a string as
 * absent when it is null or only whitespace, and the expiry as absent only when it is null.
 * toString writes each value after its label only when the matching check passes.
 */
package com.zenlatix.ds.common.license;

public class RestrictionImpl
        implements Restriction {

    private static final long serialVersionUID = 2938681260070161664L;
    private static final String DELIMITER = ",";

    private Expire expire;

    private String client;

    private String cpu;

    private String resource;

    public void setExpire(Expire expire) {
        this.expire = expire;
    }

    public Expire getExpire() {
        return this.expire;
    }

    /**
     * Unlike the string checks, this one has no blank test: any non-null Expire counts as present.
     */
    public boolean hasExpire() {
        if (this.expire == null) {
            return false;
        }
        return true;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getClient() {
        return this.client;
    }

    /**
     * For example, "  " gives false and "2" gives true.
     */
    public boolean hasClient() {
        if (this.client == null || this.client.trim().length() == 0) {
            return false;
        }
        return true;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getCpu() {
        return this.cpu;
    }

    public boolean hasCpu() {
        if (this.cpu == null || this.cpu.trim().length() == 0) {
            return false;
        }
        return true;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getResource() {
        return this.resource;
    }

    /**
     * Private, unlike the other has* methods, so only toString in this class uses it.
     */
    private boolean hasResource() {
        if (this.resource == null || this.resource.trim().length() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Writes labels in a fixed order: expire, client, cpu, resource.
        StringBuffer buffer = new StringBuffer();

        buffer.append("{");
        buffer.append("expire=");
        // Uses the Expire object's own toString for the text.
        if (hasExpire()) {
            buffer.append(expire.toString()).append(DELIMITER);
        }

        buffer.append("client=");
        // A comma follows only a value that is present. With only client "c1" set, the result is
        // "{expire=client=c1,cpu=resource=}".
        if (hasClient()) {
            buffer.append(client).append(DELIMITER);
        }

        buffer.append("cpu=");
        if (hasCpu()) {
            buffer.append(cpu).append(DELIMITER);
        }

        buffer.append("resource=");
        if (hasResource()) {
            buffer.append(resource).append(DELIMITER);
        }

        buffer.append("}");

        return buffer.toString();
    }

}
