package com.zenlatix.ds.dp.modules.adapter.auth;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * An abstraction of JSON Web Signatures(JWSs).
 *
 */
public class JsonWebSignature {

/**
     * An abstraction of headers of JSON Web Signatures(JWSs).
     *
     */
public static class Header extends JsonWebToken.Header {

        private String algorithm;

        private String jwkSetUrl;

        private String jsonWebKey;

        private String keyId;

        private String x509Url;

        private List<String> x509CertificateChain;

        private String x509CertificateSha1Thumbprint;

        private String x509CertificateSha256Thumbprint;

        private List<String> critical;

        public Header() {
        }

        @JsonProperty("alg")
public String getAlgorithm() {
            return algorithm;
        }

public void setAlgorithm(String algorithm) {
            this.algorithm = algorithm;
        }

        @JsonProperty("jku")
public String getJwkSetUrl() {
            return jwkSetUrl;
        }

public void setJwkSetUrl(String jwkSetUrl) {
            this.jwkSetUrl = jwkSetUrl;
        }

        @JsonProperty("jwk")
public String getJsonWebKey() {
            return jsonWebKey;
        }

public void setJsonWebKey(String jsonWebKey) {
            this.jsonWebKey = jsonWebKey;
        }

        @JsonProperty("kid")
public String getKeyId() {
            return keyId;
        }

public void setKeyId(String keyId) {
            this.keyId = keyId;
        }

        @JsonProperty("x5u")
public String getX509Url() {
            return x509Url;
        }

public void setX509Url(String x509Url) {
            this.x509Url = x509Url;
        }

        @JsonProperty("x5c")
public List<String> getX509CertificateChain() {
            return x509CertificateChain;
        }

public void setX509CertificateChain(List<String> x509CertificateChain) {
            this.x509CertificateChain = x509CertificateChain;
        }

        @JsonProperty("x5t")
public String getX509CertificateSha1Thumbprint() {
            return x509CertificateSha1Thumbprint;
        }

public void setX509CertificateSha1Thumbprint(String x509CertificateSha1Thumbprint) {
            this.x509CertificateSha1Thumbprint = x509CertificateSha1Thumbprint;
        }

        @JsonProperty("x5t#S256")
public String getX509CertificateSha256Thumbprint() {
            return x509CertificateSha256Thumbprint;
        }

public void setX509CertificateSha256Thumbprint(String x509CertificateSha256Thumbprint) {
            this.x509CertificateSha256Thumbprint = x509CertificateSha256Thumbprint;
        }

        @JsonProperty("crit")
public List<String> getCritical() {
            return critical;
        }

public void setCritical(List<String> critical) {
            this.critical = critical;
        }
    }

    /**
     * Separator between the three compact-serialization segments.
     */
    static final char PERIOD = '.';

    private final String base64Header;

    private final String base64Payload;

    private final String base64Signature;

    private final String representation;

    private final Header header;

/**
     *  Instantiates with base64url encoded JSON Web Signatures(JWSs) parts.
     *
     * @param base64Header the base64url encoded JSON Web Signatures(JWSs) header
     * @param base64Payload the base64url encoded JSON Web Signatures(JWSs) payload
     * @param base64Signature the base64url encoded JSON Web Signatures(JWSs) signature
     * @param representation the compact serialized JSON Web Signatures(JWSs) representation
     * @throws IOException if IO error occurs
     */
public JsonWebSignature(String base64Header, String base64Payload, String base64Signature, String representation) throws IOException {

        this.base64Header = base64Header;
        this.base64Payload = base64Payload;
        this.base64Signature = base64Signature;
        this.representation = representation;

        // The header is decoded and mapped eagerly, so a malformed header fails construction with
        // an exception rather than later on access.
        String jsonHeader = Util.decodeBase64Url(base64Header);

        this.header = JsonMapper.readValue(jsonHeader, Header.class);
    }

/**
     * Parses compact serialized(JSON Web Signatures) representation.
     *
     * @param representation the compact serialized(JSON Web Signatures) representation
     * @return a JsonWebSignature object
     * @throws IOException if IO error occurs
     */
public static JsonWebSignature parse(String representation) throws IOException {

        // A representation whose split gives anything other than exactly three segments (header,
        // payload, signature) yields null, not an exception.
        List<String> segments = split(representation);

        if (segments.size() != 3) {
            return null;
        }

        String base64Header = segments.get(0);
        String base64Payload = segments.get(1);
        String base64Signature = segments.get(2);

        // The original representation is kept as given, not rebuilt from the segments.
        JsonWebSignature jws = new JsonWebSignature(base64Header, base64Payload, base64Signature, representation);

        return jws;
    }

    /**
     * Gets the base64url encoded JSON Web Signatures(JWSs) header.
     *
     * @return the base64url encoded JSON Web Signatures(JWSs) header
     */
public String getBase64Header() {
        return base64Header;
    }

    /**
     * Gets the base64url encoded JSON Web Signatures(JWSs) payload.
     *
     * @return the base64url encoded JSON Web Signatures(JWSs) payload
     */
public String getBase64Payload() {
        return base64Payload;
    }

    /**
     * Gets the base64url encoded JSON Web Signatures(JWSs) signature.
     *
     * @return the base64url encoded JSON Web Signatures(JWSs) signature
     */
public String getBase64Signature() {
        return base64Signature;
    }

    /**
     * Gets the compact serialized(JSON Web Signatures) representation.
     *
     * @return the compact serialized(JSON Web Signatures) representation
     */
public String getRepresentation() {
        return representation;
    }

    /**
     * Gets (JSON Web Signatures)input for signing.
     *
     * @return the JWS Signing Input
     */
public byte[] getSigningInput() {

        // The signing input joins the encoded header and payload exactly as received, so
        // re-encoding them would change the bytes checked against the signature.
        String headerAndPayload = getBase64Header() + PERIOD + getBase64Payload();

        byte[] bytes = headerAndPayload.getBytes(StandardCharsets.UTF_8);

        return bytes;
    }

    /**
     * Gets (JSON Web Signatures)signature in array of bytes.
     *
     * @return the JWS Signature in array of bytes
     */
public byte[] getSignature() {

        // The signature is decoded on each call; the base64url text is what is stored.
        byte[] bytes = Util.decodeBase64UrlToBytes(getBase64Signature());

        return bytes;
    }

    /**
     * Gets the header of JSON Web Signatures(JWSs).
     *
     * @return the JSON Web Signatures(JWSs) header
     */
public Header getHeader() {
        return header;
    }

protected static List<String> split(String str) {
        return Util.split(str, PERIOD);
    }
}
