/*
 * Holds the OpenID Provider metadata that JsonMapper reads from a discovery document, one field
 * per member it names, plus the exact text it was read from through RawTextAware. Jackson fills
 * the fields through the setters, matched by the @JsonProperty names on the getters, and no setter
 * checks its value. The only check is validate, which reports just the first of four required
 * members that is missing. The list members hold whatever the document gave and stay null when it
 * omits them. Because JsonMapper accepts a single value as an array, "scopes_supported": "openid"
 * reads as a list of one.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * OpenID Provider Metadata (OpenID Connect Discovery 1.0, 3.), as read from the provider's
 * openid-configuration document; members it does not name are ignored.
 */
public class ProviderConfigurationInformation implements RawTextAware {

    private String issuer;
    private String authorizationEndpoint;
    private String tokenEndpoint;
    private String userinfoEndpoint;
    private String jwksUri;
    /**
     * These supported-value lists are read but never consulted by validate, so any of them may be
     * null or empty after a successful check.
     */
    private List<String> scopesSupported;
    private List<String> responseTypesSupported;
    private List<String> subjectTypesSupported;
    private List<String> idTokenSigningAlgValuesSupported;
    private List<String> tokenEndpointAuthMethodsSupported;
    /**
     * getRawText and setRawText also form a Jackson property, but JsonMapper.readValue calls
     * setRawText after parsing, so the stored text always replaces any "rawText" member the
     * document held.
     */
    private String rawText;

    public ProviderConfigurationInformation() {
    }

    /**
     * Checks the members this module needs: issuer, authorization_endpoint, token_endpoint and
     * jwks_uri.
     *
     * @return the first missing member as a violation, or null
     */
    public Violation validate() {
        // The members are tested in a fixed order and the first gap returns at once, so a document
        // lacking both issuer and jwks_uri reports only "REQUIRED: issuer". A member counts as
        // missing when Util.isNullOrBlank accepts it.
        if (Util.isNullOrBlank(issuer)) {
            return required("issuer");
        }
        if (Util.isNullOrBlank(authorizationEndpoint)) {
            return required("authorization_endpoint");
        }
        if (Util.isNullOrBlank(tokenEndpoint)) {
            return required("token_endpoint");
        }
        if (Util.isNullOrBlank(jwksUri)) {
            return required("jwks_uri");
        }
        // userinfo_endpoint is not required, so a null result does not mean getUserinfoEndpoint is
        // set.
        return null;
    }

    /**
     * Gives the same "REQUIRED: <member>" form as JWKSet.validate, e.g. required("token_endpoint")
     * has the message "REQUIRED: token_endpoint".
     */
    private static Violation required(String name) {
        return new Violation(String.format("REQUIRED: %s", name));
    }

    /**
     * Null until setRawText is called, which JsonMapper.readValue does once parsing succeeds.
     */
    public String getRawText() {
        return rawText;
    }

    @Override
    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    /**
     * Jackson applies an annotation on a getter to the whole property, so each setter receives the
     * member named here even though the setters carry no annotation.
     */
    @JsonProperty("issuer")
    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    @JsonProperty("authorization_endpoint")
    public String getAuthorizationEndpoint() {
        return authorizationEndpoint;
    }

    public void setAuthorizationEndpoint(String authorizationEndpoint) {
        this.authorizationEndpoint = authorizationEndpoint;
    }

    @JsonProperty("token_endpoint")
    public String getTokenEndpoint() {
        return tokenEndpoint;
    }

    public void setTokenEndpoint(String tokenEndpoint) {
        this.tokenEndpoint = tokenEndpoint;
    }

    @JsonProperty("userinfo_endpoint")
    public String getUserinfoEndpoint() {
        return userinfoEndpoint;
    }

    public void setUserinfoEndpoint(String userinfoEndpoint) {
        this.userinfoEndpoint = userinfoEndpoint;
    }

    @JsonProperty("jwks_uri")
    public String getJwksUri() {
        return jwksUri;
    }

    public void setJwksUri(String jwksUri) {
        this.jwksUri = jwksUri;
    }

    @JsonProperty("scopes_supported")
    public List<String> getScopesSupported() {
        return scopesSupported;
    }

    public void setScopesSupported(List<String> scopesSupported) {
        this.scopesSupported = scopesSupported;
    }

    @JsonProperty("response_types_supported")
    public List<String> getResponseTypesSupported() {
        return responseTypesSupported;
    }

    public void setResponseTypesSupported(List<String> responseTypesSupported) {
        this.responseTypesSupported = responseTypesSupported;
    }

    @JsonProperty("subject_types_supported")
    public List<String> getSubjectTypesSupported() {
        return subjectTypesSupported;
    }

    public void setSubjectTypesSupported(List<String> subjectTypesSupported) {
        this.subjectTypesSupported = subjectTypesSupported;
    }

    @JsonProperty("id_token_signing_alg_values_supported")
    public List<String> getIdTokenSigningAlgValuesSupported() {
        return idTokenSigningAlgValuesSupported;
    }

    public void setIdTokenSigningAlgValuesSupported(List<String> idTokenSigningAlgValuesSupported) {
        this.idTokenSigningAlgValuesSupported = idTokenSigningAlgValuesSupported;
    }

    @JsonProperty("token_endpoint_auth_methods_supported")
    public List<String> getTokenEndpointAuthMethodsSupported() {
        return tokenEndpointAuthMethodsSupported;
    }

    public void setTokenEndpointAuthMethodsSupported(List<String> tokenEndpointAuthMethodsSupported) {
        this.tokenEndpointAuthMethodsSupported = tokenEndpointAuthMethodsSupported;
    }
}
