/*
 * Sends an OAuth 2.0 refresh-token grant to the configured token endpoint and turns the reply into
 * a RefreshResponse. The constructor resolves the client authentication method once from the
 * config. execute builds the POST through executeRequest, passes the open HTTP response to
 * RefreshResponse.create, and closes the response afterwards.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Refresh Token Request (RFC6749 6. Refreshing an Access Token)
 */
public class RefreshRequest {

    private final LoggingContext logger;

    private final OAuth2Token token;

    private final OAuth2Config config;

    private final ClientAuthenticationMethod clientAuthenticationMethod;

    public RefreshRequest(LoggingContext logger, OAuth2Config config, OAuth2Token token) {
        this.logger = logger;
        this.config = config;
        this.token = token;
        // Resolved once for each request object; every execute call reuses the same method object.
        String authenticationMethod = config.getClientAuthenticationMethod();
        this.clientAuthenticationMethod = ClientAuthenticationMethod.findByMethodName(authenticationMethod);
    }

    public RefreshResponse execute(CloseableHttpClient httpClient) throws IOException, TokenException, URISyntaxException {
        // try-with-resources closes the response only after create has read the whole body, and
        // also when create throws TokenException.
        try (CloseableHttpResponse httpResponse = executeRequest(httpClient)) {
            return RefreshResponse.create(logger, httpResponse);
        }
    }

    private CloseableHttpResponse executeRequest(CloseableHttpClient httpClient) throws IOException, URISyntaxException {
        String refreshToken = token.getRefreshToken();

        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);

        String tokenEndpoint = config.getTokenEndpoint();
        URI uri = new URI(tokenEndpoint);

        HttpPost httpRequest = new HttpPost(uri);
        // Authentication runs before setupEntity and receives the same params map, so any fields
        // it adds to the map go into the form body.
        clientAuthenticationMethod.setupAuthorization(httpRequest, params, config);
        HttpComponentsUtil.setupEntity(httpRequest, params);

        return httpClient.execute(httpRequest);
    }

}
