package com.zenlatix.ds.dp.modules.adapter.auth;

/**
 * An authorization code (RFC6749 4.1.2), exchanged for tokens at the token endpoint.
 */
public class AuthorizationCode {

    private final String value;

    /**
     * Private, so every instance comes through valueOf and never holds a null or empty value.
     */
    private AuthorizationCode(String value) {
        this.value = value;
    }

    /**
     * @param value the code as the provider sent it
     * @return the code, or null when value is null or empty
     */
    public static AuthorizationCode valueOf(String value) {
        // Callers get null instead of an exception and must check it before the token request.
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new AuthorizationCode(value);
    }

    /**
     * @return the code as sent in the token request
     */
    @Override
    public String toString() {
        return value;
    }
}
