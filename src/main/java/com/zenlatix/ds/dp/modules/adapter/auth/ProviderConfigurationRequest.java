/*
 * Fetches the OpenID provider configuration. execute sends a GET to the configured discovery URL
 * through the caller's HTTP client, and ProviderConfigurationResponse.create reads and validates
 * the reply.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;

public class ProviderConfigurationRequest {

    private final LoggingContext logger;
    private final OpenIDConnectConfig config;

    public ProviderConfigurationRequest(LoggingContext logger, OpenIDConnectConfig config) {
        this.logger = logger;
        this.config = config;
    }

    public ProviderConfigurationResponse execute(CloseableHttpClient httpClient) throws IOException, ProviderConfigurationException, URISyntaxException {
        // Try-with-resources closes the response when create returns, so create must read the
        // whole body before then.
        try (CloseableHttpResponse httpResponse = executeRequest(httpClient)) {
            return ProviderConfigurationResponse.create(logger, httpResponse);
        }
    }

    private CloseableHttpResponse executeRequest(CloseableHttpClient httpClient) throws IOException, URISyntaxException {
        String url = config.getOpenidConfigurationUrl();
        // execute does not run config validation; a null URL makes the URI constructor throw
        // NullPointerException, and a malformed one throws URISyntaxException.
        URI uri = new URI(url);
        HttpGet httpRequest = new HttpGet(uri);
        return httpClient.execute(httpRequest);
    }
}
