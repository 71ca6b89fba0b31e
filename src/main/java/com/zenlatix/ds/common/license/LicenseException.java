package com.zenlatix.ds.common.license;

/**
 * Raised when the licence does not permit a module or operation, or cannot be read.
 */
public class LicenseException extends Exception {

    /**
     * Kept fixed so serialized instances stay compatible while it is unchanged.
     */
    private static final long serialVersionUID = -5120471838309725342L;

    public LicenseException(String message) {
        super(message);
    }

    /**
     * Use this form to keep the underlying failure as the cause.
     */
    public LicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
