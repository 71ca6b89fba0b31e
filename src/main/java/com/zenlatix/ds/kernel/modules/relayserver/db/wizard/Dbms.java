/*
 * Lists the supported database systems with the text shown to users; the constant name is what
 * gets stored and compared.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db.wizard;

public enum Dbms {
    DB2("DB2"),
    MYSQL("MySQL"),
    ORACLE("Oracle"),
    POSTGRESQL("PostgreSQL"),
    SQLSERVER("SQL Server");
    
    private final String displayString;
    
    Dbms(final String displayString) {
        this.displayString = displayString;
    }
    
    public String displayString() {
        return this.displayString;
    }
}
