/*
 * Exchanges an authorization code for tokens at the configured token endpoint and returns the
 * parsed TokenResponse. The client authentication method is resolved once in the constructor.
 * execute builds and sends the POST through executeRequest and passes the open response to
 * TokenResponse.create, closing the response afterwards.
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
 * Authorization Code Grant(RFC6749 4.1. Authorization Code Grant)
 */
public class TokenRequest {

    private final LoggingContext logger;

    private final OAuth2Config config;

    private final AuthorizationCode authorizationCode;

    private final ClientAuthenticationMethod clientAuthenticationMethod;

    public TokenRequest(LoggingContext logger, OAuth2Config config, AuthorizationCode authorizationCode) {
        this.logger = logger;
        this.config = config;
        this.authorizationCode = authorizationCode;
        String authenticationMethod = config.getClientAuthenticationMethod();
        this.clientAuthenticationMethod = ClientAuthenticationMethod.findByMethodName(authenticationMethod);
    }

    public TokenResponse execute(CloseableHttpClient httpClient) throws IOException, TokenException, URISyntaxException {
        // The response is closed once create returns or throws, after create has consumed the
        // body.
        try (CloseableHttpResponse httpResponse = executeRequest(httpClient)) {
            return TokenResponse.create(logger, httpResponse);
        }
    }

    private CloseableHttpResponse executeRequest(CloseableHttpClient httpClient) throws IOException, URISyntaxException {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "authorization_code");
        // The code is sent in its toString form, and redirect_uri is copied from the config.
        params.put("code", authorizationCode.toString());
        params.put("redirect_uri", config.getRedirectUri());

        String tokenEndpoint = config.getTokenEndpoint();
        URI uri = new URI(tokenEndpoint);

        HttpPost httpRequest = new HttpPost(uri);
        // Called before setupEntity with the same map, so any fields it adds to params are sent in
        // the form body.
        clientAuthenticationMethod.setupAuthorization(httpRequest, params, config);
        HttpComponentsUtil.setupEntity(httpRequest, params);

        return httpClient.execute(httpRequest);
    }

}
