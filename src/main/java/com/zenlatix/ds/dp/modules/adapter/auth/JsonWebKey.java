package com.zenlatix.ds.dp.modules.adapter.auth;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A JSON Web Key (RFC7517) holding a public key of a provider: RSA ("n", "e") or EC ("crv", "x",
 * "y"); members it does not name are ignored.
 */
public class JsonWebKey {

    /**
     * The members stay as the base64url strings that were read; toPublicKey is the only place they
     * are decoded.
     */
    private String keyType;
    private String publicKeyUse;
    private String algorithm;
    private String keyId;
    private String modulus;
    private String exponent;
    private String curve;
    private String x;
    private String y;

    public JsonWebKey() {
    }

    /**
     * @return the public key the members describe
     * @throws GeneralSecurityException the key type or curve is not supported, or the members do
     *             not make a key
     */
    public PublicKey toPublicKey() throws GeneralSecurityException {
        // Key type and curve names are compared case-sensitively, so "rsa" or "p-256" is reported
        // as unsupported.
        if ("RSA".equals(keyType)) {
            BigInteger n = Util.decodeBase64urlUInt(modulus);
            BigInteger e = Util.decodeBase64urlUInt(exponent);
            return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
        }
        if ("EC".equals(keyType)) {
            String stdName;
            // JWK curve names map to their standard JCA names. Any other curve, including a
            // missing "crv", is rejected.
            if ("P-256".equals(curve)) {
                stdName = "secp256r1";
            } else if ("P-384".equals(curve)) {
                stdName = "secp384r1";
            } else if ("P-521".equals(curve)) {
                stdName = "secp521r1";
            } else {
                throw new GeneralSecurityException("Unsupported curve: " + curve);
            }
            // The domain parameters are looked up by curve name, because the JWK carries only the
            // curve's name.
            AlgorithmParameters params = AlgorithmParameters.getInstance("EC");
            params.init(new ECGenParameterSpec(stdName));
            ECParameterSpec spec = params.getParameterSpec(ECParameterSpec.class);
            // "x" and "y" are the affine coordinates of the public point on the named curve.
            ECPoint point = new ECPoint(Util.decodeBase64urlUInt(x), Util.decodeBase64urlUInt(y));
            return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, spec));
        }
        // A missing "kty" also ends here, which gives the message "Unsupported key type: null".
        throw new GeneralSecurityException("Unsupported key type: " + keyType);
    }

    @JsonProperty("kty")
    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    @JsonProperty("use")
    public String getPublicKeyUse() {
        return publicKeyUse;
    }

    public void setPublicKeyUse(String publicKeyUse) {
        this.publicKeyUse = publicKeyUse;
    }

    @JsonProperty("alg")
    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    @JsonProperty("kid")
    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    @JsonProperty("n")
    public String getModulus() {
        return modulus;
    }

    public void setModulus(String modulus) {
        this.modulus = modulus;
    }

    @JsonProperty("e")
    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    @JsonProperty("crv")
    public String getCurve() {
        return curve;
    }

    public void setCurve(String curve) {
        this.curve = curve;
    }

    @JsonProperty("x")
    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    @JsonProperty("y")
    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    /**
     * A JWK Set (RFC7517 5.): the keys the provider signs with.
     */
    public static class JWKSet implements RawTextAware {

        /**
         * This is null when the document has no "keys" member. find iterates it without a null
         * check, so validate must pass first.
         */
        private List<JsonWebKey> keys;

        /**
         * JsonMapper.readValue overwrites this with the whole input text after reading.
         */
        private String rawText;

        public JWKSet() {
        }

        /**
         * @return a violation when the set has no "keys" or a key has no "kty", else null
         */
        public Violation validate() {
            // Only presence is checked, so an empty list passes and find then returns null.
            if (keys == null) {
                return new Violation(String.format("REQUIRED: %s", "keys"));
            }
            for (JsonWebKey key : keys) {
                if (key == null || Util.isNullOrBlank(key.getKeyType())) {
                    return new Violation(String.format("REQUIRED: %s", "kty"));
                }
            }
            return null;
        }

        /**
         * Chooses the key that verifies a signature: the one with the key ID, or else the only
         * signing key of the key type.
         *
         * @param keyId the "kid" of the JWS header, may be null
         * @param keyType "RSA" or "EC"
         * @return the key, or null when none (or more than one without a key ID) fits
         */
        public JsonWebKey find(String keyId, String keyType) {
            JsonWebKey found = null;
            // keyType must not be null. A key without "use" counts as a signing key. With a key
            // ID, only an exact match is returned, and there is no fallback to a single candidate.
            // Without one, two candidates of the type give null, for example two RSA signing keys.
            for (JsonWebKey key : keys) {
                if (!keyType.equals(key.getKeyType())) {
                    continue;
                }
                if (key.getPublicKeyUse() != null && !"sig".equals(key.getPublicKeyUse())) {
                    continue;
                }
                if (keyId != null) {
                    if (keyId.equals(key.getKeyId())) {
                        return key;
                    }
                } else if (found == null) {
                    found = key;
                } else {
                    return null;
                }
            }
            return found;
        }

        @JsonProperty("keys")
        public List<JsonWebKey> getKeys() {
            return keys;
        }

        public void setKeys(List<JsonWebKey> keys) {
            this.keys = keys;
        }

        public String getRawText() {
            return rawText;
        }

        @Override
        public void setRawText(String rawText) {
            this.rawText = rawText;
        }
    }
}
