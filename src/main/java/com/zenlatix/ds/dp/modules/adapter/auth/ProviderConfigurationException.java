/*
 * Raised when fetching or checking the OpenID provider configuration fails; each constructor
 * passes its arguments to AuthResourceException.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

public class ProviderConfigurationException extends AuthResourceException {

    public ProviderConfigurationException() {
    }

    public ProviderConfigurationException(String message) {
        super(message);
    }

    public ProviderConfigurationException(Throwable cause) {
        super(cause);
    }

    public ProviderConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
