package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

/**
 * An abstraction of JSON Web Key(JWK) Responses.
 *
 */
public class JsonWebKeyResponse {

    private final JsonWebKey.JWKSet jwks;

/**
     * Instantiates with specified JSON Web Keys(JWKs).
     *
     * @param jwks the JSON Web Keys(JWKs)
     */
public JsonWebKeyResponse(JsonWebKey.JWKSet jwks) {
        this.jwks = jwks;
    }

/**
     * Creates JsonWebKeyResponse object from HTTP Response object.
     *
     * @param logger the logger
     * @param httpResponse the HTTP response
     * @return a JsonWebKeyResponse object
     * @throws IOException if IO error occurs
     * @throws ProviderConfigurationException if Provider Configuration error occurs
     */
public static JsonWebKeyResponse create(LoggingContext logger,HttpResponse httpResponse) throws IOException, ProviderConfigurationException {

        StatusLine statusLine = httpResponse.getStatusLine();

        // The body is read before the status check so that an error response's text can go into
        // the exception message.
        String bodyText = EntityUtils.toString(httpResponse.getEntity(), StandardCharsets.UTF_8);

        // The whole key set is logged only at debug level.
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("JsonWebKeyResponse jwks=%s", bodyText));
        }

        {
            // A non-success status fails before any JSON parsing, so a non-JSON error page never
            // reaches the mapper.
            if (!HttpComponentsUtil.isSuccess(statusLine)) {

                MessageBuilder builder = new MessageBuilder();

                builder.append(statusLine);
                builder.append(bodyText);

                throw new ProviderConfigurationException(builder.build());
            }
        }

        JsonWebKey.JWKSet jwks = JsonMapper.readValue(bodyText, JsonWebKey.JWKSet.class);

        {
            // A null violation means the key set passed validation; anything else aborts with the
            // message, status line and raw text.
            Violation violation = jwks.validate();

            if (violation != null) {

                MessageBuilder builder = new MessageBuilder();

                builder.append(violation.getMessage());
                builder.append(statusLine);
                builder.append(jwks.getRawText());

                throw new ProviderConfigurationException(builder.build());
            }
        }

        JsonWebKeyResponse r = new JsonWebKeyResponse(jwks);

        return r;
    }

    /**
     * Gets the JSON Web Keys(JWKs).
     *
     * @return the JSON Web Keys(JWKs)
     */
public JsonWebKey.JWKSet getJsonWebKeySet() {
        return jwks;
    }
}
