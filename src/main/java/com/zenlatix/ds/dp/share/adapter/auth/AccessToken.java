package com.zenlatix.ds.dp.share.adapter.auth;

/**
 * The access token an operation sends with its requests.
 */
public interface AccessToken {

    /**
     * @return the token type, for example "Bearer"
     */
    String getTokenType();

    /**
     * @return the access token
     */
    String getAccessToken();

    /**
     * @return the value of the Authorization header: the type and the token, for example
     *         "Bearer abc123"
     */
    String toCredentials();
}
