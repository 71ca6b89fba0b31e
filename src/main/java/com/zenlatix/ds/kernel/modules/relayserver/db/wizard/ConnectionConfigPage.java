/*
 * Builds the wizard page that collects host, port, database, user and password for one chosen
 * DBMS. A static map supplies a provider per Dbms holding the labels, the default port and the key
 * suffix. The constructor adds one required field for each value, stored under the PropertyKeys
 * name plus that suffix, the same keys ConnectionConfigGenerator reads. Every field gets the same
 * verifier, which rejects only an empty value.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db.wizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPage;

import java.util.HashMap;
import java.util.Map;

public class ConnectionConfigPage extends WizardPage {
    private static final String KEY = "CONNECTION_CONFIG";
    /**
     * Filled once in the static block and only read afterwards; each entry fixes the port value a
     * new page starts with.
     */
    private static final Map<Dbms, ConfigInfoProvider> providers = new HashMap<Dbms, ConfigInfoProvider>();
    
    static {
        // Initial port values are 50000 for DB2, 3306 for MySQL, 5432 for PostgreSQL and 1433 for
        // SQL Server, while 1521 is set inside the Oracle provider.
        providers.put(Dbms.DB2, new StandardConfigInfoProvider(Dbms.DB2, 50000));
        providers.put(Dbms.MYSQL, new StandardConfigInfoProvider(Dbms.MYSQL, 3306));
        providers.put(Dbms.ORACLE, new OracleConfigInfoProvider());
        providers.put(Dbms.POSTGRESQL, new StandardConfigInfoProvider(
                Dbms.POSTGRESQL, 5432));
        providers.put(Dbms.SQLSERVER, new StandardConfigInfoProvider(
                Dbms.SQLSERVER, 1433));
    }
    
    /**
     * A Dbms without a provider throws IllegalArgumentException before any parameter is added.
     */
    public ConnectionConfigPage(Wizard wizard, Dbms dbms) {
        super(wizard, KEY);
        
        setBannerTitle(Messages.getString("ConnectionConfigPage.Banner.Title"));
        setBannerDescription(Messages.getString("ConnectionConfigPage.Banner.Description"));
        
        ConfigInfoProvider provider = getProvider(dbms);
        
        Fillin host = new Fillin();
        host.setLabel(provider.getHostLabel());
        SimpleParameter hostParameter = new SimpleParameter(
                PropertyKeys.KEY_HOST + provider.getKeySuffix(), host);
        hostParameter.setVerifier(new ConfigParameterVerifier(
                provider.getHostLabel()));
        addParameter(hostParameter);
        
        Fillin port = new Fillin();
        port.setLabel(provider.getPortLabel());
        // Only the port field is prefilled, with the default port as text, for example 3306 for
        // MySQL, which the user may overwrite.
        port.setInitialValue(String.valueOf(provider.getPortNumber()));
        SimpleParameter portParameter = new SimpleParameter(
                PropertyKeys.KEY_PORT + provider.getKeySuffix(), port);
        portParameter.setVerifier(new ConfigParameterVerifier(
                provider.getPortLabel()));
        addParameter(portParameter);
        
        Fillin database = new Fillin();
        database.setLabel(provider.getDatabaseLabel());
        SimpleParameter databaseParameter = new SimpleParameter(
                PropertyKeys.KEY_DATABASE + provider.getKeySuffix(), database);
        databaseParameter.setVerifier(new ConfigParameterVerifier(
                provider.getDatabaseLabel()));
        addParameter(databaseParameter);
        
        Fillin user = new Fillin();
        user.setLabel(provider.getUserLabel());
        SimpleParameter userParameter = new SimpleParameter(
                PropertyKeys.KEY_USER + provider.getKeySuffix(), user);
        userParameter.setVerifier(new ConfigParameterVerifier(
                provider.getUserLabel()));
        addParameter(userParameter);
        
        PasswordFillin password = new PasswordFillin();
        password.setLabel(provider.getPasswordLabel());
        SimpleParameter passwordParameter = new SimpleParameter(
                PropertyKeys.KEY_PASSWORD + provider.getKeySuffix(), password);
        // The generator passes the value stored under this key through Crypto.decrypt instead of
        // using it directly.
        passwordParameter.setVerifier(new ConfigParameterVerifier(
                provider.getPasswordLabel()));
        addParameter(passwordParameter);
    }
    
    /**
     * The containsKey check keeps get from returning null, turning an unmapped Dbms into an
     * explicit error.
     */
    private ConfigInfoProvider getProvider(Dbms dbms) {
        if (providers.containsKey(dbms)) {
            return providers.get(dbms);
        } else {
            throw new IllegalArgumentException("unknown dbms: " + dbms);
        }
    }
    
    private static interface ConfigInfoProvider {
        String getKeySuffix();
        
        String getHostLabel();
        
        String getPortLabel();
        
        int getPortNumber();
        
        String getDatabaseLabel();
        
        String getUserLabel();
        
        String getPasswordLabel();
    }
    
    /**
     * Supplies everything but the database label: the shared label texts, the stored default port
     * and the suffix.
     */
    private static abstract class AbstractConfigInfoProvider implements
            ConfigInfoProvider {
        private final Dbms dbms;
        private final int port;
        
        public AbstractConfigInfoProvider(Dbms dbms, int port) {
            this.dbms = dbms;
            this.port = port;
        }
        
        @Override
        public String getKeySuffix() {
            return "_" + dbms;
        }
        
        @Override
        public String getHostLabel() {
            return Messages.getString("ConnectionConfigPage.Label.Host");
        }
        
        @Override
        public String getPortLabel() {
            return Messages.getString("ConnectionConfigPage.Label.Port");
        }
        
        @Override
        public int getPortNumber() {
            return this.port;
        }
        
        @Override
        public String getUserLabel() {
            return Messages.getString("ConnectionConfigPage.Label.User");
        }
        
        @Override
        public String getPasswordLabel() {
            return Messages.getString("ConnectionConfigPage.Label.Password");
        }
    }
    
    private static class StandardConfigInfoProvider extends
            AbstractConfigInfoProvider {
        public StandardConfigInfoProvider(Dbms dbms, int port) {
            super(dbms, port);
        }
        
        @Override
        public String getDatabaseLabel() {
            return Messages.getString("ConnectionConfigPage.Label.Database");
        }
    }
    
    /**
     * Differs only in labelling the database field SID and in its fixed port 1521.
     */
    private static class OracleConfigInfoProvider extends
            AbstractConfigInfoProvider {
        public OracleConfigInfoProvider() {
            super(Dbms.ORACLE, 1521);
        }
        
        @Override
        public String getDatabaseLabel() {
            return Messages.getString("ConnectionConfigPage.Label.SID");
        }
    }
    
    /**
     * Used for every field of this page; the name is the field label, placed into the
     * required-value message.
     */
    private static class ConfigParameterVerifier implements Verifier {
        private final String name;
        
        public ConfigParameterVerifier(String name) {
            // Fails at construction for a null or blank label, so the error message always has a
            // name to show.
            Assert.notNullNorBlank(name, "Name");
            this.name = name;
        }
        
        @Override
        public void verify(String value, Configurator configurator)
                throws Exception {
            // Only null and empty are rejected; whitespace or a non-numeric port passes and
            // reaches the generated URL unchanged.
            if (value == null || value.isEmpty()) {
                throw new VerificationException(
                        Messages.getString("ConnectionConfigPage.Error.Required",
                                this.name));
            }
        }
    }
}
