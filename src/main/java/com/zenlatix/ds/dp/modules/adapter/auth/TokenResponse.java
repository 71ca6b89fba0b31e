/*
 * Turns the HTTP answer of a token endpoint into its status line and a parsed JSON body, or else
 * into a TokenException. create reads the whole entity as UTF-8 text first, then rejects any
 * status HttpComponentsUtil does not count as success, putting the status line and that text in
 * the message. Only after that is the text parsed through JsonMapper into Body, which also keeps
 * the raw text. A parsed body that carries "error" is rejected as well, even under a success
 * status. The constructor is protected, so instances come from create or a subclass.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Access Token Response (RFC6749 5.1 Successful Response, 5.2 Error Response)
 */
public class TokenResponse {

    private final StatusLine statusLine;

    private final Body body;

    protected TokenResponse(StatusLine statusLine, Body body) {
        this.statusLine = statusLine;
        this.body = body;
    }

    /**
     * Reads the whole response. A status that is not a success, or a body that carries an OAuth
     * error, is a {@link TokenException} whose message holds the status line and the body.
     */
    public static TokenResponse create(LoggingContext logger, HttpResponse httpResponse) throws IOException, TokenException {
        StatusLine statusLine = httpResponse.getStatusLine();
        // The entity is read to the end once, here, so the same text serves both the error message
        // and the parser.
        String bodyText = EntityUtils.toString(httpResponse.getEntity(), StandardCharsets.UTF_8);
        if (logger.isDebugEnabled()) {
            // the body carries tokens, so only the status is logged
            logger.debug(String.format("TokenResponse status=%s", statusLine));
        }

        // The status is checked before parsing, so a non-JSON error page, such as an HTML 502
        // page, becomes a TokenException rather than an IOException from Jackson.
        if (!HttpComponentsUtil.isSuccess(statusLine)) {
            MessageBuilder builder = new MessageBuilder();
            builder.append(statusLine);
            builder.append(bodyText);
            throw new TokenException(builder.build());
        }

        // A body that is not JSON of this shape throws IOException; members Body does not name,
        // such as provider extensions, are ignored by JsonMapper's settings.
        Body body = JsonMapper.readValue(bodyText, Body.class);
        // An OAuth error can come with a success status, so the parsed body is checked too;
        // getRawText holds the same text as bodyText, set by JsonMapper.
        if (body.hasError()) {
            MessageBuilder builder = new MessageBuilder();
            builder.append(statusLine);
            builder.append(body.getRawText());
            throw new TokenException(builder.build());
        }
        return new TokenResponse(statusLine, body);
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public Body getBody() {
        return body;
    }

    /**
     * The JSON body of a token response; members it does not name are ignored.
     */
    public static class Body implements RawTextAware {

        private String accessToken;
        private String tokenType;
        private String refreshToken;
        /**
         * Long, not long, so a response without "expires_in" leaves null rather than reading as 0.
         */
        private Long expiresInSeconds;
        private String scope;
        private String idToken;
        private String error;
        private String errorDescription;
        private String errorUri;
        /**
         * JsonMapper sets this after parsing, so it holds the exact body text even when the JSON
         * has members Body ignores.
         */
        private String rawText;

        public Body() {
        }

        public String getRawText() {
            return rawText;
        }

        @Override
        public void setRawText(String rawText) {
            this.rawText = rawText;
        }

        /**
         * @return whether the body is an error response (it has "error")
         */
        public boolean hasError() {
            // Only "error" is tested: a body with error_description or error_uri but no "error"
            // counts as a success.
            return error != null;
        }

        @JsonProperty("access_token")
        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        @JsonProperty("token_type")
        public String getTokenType() {
            return tokenType;
        }

        public void setTokenType(String tokenType) {
            this.tokenType = tokenType;
        }

        @JsonProperty("refresh_token")
        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        @JsonProperty("expires_in")
        public Long getExpiresInSeconds() {
            return expiresInSeconds;
        }

        public void setExpiresInSeconds(Long expiresInSeconds) {
            this.expiresInSeconds = expiresInSeconds;
        }

        @JsonProperty("scope")
        public String getScope() {
            return scope;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        /** @return the ID Token of an OpenID Connect response (OpenID Connect Core 3.1.3.3) */
        @JsonProperty("id_token")
        public String getIdToken() {
            return idToken;
        }

        public void setIdToken(String idToken) {
            this.idToken = idToken;
        }

        @JsonProperty("error")
        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        @JsonProperty("error_description")
        public String getErrorDescription() {
            return errorDescription;
        }

        public void setErrorDescription(String errorDescription) {
            this.errorDescription = errorDescription;
        }

        @JsonProperty("error_uri")
        public String getErrorUri() {
            return errorUri;
        }

        public void setErrorUri(String errorUri) {
            this.errorUri = errorUri;
        }
    }
}
