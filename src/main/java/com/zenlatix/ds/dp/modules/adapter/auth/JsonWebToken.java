/*
 * Two Jackson-mapped beans for the parts of a JSON Web Token. Header carries the typ and cty
 * members, and ClaimsSet carries the registered claims iss, sub, aud, exp, nbf, iat and jti. The
 * JsonProperty annotations on the getters bind each short JSON name to its field. Both classes
 * implement RawTextAware, so the text they came from can be kept beside the parsed values.
 * ClaimsSet adds helpers that replace the audience list and turn the epoch-second time claims into
 * Instant values through NumericDate.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An abstraction of JSON Web Tokens (JWTs).
 *
 */
@SuppressWarnings("unused")
public class JsonWebToken {

/**
     * An abstraction of headers of JSON Web Tokens (JWTs).
     *
     */
public static class Header implements RawTextAware {

        private String type;

        private String contentType;

        private String rawText;

        public Header() {
        }

        public String getRawText() {
            return rawText;
        }

        @Override
public void setRawText(String text) {
            this.rawText = text;
        }

        @JsonProperty("typ")
public String getType() {
            return type;
        }

public void setType(String typ) {
            this.type = typ;
        }

        @JsonProperty("cty")
public String getContentType() {
            return contentType;
        }

public void setContentType(String cty) {
            this.contentType = cty;
        }

    }

/**
     * An abstraction of claims set of JSON Web Tokens (JWTs).
     *
     */
public static class ClaimsSet implements RawTextAware {

        private String issuer;

        private String subject;

        private List<String> audience;

        /**
         * Boxed so that an absent time claim stays null; hasNotBeforeTime relies on that for nbf.
         */
        private Long expirationTimeSeconds;

        private Long notBeforeTimeSeconds;

        private Long issuedAtTimeSeconds;

        private String jwtId;

        private String rawText;

        public ClaimsSet() {
        }

        public String getRawText() {
            return rawText;
        }

        @Override
public void setRawText(String text) {
            this.rawText = text;
        }

        @JsonProperty("iss")
public String getIssuer() {
            return issuer;
        }

public void setIssuer(String iss) {
            this.issuer = iss;
        }

        @JsonProperty("sub")
public String getSubject() {
            return subject;
        }

public void setSubject(String sub) {
            this.subject = sub;
        }

        @JsonProperty("aud")
public List<String> getAudience() {
            return audience;
        }

public void setAudience(List<String> aud) {
            this.audience = aud;
        }

        @JsonProperty("exp")
public Long getExpirationTimeSeconds() {
            return expirationTimeSeconds;
        }

public void setExpirationTimeSeconds(Long exp) {
            this.expirationTimeSeconds = exp;
        }

        @JsonProperty("nbf")
public Long getNotBeforeTimeSeconds() {
            return notBeforeTimeSeconds;
        }

public void setNotBeforeTimeSeconds(Long nbf) {
            this.notBeforeTimeSeconds = nbf;
        }

        @JsonProperty("iat")
public Long getIssuedAtTimeSeconds() {
            return issuedAtTimeSeconds;
        }

public void setIssuedAtTimeSeconds(Long iat) {
            this.issuedAtTimeSeconds = iat;
        }

        @JsonProperty("jti")
public String getJwtId() {
            return jwtId;
        }

public void setJwtId(String jti) {
            this.jwtId = jti;
        }

/**
 * Replaces the audience with the given values, creating the list on first use and otherwise
 * clearing and refilling the same list. For example, an audience of x followed by setAudiences(a,
 * b) leaves exactly a and b, and a call with no values leaves an empty list rather than null.
 */
public void setAudiences(String... values) {
            if (this.audience == null) {
                this.audience = new ArrayList<>();
            } else {
                this.audience.clear();
            }

            Collections.addAll(this.audience, values);
        }


        public boolean containsMultipleAudiences() {

            // False both for a missing audience and for a single entry; only two or more values
            // count.
            return this.audience != null && 2 <= this.audience.size();
        }


        /**
         * Converts the exp claim from seconds to milliseconds, so exp 90 becomes 90000 ms, the
         * Instant 90 seconds after the epoch. The Long is unboxed to long on the way, so a token
         * without exp throws NullPointerException.
         */
        public Instant expirationTime() {

            NumericDate numericDate = NumericDate.ofSeconds(this.expirationTimeSeconds);

            return numericDate.toInstant();
        }

        public boolean hasNotBeforeTime() {
            return this.notBeforeTimeSeconds != null;
        }

        /**
         * Same conversion as expirationTime but for nbf; call hasNotBeforeTime first, since a null
         * value cannot be unboxed.
         */
        public Instant notBeforeTime() {

            NumericDate numericDate = NumericDate.ofSeconds(this.notBeforeTimeSeconds);

            return numericDate.toInstant();
        }

    }
}
