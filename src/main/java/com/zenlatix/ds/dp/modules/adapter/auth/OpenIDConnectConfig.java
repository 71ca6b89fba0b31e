/*
 * Holds the OpenID Connect provider settings on top of the OAuth2 ones: discovery URL, discovery
 * information text, issuer and JWKS URI. create builds an instance from a Configuration through
 * fromConfiguration. That method lets the superclass load its keys first and then reads five more,
 * each left null when absent. validate also runs the superclass checks first and returns only the
 * first missing setting it finds, in a fixed order, or null when all required settings are
 * present.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.spi.param.Configuration;

public class OpenIDConnectConfig extends OAuth2Config {

    private String openidConfigurationUrl;
    private String openidConfigurationInformation;
    private String issuer;
    private String jwksUri;

    public OpenIDConnectConfig() {
    }

    public static OpenIDConnectConfig create(Configuration configuration) {
        OpenIDConnectConfig config = new OpenIDConnectConfig();
        config.fromConfiguration(configuration);
        return config;
    }

    @Override
    protected void fromConfiguration(Configuration configuration) {
        // Runs first, so the client authentication method set below overwrites any value the
        // superclass assigned to it.
        super.fromConfiguration(configuration);

        setOpenidConfigurationUrl(ResourceFactoryHelper.stringOrNull(configuration,
                ResourceFactoryHelper.Key.OPENID_CONFIGURATION_URL));
        setOpenidConfigurationInformation(ResourceFactoryHelper.stringOrNull(configuration,
                ResourceFactoryHelper.Key.OPENID_CONFIGURATION_INFORMATION));
        setIssuer(ResourceFactoryHelper.stringOrNull(configuration, ResourceFactoryHelper.Key.ISSUER));
        setJwksUri(ResourceFactoryHelper.stringOrNull(configuration, ResourceFactoryHelper.Key.JWKS_URI));
        // The setter is inherited, but the key is read here, so only OpenID configurations load it
        // from the Configuration.
        setClientAuthenticationMethod(ResourceFactoryHelper.stringOrNull(configuration,
                ResourceFactoryHelper.Key.CLIENT_AUTHENTICATION_METHOD));
    }

    @Override
    protected Violation validate() {
        // Superclass violations take precedence and hide any OpenID-specific gaps.
        Violation violation = super.validate();
        if (violation != null) {
            return violation;
        }
        // Checks stop at the first gap, so a config lacking both the URL and the issuer reports
        // only the URL message.
        if (getOpenidConfigurationUrl() == null) {
            return new Violation(Messages.getString("OpenIDConnectConfig.openid_configuration_url.required"));
        }
        if (getIssuer() == null) {
            return new Violation(Messages.getString("OpenIDConnectConfig.issuer.required"));
        }
        if (getJwksUri() == null) {
            return new Violation(Messages.getString("OpenIDConnectConfig.jwks_uri.required"));
        }
        // The scope is inherited yet only required here, so a plain OAuth2 config without a scope
        // is not rejected on this check.
        if (getScope() == null) {
            return new Violation(Messages.getString("OpenIDConnectConfig.scope.required"));
        }
        if (getClientAuthenticationMethod() == null) {
            return new Violation(Messages.getString("OpenIDConnectConfig.client_authentication_method.required"));
        }
        // openidConfigurationInformation is never checked, so it may stay null on a valid config.
        return null;
    }

    public String getOpenidConfigurationUrl() {
        return openidConfigurationUrl;
    }

    public void setOpenidConfigurationUrl(String openidConfigurationUrl) {
        this.openidConfigurationUrl = openidConfigurationUrl;
    }

    public String getOpenidConfigurationInformation() {
        return openidConfigurationInformation;
    }

    public void setOpenidConfigurationInformation(String openidConfigurationInformation) {
        this.openidConfigurationInformation = openidConfigurationInformation;
    }

    public String getJwksUri() {
        return jwksUri;
    }

    public void setJwksUri(String jwksUri) {
        this.jwksUri = jwksUri;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }
}
