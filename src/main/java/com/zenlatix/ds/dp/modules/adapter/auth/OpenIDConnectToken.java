package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configuration;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.StatusLine;

/**
 * OAuth2 token that also carries the ID Token returned by the token endpoint.
 */
public class OpenIDConnectToken extends OAuth2Token {

    protected static final ViolationType VIOLATION_ID_TOKEN_REQUIRED = new ViolationType("OpenIDConnectToken.id_token.required");

    private String idToken;

    public OpenIDConnectToken() {
    }

    public static OpenIDConnectToken create(Configuration configuration) {
        OpenIDConnectToken token = new OpenIDConnectToken();
        token.fromConfiguration(configuration);
        return token;
    }

    @Override
    protected void fromConfiguration(Configuration configuration) {
        super.fromConfiguration(configuration);

        setIdToken(ResourceFactoryHelper.stringOrNull(configuration, ResourceFactoryHelper.Key.ID_TOKEN));
    }

    @Override
    protected void fromTokenResponse(TokenResponse.Body response) {
        // The ID Token is set before the parent fields are read from the same response body.
        setIdToken(Util.toStringOrNull(response.getIdToken()));
        super.fromTokenResponse(response);
    }

    @Override
    public void saveTo(Configuration configuration) {
        super.saveTo(configuration);

        configuration.setValue(ResourceFactoryHelper.Key.ID_TOKEN.name(), getIdToken());
    }

    @Override
    public void takeOverFrom(OAuth2Token previous) {
        // Assumes the previous token is also an OpenIDConnectToken; any other type throws
        // ClassCastException.
        OpenIDConnectToken prevToken = (OpenIDConnectToken) previous;
        super.takeOverFrom(previous);

        String previousIdToken = prevToken.getIdToken();
        // A refresh response often omits id_token, so the earlier one is kept unless a new one
        // arrived.
        if ((getIdToken() == null) && (previousIdToken != null)) {
            setIdToken(previousIdToken);
        }
    }

    @Override
    protected ViolationType validate(ValidationType type) {
        ViolationType violation = super.validate(type);
        if (violation != null) {
            return violation;
        }
        // Only a FULL validation requires the ID Token; other validation types accept a token
        // without it.
        if ((type == ValidationType.FULL) && (getIdToken() == null)) {
            return VIOLATION_ID_TOKEN_REQUIRED;
        }
        return null;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public static class Factory implements AuthTokenFactory<OpenIDConnectToken> {

        @Override
        public OpenIDConnectToken create(TokenResponse response) throws TokenException {
            TokenResponseValidator validator = new TokenResponseValidator(response.getStatusLine(), response.getBody());

            TokenResponse.Body body = response.getBody();
            // The token is built from the body before validation so the validator can inspect the
            // parsed fields.
            OpenIDConnectToken token = create(body);

            validator.validateTokenResponse(token);

            return token;
        }

        @Override
        public OpenIDConnectToken create(RefreshResponse response) throws TokenException {
            TokenResponseValidator validator = new TokenResponseValidator(response.getStatusLine(), response.getBody());

            TokenResponse.Body body = response.getBody();
            OpenIDConnectToken token = create(body);

            validator.validateRefreshResponse(token);

            return token;
        }

        private OpenIDConnectToken create(TokenResponse.Body response) {
            OpenIDConnectToken token = new OpenIDConnectToken();
            token.fromTokenResponse(response);
            return token;
        }
    }

    protected static class TokenResponseValidator extends OAuth2Token.TokenResponseValidator {

        public TokenResponseValidator(StatusLine statusLine, TokenResponse.Body body) {
            super(statusLine, body);
        }

        @Override
        protected Violation toViolation(ViolationType violationType) {
            // Matched by identity, since the violation type is a single shared constant.
            if (violationType == VIOLATION_ID_TOKEN_REQUIRED) {
                return required("id_token");
            }
            return super.toViolation(violationType);
        }
    }

    /**
     * Checks the access token against the at_hash claim of an ID Token.
     */
    public static class AccessTokenValidator {

        private final LoggingContext logger;

        public AccessTokenValidator(LoggingContext logger) {
            this.logger = logger;
        }

        /**
         * Validates the given encoded access token using the given <code>ID Token</code>. 
         * @param token the given <code>OAuth2 Token</code>
         * @param idToken the given <code>ID Token</code> 
         * @throws IdTokenException if it fails to validate the given encoded access token.
         */
        public void validate(OpenIDConnectToken token, IdToken idToken) throws IdTokenException {
            String atHash = idToken.getClaimsSet().getAccessTokenHash();
            // A missing or blank at_hash is accepted without any check.
            if (Util.isNullOrBlank(atHash)) {
                // no at_hash claim, nothing to validate.
                return;
            }

            String accessToken = token.getAccessToken();

            // Validate that the provided access_token matches the access_token hash value in the ID Token.
            // at_hash value is the base64url encoding of the left-most half of the hash of the octets of the ASCII representation of the access_token with 
            // the hash algorithm used in the alg Header Parameter of the ID Token's JOSE Header.

            IdToken.Algorithm algorithm = idToken.getAlgorithm();

            try {
                String encodedLeftMostHash = createAccessTokenHash(accessToken, algorithm.getMessageDigestName());
                // The check uses endsWith, not equals, so any at_hash that ends with the computed
                // hash passes.
                if (!atHash.endsWith(encodedLeftMostHash)) {
                    throw new IdTokenException(String.format("Failed to validate at_hash. at_hash=%s", atHash));
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("at_hash is valid");
                }
            } catch (NoSuchAlgorithmException e) {
                throw new IdTokenException(e);
            }
        }

        /**
         * Creates a fixed length access token hash with the given algorithm.
         * @param accessToken the given access token to be hashed.
         * @param algorithm the given algorithm
         * @return a fixed length access token hash.
         * @throws NoSuchAlgorithmException if it fails to create {@code MessageDigest}.
         */
        static String createAccessTokenHash(String accessToken, String algorithm) throws NoSuchAlgorithmException {
            // The algorithm name comes from the ID Token's alg header; an unknown name throws
            // NoSuchAlgorithmException.
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(accessToken.getBytes(StandardCharsets.UTF_8));
            byte[] hashBytes = md.digest();
            // For example, SHA-256 gives 32 bytes, so 16 are kept and encode to 22 unpadded
            // base64url characters.
            int halfLength = hashBytes.length / 2;
            byte[] leftMostHalfBits = Arrays.copyOf(hashBytes, halfLength);
            return Base64.encodeBase64URLSafeString(leftMostHalfBits);
        }
    }
}
