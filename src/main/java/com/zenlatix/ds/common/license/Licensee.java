package com.zenlatix.ds.common.license;

import java.io.Serializable;

/**
 * Party the component is licensed to.
 */
public interface Licensee extends Serializable {

    /**
     * Company, division and name are separate fields, read independently.
     */
    public String getCompany();

    public String getDivision();

    public String getName();
}
