/*
 * Int codes for license package kinds, running from 0 to 6, with -1 set aside as the undefined
 * value.
 */
package com.zenlatix.ds.common.license;

public interface LicensePackageType {

    /**
     * Negative, so it lies outside the 0 to 6 range used by the named package kinds.
     */
    public static final int TYPE_UNDEFINED = -1;

    public static final int TYPE_OEM = 0;

    public static final int TYPE_PERSONAL = 1;

    public static final int TYPE_STANDALONE = 2;

    public static final int TYPE_STANDARD = 3;

    public static final int TYPE_BASIC_SERVER = 4; 

    public static final int TYPE_ADVANCED_SERVER = 5;

    public static final int TYPE_SELECT = 6;
}
