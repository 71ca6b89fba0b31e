package com.zenlatix.ds.dp.share.adapter.auth;

/**
 * The authorization module: the kinds of resource it offers to the adapters that call services
 * with access tokens.
 */
public final class AuthModule {

    /**
     * Not instantiable; the class only holds the enum.
     */
    private AuthModule() {
    }

    /**
     * The resource kinds, each with the resource name it is registered under.
     */
    public enum ResourceType {
        /** OAuth 2.0 (RFC6749) authorization code grant */
        OAUTH_2_0("oauth2"),
        /** OpenID Connect 1.0 authorization code flow */
        OPENID_CONNECT_1_0("openid_connect");

        /**
         * The name the resource is registered and looked up under; changing it breaks lookups of
         * resources already registered.
         */
        private final String resourceName;

        ResourceType(String resourceName) {
            this.resourceName = resourceName;
        }

        /**
         * @return the name of the resource kind, as global resources name it
         */
        public String getResourceName() {
            return resourceName;
        }
    }
}
