package com.zenlatix.ds.common.license;

import java.io.Serializable;

/**
 * Party that grants the licence of a component.
 */
public interface Licenser extends Serializable {

    /**
     * Same fields as Licensee, but for the party granting the licence.
     */
    public String getCompany();

    public String getDivision();

    public String getName();
}
