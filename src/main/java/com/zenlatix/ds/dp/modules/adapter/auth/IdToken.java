package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.time.Instant;
import java.util.List;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An ID Token (OpenID Connect Core 1.0, 2.): a signed JWT (JWS compact serialization) whose
 * claims describe the authentication.
 */
public class IdToken {

    /**
     * The JWS algorithms ("alg") an ID Token may be signed with.
     */
    public enum Algorithm {
        /**
         * The constant names must equal the JWS "alg" values exactly, because getAlgorithm looks
         * them up with valueOf; renaming one breaks parsing.
         */
        RS256("RSA", "SHA256withRSA", "SHA-256"),
        RS384("RSA", "SHA384withRSA", "SHA-384"),
        RS512("RSA", "SHA512withRSA", "SHA-512"),
        /**
         * P1363 is the fixed-length r||s signature form that JWS carries; the DER-based
         * SHA256withECDSA would reject these signatures.
         */
        ES256("EC", "SHA256withECDSAinP1363Format", "SHA-256"),
        ES384("EC", "SHA384withECDSAinP1363Format", "SHA-384"),
        ES512("EC", "SHA512withECDSAinP1363Format", "SHA-512"),
        /**
         * "oct" means a shared secret: HS* tokens are checked with an HMAC keyed by the client
         * secret, not with a public key.
         */
        HS256("oct", "HmacSHA256", "SHA-256"),
        HS384("oct", "HmacSHA384", "SHA-384"),
        HS512("oct", "HmacSHA512", "SHA-512");

        private final String keyType;
        private final String jcaName;
        private final String messageDigestName;

        Algorithm(String keyType, String jcaName, String messageDigestName) {
            this.keyType = keyType;
            this.jcaName = jcaName;
            this.messageDigestName = messageDigestName;
        }

        /** @return the key type ("kty") of the keys this algorithm verifies with */
        public String getKeyType() {
            return keyType;
        }

        /** @return the JCA name of the signature (or MAC) algorithm */
        public String getJcaName() {
            return jcaName;
        }

        /** @return the JCA name of the hash the algorithm uses, for at_hash and c_hash */
        public String getMessageDigestName() {
            return messageDigestName;
        }
    }

    /**
     * The claims of an ID Token: the JWT claims and those OpenID Connect adds.
     */
    public static class ClaimsSet extends JsonWebToken.ClaimsSet {

        private String nonce;
        private String accessTokenHash;
        private String authorizedParty;
        /**
         * Epoch seconds, boxed so that an absent claim stays null and is not read as 0.
         */
        private Long authTimeSeconds;

        public ClaimsSet() {
        }

        @JsonProperty("nonce")
        public String getNonce() {
            return nonce;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        @JsonProperty("at_hash")
        public String getAccessTokenHash() {
            return accessTokenHash;
        }

        public void setAccessTokenHash(String accessTokenHash) {
            this.accessTokenHash = accessTokenHash;
        }

        @JsonProperty("azp")
        public String getAuthorizedParty() {
            return authorizedParty;
        }

        public void setAuthorizedParty(String authorizedParty) {
            this.authorizedParty = authorizedParty;
        }

        @JsonProperty("auth_time")
        public Long getAuthTimeSeconds() {
            return authTimeSeconds;
        }

        public void setAuthTimeSeconds(Long authTimeSeconds) {
            this.authTimeSeconds = authTimeSeconds;
        }
    }

    private final JsonWebSignature jws;

    private final ClaimsSet claimsSet;

    private IdToken(JsonWebSignature jws, ClaimsSet claimsSet) {
        this.jws = jws;
        this.claimsSet = claimsSet;
    }

    /**
     * @param logger the log
     * @param representation the ID Token as the token endpoint sent it
     * @return the token, its signature not yet checked
     * @throws IdTokenException the text is not a JWS with JSON claims
     */
    public static IdToken parse(LoggingContext logger, String representation) throws IOException, IdTokenException {
        // Blank text is rejected before parsing, so a missing token gives a REQUIRED message
        // rather than a parse error.
        if (Util.isNullOrBlank(representation)) {
            throw new IdTokenException("REQUIRED: id_token");
        }
        // A null result means the text is not a JWS, and it is turned into an exception here.
        JsonWebSignature jws = JsonWebSignature.parse(representation);
        if (jws == null) {
            throw new IdTokenException("The id_token is not a JWS compact serialization.");
        }
        String payload = Util.decodeBase64Url(jws.getBase64Payload());
        // The raw payload is logged before mapping, so it still appears when the mapping fails.
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("IdToken header=%s claims=%s", jws.getHeader().getRawText(), payload));
        }
        // The signature is not checked here; callers must run Validator before relying on these
        // claims.
        ClaimsSet claims = JsonMapper.readValue(payload, ClaimsSet.class);
        return new IdToken(jws, claims);
    }

    public ClaimsSet getClaimsSet() {
        return claimsSet;
    }

    public JsonWebSignature getJws() {
        return jws;
    }

    /**
     * @return the algorithm of the JWS header
     * @throws IdTokenException the header names no supported algorithm ("none" included)
     */
    public Algorithm getAlgorithm() throws IdTokenException {
        String alg = jws.getHeader().getAlgorithm();
        try {
            // Matching is case-sensitive, so "rs256" and "none" fail; a null alg throws
            // NullPointerException, which is caught too.
            return Algorithm.valueOf(alg);
        } catch (RuntimeException e) {
            throw new IdTokenException(String.format("Unsupported alg: %s", alg));
        }
    }

    /**
     * Validates ID Tokens as OpenID Connect Core 1.0, 3.1.3.7 says: the signature (with the
     * provider's keys from jwks_uri, or the client secret for HS*), the issuer, the audience, the
     * authorized party, the expiry and the nonce.
     */
    public static class Validator {

        private final LoggingContext logger;

        private final OpenIDConnectConfig config;

        public Validator(LoggingContext logger, OpenIDConnectConfig config) {
            this.logger = logger;
            this.config = config;
        }

        /**
         * @param idToken the ID Token of a token response
         * @param expectedNonce the nonce of the authentication request, or null when none was sent
         */
        public void validate(IdToken idToken, AuthenticationRequest.Nonce expectedNonce)
                throws IOException, AuthResourceException, URISyntaxException {
            // The signature is checked first, so no claim is relied on before it verifies.
            verifySignature(idToken);
            ClaimsSet claims = idToken.getClaimsSet();
            if (!Objects.equals(config.getIssuer(), claims.getIssuer())) {
                throw new IdTokenException(String.format("Invalid iss. iss=%s", claims.getIssuer()));
            }
            List<String> audience = claims.getAudience();
            // aud may list several clients; this client only has to be one of them.
            if (audience == null || !audience.contains(config.getClientId())) {
                throw new IdTokenException(String.format("Invalid aud. aud=%s", audience));
            }
            // With more than one audience, azp becomes required and must then be this client, as
            // checked next.
            if (claims.containsMultipleAudiences() && claims.getAuthorizedParty() == null) {
                throw new IdTokenException("REQUIRED: azp");
            }
            if (claims.getAuthorizedParty() != null && !claims.getAuthorizedParty().equals(config.getClientId())) {
                throw new IdTokenException(String.format("Invalid azp. azp=%s", claims.getAuthorizedParty()));
            }
            // A token without exp is rejected rather than treated as never expiring.
            if (claims.getExpirationTimeSeconds() == null) {
                throw new IdTokenException("REQUIRED: exp");
            }
            Instant now = Util.currentTime();
            // There is no allowance for clock skew: with exp at 1000 s, a check at exactly 1000 s
            // already fails.
            if (!now.isBefore(claims.expirationTime())) {
                throw new IdTokenException(String.format("The id_token expired at %s.", claims.expirationTime()));
            }
            // With no expected nonce the claim is not checked at all.
            if (expectedNonce != null && !expectedNonce.isValid(claims.getNonce())) {
                throw new IdTokenException(String.format("Invalid nonce. nonce=%s", claims.getNonce()));
            }
            if (logger.isDebugEnabled()) {
                logger.debug("id_token is valid");
            }
        }

        /**
         * Validates the ID Token of a refresh response against the one it replaces (OpenID
         * Connect Core 1.0, 12.2): besides the checks of {@link #validate}, iss, sub, aud, azp and
         * auth_time must be those of the original token.
         */
        public void validateRefreshed(IdToken refreshed, IdToken original)
                throws IOException, AuthResourceException, URISyntaxException {
            // A null nonce, because the refreshed token is not compared with a nonce.
            validate(refreshed, null);
            ClaimsSet r = refreshed.getClaimsSet();
            ClaimsSet o = original.getClaimsSet();
            same("iss", r.getIssuer(), o.getIssuer());
            same("sub", r.getSubject(), o.getSubject());
            // Lists are equal only with the same elements in the same order, so a reordered aud is
            // rejected.
            same("aud", r.getAudience(), o.getAudience());
            same("azp", r.getAuthorizedParty(), o.getAuthorizedParty());
            // auth_time is compared only when the refreshed token has it; an absent one is
            // accepted.
            if (r.getAuthTimeSeconds() != null) {
                same("auth_time", r.getAuthTimeSeconds(), o.getAuthTimeSeconds());
            }
            if (r.getIssuedAtTimeSeconds() == null) {
                throw new IdTokenException("REQUIRED: iat");
            }
        }

        private static void same(String name, Object refreshed, Object original) throws IdTokenException {
            if (!Objects.equals(refreshed, original)) {
                throw new IdTokenException(String.format("The refreshed id_token has another %s. %s=%s", name, name, refreshed));
            }
        }

        private void verifySignature(IdToken idToken) throws IOException, AuthResourceException, URISyntaxException {
            Algorithm algorithm = idToken.getAlgorithm();
            JsonWebSignature jws = idToken.getJws();
            try {
                boolean valid;
                // HS* uses the UTF-8 bytes of the client secret as key; RS* and ES* use a public
                // key fetched from jwks_uri.
                if ("oct".equals(algorithm.getKeyType())) {
                    Mac mac = Mac.getInstance(algorithm.getJcaName());
                    mac.init(new SecretKeySpec(config.getClientSecret().getBytes(StandardCharsets.UTF_8), algorithm.getJcaName()));
                    // MessageDigest.isEqual takes the same time whichever byte differs first.
                    valid = MessageDigest.isEqual(mac.doFinal(jws.getSigningInput()), jws.getSignature());
                } else {
                    PublicKey key = findKey(jws.getHeader().getKeyId(), algorithm.getKeyType());
                    Signature signature = Signature.getInstance(algorithm.getJcaName());
                    signature.initVerify(key);
                    signature.update(jws.getSigningInput());
                    valid = signature.verify(jws.getSignature());
                }
                if (!valid) {
                    throw new IdTokenException("The signature of the id_token is invalid.");
                }
            } catch (GeneralSecurityException e) {
                // Unknown JCA names, unusable keys and malformed signatures all come out as
                // IdTokenException.
                throw new IdTokenException(e);
            }
        }

        private PublicKey findKey(String keyId, String keyType)
                throws IOException, AuthResourceException, URISyntaxException, GeneralSecurityException {
            // The key set is fetched again on every verification; nothing is cached here.
            HttpGet request = new HttpGet(new java.net.URI(config.getJwksUri()));
            JsonWebKeyResponse response;
            // Client and response are both closed when the block ends, even on failure, so the key
            // set must be read inside it.
            try (CloseableHttpClient httpClient = HttpComponentsUtil.createHttpClient(logger);
                    CloseableHttpResponse httpResponse = httpClient.execute(request)) {
                response = JsonWebKeyResponse.create(logger, httpResponse);
            }
            // The key must match both the kid and the key type of the algorithm.
            JsonWebKey key = response.getJsonWebKeySet().find(keyId, keyType);
            if (key == null) {
                throw new IdTokenException(String.format("No %s key in jwks_uri for kid=%s", keyType, keyId));
            }
            return key.toPublicKey();
        }
    }
}
