/*
 * Builds transaction ids from a hex host part, an increasing per-process local id and a
 * 4-hex-digit branch id. A new instance is its own root and takes the root's first branch id.
 * newBranch derives a child that shares the root and local id but draws a fresh branch id from the
 * root's counter, while clone keeps the same branch id. The host+localID and branchID strings feed
 * the UTF-16BE byte arrays, the text form and equality.
 */
package com.zenlatix.ds.common.transaction;

import java.io.Serializable;
import java.net.InetAddress;

import javax.transaction.xa.Xid;

/**
 *  Transaction id naming
 *
 *       <pre>
 *       X_Y_Z
 *
 *       X : formatID (170)
 *       Y : host IP address (hex) + localID (hex timestamp)
 *       Z : branchID (4 hex digits)
 *       </pre>
 *
 */
public class XidImpl implements Xid, Serializable, Cloneable {

    private static final long        serialVersionUID  = 1581217152155478158L;
    public static final int          XID_FORMAT        = 0xAA;
    /**
     * Sixteen, the hex width of Long.MAX_VALUE; every local id is left-padded to this width.
     */
    public static final int          LONG_MAX_LENGTH   = Long.toHexString(Long.MAX_VALUE).length();

    /**
     * Last value handed out by nextLocalID, read and written only under the class lock.
     */
    private static long              lastLocalID       = 0;
    private static final String      host;

    public final XidImpl             root;
    public final String              localID;                                                                          // local part of the global transaction id

    public final String              branchID;

    /**
     * Only a root's counter advances, since every branch calls parent.root.nextBranchID.
     */
    private int                      lastBranchID      = 0;

    public static final String nextLocalID() {
        long nextID;
        synchronized (XidImpl.class) {
            nextID = System.currentTimeMillis();
            // If the clock has not moved past the last id, use last+1 so ids keep strictly
            // increasing; e.g. last=1000 and now=1000 gives 1001.
            nextID = lastLocalID >= nextID ? lastLocalID + 1 : nextID;
            lastLocalID = nextID;
        }
        // The mask clears the sign bit, then zeros are added on the left; e.g. 255 gives "ff",
        // then "00000000000000ff".
        StringBuilder buf = new StringBuilder(Long.toHexString(nextID & 0x7FFFFFFFFFFFFFFFL));
        for (int i = buf.length(); i < LONG_MAX_LENGTH; i++)
            buf.insert(0, "0");
        return buf.toString();
    }

    static {
        String localhost;
        try {
            byte[] b = InetAddress.getLocalHost().getAddress();
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending, and single digits
                // get a leading zero so each byte is two characters.
                String hex = Integer.toHexString(b[i] & 0xFF);
                if (hex.length() == 1)
                    hex = "0" + hex;
                buf.append(hex);
            }
            localhost = buf.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            localhost = "7f000001";
        }
        host = localhost;
    }

    public XidImpl() {
        this.root = this;
        this.localID = nextLocalID();

        // branch ID
        this.branchID = this.nextBranchID();
    }

    private XidImpl(XidImpl parent) {
        this(parent, false);
    }

    private XidImpl(XidImpl parent, boolean setRootBranch) {
        this.root = parent.root;
        this.localID = parent.localID;
        // A clone reuses the parent's branch id instead of taking a new one.
        if (setRootBranch) {
            this.branchID = parent.branchID;
        } else {
            // Sibling branches draw from one shared counter, so they get distinct ids until it
            // wraps.
            this.branchID = parent.root.nextBranchID();
        }
    }

    private synchronized String nextBranchID() {
        int lastID = 0;
        synchronized (this) {
            lastID = ++this.lastBranchID;
        }
        try {
            // Keep the low 16 bits and set bit 16 so the hex has 5 digits, then drop the leading
            // 1; e.g. 10 gives "1000a", then "000a", and 65536 wraps to "0000".
            return Integer.toHexString((lastID & 0xFFFF) | 0x10000).substring(1);
        } catch (Exception e) {
            return "0000";
        }
    }

    public static String toString(Xid xid) {
        String gtid;
        String branchID;
        String format = Integer.toHexString(xid.getFormatId());

        // Own ids use their strings directly; other Xid types are decoded as UTF-16BE to match
        // getGlobalTransactionId, with the default charset as fallback.
        if (xid instanceof XidImpl) {
            XidImpl xidi = (XidImpl) xid;
            gtid = host + xidi.localID;
            branchID = xidi.branchID;
        } else {
            try {
                gtid = new String(xid.getGlobalTransactionId(), "UnicodeBigUnmarked");
            } catch (Exception e) {
                gtid = new String(xid.getGlobalTransactionId());
            }
            try {
                branchID = new String(xid.getBranchQualifier(), "UnicodeBigUnmarked");
            } catch (Exception e) {
                branchID = new String(xid.getBranchQualifier());
            }
        }
        return new StringBuffer(format).append("_").append(gtid).append(
            "_").append(branchID).toString().toUpperCase();
    }

    public XidImpl newBranch() {
        return new XidImpl(this);
    }

    public int getFormatId() {
        return XID_FORMAT;
    }

    public byte[] getGlobalTransactionId() {
        try {
            return (host + this.localID).getBytes("UnicodeBigUnmarked");
        } catch (Exception e) {
            return (host + this.localID).getBytes();
        }
    }

    public byte[] getBranchQualifier() {
        try {
            return this.branchID.getBytes("UnicodeBigUnmarked");
        } catch (Exception e) {
            return this.branchID.getBytes();
        }
    }

    public String toString() {
        return toString(this);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof XidImpl)) {
            return false;
        } else {
            // Comparing text forms means a clone equals its source, but a newBranch result does
            // not.
            return this.toString().equals(obj.toString());
        }
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public Object clone() {
        return new XidImpl(this, true);
    }
}
