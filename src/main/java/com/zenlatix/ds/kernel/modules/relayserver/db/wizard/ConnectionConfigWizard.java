/*
 * Drives the connection wizard by holding one page list per DBMS, each made of a DBMS selection
 * page, a driver page and a connection page for that DBMS. updatePageList records the chosen DBMS
 * and makes its list the active one. The constructor builds all five lists and then activates the
 * one named by the DBMS property, falling back to DB2. DbmsSelectionPage calls back into
 * getCurrentDbms and updatePageList when the user changes the selection.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db.wizard;

import com.zenlatix.ds.common.dp.system.ConfigurationUtil;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPageList;

import java.util.Properties;

public class ConnectionConfigWizard extends Wizard {
    /**
     * All five lists are filled up front, so switching DBMS swaps lists rather than building new
     * pages.
     */
    private final WizardPageList db2PageList = new WizardPageList();
    private final WizardPageList mySQLPageList = new WizardPageList();
    private final WizardPageList oraclePageList = new WizardPageList();
    private final WizardPageList postgreSQLPageList = new WizardPageList();
    private final WizardPageList sqlServerPageList = new WizardPageList();
    
    private final DataSpiderShell shell;
    /**
     * Holds the name last passed to updatePageList, even one that matched no list.
     */
    private String currentDbms;
    
    public ConnectionConfigWizard(DataSpiderShell shell, Properties props)
            throws Exception {
        super(props);
        
        Assert.notNull(shell, "DataSpiderShell");
        
        this.shell = shell;
        
        setTitle(Messages.getString("ConnectionConfigWizard.Title"));
        
        initializeWizardPages(props);
    }
    
    /**
     * Forwards to the DataSpiderShell given at construction.
     */
    public <T> T getProxy(Class<T> type)
            throws Exception {
        @SuppressWarnings("unchecked")
        T proxy = this.shell.getProxy(type);
        return proxy;
    }
    
    String getCurrentDbms() {
        return this.currentDbms;
    }
    
    /**
     * Names are compared with constant names such as ORACLE; an unrecognised name still becomes
     * currentDbms but leaves the active page list as it was.
     */
    void updatePageList(String dbms)
            throws Exception {
        this.currentDbms = dbms;
        if (Dbms.DB2.toString().equals(dbms)) {
            initialize(db2PageList);
        } else if (Dbms.MYSQL.toString().equals(dbms)) {
            initialize(mySQLPageList);
        } else if (Dbms.ORACLE.toString().equals(dbms)) {
            initialize(oraclePageList);
        } else if (Dbms.POSTGRESQL.toString().equals(dbms)) {
            initialize(postgreSQLPageList);
        } else if (Dbms.SQLSERVER.toString().equals(dbms)) {
            initialize(sqlServerPageList);
        }
    }
    
    /**
     * Needs this wizard fully set up because every page receives it, and the final updatePageList
     * call needs all five lists filled.
     */
    private void initializeWizardPages(Properties props)
            throws Exception {
        db2PageList.addPage(new DbmsSelectionPage(this));
        db2PageList.addPage(new DriverSelectionPage(this, Dbms.DB2));
        db2PageList.addPage(new ConnectionConfigPage(this, Dbms.DB2));
        
        mySQLPageList.addPage(new DbmsSelectionPage(this));
        mySQLPageList.addPage(new DriverSelectionPage(this, Dbms.MYSQL));
        mySQLPageList.addPage(new ConnectionConfigPage(this, Dbms.MYSQL));
        
        oraclePageList.addPage(new DbmsSelectionPage(this));
        oraclePageList.addPage(new DriverSelectionPage(this, Dbms.ORACLE));
        oraclePageList.addPage(new ConnectionConfigPage(this, Dbms.ORACLE));
        
        postgreSQLPageList.addPage(new DbmsSelectionPage(this));
        postgreSQLPageList.addPage(new DriverSelectionPage(this,
                Dbms.POSTGRESQL));
        postgreSQLPageList.addPage(new ConnectionConfigPage(this,
                Dbms.POSTGRESQL));
        
        sqlServerPageList.addPage(new DbmsSelectionPage(this));
        sqlServerPageList.addPage(new DriverSelectionPage(this, Dbms.SQLSERVER));
        sqlServerPageList.addPage(new ConnectionConfigPage(this, Dbms.SQLSERVER));
        
        // An absent or empty DBMS property selects DB2, matching the selection page's initial
        // value.
        final String dbms = getPropertyValue(props, PropertyKeys.KEY_DBMS,
                Dbms.DB2.toString());
        updatePageList(dbms);
    }
    
    /**
     * Empty is treated like missing, so a blank saved value also falls back to the default.
     */
    private String getPropertyValue(Properties props, String key,
            String defaultValue) {
        String value = ConfigurationUtil.getSimpleParameterValue(props, key);
        
        if (value == null || value.isEmpty()) {
            value = defaultValue;
        }
        
        return value;
    }
}
