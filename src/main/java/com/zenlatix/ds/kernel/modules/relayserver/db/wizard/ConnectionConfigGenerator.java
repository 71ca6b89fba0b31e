/*
 * Turns the flat Properties saved by the connection wizard into a ConnectionConfig. generate reads
 * the DBMS key, maps it to a Dbms constant, picks the matching converter and lets it build the
 * config. Every converter shares the template in AbstractPropertiesConverter, which decrypts the
 * password, reads the user and asks the subclass for the type, driver jar path and JDBC URL.
 * Per-DBMS values are read under keys ending in an underscore plus the constant name, such as
 * HOST_MYSQL, while the driver path key has no suffix.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db.wizard;

import com.zenlatix.ds.common.dp.system.ConfigurationUtil;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.kernel.modules.relayserver.db.ConnectionConfig;

import java.util.Properties;

public class ConnectionConfigGenerator {
    /**
     * Only static methods are offered, so the private constructor keeps the class from being
     * instantiated.
     */
    private ConnectionConfigGenerator() {
    }
    
    /**
     * Propagates any failure from reading properties or decrypting the password, and throws when
     * the DBMS value names no Dbms constant.
     */
    public static ConnectionConfig generate(Properties properties)
            throws Exception {
        final String dbmsValue = ConfigurationUtil.getSimpleParameterValue(properties,
                PropertyKeys.KEY_DBMS);
        // valueOf matches the constant name, not the display string, so the stored value must be
        // SQLSERVER rather than SQL Server; any other text throws IllegalArgumentException and
        // null throws NullPointerException.
        final Dbms dbms = Dbms.valueOf(dbmsValue);
        final PropertiesConverter converter = createConverter(dbms);
        
        return converter.toConfig(properties);
    }
    
    /**
     * A new converter is made on each call; a converter keeps only its Dbms, so nothing carries
     * over between calls.
     */
    private static PropertiesConverter createConverter(final Dbms dbms) {
        switch (dbms) {
            case DB2:
                return new DB2PropertiesConverters();
            case MYSQL:
                return new MySQLPropertiesConverter();
            case ORACLE:
                return new OraclePropertiesConverter();
            case POSTGRESQL:
                return new PostgreSQLPropertiesConverter();
            case SQLSERVER:
                return new SQLServerPropertiesConverter();
            // Reached only by a Dbms constant that has no case above, so adding a constant without
            // adding a converter fails here at run time.
            default:
                throw new IllegalArgumentException("unknown Dbms: " + dbms);
        }
    }
    
    private static interface PropertiesConverter {
        ConnectionConfig toConfig(Properties properties)
                throws Exception;
    }
    
    /**
     * toConfig fixes the order of work: decrypt the password, then fill type, jar path, URL and
     * user, so subclasses supply only the three abstract parts.
     */
    private static abstract class AbstractPropertiesConverter implements
            PropertiesConverter {
        /**
         * Determines the key suffix for every suffixed property this converter reads.
         */
        private final Dbms dbms;
        
        public AbstractPropertiesConverter(final Dbms dbms) {
            this.dbms = dbms;
        }
        
        @Override
        public ConnectionConfig toConfig(Properties properties)
                throws Exception {
            // For ORACLE the key is PASSWORD_ORACLE; decryption runs before the builder starts, so
            // a failure in Crypto.decrypt stops the build before any other property is read.
            final String key = PropertyKeys.KEY_PASSWORD + getSuffix();
            final String encrypted = ConfigurationUtil.getSimpleParameterValue(properties,
                    key);
            final String password = Crypto.decrypt(encrypted);
            
            return ConnectionConfig.builder()
                    .type(getType(properties))
                    .jarClassPath(getJarClassPath(properties))
                    .url(getUrl(properties))
                    .user(ConfigurationUtil.getSimpleParameterValue(properties,
                            PropertyKeys.KEY_USER + getSuffix()))
                    .password(password)
                    .getConfig();
        }
        
        /**
         * Dbms does not override toString, so this yields the constant name, for example
         * _POSTGRESQL, built the same way as the keys ConnectionConfigPage writes.
         */
        protected String getSuffix() {
            return "_" + dbms;
        }
        
        /**
         * Reads the unsuffixed JDBC_DRIVER key, a single value shared by every DBMS.
         */
        protected String getDefaultJarClassPath(Properties properties) {
            return ConfigurationUtil.getSimpleParameterValue(properties,
                    PropertyKeys.KEY_JDBC_DRIVER);
        }
        
        protected abstract String getType(Properties properties);
        
        protected abstract String getJarClassPath(Properties properties);
        
        protected abstract String getUrl(Properties properties);
    }
    
    private static class DB2PropertiesConverters extends
            AbstractPropertiesConverter {
        public DB2PropertiesConverters() {
            super(Dbms.DB2);
        }
        
        @Override
        protected String getType(Properties properties) {
            return "db2udb";
        }
        
        @Override
        protected String getJarClassPath(Properties properties) {
            return getDefaultJarClassPath(properties);
        }
        
        @Override
        protected String getUrl(Properties properties) {
            final String host = ConfigurationUtil.getSimpleParameterValue(properties,
                    PropertyKeys.KEY_HOST + getSuffix());
            final String port = ConfigurationUtil.getSimpleParameterValue(properties,
                    PropertyKeys.KEY_PORT + getSuffix());
            final String database = ConfigurationUtil.getSimpleParameterValue(
                    properties, PropertyKeys.KEY_DATABASE + getSuffix());
            return "jdbc:db2://" + host + ":" + port + "/" + database;
        }
    }
    
    private static class MySQLPropertiesConverter extends
            AbstractPropertiesConverter {
        public MySQLPropertiesConverter() {
            super(Dbms.MYSQL);
        }
        
        @Override
        protected String getType(Properties properties) {
            return "mysql";
        }
        
        @Override
        protected String getJarClassPath(Properties properties) {
            return getDefaultJarClassPath(properties);
        }
        
        @Override
        protected String getUrl(Properties properties) {
            final String host = ConfigurationUtil.getSimpleParameterValue(properties,
                    PropertyKeys.KEY_HOST + getSuffix());
            final String port = ConfigurationUtil.getSimpleParameterValue(properties,
                    PropertyKeys.KEY_PORT + getSuffix());
            final String database = ConfigurationUtil.getSimpleParameterValue(
                    properties, PropertyKeys.KEY_DATABASE + getSuffix());
            return "jdbc:mysql://" + host + ":" + port + "/" + database;
        }
    }
    
    private static class OraclePropertiesConverter extends
            AbstractPropertiesConverter {
        public OraclePropertiesConverter() {
            super(Dbms.ORACLE);
        }
        
        @Override
        protected String getType(Properties properties) {
            return "oracle";
        }
        
        @Override
        protected String getJarClassPath(Properties properties) {
            return getDefaultJarClassPath(properties);
        }
        
        @Override
        protected String getUrl(Properties properties) {
            final String host = ConfigurationUtil.getSimpleParameterValue(properties,
                    PropertyKeys.KEY_HOST + getSuffix());
            final String port = ConfigurationUtil.getSimpleParameterValue(properties,
                    PropertyKeys.KEY_PORT + getSuffix());
            // The DATABASE key holds the Oracle SID, the field ConnectionConfigPage labels SID.
            final String sid = ConfigurationUtil.getSimpleParameterValue(properties,
                    PropertyKeys.KEY_DATABASE + getSuffix());
            // The thin form puts a colon before the SID: host db, port 1521 and SID ORCL give
            // jdbc:oracle:thin:@db:1521:ORCL.
            return "jdbc:oracle:thin:@" + host + ":" + port + ":" + sid;
        }
    }
    
    private static class PostgreSQLPropertiesConverter extends
            AbstractPropertiesConverter {
        public PostgreSQLPropertiesConverter() {
            super(Dbms.POSTGRESQL);
        }
        
        @Override
        protected String getType(Properties properties) {
            return "postgresql";
        }
        
        @Override
        protected String getJarClassPath(Properties properties) {
            return getDefaultJarClassPath(properties);
        }
        
        @Override
        protected String getUrl(Properties properties) {
            final String host = ConfigurationUtil.getSimpleParameterValue(properties,
                    PropertyKeys.KEY_HOST + getSuffix());
            final String port = ConfigurationUtil.getSimpleParameterValue(properties,
                    PropertyKeys.KEY_PORT + getSuffix());
            final String database = ConfigurationUtil.getSimpleParameterValue(
                    properties, PropertyKeys.KEY_DATABASE + getSuffix());
            return "jdbc:postgresql://" + host + ":" + port + "/" + database;
        }
    }
    
    private static class SQLServerPropertiesConverter extends
            AbstractPropertiesConverter {
        public SQLServerPropertiesConverter() {
            super(Dbms.SQLSERVER);
        }
        
        @Override
        protected String getType(Properties properties) {
            return "sqlserver";
        }
        
        @Override
        protected String getJarClassPath(Properties properties) {
            return getDefaultJarClassPath(properties);
        }
        
        @Override
        protected String getUrl(Properties properties) {
            final String host = ConfigurationUtil.getSimpleParameterValue(properties,
                    PropertyKeys.KEY_HOST + getSuffix());
            final String port = ConfigurationUtil.getSimpleParameterValue(properties,
                    PropertyKeys.KEY_PORT + getSuffix());
            final String database = ConfigurationUtil.getSimpleParameterValue(
                    properties, PropertyKeys.KEY_DATABASE + getSuffix());
            return "jdbc:sqlserver://" + host + ":" + port
                    + ";DatabaseName="
                    + database;
        }
    }
}
