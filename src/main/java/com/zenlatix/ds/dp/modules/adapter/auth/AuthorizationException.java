package com.zenlatix.ds.dp.modules.adapter.auth;

/**
 * The user's authorization failed: the provider answered with an error, or the answer does not
 * belong to the request sent.
 */
public class AuthorizationException extends AuthResourceException {

    private static final long serialVersionUID = 1L;

    public AuthorizationException(String message) {
        // The message is passed on unchanged, with no bundle lookup.
        super(message);
    }
}
