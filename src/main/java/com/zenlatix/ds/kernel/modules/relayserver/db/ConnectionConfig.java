/*
 * Holds one set of database connection settings: type, driver jar class path, URL, user and
 * password. Because the constructor is private, instances come only from the nested builder. Each
 * builder call writes one field of a single instance the builder owns and returns the builder for
 * chaining. getConfig hands out that same instance, so builder calls made after it still change
 * the returned config. Any field never set reads back as null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

public class ConnectionConfig {

    public static class ConnectionConfigBuilder {

        /**
         * Created once per builder; every setter writes into this object rather than a copy.
         */
        private final ConnectionConfig config = new ConnectionConfig();

        public ConnectionConfigBuilder type(String type) {
            config.type = type;
            return this;
        }

        public ConnectionConfigBuilder jarClassPath(String classPath) {
            config.jarClassPath = classPath;
            return this;
        }

        public ConnectionConfigBuilder url(String url) {
            config.url = url;
            return this;
        }

        public ConnectionConfigBuilder user(String user) {
            config.user = user;
            return this;
        }

        public ConnectionConfigBuilder password(String password) {
            config.password = password;
            return this;
        }

        public ConnectionConfig getConfig() {
            return this.config;
        }
    }

    private String type;
    private String jarClassPath;
    private String url;
    private String user;
    private String password;

    private ConnectionConfig() {}

    static public ConnectionConfigBuilder builder() {
        return new ConnectionConfigBuilder();
    }

    public String getType() {
        return this.type;
    }

    public String getJarClassPath() {
        return this.jarClassPath;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUser() {
        return this.user;
    }

    public String getPassword() {
        return this.password;
    }
}
