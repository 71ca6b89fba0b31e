package com.zenlatix.ds.common.license;

import java.io.Serializable;

/**
 * The licence package: its type code (see {@link LicensePackageType}) and type name.
 */
public interface Package extends Serializable {

    public String getTypeName();

    /**
     * Numeric code matching the LicensePackageType constants; getTypeName gives its readable name.
     */
    public int getType();
}
