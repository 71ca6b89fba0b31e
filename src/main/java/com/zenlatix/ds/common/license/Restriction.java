/*
 * Serializable, read-only view of the limits attached to a component: an expiry object plus
 * client, CPU and resource values held as strings.
 */
package com.zenlatix.ds.common.license;

import java.io.Serializable;

public interface Restriction
    extends Serializable {

    public static final long serialVersionUID = 1732239074425253660L;
    
    public Expire getExpire();
    
    public String getClient();
    
    public String getCpu();
    
    public String getResource();
}
